// Stand-in for Google Play Billing's Purchase, made from its JSON: "productIds" (or "productId"),
// "purchaseState" as getPurchaseState answers it (1 purchased, 2 pending) and "purchaseToken".
// Only tests make purchases (see BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    private final List<String> products = new ArrayList<>();
    private final int purchaseState;
    private final String purchaseToken;

    /**
     * The signature is dropped here, and there is no getSignature, unlike the real class.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.getString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.getString("productId"));
        }
        // Taken as written, 0 when absent; the real class maps the stored value to its own states.
        purchaseState = json.optInt("purchaseState");
        purchaseToken = json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
