package com.media.music.services.norlalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.norlalio.notify.NorlaLioBinder;

/**
 * Gets the floating player notification's delete intent and passes it on to a running
 * NorlaLioService, which stops itself when nothing plays.
 */
public class DissmissFNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Forward only to a running service; startService would otherwise create one just for the
        // dismissal.
        if (NorlaLioBinder.service != null) {
            context.startService(new Intent(context, NorlaLioService.class).setAction(intent.getAction()));
        }
    }
}
