/*
 * Keeps, in private SharedPreferences, the set of sources that opened only with Ijk, so
 * DualMediaPlayer can try Ijk first for them. recordIjkSuccess adds a source and recordFallback
 * removes it, and each writes only when the set actually changes.
 */
package app.playback;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the sources that only the Ijk player could open, so DualMediaPlayer opens them with
 * Ijk first next time.
 */
public class PlaybackHistory {
    private static final String KEY = "ijk_sources";
    private final SharedPreferences prefs;

    public PlaybackHistory(Context context) {
        prefs = context.getSharedPreferences("playback_history", Context.MODE_PRIVATE);
    }

    public boolean prefersIjk(String source) {
        return prefs.getStringSet(KEY, new HashSet<>()).contains(source);
    }

    public void recordIjkSuccess(String source) {
        // The stored set is copied before editing, because SharedPreferences does not allow the
        // set it returns to be changed in place.
        Set<String> sources = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
        if (sources.add(source)) {
            prefs.edit().putStringSet(KEY, sources).apply();
        }
    }

    /**
     * Removing the source sends it back to the system player first on its next open.
     */
    public void recordFallback(String source) {
        Set<String> sources = new HashSet<>(prefs.getStringSet(KEY, new HashSet<>()));
        if (sources.remove(source)) {
            prefs.edit().putStringSet(KEY, sources).apply();
        }
    }
}
