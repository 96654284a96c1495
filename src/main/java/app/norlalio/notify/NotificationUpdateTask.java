package app.norlalio.notify;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.media.music.data.models.Song;
import com.media.music.services.norlalio.NorlaLioService;

import cover.RequestBuilder;

import z1.g_2;

class NotificationUpdateTask implements Runnable {
    final NorlaLioNotifier notifier;
    final Song song;
    final int size;
    final NotificationCompat.Builder builder;
    final long requestId;
    final long startTime;
    final int iconRes;
    final PendingIntent intent;

    @Override
    public void run() {
        NorlaLioService s = notifier.service;
        if (s == null) {
            return;
        }
        RequestBuilder.RequestBuilderFactory.from(g_2.u(s), song)
                .ignoreCache(true)
                .asBitmap()
                .build()
                .o(new NotificationIconTarget(this, size, size));
    }

    NotificationUpdateTask(NorlaLioNotifier notifier, Song song, int size, NotificationCompat.Builder builder,
            long requestId, long startTime, int iconRes, PendingIntent intent) {
        this.notifier = notifier;
        this.song = song;
        this.size = size;
        this.builder = builder;
        this.requestId = requestId;
        this.startTime = startTime;
        this.iconRes = iconRes;
        this.intent = intent;
    }
}
