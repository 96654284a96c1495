/*
 * Row callbacks of the genre list: open a genre, or show its menu.
 */
package genrelist;

import android.view.View;

import com.media.music.data.models.Genre;

public interface GenreListener {

    void openDetails(Genre genre);

    void showGenreMenu(View view, Genre genre, int position);
}
