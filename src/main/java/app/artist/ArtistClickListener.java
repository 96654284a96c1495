/*
 * Callbacks a view gets when an artist row or its menu is tapped.
 */
package app.artist;

import android.view.View;

import com.media.music.data.models.Artist;

public interface ArtistClickListener {

    void onArtistClick(View view, Artist artist, int position);

    void onArtistMenuClick(Artist artist);
}
