/*
 * Checks and requests the overlay permission and checks the phone-state permission; nothing here
 * waits for or handles the user's answer.
 */
package com.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class RuntimePermissions {

    public static boolean checkOverlayPermission(Context context) {
        // Below Android 6 the permission is granted at install.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system overlay setting; the activity gets the answer as request 1002.
     */
    public static void requestOverlayPermission(Context context) {
        // Only an Activity can start the screen for a result, so any other context gets no screen
        // at all.
        if (context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 1002);
        }
    }

    public static boolean checkAccessPhoneStatePermission(Context context) {
        // Only reports the current grant; it does not ask the user.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
