/*
 * Static helpers that send messages and throwables to logcat under the tag DebugLog.
 */
package com.utility;

import android.util.Log;

/**
 * Logcat output under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logi(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        // Passing the throwable as well makes logcat print its stack trace. String.valueOf turns a
        // null into the text null.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
