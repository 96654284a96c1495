package app.action;

/**
 * An audio file found by the storage scan; hidden marks a file in a hidden folder (or on the SD
 * card), which the media store does not index, so the scan reads its tags itself.
 */
public class ScannedFile {
    public final boolean hidden;
    public final String path;

    public ScannedFile(boolean hidden, String path) {
        this.hidden = hidden;
        this.path = path;
    }
}
