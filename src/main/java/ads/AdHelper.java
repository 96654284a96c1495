/*
 * Static helpers place AdMob banners, native ads and interstitials into the app's views, with one
 * check deciding whether any ad appears. canShowAds makes that check, and showBanner and
 * showNativeAd either clear a container and fill it or hide it. The banner factories pick a size,
 * use a test unit id in beta mode, start loading at once and return a hidden view, which the
 * caller later places with showBanner. Every request is built by buildAdRequest, and interstitial
 * results reach callers through InterstitialCallback.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;

import java.util.List;

import app.attrs.Flags;
import app.billing.PurchaseChecker;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import androidx.core.content.ContextCompat;

public class AdHelper {

    public static boolean loaded = false;
    public static boolean visible = false;

    /**
     * Shows a banner ad in the given container, with scroll and padding.
     *
     * @param context   Activity/Context
     * @param container The ViewGroup container
     * @param adView    banner to show, or null to hide the container
     * @param listener  unused
     */
    public static void showBanner(Context context, ViewGroup container,
                                   AdView adView, View.OnClickListener listener) {
        // Every step is inside the try, so any failure, including a null container, is printed and
        // swallowed, and the container stays in whatever state it had reached.
        try {
            // if ads are disabled, just hide layout
            if (adView != null && canShowAds(context)) {
                // A view can have only one parent, so a banner still attached elsewhere is freed
                // by clearing its old parent before it is added here. A banner already in this
                // container is left as it is and nothing is rebuilt.
                if (adView.getParent() != null) {
                    if (adView.getParent() == container) {
                        return;
                    } else {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                }
                container.setVisibility(View.VISIBLE);
                // When the container sits directly inside the view with id fl_ads_area, that
                // wrapper is shown or hidden along with it, so the surrounding area does not keep
                // its space once the ad is gone.
                if (container.getParent() != null && ((View) container.getParent()).getId() == R.id.fl_ads_area) {
                    ((View) container.getParent()).setVisibility(View.VISIBLE);
                }
                container.removeAllViews();

                // The banner is nested inside a LinearLayout inside a ScrollView, which lets a
                // banner taller than the container scroll.
                ScrollView scrollView = new ScrollView(container.getContext());
                ViewGroup adContainer = new LinearLayout(container.getContext());
                adContainer.addView(adView);
                scrollView.addView(adContainer);

                // Padding is given in pixels, so the inset is 8 px on every side at any screen
                // density.
                container.setPadding(8, 8, 8, 8);
                container.setBackgroundResource(R.drawable.bg_ads);
                container.addView(scrollView);
                return;
            }
            // hide layout
            container.setVisibility(View.GONE);
            if (container.getParent() != null && ((View) container.getParent()).getId() == R.id.fl_ads_area) {
                ((View) container.getParent()).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the standard AdRequest.
     */
    public static AdRequest buildAdRequest(Context context) {
        // Both branches build a plain request with no extras, so the flag does not change the
        // result.
        if (Flags.analyticsEnabled) {
            return new AdRequest.Builder().build();
        }
        return new AdRequest.Builder().build();
    }

    /**
     * Checks if ads should be shown.
     */
    public static boolean canShowAds(Context context) {
        // A null context is rejected before any lookup. The API level then excludes 21 and below,
        // and also 24 and 25, before the purchase state is checked with the debug flag. Every
        // caller, ConsentHelper included, gets false on those devices.
        if (context == null) return false;
        if (Build.VERSION.SDK_INT <= 21) return false;
        if (Build.VERSION.SDK_INT == 25 || Build.VERSION.SDK_INT == 24) return false;
        return PurchaseChecker.isFreeUser(context, Flags.debugMode);
    }

    private static NativeAdView inflateNativeAd(Context context, int layoutId) {
        // The view is inflated with no parent and the caller attaches it. The layout's root must
        // be a NativeAdView or the cast fails, and the layout must contain the headline, body,
        // call-to-action, icon and label ids used below.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layoutId, null);
        // These calls register the child views with the NativeAdView so the ads SDK knows which
        // view shows which asset. bindNativeAd later reads them back through the matching getters.
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.tv_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.iv_avatar));
        View tvAdLabelView = adView.findViewById(R.id.tv_ad_label);
        // The accent color comes from the theme attribute home_accent_color. SRC_IN keeps the
        // label background's shape and alpha but replaces its color, so the label must have a
        // background drawable.
        int colorAccent = ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color));
        tvAdLabelView.getBackground().setColorFilter(new PorterDuffColorFilter(colorAccent, PorterDuff.Mode.SRC_IN));
        return adView;
    }

    private static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp is pixels divided by density, truncated: 1080 px at density 2.75 gives 392
        // dp. Height is the song-row dimension converted the same way, minus one, so a 198 px row
        // at 2.75 gives 72 − 1 = 71 dp as the inline banner's maximum height.
        int adWidth = (int) (widthPixels / density);
        int adHeight = (int) (activity.getResources().getDimension(R.dimen.item_song_height) / density) - 1;
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, adHeight);
    }

    /**
     * Creates and configures a banner ad view.
     */
    public static AdView createBannerAd(Activity activity, String adUnitId, AdListener listener) {
        // In beta mode the passed unit id is replaced by the test banner id from resources. Every
        // ad factory here makes the same swap.
        String adId = adUnitId;
        if (Flags.betaMode) {
            adId = activity.getString(R.string.banner_test_id);
        }

        AdView adView = new AdView(activity);
        adView.setDescendantFocusability(393216);
        adView.setAdSize(getAdSize(activity));
        adView.setAdUnitId(adId);
        if (listener != null) {
            adView.setAdListener(listener);
        }
        // The banner starts hidden and begins loading before it is returned, with the caller's
        // listener already attached. showBanner later makes it visible in a container.
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(activity));
        return adView;
    }

    public static AdView createFixedBannerAd(Context context, String adUnitId, AdListener listener) {
        String adId = adUnitId;
        if (Flags.betaMode) {
            adId = context.getString(R.string.banner_test_id);
        }

        AdView adView = new AdView(context);
        adView.setDescendantFocusability(393216);
        // This uses the fixed standard banner size, not the screen-based inline size from
        // getAdSize.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        if (listener != null) {
            adView.setAdListener(listener);
        }
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(context));
        return adView;
    }

    // ── Interstitial Ad Helpers ──────────────────────────────────────────────────────

    public interface InterstitialCallback {
        void onAdLoaded(InterstitialAd interstitialAd);
        void onAdClosed();
        void onAdFailed();
    }

    /**
     * Loads an interstitial ad and passes it to the callback so the caller can show it;
     * the callback also hears when the ad is dismissed or fails to show.
     */
    public static void loadInterstitial(Context context, String adUnitId,
                                         final InterstitialCallback callback) {
        // Beta mode swaps in the test interstitial id, as the banner factories do.
        String id = Flags.betaMode ? context.getString(R.string.interstitial_test_id) : adUnitId;
        AdRequest adRequest = buildAdRequest(context);
        InterstitialAd.load(context, id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A null ad reaches none of the three callback methods.
                if (interstitialAd != null) {
                    callback.onAdLoaded(interstitialAd);
                    // Dismissal and a failure to show both end in onAdClosed, so the caller
                    // carries on the same way in either case. onAdFailed is used only when loading
                    // fails.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            callback.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callback.onAdClosed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the interstitial ad shown when leaving the player.
     */
    public static void showBackInterstitial(Context context, InterstitialCallback callback) {
        // The unit id comes from a string resource, and beta mode still swaps it for the test id
        // inside loadInterstitial.
        String adUnitId = context.getString(R.string.inter_back_from_player_1);
        loadInterstitial(context, adUnitId, callback);
    }

    public static AdView createBannerAdForMain(Context context, String adUnitId, AdListener listener) {
        String adId = adUnitId;
        if (Flags.betaMode) {
            adId = context.getString(R.string.banner_test_id);
        }
        AdView adView = new AdView(context);
        adView.setDescendantFocusability(393216);
        // MainActivity's static isLargeScreen flag picks a medium rectangle on large screens and a
        // large banner otherwise.
        if (MainActivity.isLargeScreen) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSize(AdSize.LARGE_BANNER);
        }
        adView.setAdUnitId(adId);
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(context));
        if (listener != null) {
            adView.setAdListener(listener);
        }
        return adView;
    }

    private static void bindNativeAd(NativeAdView adView, NativeAd nativeAd) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The image falls back from the icon to the first of the ad's images. If there is neither,
        // the container with id fl_icon_container_ads_bot is hidden when the layout has one.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null && images.size() > 0) {
                ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
            } else {
                View adIconContainer = adView.findViewById(R.id.fl_icon_container_ads_bot);
                if (adIconContainer != null)
                    adIconContainer.setVisibility(View.GONE);
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
        }

        // setNativeAd is called last, after every registered view holds its text or image.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A null view is ignored. The ad view is destroyed before its children are removed.
     */
    public static void destroyNativeAd(NativeAdView adView) {
        if (adView == null) return;
        adView.destroy();
        adView.removeAllViews();
    }

    public static void showBannerIfNotNull(Context context, ViewGroup container, AdView adView) {
        if (container != null) {
            showBanner(context, container, adView, null);
        }
    }

    public static void removeBannerAd(AdView adView) {
        if (adView == null) return;
        // The banner is detached from its parent and its listener is cleared, so later ad events
        // no longer reach the old listener.
        ViewParent parent = adView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(adView);
        }
        adView.setAdListener(null);
    }

    public static NativeAdView showNativeAd(Context context, NativeAd nativeAd, int layoutId, ViewGroup container) {
        // Returns null and adds nothing when ads are not allowed or there is no ad. Otherwise the
        // container is emptied so it holds only the new view, which is bound after being attached
        // and then returned; destroyNativeAd releases it.
        if (canShowAds(context)) {
            if (nativeAd == null)
                return null;
            NativeAdView adView = inflateNativeAd(context, layoutId);
            container.removeAllViews();
            container.addView(adView);
            bindNativeAd(adView, nativeAd);
            return adView;
        }
        return null;
    }
}
