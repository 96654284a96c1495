/*
 * Holds one genre for display: id, name, track count and album-art Uri, all set at construction,
 * with only the track count changeable afterwards.
 */
package com.media.music.data.models;

import android.net.Uri;

/**
 * A genre as the lists show it, gathered from the songs that name it.
 */
public class Genre {

    private long genreId;
    private String genreName;
    /**
     * setNoOfTracks lets the count be corrected after the genre is built.
     */
    private int noOfTracks;
    private Uri albumArtUri;

    public Genre(long genreId, String genreName, int noOfTracks, Uri albumArtUri) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    public String getGenreName() {
        return genreName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
