package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingHelper {
    private PurchaseListener listener;
    private BillingClient billingClient;
    private String tag = BillingHelper.class.getSimpleName();
    private Context context;
    private List<String> productIds;
    private HashMap<String, ProductDetails> productDetails;
    private boolean ready;
    private boolean autoQuery;

    public BillingHelper(Context context, PurchaseListener listener, boolean autoQuery) {
        this.context = context;
        this.listener = listener;
        this.autoQuery = autoQuery;

        // Add product id(s) here
        productIds = new ArrayList<>();
        productIds.add("item_remove_ads");

        productDetails = new HashMap<>();

        billingClient = BillingClient.e(context)
                .b()
                .c(createPurchaseListener())
                .a();


        if(!billingClient.c()) {
            Log.d(tag, "BillingClient: Start connection...");
            ready = false;
            startConnection();
        } else {
            ready = true;
        }
    }

    private void onPurchasesResult(BillingResult billingResult,
                                   List purchases) {
        int responseCode = billingResult.b();
        Log.d(tag, "queryPurchasesAsync: " + responseCode);
        if (responseCode == 0 && listener != null) {
            listener.onPurchasesQueried(purchases);
        }
    }

    private void onProductDetails(BillingResult billingResult,
                                  List<ProductDetails> list) {
        int responseCode = billingResult.b();
        if (responseCode == 0 && list != null) {
            for (ProductDetails details : list) {
                productDetails.put(details.b(), details);
            }
        }
        ready = true;
    }

    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.c() == 1) {
            w1.a_2 params = w1.a_2.b()
                    .b(purchase.d())
                    .a();
            billingClient.a(params, new w1.b_2() {
                @Override
                public void a(BillingResult billingResult) {
                    Log.d("purchase", "Purchase Acknowledged");
                }
            });
        }
    }

    public void release() {
        if(billingClient != null && billingClient.c()) {
            billingClient.b();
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
        billingClient.g(w1.h_2.a()
                .b("inapp")
                .a(), (billingResult, list) -> helper.onPurchasesResult(billingResult, list));
    }

    public void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(QueryProductDetailsParams.Product.a()
                .b("item_remove_ads")
                .c("inapp")
                .a());

        QueryProductDetailsParams params = QueryProductDetailsParams.a()
                .b(products)
                .a();

        final BillingHelper helper = this;
        billingClient.f(params, (billingResult, list) -> helper.onProductDetails(billingResult, list));
    }

    /**
     * @param productId Product ID
     * @return
     * false if error or skip
     * */
    public boolean launchPurchaseFlow(String productId) {
        if(billingClient.c()) {
            ProductDetails details = productDetails.get(productId);
            if(details == null) {
                Log.d(tag, "launchBillingFLow: no product id: " + productId);
                return false;
            }

            ArrayList<BillingFlowParams.ProductDetailsParams> billingProducts = new ArrayList<>();
            billingProducts.add(BillingFlowParams.ProductDetailsParams.a()
                    .b(details)
                    .a());

            BillingFlowParams flowParams = BillingFlowParams.a()
                    .b(billingProducts)
                    .a();

            BillingResult responseCode = billingClient.d((Activity) context, flowParams);

            if (responseCode == null || responseCode.b() != 0) {
                Log.d(tag, "launchBillingFLow: start flow fail: " + productId);
                return false;
            }
        } else {
            Log.d(tag, "launchBillingFLow: billing client not ready");
            return false;
        }

        return true;
    }

    private w1.g_2 createPurchaseListener() {
        return new w1.g_2() {
            @Override
            public void a(BillingResult billingResult,
                                   List<Purchase> list) {
                int responseCode = billingResult.b();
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
        billingClient.h(new w1.d_2() {
            @Override
            public void a(BillingResult billingResult) {
                int responseCode = billingResult.b();
                Log.d(tag, "onBillingSetupFinished: " + responseCode);
                if (responseCode == 0) {
                    queryPurchases();
                    if(!autoQuery) {
                        queryProductDetails();
                    }
                } else {
                    ready = true;
                }
            }

            @Override
            public void b() {
                Log.d(tag, "onBillingServiceDisconnected: ");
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

    public interface PurchaseListener {
        void onPurchasesQueried(List<Purchase> purchases);
        void onPurchaseResult(List<Purchase> purchases, int responseCode);
    }
}
