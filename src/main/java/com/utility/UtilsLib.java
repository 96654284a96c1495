/*
 * Independent static helpers for UI and text handling. None keeps state between calls, and each
 * reads what it needs from the context or view passed in.
 */
package com.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.animation.ValueAnimator;
import android.widget.Toast;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilsLib {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showOrHideKeyboard(Activity activity, boolean show) {
        if (activity == null) {
            return;
        }
        // Without a focused view the window's decor view is used, so that hiding still has a
        // window token to work with.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int convertDPtoPixel(Context context, int dp) {
        // Rounds rather than truncates: 15 dp at density 2.75 is 41.25, which gives 41 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getDateTime(long timeMs, String pattern) {
        // A fresh SimpleDateFormat on each call means no instance is shared between threads. Month
        // and day names follow the device's default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * Animates the view's height from its current height to toHeight.
     */
    public static void startResizeHeightViewAnimation(final View view, int duration, int toHeight) {
        // Starts from the measured height, so a view that has not yet been laid out starts at 0.
        // For example, 0 to 300 over 250 ms grows the view frame by frame.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), toHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (Integer) animation.getAnimatedValue();
            // Setting the layout params again makes each frame's new height trigger a layout pass.
            view.setLayoutParams(params);
        });
        animator.start();
    }

    /**
     * Drops diacritics, e.g. "Café" gives "Cafe".
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits é into e plus a combining mark that \p{M} removes. đ and Đ have no such
        // split, so they are replaced by hand.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * Only the app's own services are visible to getRunningServices.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so a service with the same simple name in
            // another package does not match.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getInfoDevices(Context context) {
        // The four build fields are joined with single spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.PRODUCT;
    }
}
