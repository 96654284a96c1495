/*
 * Callbacks the add-to-playlist presenter uses to show playlists, messages and completion.
 */
package playlist.add;

import com.media.music.data.models.Playlist;

import java.util.List;

import app.music.lazyui.BaseView;

public interface AddToPlaylistView extends BaseView {
    void onSongsAdded();

    void showPlaylists(List<Playlist> playlists);

    void showMessage(String msg);
}
