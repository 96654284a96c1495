/*
 * Playlist sort options, one of them manual order, each mapped to a fixed string that getValue
 * returns.
 */
package com.media.music.data.models.sorts;

public enum PlaylistSort {
    NAME("Name"),
    DATE_ADDED("DateAdded"),
    DATE_MODIFIED("DateModified"),
    MANUAL("Manual");


    protected String value;


    PlaylistSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
