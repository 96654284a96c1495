package ads;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import y5.d_2;
import y5.e_2;
import y5.f_2;

/**
 * Encapsulates EU consent form display logic.
 */
public class ConsentHelper {

    private Activity activity;
    private y5.c_2 consentForm;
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
            d_2 params = new d_2.a_2().b(false).a();
            this.consentForm = f_2.a(activity);
            this.consentForm.b(activity, params,
                    () -> loadConsentForm(onConsentReady),
                    error -> logConsentStatus(error));
            // Marked as shown once the request is sent, before any answer arrives.
            this.consentShown = true;
        } catch (Exception e) {
            Log.d("ConsentMsgEUHelper", "show consent msg eu fail", e);
            com.google.firebase.crashlytics.a_2.a().c(e);
        }
    }

    private boolean canShowConsent() {
        // Also gated on the same rules as ad display.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;
        if (!AdHelper.canShowAds(activity)) return false;
        return true;
    }

    private void loadConsentForm(Runnable onConsentReady) {
        f_2.b(activity,
                error -> handleConsentStatus(onConsentReady, error));
    }

    private void handleConsentStatus(Runnable onConsentReady, e_2 error) {
        if (error != null) {
            logConsentStatus(error);
        }
        // The ready callback runs only when the consent form reports true, even if loading failed.
        if (onConsentReady != null && consentForm.a()) {
            onConsentReady.run();
        }
    }

    private static void logConsentStatus(e_2 error) {
        Log.d("ConsentMsgEUHelper", String.format("%s: %s", error.a(), error.b()));
    }
}
