/*
 * Callbacks that BookPresenter and the list use to show audiobook songs with their AudioBook rows,
 * to manage the native banner, to report inflation and multi-choice state, and to handle song taps
 * and menus.
 */
package bookmvp;

import android.view.View;

import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

public interface BookView extends BaseView {

    void updateSongs(List<Song> songs, List<AudioBook> audioBooks);

    void reshowNativeAd();

    void removeBanner();

    /**
     * BookPresenter ignores bus events while this returns false.
     */
    boolean isInflated();

    boolean isMultiChoiceShown();

    void updateCheckedCount(int selected);

    void showSongMenu(View view, Song song, int position);

    void playSong(Song song, int position);

    void refreshSongs();
}
