/*
 * Mutable event with an EventType fixed at construction and settable tag, value and extra strings,
 * a long timestamp and a sticky flag; the domain setters below write these same fields, so each
 * set of accessors reads the other's values.
 */
package app.event;

public class BusEvent {

    private String tag;
    private String value;
    private String extra;
    /**
     * Until it is set, the timestamp (and so getId) reads -19999 rather than zero.
     */
    private long timestamp = -19999;
    private final EventType type;
    private boolean sticky = false;

    public BusEvent(EventType type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    public EventType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // Domain names over the same fields: the playlist id is the timestamp field, the song path
    // the value, the album and artist names the tag and extra, "favourites changed" the sticky flag.
    public void setPlaylistId(long playlistId) {
        this.timestamp = playlistId;
    }

    /**
     * Returns the timestamp field, so it yields whatever setPlaylistId or setTimestamp wrote last.
     */
    public long getId() {
        return timestamp;
    }

    public void setSongPath(String songPath) {
        this.value = songPath;
    }

    public void setAlbumName(String albumName) {
        this.tag = albumName;
    }

    public void setArtistName(String artistName) {
        this.extra = artistName;
    }

    /**
     * Reads the extra field, so it returns what setArtistName or setExtra stored.
     */
    public String getData() {
        return extra;
    }

    public void setFavorite(boolean favorite) {
        this.sticky = favorite;
    }

    /**
     * Reads the sticky flag, so it is true after setFavorite(true) or setSticky(true).
     */
    public boolean isFullReload() {
        return sticky;
    }
}
