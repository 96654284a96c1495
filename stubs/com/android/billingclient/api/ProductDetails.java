// Stand-in for Google Play Billing's ProductDetails; the stand-in store sells nothing, so none is
// ever made.
package com.android.billingclient.api;

public abstract class ProductDetails {

    public abstract String getProductId();
}
