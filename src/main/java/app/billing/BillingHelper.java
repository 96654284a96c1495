/*
 * Wraps a Play Billing client for the single remove-ads in-app product. The constructor builds the
 * client and starts a connection. When setup succeeds it queries existing purchases, and outside
 * auto-query mode it also loads product details, whose arrival sets ready. Purchase updates are
 * acknowledged and passed to the PurchaseListener with their response code. launchPurchaseFlow
 * needs a connected client and cached details, and the context must be an Activity. release ends
 * the connection and drops the context and listener.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingHelper {
    private PurchaseListener listener;
    private BillingClient billingClient;
    private String tag = BillingHelper.class.getSimpleName();
    private Context context;
    private List<String> productIds;
    /**
     * Maps product id to details filled by onProductDetails; launchPurchaseFlow looks the product
     * up here.
     */
    private HashMap<String, ProductDetails> productDetails;
    /**
     * Polled by the activity. It becomes true once details arrive, or after setup fails or the
     * service disconnects, not merely when the connection opens.
     */
    private boolean ready;
    /**
     * When true, product details are never queried, so after a successful setup ready stays false
     * unless the service disconnects.
     */
    private boolean autoQuery;

    public BillingHelper(Context context, PurchaseListener listener, boolean autoQuery) {
        this.context = context;
        this.listener = listener;
        this.autoQuery = autoQuery;

        // Add product id(s) here
        productIds = new ArrayList<>();
        productIds.add("item_remove_ads");

        productDetails = new HashMap<>();

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(createPurchaseListener())
                .build();


        // ready starts true only when the new client already reports itself ready; otherwise it
        // waits for the connection callbacks.
        if(!billingClient.isReady()) {
            Log.d(tag, "BillingClient: Start connection...");
            ready = false;
            startConnection();
        } else {
            ready = true;
        }
    }

    /**
     * Forwards to the listener only on code 0. A failed query never calls onPurchasesQueried, so
     * the stored state stays -1.
     */
    private void onPurchasesResult(BillingResult billingResult,
                                   List purchases) {
        int responseCode = billingResult.getResponseCode();
        Log.d(tag, "queryPurchasesAsync: " + responseCode);
        if (responseCode == 0 && listener != null) {
            listener.onPurchasesQueried(purchases);
        }
    }

    private void onProductDetails(BillingResult billingResult,
                                  List<ProductDetails> list) {
        int responseCode = billingResult.getResponseCode();
        // A non-0 result or a null list caches nothing, yet ready is still set. A later launch
        // then returns false with the "no product id" log.
        if (responseCode == 0 && list != null) {
            for (ProductDetails details : list) {
                productDetails.put(details.getProductId(), details);
            }
        }
        ready = true;
    }

    public void acknowledgePurchase(Purchase purchase) {
        // Only purchases in state 1 are acknowledged. The acknowledge response is only logged.
        if (purchase.getPurchaseState() == 1) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.d("purchase", "Purchase Acknowledged");
                }
            });
        }
    }

    public void release() {
        // Ends the connection only when the client reports ready; otherwise the client reference
        // is kept. Context and listener are cleared in both cases, so later callbacks reach no
        // listener.
        if(billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        if(context != null) {
            context = null;
        }
        if(listener != null) {
            listener = null;
        }
    }

    public void queryPurchases() {
        final BillingHelper helper = this;
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build(), (billingResult, list) -> helper.onPurchasesResult(billingResult, list));
    }

    /**
     * Asks for details of the remove-ads id only, as an in-app product. The result is handled by
     * onProductDetails.
     */
    public void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("item_remove_ads")
                .setProductType("inapp")
                .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        final BillingHelper helper = this;
        billingClient.queryProductDetailsAsync(params, (billingResult, list) -> helper.onProductDetails(billingResult, list));
    }

    /**
     * @param productId Product ID
     * @return
     * false if error or skip
     * */
    public boolean launchPurchaseFlow(String productId) {
        // The cast to Activity below holds only when the helper was created with an activity, as
        // BillingActivity does.
        if(billingClient.isReady()) {
            ProductDetails details = productDetails.get(productId);
            if(details == null) {
                Log.d(tag, "launchBillingFLow: no product id: " + productId);
                return false;
            }

            ArrayList<BillingFlowParams.ProductDetailsParams> billingProducts = new ArrayList<>();
            billingProducts.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                    .build());

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(billingProducts)
                    .build();

            BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, flowParams);

            // true only means the flow started. The real outcome arrives later through
            // onPurchasesUpdated.
            if (responseCode == null || responseCode.getResponseCode() != 0) {
                Log.d(tag, "launchBillingFLow: start flow fail: " + productId);
                return false;
            }
        } else {
            Log.d(tag, "launchBillingFLow: billing client not ready");
            return false;
        }

        return true;
    }

    private PurchasesUpdatedListener createPurchaseListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> list) {
                // Acknowledges each purchase on code 0 and restarts the connection on -1. The list
                // and code are then passed to the listener in every case, so the activity picks
                // the dialog.
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0 && list != null) {
                    for (Purchase purchase : list) {
                        acknowledgePurchase(purchase);
                    }
                } else if (responseCode == 1) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.d(tag, "user cancelled");
                } else if (responseCode == -1) {
                    Log.d(tag, "service disconnected");
                    startConnection();
                }

                if (listener != null) {
                    listener.onPurchaseResult(list, responseCode);
                }

            }
        };
    }


    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Log.d(tag, "onBillingSetupFinished: " + responseCode);
                // On success it queries purchases, and it queries product details only in non-auto
                // mode.
                if (responseCode == 0) {
                    queryPurchases();
                    if(!autoQuery) {
                        queryProductDetails();
                    }
                } else {
                    // A setup failure still marks ready, so a polling activity stops waiting and
                    // its launch fails at once.
                    ready = true;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(tag, "onBillingServiceDisconnected: ");
                // A disconnect also sets ready; this callback does not reconnect.
                ready = true;
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isAutoQuery() {
        return autoQuery;
    }

    /**
     * onPurchasesQueried follows a successful purchase query; onPurchaseResult follows each
     * purchase update.
     */
    public interface PurchaseListener {
        void onPurchasesQueried(List<Purchase> purchases);
        void onPurchaseResult(List<Purchase> purchases, int responseCode);
    }
}
