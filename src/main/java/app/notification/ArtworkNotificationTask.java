/*
 * Runnable that starts loading a song's artwork for the media notification, carrying the play
 * state, start time, image size and content intent the later build needs. When run, it clears any
 * artwork request still pending on the notification, then starts a bitmap load of imageSize by
 * imageSize whose ArtworkTarget builds and posts the notification once the image arrives or the
 * load fails.
 */
package app.notification;

import android.app.PendingIntent;

import com.media.music.data.models.Song;

import com.bumptech.glide.Glide;

import artwork.SongRequest;

class ArtworkNotificationTask implements Runnable {
    final MediaNotification notification;
    final Song song;
    final int imageSize;
    final boolean isPlaying;
    final long startTimeMillis;
    final PendingIntent contentIntent;

    @Override
    public void run() {
        // Cancel the previous artwork request before starting a new one
        if (notification.pendingArtRequest != null) {
            Glide.clear(notification.pendingArtRequest);
        }

        notification.pendingArtRequest = SongRequest.Builder.from(Glide.with(notification.service), song)
                .ignoreMediaStore(true)
                .asBitmap()
                .build()
                .into(new ArtworkTarget(this, imageSize, imageSize));
    }

    ArtworkNotificationTask(MediaNotification notification, Song song, int imageSize, boolean isPlaying, long startTimeMillis, PendingIntent contentIntent) {
        this.notification = notification;
        this.song = song;
        this.imageSize = imageSize;
        this.isPlaying = isPlaying;
        this.startTimeMillis = startTimeMillis;
        this.contentIntent = contentIntent;
    }

}
