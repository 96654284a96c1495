/*
 * Playlist screen contract: shows user and system playlists as separate lists and reports whether
 * it is active.
 */
package ui.playlist;

import com.media.music.data.models.Playlist;

import java.util.List;

import app.music.lazyui.BaseView;

public interface PlaylistView extends BaseView, PlaylistActionListener {

    void showPlaylists(List<Playlist> playlists);

    void showSystemPlaylists(List<Playlist> systemPlaylists);

    boolean isActive();
}
