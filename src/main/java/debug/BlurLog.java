/*
 * Static fields hold the latest breadcrumb values set by callers. Static methods write throwables
 * and failure lines to logcat under the tag BlurLog.
 */
package debug;

import android.content.Context;
import android.util.Log;

/**
 * Write-only breadcrumbs: the last steps before starting the playback service and the failures
 * around it, kept for crash reports. Nothing reads the fields back.
 */
public class BlurLog {
    private static final String TAG = "BlurLog";

    public static String message;
    public static String activityName;
    public static long startTime;
    public static String tag;
    public static long timestamp;
    public static String lastEvent;
    public static String lastClassName;
    public static long lastTimestamp;
    public static boolean stopAllowed;
    public static String lastCommand;
    public static long lastCommandTime;

    public static void d(Context context, Throwable throwable) {
        // Logs only the throwable's text, at debug level and without a stack trace.
        Log.d(TAG, String.valueOf(throwable));
    }

    public static void e(Context context, Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logError(Context context, Throwable throwable) {
        // Gives the same output as e.
        e(context, throwable);
    }

    public static void logStartFailure(Context context, String action) {
        // Includes the message and lastEvent fields as they stand at the call; fields never set
        // print as null.
        Log.e(TAG, "service start failed, action " + action + ", last step: " + message + " / " + lastEvent);
    }

    public static void logSaveFailure(Context context, long time) {
        Log.e(TAG, "queue save failed at " + time);
    }
}
