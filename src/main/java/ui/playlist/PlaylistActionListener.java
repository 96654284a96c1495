/*
 * Callbacks for a tap on a playlist row, its more button, and reordering.
 */
package ui.playlist;

import android.view.View;

import com.media.music.data.models.Playlist;

public interface PlaylistActionListener {

    void onPlaylistClick(Playlist playlist);

    void onMoreClick(View view, Playlist playlist, int position);

    void onPlaylistsReordered();
}
