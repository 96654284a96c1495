/*
 * Feeds the audiobook RecyclerView from two lists: songs gives the rows and their order, while
 * audioBooks supplies each song's saved seek position, matched by track id. Each row is bound by
 * ViewHolder.bindPosition, which also records which row holds the current song and wires taps, the
 * more button, the drag handle and the selection checkbox to the BookView listener. Selection is
 * stored on the Song objects themselves in isCheckBoxSelected, with selectedCount changed
 * alongside and reported to the listener. setItemTouchHelper must be called before rows shown with
 * setShowDrag(true) are touched, because the handle starts drags through it.
 */
package com.media.music.ui.audiobook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.songs.SongSwipeCallback;

import java.util.List;

import ads.MediaActions;
import app.music.lazyui.RowViewHolder;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import bookmvp.BookView;

/**
 * Audiobook rows: the song with the position it resumes from, a drag handle while sorted by hand
 * and a checkbox in multi-select. Both lists are the fragment's own and are read in place.
 */
public class AudioBookAdapter extends RecyclerView.Adapter<RowViewHolder> implements SongSwipeCallback.SwipeListener {
    private Context context;
    private List<Song> songs;
    private List<AudioBook> audioBooks;
    private BookView listener;
    private ItemTouchHelper itemTouchHelper;
    private long itemId;
    private boolean selectionMode = false;
    private boolean showDrag = false;
    /**
     * Changed by selectAll, clearSelection and the row checkboxes, and sent to
     * listener.updateCheckedCount after each change.
     */
    private int selectedCount = 0;
    /**
     * Row of the current song as found during binding, or NO_POSITION; resetPlayingState puts it
     * back to NO_POSITION.
     */
    private int playingIndex = RecyclerView.NO_POSITION;

    public AudioBookAdapter(Context context, List<Song> songs, List<AudioBook> audioBooks, BookView listener) {
        this.context = context;
        this.songs = songs;
        this.audioBooks = audioBooks;
        this.listener = listener;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setShowDrag(boolean showDrag) {
        this.showDrag = showDrag;
    }

    /**
     * Entering or leaving multi-select starts with nothing selected.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        clearSelection();
    }

    /**
     * Marks every song and sets the count to the list size, e.g. 7 songs give 7; the full redraw
     * updates every checkbox.
     */
    public void selectAll() {
        for (Song song : songs) {
            song.isCheckBoxSelected = true;
        }
        selectedCount = songs.size();
        listener.updateCheckedCount(selectedCount);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (Song song : songs) {
            song.isCheckBoxSelected = false;
        }
        selectedCount = 0;
        listener.updateCheckedCount(selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Empties both lists in place without a notify call.
     */
    public void clearBooks() {
        songs.clear();
        audioBooks.clear();
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * Compares file paths from getData and returns the first match or NO_POSITION; unlike
     * getPlayingIndex, it scans the list instead of relying on the last bind.
     */
    public int findPlayingIndex() {
        String playing = MusicPlayer.getCurrentSong().getData();
        for (int i = 0; i < songs.size(); i++) {
            if (playing.equals(songs.get(i).getData())) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public void resetPlayingState() {
        playingIndex = RecyclerView.NO_POSITION;
    }

    /**
     * Linear search by track id; the first match wins, and null means no saved position, so the
     * row shows only the duration.
     */
    private AudioBook findBook(Song song) {
        for (AudioBook book : audioBooks) {
            if (book.getTrackId() == song.getCursorId()) {
                return book;
            }
        }
        return null;
    }

    /**
     * A drag moves the song in the shared list and saves the new order.
     */
    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Example: with [A, B, C, D], moving 0 to 2 removes A to give [B, C, D], then inserts it
        // at 2 to give [B, C, A, D].
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        songs.add(to, songs.remove(from));
        notifyItemMoved(from, to);
        listener.refreshSongs();
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_song, inflated without attaching because the RecyclerView adds it
        // itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // All per-row work happens in the holder.
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RowViewHolder {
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

        public ViewHolder(View view) {
            super(view);
            // Bound before ivWave is used on the next line, which tints the wave icon with the
            // theme's accent color.
            ButterKnife.bind(this, view);
            ivWave.setColorFilter(ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color)));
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
            // The divider follows a global setting read at each bind.
            vDivLine.setVisibility(SettingsStore.divLineHidden ? View.GONE : View.VISIBLE);
            // Songs with their own photo load it from the cover path; the rest load art from the
            // song file.
            if (song.getCphoto()) {
                MediaActions.loadFileImageDefault(context, MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), ivItemSongAvatar);
            } else {
                MediaActions.loadSongCover(context, song.getData(), ivItemSongAvatar, song.getDateModified());
            }
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            // The saved position comes first, e.g. "12:05 / 45:30".
            AudioBook book = findBook(song);
            String duration = MediaActions.formatDuration(song.getDuration());
            tvItemSongDuration.setText(book != null && book.getSeekPos() > 0
                    ? MediaActions.formatDuration(book.getSeekPos()) + " / " + duration : duration);

            // Matched by file path; playingIndex is set here as a side effect of binding.
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                playingIndex = position;
                ivWave.setVisibility(View.VISIBLE);
                // Shows the animated playing icon when isSeekEnabled is true and a still image
                // otherwise.
                if (MusicPlayer.isSeekEnabled()) {
                    Glide.with(context).load(R.raw.playing_icon).into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
            } else {
                ivWave.setVisibility(View.GONE);
            }

            // The index is looked up at tap time, so after drags the listener still gets the
            // song's current place.
            ibItemSongMore.setOnClickListener(v -> listener.showSongMenu(v, song, songs.indexOf(song)));
            itemView.setOnClickListener(v -> listener.playSong(song, songs.indexOf(song)));
            if (showDrag) {
                ivDrag.setVisibility(View.VISIBLE);
                // A press on the handle starts the drag at once; returning false leaves the event
                // for other handlers.
                ivDrag.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                });
            } else {
                ivDrag.setVisibility(View.GONE);
            }
            if (selectionMode) {
                ibItemSongMore.setVisibility(View.GONE);
                checkbox.setVisibility(View.VISIBLE);
                // The old listener is removed first, or setChecked on a recycled row would fire it
                // for a different song.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(song.isCheckBoxSelected);
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The guard stops double counting when the state is already set; e.g. with 2
                    // songs ticked, ticking a third gives 3.
                    if (song.isCheckBoxSelected != isChecked) {
                        song.isCheckBoxSelected = isChecked;
                        selectedCount += isChecked ? 1 : -1;
                        listener.updateCheckedCount(selectedCount);
                    }
                });
            } else {
                // Outside multi-select the more button comes back and the checkbox is hidden.
                ibItemSongMore.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }
        }
    }
}
