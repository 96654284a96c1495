// Stand-in for Google Play Billing's BillingClient. There is no store here: the client connects,
// sells nothing and answers that nothing was bought (unpaid). Answers come on the main thread.
// Only a test may give other purchases, with setPurchasesForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;

    private static List<Purchase> purchasesForTest = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the purchases queryPurchasesAsync answers from now on (none by default). */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        purchasesForTest = new ArrayList<>(purchases);
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(OK));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(purchasesForTest);
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // There are never any details here, so nothing can be offered for sale.
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(OK), new ArrayList<>()));
    }

    /** No store to buy from; the caller's purchases-updated listener is never called. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BILLING_UNAVAILABLE);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    public static class Builder {

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The listener is dropped here, so no purchase update ever reaches it, unlike the real
         * client.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
