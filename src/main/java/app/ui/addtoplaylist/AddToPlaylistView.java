/*
 * Screen callbacks the presenter calls to list candidate songs, show a message and close.
 */
package app.ui.addtoplaylist;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

public interface AddToPlaylistView extends BaseView {

    void showSongs(List<Song> songList);

    void showMessage(String message);

    void dismiss();
}
