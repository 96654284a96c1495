package artistdetails;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

/**
 * The add-from-artist details screen: the artist's songs that are not yet in the target.
 */
public interface ArtistDetailsView extends BaseView {

    void showSongs(List<Song> songs);

    /**
     * True when the list shown is shorter than the artist's full list because the target already
     * holds some of the songs.
     */
    void setSomeSongsAdded(boolean someSongsAdded);
}
