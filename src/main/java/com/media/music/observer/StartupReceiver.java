/*
 * Launches BindServiceActivity in its own task when a broadcast arrives, but only if a.U(context)
 * returns true; any exception from starting the activity is logged and not rethrown.
 */
package com.media.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.media.music.c.b.a.a;
import com.media.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!a.U(context)) return;
        try {
            Intent i = new Intent(context, BindServiceActivity.class);
            // A receiver's context is not an activity, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK here or it throws.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }
}
