// Stand-in for Google Play Billing's BillingResult: the response code of a billing call
// (0 ok, 1 cancelled by the user, 3 billing unavailable).
package com.android.billingclient.api;

public class BillingResult {

    /**
     * Only a code here; the real result also carries a debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
