package com.media.music.ui.editor;

import android.content.Context;

import com.media.music.data.models.Song;

import java.io.File;

import app.core.DataManager;

/**
 * Title and artist of the file being edited: from the library when it holds the file, otherwise
 * the file name without its extension and no artist.
 */
public class TrackInfo {
    public String title;
    public String artist;

    public TrackInfo(Context context, String path) {
        Song song = null;
        try {
            // Any failure of the library lookup is handled like a song that isn't found, so the
            // title comes from the file name.
            song = DataManager.getInstance().getDaoHelper().getSongByPath(path);
        } catch (Exception ignored) {
        }
        if (song != null && song.getTitle() != null) {
            title = song.getTitle();
            artist = song.getArtistName();
        } else {
            String name = new File(path).getName();
            // Only the last dot ends the title, so "a.b.mp3" gives "a.b". A name without a dot is
            // kept whole.
            title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            artist = "";
        }
    }
}
