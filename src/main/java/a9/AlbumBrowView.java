package a9;

import com.media.music.data.models.Album;

import java.util.List;

import app.music.lazyui.BaseView;
import h9.AlbumItemListener;

/**
 * The add-from-album picker: its album list, layout mode and letter index.
 */
public interface AlbumBrowView extends BaseView, AlbumItemListener {

    /**
     * Receives the filtered list; the presenter calls it on the main thread only.
     */
    void setAlbums(List<Album> albums);

    void setGridMode(boolean gridMode);

    void updateAlphabetIndex();
}
