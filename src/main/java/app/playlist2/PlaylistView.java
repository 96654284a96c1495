/*
 * View contract for the add-to-playlist screen: show playlists, show a message and close.
 */
package app.playlist2;

import app.music.lazyui.BaseView;

import com.media.music.data.models.Playlist;

import java.util.List;

public interface PlaylistView extends BaseView {
    void showPlaylists(List<Playlist> playlistList);

    void close();

    void showMessage(String msg);
}
