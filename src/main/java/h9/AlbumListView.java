/*
 * What the album list screen shows: albums, grid or list layout, alphabet index, banner and a
 * details refresh.
 */
package h9;

import com.media.music.data.models.Album;

import java.util.List;

import app.music.lazyui.BaseView;

public interface AlbumListView extends BaseView, AlbumItemListener {

    void showAlbums(List<Album> albums);

    void onLayoutModeChanged(boolean isGridLayout);

    void updateAlphabetIndex();

    void showBannerAd();

    void hideBannerAd();

    void refreshDetails();

    boolean isInflated();
}
