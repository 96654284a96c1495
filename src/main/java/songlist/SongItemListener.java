/*
 * Callbacks for clicks, the more button, item count changes and selection changes in a song list.
 */
package songlist;

import android.view.View;

import com.media.music.data.models.Song;

public interface SongItemListener {
    void onItemClicked(Song item, int position);
    void onMoreClicked(View btnMore, Song item, int position);
    void onItemCountChanged(int total);
    void onSelectionChanged();
}
