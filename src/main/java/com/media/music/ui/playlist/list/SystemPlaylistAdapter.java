/*
 * Shows a list of playlists as clickable rows, one per list entry. onCreateViewHolder inflates a
 * row and wraps it in the inner ViewHolder, which gets its views from ButterKnife.
 * onBindViewHolder hands the position to the holder's bindPosition, which reads the playlist,
 * fills the title and count, and sets a click handler. The adapter and its holders share the list
 * and listener passed to the constructor. A click passes the row's Playlist to the listener's
 * onPlaylistClick.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;

import app.music.lazyui.RowViewHolder;
import ui.playlist.PlaylistActionListener;
import ads.ThrottledClickListener;

import java.util.List;

/**
 * Adapter for system playlist list
 */

public class SystemPlaylistAdapter extends RecyclerView.Adapter<RowViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied; getItemCount and bindPosition read it on every call, so
     * changes to the caller's list show after the adapter is notified.
     */
    private List<Playlist> playlists;
    private PlaylistActionListener listener;

    public SystemPlaylistAdapter(Context context, List<Playlist> playlists, PlaylistActionListener
            listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets layout params from the parent while RecyclerView
        // does the attaching itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_playlist,
                parent, false));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        // All row filling happens in the holder's bindPosition override.
        holder.bindPosition(position);
    }

    public class ViewHolder extends RowViewHolder {
        @BindView(R.id.tv_item_playlist_title)
        TextView tvItemPlaylistTitle;
        @BindView(R.id.tv_item_playlist_count)
        TextView numberOfTrack;

        public ViewHolder(View parent) {
            super(parent);
            ButterKnife.bind(this, parent);
        }

        @Override
        protected void onPositionBound() {
            // Blanks both text views.
            tvItemPlaylistTitle.setText("");
            numberOfTrack.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // Throws IndexOutOfBoundsException if the position is past the end of the list.
            final Playlist playlist = playlists.get(position);
            tvItemPlaylistTitle.setText(playlist.getShowedPlaylistName());
            // The count is shown in parentheses, e.g. 12 tracks gives "(12)".
            numberOfTrack.setText("(" + playlist.getNoOfTracks() + ")");
            // A new listener is set on every bind and replaces the last one, so a recycled row
            // reports the playlist now at its position; ThrottledClickListener forwards to
            // onThrottledClick.
            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // With a null listener, clicks are ignored.
                    if (listener != null) {
                        listener.onPlaylistClick(playlist);
                    }
                }
            });
        }
    }
}
