/*
 * Row callbacks of the album list: open an album, or show its menu.
 */
package h9;

import android.view.View;

import com.media.music.data.models.Album;

public interface AlbumItemListener {

    void onAlbumClick(Album album);

    void onAlbumMoreClick(View view, Album album, int position);
}
