/*
 * Stores a guide counter and a shown flag in the ringtonemaker_preference shared preferences.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePrefs {

    public static int getAndIncrementGuideCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ringtonemaker_preference", 0);
        // Returns the stored value from before the increment: a stored 2 returns 2 and saves 3,
        // and a missing key counts as 0. apply updates memory at once and writes to disk later.
        int i = sharedPreferences.getInt("Count_Show_Guide", 0);
        setGuideCount(context, i + 1);
        return i;
    }

    public static boolean isGuideShown(Context context) {
        return context.getSharedPreferences("ringtonemaker_preference", 0).getBoolean("Show_Guide", false);
    }

    public static void setGuideCount(Context context, int i) {
        context.getSharedPreferences("ringtonemaker_preference", 0).edit().putInt("Count_Show_Guide", i).apply();
    }

    public static void setGuideShown(Context context, boolean z) {
        context.getSharedPreferences("ringtonemaker_preference", 0).edit().putBoolean("Show_Guide", z).apply();
    }
}
