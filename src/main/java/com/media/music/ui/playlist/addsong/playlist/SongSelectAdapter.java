/*
 * Shows songs as selectable rows, keeping the chosen songs in selectedSongs and the one previewed
 * song in playingSong. Each bind reads both of these adapter fields to decide whether the row
 * shows its check mark and whether its wave and pause views appear. Every click handler changes
 * one of the two fields and then refreshes all rows with notifyDataSetChanged. Tapping the cover
 * or the info area starts a one-song queue in MusicPlayer, and tapping the wave area resets the
 * queue and clears playingSong.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.music.lazyui.RowViewHolder;
import app.playback.MusicPlayer;
import ads.MediaActions;
import com.bumptech.glide.Glide;

public class SongSelectAdapter extends RecyclerView.Adapter<RowViewHolder> {

    /**
     * Membership is tested with List.contains, so it relies on Song's equals. The list is kept
     * apart from songs, so selecting or clearing never changes the rows shown.
     */
    private List<Song> selectedSongs = new ArrayList<>();
    /**
     * Kept by reference, so clearSongs empties the caller's own list as well.
     */
    private List<Song> songs;
    private Context context;
    /**
     * The song last started from this screen, or null. It is matched to rows by its data value,
     * not by identity.
     */
    private Song playingSong;

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(view);
    }

    public void clearSelection() {
        selectedSongs.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Clearing first keeps entries unique: with 3 songs and 1 already chosen, the result holds
        // 3 entries, not 4.
        selectedSongs.clear();
        selectedSongs.addAll(songs);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter; the caller refreshes the list view after this.
     */
    public void clearSongs() {
        songs.clear();
    }

    /**
     * Returns the live list, so later taps keep changing what the caller holds.
     */
    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.ll_song_info)
        View llSongInfo;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;
        @BindView(R.id.rl_item_add_box_bg)
        View rlCBoxBg;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.ll_wave)
        View llWave;
        @BindView(R.id.iv_pause)
        View ivPause;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Resolves the theme's accent attribute to a color resource, then tints the wave image
            // with it once per holder.
            ivWave.setColorFilter(ContextCompat.getColor(context,
                    MediaActions.getContextAttrResId(context, R.attr.home_accent_color)));
        }

        @Override
        protected void onPositionBound() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            // Joins the formatted duration, two spaces, the album name, a comma and a space, and
            // the artist name into one line.
            String artistAlbum = MediaActions.formatDuration(song.getDuration()) + "  " + song.getAlbumName() + ", " + song.getArtistName();
            tvItemSongArtist.setText(artistAlbum);

            // Songs flagged with a stored cover load it from their cover path or a default. All
            // others load art from the song's data, keyed with its modified date.
            if (song.getCphoto()) {
                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            } else {
                MediaActions.loadSongCover(context, song.getData(), ivItemSongAvatar, song.getDateModified());
            }

            // Both branches set visibility because a recycled holder keeps the previous row's
            // state.
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }
            // Listeners are set on every bind so that each one captures the song this row now
            // shows.
            rlCBoxBg.setOnClickListener(v -> toggleSelection(song, v));

            ivItemSongAvatar.setOnClickListener(v -> playSong(song, v));
            llSongInfo.setOnClickListener(v -> playSongFromInfo(song, v));
            llWave.setOnClickListener(v -> stopPlaying(v));

            // A different Song object with the same data value still shows the wave, since only
            // getData is compared.
            if (playingSong != null && playingSong.getData().equals(song.getData())) {
                showWave();
            } else hideWave();
        }

        private void toggleSelection(Song song, View view) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            // Refreshing every row redraws each check mark from selectedSongs.
            SongSelectAdapter.this.notifyDataSetChanged();
        }

        private void playSong(Song song, View view) {
            List<Song> songs = new ArrayList<>();
            songs.add(song);
            // Setting playingSong before the refresh lets the old row hide its wave and the new
            // row show it in the same pass.
            playingSong = song;
            // Starts a queue that holds only this song, at index 0.
            MusicPlayer.playSongListAt(context, songs, 0, true);
            SongSelectAdapter.this.notifyDataSetChanged();
        }

        private void playSongFromInfo(Song song, View view) {
            List<Song> songs = new ArrayList<>();
            songs.add(song);
            playingSong = song;
            MusicPlayer.playSongListAt(context, songs, 0, true);
            notifyDataSetChanged();
        }

        private void stopPlaying(View view) {
            playingSong = null;
            MusicPlayer.resetQueue();
            SongSelectAdapter.this.notifyDataSetChanged();
        }

        public void hideWave() {
            ivWave.setVisibility(View.GONE);
            ivPause.setVisibility(View.GONE);
        }

        public void showWave() {
            ivWave.setVisibility(View.VISIBLE);
            ivPause.setVisibility(View.VISIBLE);
            // Loads the animated playing resource into the wave view on each bind that shows it.
            Glide
                    .with(context)
                    .load(R.raw.playing_icon).
                    into(ivWave);
        }
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
