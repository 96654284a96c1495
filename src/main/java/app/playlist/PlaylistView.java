/*
 * Contract the playlist presenter drives: playlist or empty state, banner ad, copy notice and
 * post-scan refresh.
 */
package app.playlist;

import com.media.music.data.models.Playlist;

import app.music.lazyui.BaseView;

import songlist.SongItemListener;

public interface PlaylistView extends BaseView, SongItemListener {

    void onSongsAdded();

    void showPlaylist(Playlist playlist);

    void showEmptyState();

    void showBannerAd();

    void hideBannerAd();

    void updateActivityState();
}
