/*
 * Base activity that links the remove-ads purchase to the billing helper and the stored state.
 * initBilling creates an auto-query helper only while the state is unknown (-1). When that
 * helper's purchase query returns, the activity stores 1 or 0 and then releases the helper.
 * checkRemoveAdsPurchase either launches the purchase flow on an existing helper, or creates a
 * non-auto helper, shows a loading dialog and polls readiness every 500 ms for about 3 s. Purchase
 * results become success, pending or failure dialogs, and onDestroy releases the helper and clears
 * any queued polls.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingActivity extends AppCompatActivity implements BillingHelper.PurchaseListener {
    /**
     * Null whenever no connection is held; checkRemoveAdsPurchase uses that to decide whether to
     * create a helper. Subclasses can see it.
     */
    protected BillingHelper billingHelper;
    /**
     * Holds the loading dialog while it is shown. Its dismiss listener resets it to null, and the
     * polling runnable stops once it sees null.
     */
    protected Dialog adDialog;
    private Handler handler;

    /**
     * Called by the helper only after a purchase query with response 0. The callback thread is not
     * assumed to be the main thread, so the release step is posted to the main looper at the end.
     */
    @Override
    public void onPurchasesQueried(List<Purchase> purchases) {
        if(purchases != null) {
            for(Purchase purchase : purchases) {
                // Stores 1 as soon as any purchase of the remove-ads product is in state 1.
                if(isRemoveAdsPurchased(purchase)) {
                    AdPrefs.setRemoveAdsState(BillingActivity.this,
                            1);
                    break;
                }
            }

            // Only a still-unknown state becomes 0, so a stored 1 is not overwritten. With a null
            // list neither write happens and the state stays -1.
            if(AdPrefs.getRemoveAdsState(this) == -1) {
                AdPrefs.setRemoveAdsState(this, 0);
            }
        }

        new Handler(Looper.getMainLooper())
                .post(this::onBillingReady);
    }

    private static boolean isRemoveAdsPurchased(Purchase purchase) {
        // A purchase counts only in state 1 and when its product list names the remove-ads id.
        // Other states and null purchases give false.
        if(purchase == null || purchase.getPurchaseState() != 1) {
            return false;
        }
        List<String> products = purchase.getProducts();
        return products != null && products.contains("item_remove_ads");
    }

    private static boolean containsRemoveAdsPurchase(List<Purchase> purchases) {
        if(purchases != null) {
            for(Purchase purchase : purchases) {
                if(isRemoveAdsPurchased(purchase)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the auto-query helper from initBilling is released here; a helper made by
     * checkRemoveAdsPurchase is kept so its purchase flow can continue.
     */
    private void onBillingReady() {
        if(billingHelper != null && billingHelper.isAutoQuery()) {
            releaseBilling();
        }
    }

    /**
     * Decides from stored prefs with isPaidVer true. State 1 shows the already-purchased message,
     * a trial end time later than now shows the trial message, and otherwise the given activity
     * starts.
     */
    public static void startOrPromptPurchase(Context context, Class<?> activity) {
        if(PurchaseChecker.isPurchased(context, true)) {
            showMessage(context, MessageIds.messageAlreadyPurchased);
        } else if(PurchaseChecker.isWithinTrial(context, true)) {
            showMessage(context, MessageIds.messageInTrial);
        } else {
            Intent intent = new Intent(context, activity);
            context.startActivity(intent);
        }
    }

    /**
     * Nulling the field makes the next checkRemoveAdsPurchase build a fresh helper.
     */
    private void releaseBilling() {
        if(billingHelper != null) {
            billingHelper.release();
            billingHelper = null;
        }
    }

    public static void showMessage(Context context, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(MessageIds.buttonOk, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(LayoutIds.dialogLayoutId, null);
        builder.setView(v);
        TextView textMessage = v.findViewById(ViewIds.textMessageId);
        textMessage.setText(MessageIds.loadingText);

        adDialog = builder.create();
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adDialog = null;
            }
        });
        adDialog.show();
    }

    @Override
    public void onPurchaseResult(List<Purchase> purchases, int responseCode) {
        // The order matters. Code 0 with a remove-ads purchase is success. Code 0 with other
        // non-empty entries, such as a pending one, shows the pending dialog, and code 1 shows
        // pending too. Every other code, and code 0 with a null or empty list, shows failure.
        if (responseCode == 0 && containsRemoveAdsPurchase(purchases)) {
            AdPrefs.setRemoveAdsState(this, 1);
            // true makes the activity finish when the success dialog is dismissed.
            showDialogSafe(this, MessageIds.successTitle, MessageIds.successMessage, true);
        } else if (responseCode == 0 && purchases != null && purchases.size() > 0) {
            showDialogSafe(this, MessageIds.pendingTitle, MessageIds.pendingMessage, false);
        } else if (responseCode == 1) {
            showDialogSafe(this, MessageIds.pendingTitle, MessageIds.pendingMessage, false);
        } else {
            showDialogSafe(this, MessageIds.failureTitle, MessageIds.failureMessage, false);
        }
    }

    /**
     * With state 0 or 1 no helper is created, so a known state skips the purchase query.
     */
    protected void initBilling() {
        int state = AdPrefs.getRemoveAdsState(this);
        if(state == -1) {
            billingHelper = new BillingHelper(this, this, true);
        }
    }

    protected void showDialog(final Context context, int titleText, String message, final boolean finishOnDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleText)
                .setMessage(message)
                .setPositiveButton(MessageIds.buttonOk, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // finishOnDismiss finishes the activity however the dialog is dismissed, the OK button
        // included.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(finishOnDismiss) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    public void checkRemoveAdsPurchase() {
        if(billingHelper != null) {
            // false comes back when the client is not ready, the product details are not cached,
            // or the flow did not start with code 0.
            boolean res = billingHelper.launchPurchaseFlow("item_remove_ads");
            if(!res) {
                showDialogSafe(this, MessageIds.failureTitle, MessageIds.failureMessage, false);
            }

        } else {
            // Connects a non-auto helper, which also loads product details, then polls until it
            // reports ready.
            showLoadingDialog();
            billingHelper = new BillingHelper(this, this, false);

            handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Counts the 500 ms steps. Checks run at 500, 1000 and so on; the last repost
                // happens at 2500, so at 3000 the loop gives up and shows failure.
                private int elapsed = 0;

                @Override
                public void run() {
                    elapsed += 500;
                    // If the helper was released, the loading dialog was dismissed (adDialog null)
                    // or the activity was destroyed, the loop stops quietly without reposting.
                    if (billingHelper != null && adDialog != null && !isDestroyed()) {
                        // isReady also turns true after a setup failure or a disconnect, so a
                        // ready helper can still fail to launch and show the failure dialog.
                        if (billingHelper.isReady()) {
                            adDialog.dismiss();
                            boolean res = billingHelper.launchPurchaseFlow("item_remove_ads");
                            if (!res) {
                                showDialogSafe(BillingActivity.this, MessageIds.failureTitle, MessageIds.failureMessage, false);
                            }
                        } else if (elapsed < 3000) {
                            handler.postDelayed(this, 500);
                        } else {
                            adDialog.dismiss();
                            showDialogSafe(BillingActivity.this, MessageIds.failureTitle, MessageIds.failureMessage, false);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper, then removes every queued callback so a pending poll cannot run
        // against the destroyed activity.
        releaseBilling();
        super.onDestroy();

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void refreshAds() {
        checkRemoveAdsPurchase();
    }

    protected void setPriceText(TextView textPrice) {
        String text = String.format(getString(MessageIds.priceFormat), 2);
        textPrice.setText(text);
    }

    /**
     * Any exception from loading the string or building and showing the dialog is dropped instead
     * of crashing the activity.
     */
    protected void showDialogSafe(Context context, int titleId, int messageId, boolean finishOnDismiss) {
        try {
            showDialog(context, titleId, getString(messageId), finishOnDismiss);
        } catch (Exception ignored) {}
    }
}
