// Stand-in for Google's User Messaging Platform ConsentForm: only its dismiss listener, as no form
// is ever required here.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        /** error is null when the form was dismissed, or not needed, without a failure. */
        void onConsentFormDismissed(FormError error);
    }
}
