/*
 * What the genre list screen shows: genres, alphabet index, banner and inflation state.
 */
package genrelist;

import com.media.music.data.models.Genre;

import java.util.List;

import app.music.lazyui.BaseView;

public interface GenreView extends BaseView, GenreListener {

    void showGenres(List<Genre> genres);

    void updateAlphabet();

    void loadBannerAd();

    void clearBanner();

    boolean isInflated();
}
