/*
 * Artist sort options, each carrying a fixed string value that getValue returns unchanged.
 */
package com.media.music.data.models.sorts;

public enum ArtistSort {
    NAME("Name"),
    NO_OF_ALBUMS("No_of_albums"),
    NO_OF_TRACKS("No_of_tracks");


    protected String value;

    ArtistSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
