/*
 * Runnable posted to the main thread by NorlaLioNotifier.refresh. It carries that refresh's song,
 * builder, request id, start time, icon and intent, and starts a Glide bitmap load of the song
 * artwork, size by size pixels, into a NotificationIconTarget.
 */
package app.norlalio.notify;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.media.music.data.models.Song;
import com.media.music.services.norlalio.NorlaLioService;

import com.bumptech.glide.Glide;

import artwork.SongRequest;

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
        // If the service is gone when the task runs, no artwork is loaded and no notification is
        // posted.
        if (s == null) {
            return;
        }
        // Success or failure of this load reaches NotificationIconTarget, which reads this task's
        // fields back to decide what to post.
        SongRequest.Builder.from(Glide.with(s), song)
                .ignoreMediaStore(true)
                .asBitmap()
                .build()
                .into(new NotificationIconTarget(this, size, size));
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
