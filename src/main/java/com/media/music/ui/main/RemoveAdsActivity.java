package com.media.music.ui.main;

import android.os.Bundle;

import com.media.music.mp3.musicplayer.pro.R;

import app.billing.BillingActivity;

/**
 * The remove-ads offer opened from the settings: shows the price and starts the purchase.
 */
public class RemoveAdsActivity extends BillingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_remove_ads);
        setPriceText(findViewById(R.id.tv_remove_ads_price));
        findViewById(R.id.btn_remove_ads_buy).setOnClickListener(v -> checkRemoveAdsPurchase());
        // Billing starts only after the price view and buy button are wired.
        initBilling();
    }
}
