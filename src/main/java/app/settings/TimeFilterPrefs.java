/*
 * Reads and writes app-wide preferences from the default SharedPreferences through one shared
 * instance tied to the application context. The recently-added window and the trash filter are
 * stored as day counts, and each is turned into a cutoff in seconds by subtracting whole days from
 * the current time. The is... methods compare the stored count with fixed choices. The other
 * getters read lock-screen and notification flags, while the fade flag comes from SettingsStore.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.media.music.mp3.musicplayer.pro.R;

import app.prefs.SettingsStore;

/**
 * App-wide preferences read by the playlists, the trash and the playback service: the
 * "recently added" window, the trash time filter and the lock-screen and notification options.
 * Times handed out are in seconds, the unit of Song.dateAdded and Song.timeGoTrash.
 */
public class TimeFilterPrefs {
    private static final String KEY_DAYS = "com.media.music.mp3.musicplayer.proRECENTLY_ADDED_DAYS";
    private static final String KEY_TRASH_DAYS = "com.media.music.mp3.musicplayer.proTRASH_FILTER_DAYS";
    /**
     * This is 86,400 seconds, and being a long it keeps the day arithmetic in long.
     */
    private static final long DAY_SECONDS = 24 * 60 * 60;

    private static TimeFilterPrefs instance;
    private final Context context;
    private final SharedPreferences prefs;

    private TimeFilterPrefs(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized TimeFilterPrefs getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the shared instance; otherwise every caller
        // gets the same one.
        if (instance == null || instance.context != appContext) {
            instance = new TimeFilterPrefs(appContext);
        }
        return instance;
    }

    private int getDays() {
        // The default window is 30 days.
        return prefs.getInt(KEY_DAYS, 30);
    }

    public void setDays(int days) {
        prefs.edit().putInt(KEY_DAYS, days).apply();
    }

    /**
     * Start of the recently-added window, in seconds.
     */
    public long getCutoffTime() {
        // Seconds since the epoch minus the window: with 7 days, 604,800 s is subtracted from the
        // current time.
        return System.currentTimeMillis() / 1000 - getDays() * DAY_SECONDS;
    }

    public String getTimeOptionText(Context context) {
        int days = getDays();
        // One day shows the "today" text, and any other count is formatted into the last-days
        // text.
        return days == 1 ? context.getString(R.string.today_txt) : context.getString(R.string.time_option_last_days, days);
    }

    public boolean isToday() {
        return getDays() == 1;
    }

    public boolean isLast7Days() {
        return getDays() == 7;
    }

    public boolean isLast30Days() {
        return getDays() == 30;
    }

    public boolean isLast90Days() {
        return getDays() == 90;
    }

    public boolean isLast180Days() {
        return getDays() == 180;
    }

    private int getFilterDays() {
        // 9999 is the default and the value that isFilterAnytime treats as no filter.
        return prefs.getInt(KEY_TRASH_DAYS, 9999);
    }

    /**
     * Trash filter: 1, 2 or 7 days, or 9999 for any time.
     */
    public void setFilterDays(int days) {
        prefs.edit().putInt(KEY_TRASH_DAYS, days).apply();
    }

    public boolean isFilterToday() {
        return getFilterDays() == 1;
    }

    public boolean isFilterTwoDays() {
        return getFilterDays() == 2;
    }

    public boolean isFilterSevenDays() {
        return getFilterDays() == 7;
    }

    public boolean isFilterAnytime() {
        return getFilterDays() == 9999;
    }

    /**
     * Oldest time a trashed song may have been trashed to pass the filter, in seconds; 0 for any
     * time.
     */
    public long getTrashCutoffTime() {
        // Any time yields 0, so every trashed song passes; 2 days yields now minus 172,800 s.
        return isFilterAnytime() ? 0 : System.currentTimeMillis() / 1000 - getFilterDays() * DAY_SECONDS;
    }

    public boolean isAlbumArtOnLockscreen() {
        return prefs.getBoolean("album_art_on_lockscreen", true);
    }

    public boolean isBlurredAlbumArt() {
        return prefs.getBoolean("blurred_album_art", false);
    }

    public boolean isClassicNotification() {
        return prefs.getBoolean("classic_notification", false);
    }

    public boolean isLegacyNotification() {
        // This reads the colored_notification key, which defaults to true.
        return prefs.getBoolean("colored_notification", true);
    }

    public boolean isFadeEnabled() {
        // This flag is not kept in these prefs, so preference listeners here do not hear its
        // changes.
        return SettingsStore.isFadeVolume(context);
    }

    /**
     * Listeners receive changes to any key in the default SharedPreferences, not only the keys
     * used here.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
