package ui.playlist;

import com.media.music.data.models.Playlist;

import java.util.List;

/**
 * The user playlists and the system playlists of one load.
 */
public class PlaylistLoadResult {
    public final List<Playlist> playlists;
    public final List<Playlist> systemPlaylists;

    /**
     * Keeps both lists from one load together, so they are handed on as one result.
     */
    public PlaylistLoadResult(List<Playlist> playlists, List<Playlist> systemPlaylists) {
        this.playlists = playlists;
        this.systemPlaylists = systemPlaylists;
    }
}
