/*
 * Screen contract driven by AddSongPresenter: display a song list, or show a text message.
 */
package app.songs;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

public interface AddSongView extends BaseView {

    void showSongs(List<Song> songs);

    void showMessage(String message);
}
