/*
 * Reads and writes the remove-ads flags in the default shared preferences. The state int is -1
 * until billing code stores 0 or 1, and the trial time is a millisecond timestamp that defaults to
 * 0.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPrefs {
    public static int getRemoveAdsState(Context context) {
        return prefs(context).getInt("pref_key_remove_ads", -1);
    }

    public static long getRemoveAdsTime(Context context) {
        return prefs(context).getLong("pref_key_remove_ads_24h", 0L);
    }

    public static void setRemoveAdsState(Context context, int state) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putInt("pref_key_remove_ads", state);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read that follows sees the new state.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
