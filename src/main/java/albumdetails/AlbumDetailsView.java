package albumdetails;

import com.media.music.data.models.Song;

import java.util.List;

import app.music.lazyui.BaseView;

/**
 * The add-from-album details screen: the album's songs that are not yet in the target.
 */
public interface AlbumDetailsView extends BaseView {

    /**
     * Gets only the songs not yet in the target.
     */
    void onSongsLoaded(List<Song> songs);

    void setSomeAdded(boolean someAdded);
}
