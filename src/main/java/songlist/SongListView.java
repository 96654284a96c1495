/*
 * Screen contract for the song list: full or filtered songs, refresh and sort notices, ad banners,
 * and visibility.
 */
package songlist;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

public interface SongListView extends BaseView, SongItemListener {
    void showAdBanner();
    void onListRefreshed();
    void showSongs(List<Song> songs, boolean isSearching);
    boolean isVisible();
    void onSortChanged();
    void showAdError();
}
