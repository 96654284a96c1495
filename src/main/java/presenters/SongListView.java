/*
 * What a song list screen shows: songs, alphabet index, multi-choice bar and banner, plus the row
 * callbacks.
 */
package presenters;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;
import songlist.SongItemListener;

public interface SongListView extends BaseView, SongItemListener {

    void showSongs(List<Song> songs);

    void updateAlphabet();

    void hideMultiChoiceBar();

    void refreshBanner();

    void hideBanner();
}
