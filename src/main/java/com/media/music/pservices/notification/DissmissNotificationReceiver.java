package com.media.music.pservices.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.media.music.pservices.MusicService;

import app.playback.MusicBinder;

/**
 * Gets the playing notification's delete intent and passes it on to a running MusicService,
 * which stops itself when nothing plays.
 */
public class DissmissNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // startService would create a stopped service just to handle a dismissal, so forward only
        // while one is running.
        if (MusicBinder.service != null) {
            context.startService(new Intent(context, MusicService.class).setAction(intent.getAction()));
        }
    }
}
