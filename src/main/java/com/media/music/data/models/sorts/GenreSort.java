/*
 * Genre sort options, each holding a fixed string value exposed through getValue.
 */
package com.media.music.data.models.sorts;

public enum GenreSort {
    NAME("Name"),
    NO_OF_TRACKS("No_of_tracks");


    protected String value;

    GenreSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
