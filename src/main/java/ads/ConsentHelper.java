/*
 * Runs the User Messaging Platform consent flow for an activity and, once ads may be requested,
 * runs a caller's callback. showConsentForm asks for updated consent info. On success,
 * loadConsentForm shows the form only if it is required, and handleConsentStatus runs the callback
 * only when canRequestAds is true. Errors are only logged, and the callback never runs when the
 * user is not eligible or the info update fails.
 */
package ads;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Encapsulates EU consent form display logic.
 */
public class ConsentHelper {

    private Activity activity;
    /**
     * This is set before the update is requested, so the later callbacks can read canRequestAds
     * from it.
     */
    private ConsentInformation consentForm;
    private boolean consentShown = false;

    public ConsentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks device compatibility and shows the consent form if needed.
     *
     * @param onConsentReady callback run when consent is ready
     */
    public void showConsentForm(final Runnable onConsentReady) {
        if (!canShowConsent()) {
            return;
        }
        try {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            this.consentForm = UserMessagingPlatform.getConsentInformation(activity);
            this.consentForm.requestConsentInfoUpdate(activity, params,
                    () -> loadConsentForm(onConsentReady),
                    error -> logConsentStatus(error));
            // This is set once the request has been issued, not when a form has appeared.
            this.consentShown = true;
        } catch (Exception e) {
            Log.d("ConsentMsgEUHelper", "show consent msg eu fail", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean canShowConsent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        // Users for whom AdHelper.canShowAds is false never see the form, and their callback is
        // never run.
        if (!AdHelper.canShowAds(activity)) return false;
        return true;
    }

    private void loadConsentForm(Runnable onConsentReady) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                error -> handleConsentStatus(onConsentReady, error));
    }

    private void handleConsentStatus(Runnable onConsentReady, FormError error) {
        if (error != null) {
            logConsentStatus(error);
        }
        if (onConsentReady != null && consentForm.canRequestAds()) {
            onConsentReady.run();
        }
    }

    private static void logConsentStatus(FormError error) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }
}
