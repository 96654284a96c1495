/*
 * View contract for the artist detail screen: song and album lists, sort-change and banner
 * callbacks, plus SongItemListener handling.
 */
package app.artistdetail;

import app.music.lazyui.BaseView;

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;

import java.util.List;

import songlist.SongItemListener;

public interface ArtistDetailView
        extends BaseView, SongItemListener {

    void onSortChanged();
    void showSongs(List<Song> songs);

    void onBannerAdLoaded();

    void onBannerAdFailed();

    void showAlbums(List<Album> it);
}
