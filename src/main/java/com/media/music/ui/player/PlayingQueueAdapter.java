/*
 * Shows the service's play queue as rows and keeps three orders in step: the local song list, the
 * RecyclerView rows and the MusicPlayer queue. Binding fills title, artist, duration and cover,
 * and marks the row whose index equals MusicPlayer.getQueuePosition(); that bind also records the
 * index in playingPosition, which moves and reset calls update too. Dragging starts from each
 * row's handle through the ItemTouchHelper given by setItemTouchHelper, and onItemMoved applies
 * the same from/to move to the list, the cached playing index, the adapter and the service.
 */
package com.media.music.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.songs.SongSwipeCallback;

import java.util.List;

import ads.MediaActions;
import app.playback.MusicPlayer;
import songlist.SongItemListener;

/**
 * Rows of the playing queue: a tap plays the song at its place in the queue, the handle drags a
 * row to a new place (the service's queue moves with it), and the playing row is marked.
 */
public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.ViewHolder>
        implements SongSwipeCallback.SwipeListener {
    private final Context context;
    /**
     * Held by reference, not copied: clearQueue and drag moves change the caller's list object
     * too.
     */
    private final List<Song> songs;
    private final SongItemListener listener;
    /**
     * Null until setItemTouchHelper is called; while null, touching a drag handle does nothing.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Cached index of the playing row. It is set only when a bound row matches the service
     * position, shifted on each move, and set back to NO_POSITION by resetPlayingPosition, so it
     * can lag behind the service.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    public PlayingQueueAdapter(Context context, List<Song> songs, SongItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void clearQueue() {
        // Empties the list in place with no notify call, so the adapter is not told of the change
        // here.
        songs.clear();
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public int findPlayingPosition() {
        // Reads the service position each time instead of the cache; with 5 songs a service
        // position of 7 gives NO_POSITION, while 3 is returned as is.
        int position = MusicPlayer.getQueuePosition();
        return position < songs.size() ? position : RecyclerView.NO_POSITION;
    }

    public void resetPlayingPosition() {
        playingPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Remove then insert at the target index: [A,B,C,D] moved from 1 to 3 gives [A,C,D] and
        // then [A,C,D,B].
        songs.add(to, songs.remove(from));
        // The cached playing index is recomputed from the same from and to before the adapter and
        // the service are told.
        playingPosition = MediaActions.computeMovedIndex(playingPosition, from, to);
        notifyItemMoved(from, to);
        // The service queue gets the same indices, so it keeps the same order as the list only if
        // both matched before the move.
        MusicPlayer.moveQueueItem(from, to);
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Payload 1 redraws only the playing mark.
        if (!payloads.isEmpty() && Integer.valueOf(1).equals(payloads.get(0))) {
            holder.bindPlaying(position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Song song = songs.get(position);
        holder.tvTitle.setText(song.getTitle());
        holder.tvArtist.setText(song.getArtistName());
        // Duration goes through MediaActions.formatDuration before display.
        holder.tvDuration.setText(MediaActions.formatDuration(song.getDuration()));
        // getCphoto picks the cover source: true loads a file path built from the cursor id, id
        // and photo name; false loads from the song's data with its modified date.
        if (song.getCphoto()) {
            MediaActions.loadFileImageDefault(context,
                    MediaActions.getCoverPathOrDefault(song.getCursorId(), song.getId(), song.getPhotoName()), holder.ivAvatar);
        } else {
            MediaActions.loadSongCover(context, song.getData(), holder.ivAvatar, song.getDateModified());
        }
        holder.bindPlaying(position);
        // The position is read at click time, not the bound one, so after a drag the handler gets
        // the row's current index; the song is the one captured at bind.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(song, holder.getAdapterPosition()));
        holder.ibMore.setOnClickListener(v -> listener.onMoreClicked(v, song, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvTitle;
        final TextView tvArtist;
        final TextView tvDuration;
        final ImageView ivPlaying;
        final View ibMore;

        @SuppressLint("ClickableViewAccessibility")
        ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_item_song_avatar);
            tvTitle = view.findViewById(R.id.tv_item_song_title);
            tvArtist = view.findViewById(R.id.tv_item_song_artist);
            tvDuration = view.findViewById(R.id.tv_item_song_duration);
            ivPlaying = view.findViewById(R.id.iv_wave);
            ibMore = view.findViewById(R.id.ib_item_song_more);
            View drag = view.findViewById(R.id.iv_item_drag);
            // The drag handle is made visible on every queue row.
            drag.setVisibility(View.VISIBLE);
            drag.setOnTouchListener((v, event) -> {
                // Only ACTION_DOWN starts a drag; returning false leaves the touch to other
                // handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                    itemTouchHelper.startDrag(this);
                }
                return false;
            });
        }

        /**
         * Shows or hides the playing mark; on a match it also writes the adapter's
         * playingPosition, and on a mismatch it leaves that field unchanged.
         */
        void bindPlaying(int position) {
            if (position == MusicPlayer.getQueuePosition()) {
                playingPosition = position;
                ivPlaying.setImageResource(R.drawable.music2);
                ivPlaying.setVisibility(View.VISIBLE);
            } else {
                ivPlaying.setVisibility(View.GONE);
            }
        }
    }
}
