package q9;

/**
 * An audio file whose embedded picture is loaded as its artwork (Glide model, see
 * LocalFileGlideModule).
 */
public class LocalFileModel {
    /**
     * Path of the audio file. It is also the cache id of its picture.
     */
    public final String path;

    public LocalFileModel(String path) {
        this.path = path;
    }
}
