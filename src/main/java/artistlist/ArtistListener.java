package artistlist;

import com.media.music.data.models.Artist;

import java.util.List;

import app.artist.ArtistClickListener;
import app.music.lazyui.BaseView;

/**
 * The add-from-artist picker: its artist list and letter index, and the row taps.
 */
public interface ArtistListener extends BaseView, ArtistClickListener {

    /**
     * Receives the search-filtered artists, which may be fewer than the whole library.
     */
    void onArtistsLoaded(List<Artist> artists);

    void updateAlphabetIndex();
}
