/*
 * Final utility class providing a static bindListener entry point for a SongItemListener.
 */
package songlist;

public final class SongListUtils {
    public static void bindListener(SongItemListener listener) {

    }
}
