// Stand-in for Google Mobile Ads' AdListener: callers override what they need; only
// onAdFailedToLoad is ever called, as no ad loads in this build.
package com.google.android.gms.ads;

/**
 * There is no onAdOpened here, unlike the real class.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
