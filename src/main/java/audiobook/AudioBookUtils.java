package audiobook;

import com.media.music.data.models.Song;

import app.core.DataManager;

/**
 * A song is an audiobook when the audiobook list holds its media id.
 */
public class AudioBookUtils {

    public static boolean isAudioBook(Song song) {
        // A database lookup on every call, keyed on cursorId rather than id.
        return DataManager.getInstance().getDaoHelper().getAnAudioBook(song.cursorId) != null;
    }
}
