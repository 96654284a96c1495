/*
 * Derives purchase and trial status from stored prefs. A non-paid build counts as purchased and is
 * never in trial. A free user is neither, and a null context gives false.
 */
package app.billing;

import android.content.Context;

public class PurchaseChecker {
    public static boolean isWithinTrial(Context context, boolean isPaidVer) {
        long trialTime = AdPrefs.getRemoveAdsTime(context);
        return isPaidVer && (trialTime > System.currentTimeMillis());
    }

    public static boolean isPurchased(Context context, boolean isPaidVer) {
        return !isPaidVer || AdPrefs.getRemoveAdsState(context) == 1;
    }

    public static boolean isFreeUser(Context context, boolean isPaidVer) {
        return context != null && !isPurchased(context, isPaidVer)
                && !isWithinTrial(context, isPaidVer);
    }
}
