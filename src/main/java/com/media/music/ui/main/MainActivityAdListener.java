/*
 * Relays AdHelper's interstitial events to MainActivity: a loaded ad is stored and shown, and
 * closing or failing both lead to the splash ending.
 */
package com.media.music.ui.main;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.AdHelper;

/**
 * Hands the opening interstitial to MainActivity and ends the splash when it closes or fails.
 */
public class MainActivityAdListener implements AdHelper.InterstitialCallback {
    public MainActivity mainActivity;

    public MainActivityAdListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        if (mainActivity != null) {
            mainActivity.interstitialAd = interstitialAd;
            mainActivity.showInterstitial(false);
        }
    }

    @Override
    public void onAdClosed() {
        // Finishes the splash only while isSplashDone is false; with a null activity, the event is
        // ignored.
        if (mainActivity != null && !mainActivity.isSplashDone) {
            mainActivity.finishSplash();
        }
    }

    @Override
    public void onAdFailed() {
        // A failed load takes the same path as a closed ad, so the splash ends either way.
        onAdClosed();
    }
}
