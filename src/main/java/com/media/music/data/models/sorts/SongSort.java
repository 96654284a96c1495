/*
 * Song sort options, each pairing a string value with an integer type code. Two static lookups
 * turn a stored code or a stored string back into a constant, and each falls back to a different
 * default when nothing matches.
 */
package com.media.music.data.models.sorts;

public enum SongSort {
    NAME("Name",1),
    ALBUM("Album", 2),
    ARTIST("Artist", 3),
    DURATION("Duration", 4),
    DATE_MODIFIED("DateModified", 5),
    HIDE_DURATION("HideByDuration", 6),
    ORDER_IN_ALBUM("TrackNumberInAlbum", 7),

    TIME_GO_TRASH("TimeGoTrash", 8),
    MANUAL("Manual", 0),
    DATE_MODIFIED_REAL("DateModifiedReal", 9),
    FILE_NAME("FileName", 10);


    protected String value;
    protected int type;


    SongSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Codes 1 to 10 map to their own constants, and 0 and any unknown code, e.g. -1 or 11, fall
     * back to MANUAL.
     */
    public static SongSort getSongSort(int type) {
        switch (type) {
            case 1:
                return NAME;
            case 2:
                return ALBUM;
            case 3:
                return ARTIST;
            case 4:
                return DURATION;
            case 5:
                return DATE_MODIFIED;
            case 6:
                return HIDE_DURATION;
            case 7:
                return ORDER_IN_ALBUM;
            case 8:
                return TIME_GO_TRASH;
            case 9:
                return DATE_MODIFIED_REAL;
            case 10:
                return FILE_NAME;
            default:
                return MANUAL;
        }
    }

    /**
     * Each constant's value is compared with exact, case-sensitive equals, so "name" does not
     * match "Name". A null or unmatched string returns NAME, unlike getSongSort, which falls back
     * to MANUAL.
     */
    public static SongSort getSongSortFromValue(String value) {
        if(value != null) {
            if (value.equals(NAME.getValue())) {
                return NAME;
            }
            if (value.equals(ALBUM.getValue())) {
                return ALBUM;
            }
            if (value.equals(ARTIST.getValue())) {
                return ARTIST;
            }
            if (value.equals(DURATION.getValue())) {
                return DURATION;
            }
            if (value.equals(DATE_MODIFIED.getValue())) {
                return DATE_MODIFIED;
            }
            if (value.equals(HIDE_DURATION.getValue())) {
                return HIDE_DURATION;
            }
            if (value.equals(MANUAL.getValue())) {
                return MANUAL;
            }
            if (value.equals(ORDER_IN_ALBUM.getValue())) {
                return ORDER_IN_ALBUM;
            }
            if (value.equals(TIME_GO_TRASH.getValue())) {
                return TIME_GO_TRASH;
            }
            if (value.equals(DATE_MODIFIED_REAL.getValue())) {
                return DATE_MODIFIED_REAL;
            }
            if(value.equals(FILE_NAME.getValue())) {
                return FILE_NAME;
            }
        }
        return NAME;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returning the value means string concatenation and display show e.g. "TrackNumberInAlbum"
     * instead of the constant name ORDER_IN_ALBUM.
     */
    @Override
    public String toString() {
        return value;
    }
}
