/*
 * Holds a selection-mode flag together with the ids and songs selected.
 */
package app.action;

import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

public class SelectedItems {
    boolean enabled;
    List<Long> ids;
    List<Song> songs;


    /**
     * Null lists become new empty lists, and non-null lists are kept by reference, so the caller's
     * later edits show through the getters.
     */
    public SelectedItems(boolean enabled, List<Long> ids, List<Song> songs) {
        this.enabled = enabled;
        if (ids == null)
            this.ids = new ArrayList<>();
        else
            this.ids = ids;

        if (songs == null)
            this.songs = new ArrayList<>();
        else
            this.songs = songs;
    }

    public List<Long> getIds() {
        return ids;
    }


    public List<Song> getSongs() {
        return songs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
