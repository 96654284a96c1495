/*
 * Fills a sample song list for a theme preview, with one placeholder row in front that stands for
 * the playing song. The constructor puts that row first and then copies in the given songs. Each
 * bind loads a cover or default image and writes the title and a duration-plus-artist line. It
 * tints text and icons with colours set beforehand through the setters and the public waveColor
 * field.
 */
package com.media.music.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;

public class ThemePreviewSongAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    private List<Song> songs;
    /**
     * Public, and read on each bind for the wave icon of the placeholder row; unlike the other
     * colours it has no setter.
     */
    public int waveColor;
    /**
     * Each defaults to 0, which setTextColor treats as transparent. Titles and artist lines stay
     * unreadable unless the setters run before binding.
     */
    private int titleColor, moreIconColor, selectedColor, artistColor;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_preview_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class ViewHolder extends RowViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.ib_item_song_more)
        ImageView ibItemSongMore;

        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        @BindView(R.id.iv_wave)
        ImageView iv_wave;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onPositionBound() {

        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Song song = songs.get(position);
            final String imageUri = song.getData();
            // cursorId -2 marks the placeholder made in the constructor, which gets a fixed image
            // and a visible wave. Every other row hides the wave, because holders are reused.
            if (song.cursorId == -2) {
                ivItemSongAvatar.setImageResource(R.drawable.default_image_5);
                iv_wave.setVisibility(View.VISIBLE);
                iv_wave.setColorFilter(waveColor);
            } else {
                iv_wave.setVisibility(View.GONE);
                // When getCphoto is true, the image path comes from the cursor id, id and photo
                // name; otherwise the image comes from the song's data path, with its modified
                // date passed along.
                if (song.getCphoto()) {
                    MediaActions.loadFileImageDefault(
                            context,
                            MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()),
                            ivItemSongAvatar);
                } else {
                    MediaActions.loadSongCover(context, imageUri, ivItemSongAvatar, song.getDateModified());
                }
            }
            // Title, then duration and artist
            tvItemSongTitle.setText(song.getTitle());
            // Duration and artist share one line, joined by a single space.
            String stringBuilder = MediaActions.formatDuration(song.getDuration()) + " " + song.getArtistName();
            tvItemSongArtist.setText(stringBuilder);
            // Only the placeholder title uses selectedColor, so it stands out as the playing song.
            tvItemSongTitle.setTextColor(song.cursorId == -2 ? selectedColor : titleColor);
            tvItemSongArtist.setTextColor(artistColor);
            // More (info)

            ibItemSongMore.setColorFilter(moreIconColor);
        }
    }

    public ThemePreviewSongAdapter(Context context, List<Song> songs) {
        this.context = context;
        // A new list lets the placeholder sit at index 0 without changing the caller's list; the
        // given songs follow from index 1 onward.
        this.songs = new ArrayList<>();

        // Placeholder row shown as the currently playing song
        Song song1 = new Song();
        song1.cursorId = -2;
        song1.title = context.getString(R.string.playing_song_txt);
        song1.artistName = context.getString(R.string.artist);
        this.songs.add(song1);

        this.songs.addAll(songs);
    }

    public void setMoreIconColor(int color) {
        moreIconColor = color;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setArtistColor(int color) {
        artistColor = color;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
