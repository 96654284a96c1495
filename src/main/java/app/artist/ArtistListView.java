/*
 * Contract the artist presenter drives: showing artists, toggling the banner ad, sort-change
 * notice, active check.
 */
package app.artist;

import com.media.music.data.models.Artist;

import java.util.List;

import app.music.lazyui.BaseView;

public interface ArtistListView extends BaseView, ArtistClickListener {

    void showArtists(List<Artist> artists);

    void showBannerAd();

    void hideBannerAd();

    void onSortChanged();

    boolean isActive();
}
