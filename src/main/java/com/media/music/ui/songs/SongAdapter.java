/*
 * Shows songs as rows and tracks which one is playing, which are selected and how rows are dragged
 * into a new order. ViewHolder.bindPosition fills each row from the shared songs list and the
 * adapter's display flags, so flag changes show on the next bind, and it sends item clicks,
 * more-button presses and checkbox changes to the SongItemListener. The playing row is found by
 * comparing each song's data path with MusicPlayer's current song, and a payload of 1 refreshes
 * only that indicator. With no listener the rows use another layout, collapse the more button and
 * skip the playing indicator and checkboxes.
 */
package com.media.music.ui.songs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import java.util.List;

import songlist.SongItemListener;

import app.playback.MusicPlayer;

import app.music.lazyui.RowViewHolder;

import ads.MediaActions;

import app.prefs.SettingsStore;

import app.storage.FileOperations;

import com.bumptech.glide.Glide;

public class SongAdapter extends RecyclerView.Adapter<RowViewHolder> implements SongSwipeCallback.SwipeListener {
    /**
     * When true, rows show a drag handle, the subtitle becomes duration plus artist unless
     * showArtistDuration is set, and clicks report the song's current list index instead of the
     * bound position.
     */
    private boolean manualOrder = false;
    public boolean showArtistDuration = false;
    /**
     * Set as the more-button view's tag; the value -2 also adds play counts to the duration
     * column.
     */
    private long playlistId = 0;
    private boolean showAlbum = false;
    private List<Song> songs;
    private Context context;
    private SongItemListener listener;
    private ItemTouchHelper itemTouchHelper;
    private boolean selectMode;
    /**
     * Counts selected songs; it is changed by the checkbox listener, selectAll and clearSelection,
     * and each change is reported through onItemCountChanged.
     */
    private int selectedCount = 0;
    /**
     * Index of the playing row as last seen by a bind or a move; it is NO_POSITION (-1) until a
     * match is bound or after resetPlayingPosition.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    public boolean showFileName = false;
    public boolean showExtraInfo = false;

    public SongAdapter(Context context, List<Song> songs, SongItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // The song is moved in the shared list, then playingPosition is recomputed by
        // MediaActions.computeMovedIndex from its old value and both endpoints. onSelectionChanged
        // fires after every single move, not only when the drag ends.
        Song song = songs.remove(fromPosition);
        songs.add(toPosition, song);
        playingPosition = MediaActions.computeMovedIndex(playingPosition, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onItemSwiped(int position) { }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int viewId = listener == null ? R.layout.item_song_no_press : R.layout.item_song;
        View v = LayoutInflater.from(context).inflate(viewId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, final @SuppressLint("RecyclerView") int position, List<Object> payloads) {
        // Non-empty payloads take the partial path. Only a first payload equal to the Integer 1 is
        // handled, and it refreshes the playing indicator without rebinding text or images; other
        // payloads change nothing. Empty payloads fall through to the full bind.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof Integer && ((Integer) payloads.get(0)) == 1) {
                final Song song = songs.get(position);
                if (song != null) {
                    if (holder instanceof ViewHolder) {
                        final ViewHolder viewHolder = ((ViewHolder) holder);
                        if (listener != null) {
                            // Matching uses equals on the data path, so a song listed twice shows
                            // the indicator on both rows, and playingPosition keeps whichever row
                            // bound last.
                            String songData = MusicPlayer.getCurrentSong().getData();
                            if (songData.equals(song.getData())) {
                                viewHolder.ivWave.setVisibility(View.VISIBLE);
                                playingPosition = position;
                                // When seeking is enabled an animated icon is loaded with Glide;
                                // otherwise a static drawable is shown.
                                if(MusicPlayer.isSeekEnabled()) {
                                    Glide.with(context)
                                            .load(R.raw.playing_icon)
                                            .into(viewHolder.ivWave);
                                } else {
                                    viewHolder.ivWave.setImageResource(R.drawable.music2);
                                }
                            } else {
                                viewHolder.ivWave.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void clearSongs() {
        // Empties the shared list; no change notification is sent here.
        songs.clear();
    }

    public void resetPlayingPosition() {
        playingPosition = RecyclerView.NO_POSITION;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    /**
     * Marks every song and sets the count to the list size; the rows are refreshed even when songs
     * is null.
     */
    public void selectAll() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = true;
            }
            selectedCount = songs.size();
            if (listener != null) {
                listener.onItemCountChanged(selectedCount);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A linear scan that returns the first row whose data path equals the current song's, or
     * NO_POSITION. Unlike binding, it does not update playingPosition.
     */
    public int findPlayingPosition() {
        int p = RecyclerView.NO_POSITION;
        for (int i = 0; i < songs.size(); i++) {
            final Song song = songs.get(i);
            if (song != null) {
                if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                    p = i;
                    break;
                }
            }
        }
        return p;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering or leaving select mode always starts with nothing selected, and clearSelection
        // refreshes all rows so the checkboxes appear or vanish.
        clearSelection();
    }

    public void clearSelection() {
        if (songs != null) {
            for (Song song : songs) {
                song.isCheckBoxSelected = false;
            }
        }
        selectedCount = 0;
        if (listener != null) {
            listener.onItemCountChanged(selectedCount);
        }
        notifyDataSetChanged();
    }

    public void setManualOrder(boolean manualOrder) {
        this.manualOrder = manualOrder;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * Finds the row by identity, not equals; a song no longer in the list yields 0.
     */
    private int indexOfSong(Song song) {
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i) == song) {
                return i;
            }
        }
        return 0;
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.checkbox)
        CheckBox checkbox;
        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.v_div_line)
        View vDivLine;
        @BindView(R.id.iv_item_drag)
        ImageView ivDrag;
        @BindView(R.id.tv_extra_info)
        View tvExtraInfo;
        @Nullable
        @BindView(R.id.tv_item_song_fname)
        TextView tvItemSongFname;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The playing indicator is tinted once per holder with the theme's home accent color.
            final int iconColor = ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color));
            ivWave.setColorFilter(iconColor);
            if (listener == null) {
                // Collapses the more button to zero width when there is no listener to receive its
                // clicks.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void onPositionBound() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            final Song song = songs.get(position);
            String ph = song.getData();
            if (SettingsStore.divLineHidden) {
                vDivLine.setVisibility(View.GONE);
            } else {
                vDivLine.setVisibility(View.VISIBLE);
            }
            if (song.getCphoto()) {
                String coverPath = MediaActions.getCoverPathOrDefault(
                        song.getCursorId(), song.getId(), song.getPhotoName());
                MediaActions.loadFileImageDefault(context, coverPath, ivItemSongAvatar);
            } else {
                MediaActions.loadSongCover(context, ph, ivItemSongAvatar, song.getDateModified());
            }
            tvItemSongTitle.setText(song.getTitle());
            // The subtitle is chosen in this order: showArtistDuration, then manualOrder, then
            // showFileName, then artist or album. Only the last branch fills the separate duration
            // column.
            if (showArtistDuration) {
                String dateAdded= FileOperations.formatDateAdded(context, song,
                        FileOperations.getDateTimePattern(context));
                tvItemSongArtist.setText(MediaActions.formatDuration(song.getDuration())
                        + " " + dateAdded);
            } else if (manualOrder) {
                tvItemSongArtist.setText(MediaActions.formatDuration(song.getDuration()) + " " + song.getArtistName());
            } else {
                if (showFileName){
                    tvItemSongArtist.setText(song.getNameFile());
                }else{
                    tvItemSongArtist.setText(song.getArtistName());
                    // The album name replaces the artist set just above.
                    if (showAlbum) {
                        tvItemSongArtist.setText(song.getAlbumName());
                    }
                    tvItemSongDuration.setText(String.valueOf(MediaActions.formatDuration(song.getDuration())));
                }

            }


            // With showExtraInfo set and showFileName unset, the album is appended to whichever
            // subtitle was chosen, so "Artist" becomes "Artist @Album". With showFileName set, the
            // extra line shows artist and album instead.
            if (showExtraInfo) {
                if (tvExtraInfo!=null) {
                    tvExtraInfo.setVisibility(View.VISIBLE);
                }
                if (showFileName) {
                    if (tvItemSongFname != null) {
                        tvItemSongFname.setText(song.getArtistName()+" @"+song.getAlbumName());
                    }

                } else {
                    tvItemSongArtist.setText(tvItemSongArtist.getText()+" @"+song.getAlbumName());
                    if (tvItemSongFname != null) {
                        tvItemSongFname.setText(song.getNameFile());
                    }
                }
            } else {
                if (tvExtraInfo!=null) {
                    tvExtraInfo.setVisibility(View.GONE);
                }
            }

            // this playlist id shows the play count next to the duration
            if (playlistId == -2L) {
                // Prepends the play count; e.g. 12 plays and "3:05" give "12  3:05".
                tvItemSongDuration.setText(song.getPlayCount() + "  " + tvItemSongDuration.getText());
                tvItemSongDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cr_ic_headset_settings, 0, 0, 0);
            }
            if (listener != null) {
                String songData = MusicPlayer.getCurrentSong().getData();
                if (songData.equals(song.getData())) {
                    ivWave.setVisibility(View.VISIBLE);
                    // playingPosition is updated as a side effect of binding the matching row.
                    playingPosition = position;
                    if(MusicPlayer.isSeekEnabled()) {
                        Glide.with(context)
                                .load(R.raw.playing_icon)
                                .into(ivWave);
                    } else {
                        ivWave.setImageResource(R.drawable.music2);
                    }
                } else {
                    ivWave.setVisibility(View.GONE);
                }
            }
            //event
            final ViewHolder holder = this;
            // The lambdas capture position at bind time. notifyItemMoved does not rebind, so after
            // a drag that position can be stale, which is why the manualOrder handlers look the
            // index up again.
            ibItemSongMore.setOnClickListener(v -> holder.onMoreClick(song, position, v));
            itemView.setOnClickListener(v -> holder.onItemClick(song, position, v));
            if (manualOrder) {
                ivDrag.setVisibility(View.VISIBLE);
                ivDrag.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            // itemTouchHelper must be set through setItemTouchHelper before a drag
                            // handle is touched; returning false lets the touch go on to other
                            // handlers.
                            itemTouchHelper.startDrag(ViewHolder.this);
                        }
                        return false;
                    }
                });
            } else {
                ivDrag.setVisibility(View.GONE);
            }
            if (listener != null) {
                if (selectMode) {
                    ibItemSongMore.setVisibility(View.GONE);
                    checkbox.setVisibility(View.VISIBLE);
                    // The listener is detached before setChecked so that restoring this song's
                    // state does not fire the previous song's listener and shift the count.
                    checkbox.setOnCheckedChangeListener(null);
                    checkbox.setChecked(song.isCheckBoxSelected);
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Callbacks that repeat the stored state are ignored, so the count
                            // moves only on real changes.
                            if (song.isCheckBoxSelected == isChecked) {
                                return;
                            }
                            song.isCheckBoxSelected = isChecked;
                            if (isChecked) {
                                selectedCount++;
                                if (listener != null) {
                                    listener.onItemCountChanged(selectedCount);
                                }
                            } else {
                                selectedCount--;
                                if (listener != null) {
                                    listener.onItemCountChanged(selectedCount);
                                }
                            }
                        }
                    });
                } else {
                    ibItemSongMore.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.GONE);
                }
            }
        }

        private void onMoreClick(final Song song, final int position, final View v) {
            if (listener != null) {
                // The playlist id travels as the view's tag, a boxed Long, for the listener to
                // read.
                v.setTag(playlistId);
                if (manualOrder) {
                    listener.onMoreClicked(v, song, indexOfSong(song));
                } else {
                    listener.onMoreClicked(v, song, position);
                }
            }
        }

        /**
         * Per-holder double-tap guard: a click less than 400 ms after the last accepted one is
         * dropped.
         */
        private final long clickIntervalMs = 400L;
        private long lastClickTime = 0L;

        private void onItemClick(final Song song, final int position, final View v) {
            long now = System.currentTimeMillis();
            // For example, after a click accepted at 1000 ms, a click at 1300 is dropped (300 <
            // 400) and one at 1450 passes; dropped clicks do not move lastClickTime.
            if (now - lastClickTime < clickIntervalMs) return;
            lastClickTime = now;
            if (listener != null) {
                if (manualOrder) {
                    listener.onItemClicked(song, indexOfSong(song));
                } else {
                    listener.onItemClicked(song, position);
                }
            }
        }
    }
}
