// Stand-in for Google Mobile Ads' FullScreenContentCallback; never called, as no full-screen ad
// loads in this build.
package com.google.android.gms.ads;

/**
 * There is no onAdShowedFullScreenContent or onAdClicked here, unlike the real class.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
