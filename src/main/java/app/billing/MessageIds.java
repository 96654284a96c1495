/*
 * Gathers the string resource ids that the billing flow shows for its dialogs, titles, messages,
 * button and price text, so the billing code refers to them by these names.
 */
package app.billing;

import com.media.music.mp3.musicplayer.pro.R;

public final class MessageIds {
    public static final int messageAlreadyPurchased = R.string.billing_already_purchased;
    public static final int messageInTrial = R.string.billing_in_trial;
    public static final int buttonOk = R.string.ok;
    public static final int loadingText = R.string.progress_dialog_loading;
    public static final int successTitle = R.string.alert_title_success;
    public static final int successMessage = R.string.billing_success_message;
    public static final int pendingTitle = R.string.billing_pending_title;
    public static final int pendingMessage = R.string.billing_pending_message;
    public static final int failureTitle = R.string.alert_title_failure;
    /**
     * The failure message uses the iap_system_fail string, not a billing_ string.
     */
    public static final int failureMessage = R.string.iap_system_fail;
    /**
     * This is a format string, so the caller fills in the price.
     */
    public static final int priceFormat = R.string.billing_price_format;
}
