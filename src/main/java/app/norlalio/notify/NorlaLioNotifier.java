/*
 * Builds and posts the player's media-style notification, then refreshes its large icon with the
 * song artwork. refresh clears stopped and, on API 31 and up, first posts a notification with the
 * app icon, bumping stopCount to get a request id. It then posts a NotificationUpdateTask to the
 * main thread. That task loads the artwork through Glide and updates the notification through
 * NotificationIconTarget. Below API 31 no builder is passed, so the target builds the whole
 * notification once the artwork or fallback icon is ready.
 */
package app.norlalio.notify;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;

import app.attrs.Flags;
import app.settings.TimeFilterPrefs;

public class NorlaLioNotifier extends BaseFloatNotification {
    /**
     * Set in refresh and read by buildNotification, so it must be set before any build.
     */
    private String notificationText = "";

    /**
     * Synchronized on the notifier, so concurrent refreshes cannot interleave their stopCount
     * updates.
     */
    @Override
    public synchronized void refresh(boolean isPlaying) {
        stopped = false;
        if (service == null || service.isDestroyed()) {
            return;
        }

        Song currentSong = service.getCurrentSong();

        notificationText = service.getString(R.string.float_note_play_outside);

        int iconRes = (isPlaying) ?
                R.drawable.ic_pause_white_30dp :
                R.drawable.ic_play_arrow_white_30dp;

        PendingIntent pi = getActivityIntent();

        // The song, its title and the media session are checked before building; if any is missing
        // the update is skipped.
        if (currentSong == null || currentSong.title == null
                || service == null || service.isDestroyed() || service.getMediaSession() == null) {
            return;
        }

        long contentId = 0;
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= 31) {
            builder = buildNotification(currentSong, iconRes, pi, BitmapFactory.decodeResource(service.getResources(), R.drawable.icon_app_white));
            if (builder == null) {
                return;
            }
            // contentId becomes the new stopCount. The icon target drops results whose copy no
            // longer matches: a task carrying 1 is skipped once a later refresh sets 2.
            contentId = stopCount + 1;
            stopCount = contentId;
            // This exception type exists from API 31, matching this branch. If the service may not
            // run in the foreground, this first update is dropped.
            try {
                updateNotification(builder.build());
            } catch (ForegroundServiceStartNotAllowedException ignored) { }
        }

        // The target ignores artwork that arrives more than 1500 ms after this time.
        final long startTime = System.currentTimeMillis();
        Context ctx = service;
        if (ctx == null) {
            return;
        }

        // Artwork is requested at the big notification image size, in pixels.
        int notificationImageSize = ctx.getResources()
                .getDimensionPixelSize(R.dimen.notification_big_image_size);

        if (currentSong.title == null || service == null || service.isDestroyed()
                || service.getMediaSession() == null) {
            return;
        }

        // builder is null below API 31, which tells the target to build from scratch; contentId
        // stays 0 there.
        service.postToMain(new NotificationUpdateTask(this, currentSong, notificationImageSize, builder, contentId, startTime, iconRes, pi));
    }

    /**
     * Returns null when a NullPointerException happens while the service is gone or destroyed; any
     * other NullPointerException is rethrown.
     */
    final NotificationCompat.Builder buildNotification(Song song, int iconRes,
                                               PendingIntent pi, Bitmap smallImg) {
        try {
            // Button intents
            NotificationCompat.Action audioPlayBtn = new NotificationCompat.Action(iconRes,
                    service.getString(R.string.action_play_pause), getTogglePauseIntent());
            NotificationCompat.Action prevButton = new NotificationCompat.Action(R.drawable.ic_rewind_30dp,
                    service.getString(R.string.action_previous), getPrev10sIntent());
            NotificationCompat.Action closeButton = new NotificationCompat.Action(R.drawable.ic_close_black_24dp,
                    service.getString(R.string.text_close), getCloseIntent());

            // Building the notification
            int smallIcon = Flags.analyticsEnabled? R.drawable.ic_stt_pro : R.drawable.icon_stt;
            PendingIntent pi_delete = getDismissIntent();
            // Actions are added as previous, play/pause and close, which become indexes 0, 1 and 2
            // in the compact view below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "float_player_noti")
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(smallImg)
                    .setContentIntent(pi)
                    .setDeleteIntent(pi_delete)
                    .setContentTitle(song.title)
                    .setContentText(notificationText)
                    .setShowWhen(false)
                    .addAction(prevButton)
                    .addAction(audioPlayBtn)
                    .addAction(closeButton);
            // The media style carries the session token, tying the notification's controls to the
            // media session.
            if (Build.VERSION.SDK_INT >= 21 && service.getMediaSession() != null) {
                builder.setStyle(new MediaStyle()
                                .setMediaSession(service.getMediaSession().getSessionToken())
                                .setShowActionsInCompactView(0, 1, 2))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                if (Build.VERSION.SDK_INT <= 26 && TimeFilterPrefs.getInstance(service).isLegacyNotification()) {
                    builder.setColor(0);
                }
            }
            return builder;
        } catch (NullPointerException e) {
            if (service == null || service.isDestroyed()) {
                return null;
            } else {
                throw e;
            }
        }
    }
}
