/*
 * Album sort options, each tied to a fixed string that getValue returns.
 */
package com.media.music.data.models.sorts;

public enum AlbumSort {
    NAME("Name"),
    NO_OF_TRACKS("No_of_tracks");


    protected String value;


    AlbumSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
