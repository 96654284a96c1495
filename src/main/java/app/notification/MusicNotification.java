/*
 * Builds and posts the media-playback notification for the music service, with transport actions
 * and album art. refresh reads the current song and the sleep-timer state into the content text
 * and icon choices. On Android 12 and later it also posts a notification at once, with the app
 * icon as the large image. It then queues a NotificationUpdateTask on the UI thread, which loads
 * the song's art through Glide. The art target either updates the builder prepared earlier or
 * builds the notification for the first time, and foregroundStopCount plus a time limit let it
 * drop stale results.
 */
package app.notification;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import ads.ScreenUtils;

import app.attrs.Flags;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;

import app.settings.TimeFilterPrefs;
import artwork.SongRequest;

public class MusicNotification extends BaseNotification {
    /**
     * refresh writes this and buildNotification reads it. An art load that finishes after a newer
     * refresh therefore builds with the newer text.
     */
    private String contentText = "";

    /**
     * Assembles a builder for the song from icons, intents and a large image chosen by the caller.
     * The caller posts the result.
     */
    final NotificationCompat.Builder buildNotification(
            Song song,
            int nowPlayingIcon,
            PendingIntent clickIntent,
            boolean playerStatus,
            int actionIcon,
            int actionTitle,
            Bitmap bitmapLarge,
            PendingIntent deleteIntent) {
        final NotificationCompat.Action togglePause = new NotificationCompat.Action(nowPlayingIcon,
                service.getString(R.string.action_play_pause), getTogglePauseIntent());
        final NotificationCompat.Action prevPlayIntent = new NotificationCompat.Action(R.drawable.ic_skip_previous_white_30dp,
                service.getString(R.string.action_previous), getRewindIntent());
        final NotificationCompat.Action nextPlayIntent = new NotificationCompat.Action(R.drawable.ic_skip_next_white_30dp,
                service.getString(R.string.action_next), getSkipIntent());
        final NotificationCompat.Action prev10sIntent = new NotificationCompat.Action(R.drawable.ic_rewind_30dp,
                service.getString(R.string.action_previous), getPre10sIntent());
        final NotificationCompat.Action quitIntent = new NotificationCompat.Action(R.drawable.ic_close_black_24dp,
                service.getString(R.string.text_close), getQuitOrPauseIntent());
        // The small icon depends on Flags.analyticsEnabled.
        int icon = Flags.analyticsEnabled ? R.drawable.ic_stt_pro: R.drawable.icon_stt;
        final NotificationCompat.Builder builder;

        // Before Lollipop the notification carries five separate actions: rewind, previous,
        // play/pause, next and close.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder = new NotificationCompat.Builder(service, "playing_notification")
                .setSmallIcon(icon)
                .setLargeIcon(bitmapLarge)
                .setContentIntent(clickIntent)
                .setDeleteIntent(deleteIntent)
                .setContentTitle(song.title)
                .setContentText(contentText)
                .setSubText(getQueuePosition())
                .setOngoing(playerStatus)
                .setShowWhen(false)
                .addAction(prev10sIntent)
                .addAction(prevPlayIntent)
                .addAction(togglePause)
                .addAction(nextPlayIntent)
                .addAction(quitIntent);
        } else {
            // From Lollipop on there are four actions. The last one is skip or close, as the
            // caller chooses through actionIcon and actionTitle.
            final NotificationCompat.Action actionSkipOrQuit = new NotificationCompat.Action(actionIcon,
                    service.getString(actionTitle), getNextOrQuitIntent());
            // The notification is ongoing only while playing. A paused notification can therefore
            // be swiped away, which fires its delete intent.
            builder = new NotificationCompat.Builder(service, "playing_notification")
                .setSmallIcon(icon)
                .setLargeIcon(bitmapLarge)
                .setContentIntent(clickIntent)
                .setDeleteIntent(deleteIntent)
                .setContentTitle(song.title)
                .setContentText(contentText)
                .setSubText(getQueuePosition())
                .setOngoing(playerStatus)
                .setShowWhen(false)
                .addAction(prev10sIntent)
                .addAction(prevPlayIntent)
                .addAction(togglePause)
                .addAction(actionSkipOrQuit);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MediaStyle needs the session token, so without a media session the notification
            // keeps the plain style. Compact indices 1, 2 and 3 show previous, play/pause and
            // skip-or-close, leaving out rewind.
            if (service != null && service.getMediaSession() != null) {
                builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(service.getMediaSession().getSessionToken())
                    .setShowActionsInCompactView(1, 2, 3));
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                // On Android 8.0 and below, the legacy-notification setting clears the accent
                // color.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && TimeFilterPrefs.getInstance(service).isLegacyNotification()) {
                    builder.setColor(0);
                }
            }
        }
        return builder;
    }

    @Override
    public synchronized void refresh(boolean updatePlayerStatus) {
        // This flag is cleared on every refresh. The art target checks it just before posting, so
        // a cancel that comes in between stops the late post.
        cancelled = false;
        if (service == null || service.isStopped()) return;

        final Song song = service.getCurrentSong();
        if (song == null) {
            return;
        }

        String albumName = song.albumName;
        String artistName = song.artistName;
        // The content text is "artist - album", or just the artist when the album name is empty.
        // For example, artist A and album B give "A - B".
        contentText = TextUtils.isEmpty(albumName) ?
            artistName :
            artistName + " - " + albumName;
        // && binds tighter than ||. The timer text therefore appears when the player is playing
        // with a timer set, or whenever the timer has already stopped playback, whatever
        // updatePlayerStatus is.
        if (updatePlayerStatus && service.sleepTimerEnd > 0 || service.isStoppedByTimer()) {
            if (service.isStoppedByTimer()) {
                contentText = ScreenUtils.formatTime(service.sleepTimerEnd) +
                    " " + service.getString(R.string.stop_by_timer).toLowerCase();
            } else {
                contentText = ScreenUtils.formatTime(service.sleepTimerEnd) +
                    " " + service.getString(R.string.will_stop).toLowerCase();
            }
        }
        // A true updatePlayerStatus means playing and picks a pause button with a skip action.
        // Paused picks a play button with a close action.
        int playButtonResId = updatePlayerStatus ?
            R.drawable.ic_pause_white_30dp : R.drawable.ic_play_arrow_white_30dp;
        int actionIcon = updatePlayerStatus ?
            R.drawable.ic_skip_next_white_30dp : R.drawable.ic_close_black_24dp;
        int actionTitle = updatePlayerStatus ? R.string.action_next : R.string.text_close;

        // Update pending intents
        PendingIntent clickIntent = getContentIntent();
        ComponentName serviceComponent = new ComponentName(this.service, MusicService.class);
        new Intent("com.media.music.mp3.musicplayer.pro.quitservice")
            .setComponent(serviceComponent);
        PendingIntent quitPlaybackIntent = getDismissIntent();

        final NotificationCompat.Builder builder;
        final Bitmap bitmap;
        final long sessionId;
        // On Android 12 and later the notification is posted before the art loads, with the app
        // icon as the large image. The builder is kept so the art target can update it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int iconResId = R.drawable.icon_app_white;
            bitmap = BitmapFactory.decodeResource(this.service.getResources(), iconResId);
            builder = buildNotification(song, playButtonResId,
                    clickIntent, updatePlayerStatus, actionIcon, actionTitle, bitmap, quitPlaybackIntent);
            // Each such refresh bumps the shared counter. The task keeps this value so an older
            // art load can tell it is stale.
            sessionId = ++foregroundStopCount;
            // A refusal to start the foreground service is caught and ignored, so the art load
            // below is still queued.
            try {
                postNotification(builder.build(), updatePlayerStatus);
            } catch (ForegroundServiceStartNotAllowedException ex) {
            }
        } else {
            // On older versions nothing is posted yet. The art target builds the whole
            // notification once the image loads or fails.
            builder = null;
            bitmap = null;
            sessionId = 0;
        }

        // Marks the start of the 1500 ms window in which the art target may still update the early
        // notification.
        long startTime = System.currentTimeMillis();
        if (service == null) return;
        Resources resources = service.getResources();
        // The art is requested as a square of this size.
        int imageSize = resources.getDimensionPixelSize(R.dimen.notification_big_image_size);

        // The task runs on the UI thread and starts the Glide request there.
        this.service.postToUi(new NotificationUpdateTask(this, song, imageSize, updatePlayerStatus, builder, sessionId, startTime,
                playButtonResId, clickIntent, actionIcon, actionTitle, quitPlaybackIntent));
    }


    /**
     * Carries everything one refresh decided, so the art callback can build or update the
     * notification without reading refresh state again.
     */
    static class NotificationUpdateTask implements Runnable {
        final MusicNotification notification;
        final Song song;
        final int imageSize;
        final boolean playing;
        /**
         * This builder is null before Android 12, and whether it is null decides which path
         * updateArt takes.
         */
        final NotificationCompat.Builder builder;
        final long sessionId;
        final long startTime;
        final int playPauseIcon;
        final PendingIntent contentIntent;
        final int actionIcon;
        final int actionTitle;
        final PendingIntent dismissIntent;

        @Override
        public void run() {
            // Returns without loading art when the service has stopped since refresh.
            if (notification.service == null || notification.service.isStopped() ||
                    song == null) return;

            // Loads the song's art as a bitmap, bypassing the MediaStore. The target passes both
            // success and failure on to updateArt.
            SongRequest.Builder.from(Glide.with(notification.service), song)
                    .ignoreMediaStore(true)
                    .asBitmap()
                    .build()
                    .into(new NotificationArtTarget(this, imageSize, imageSize));
        }

        NotificationUpdateTask(MusicNotification notification, Song song, int imageSize, boolean playing,
                               NotificationCompat.Builder builder, long sessionId, long startTime,
                               int playPauseIcon, PendingIntent contentIntent,
                               int actionIcon, int actionTitle, PendingIntent dismissIntent) {
            this.notification = notification;
            this.song = song;
            this.imageSize = imageSize;
            this.playing = playing;
            this.builder = builder;
            this.sessionId = sessionId;
            this.startTime = startTime;
            this.playPauseIcon = playPauseIcon;
            this.contentIntent = contentIntent;
            this.actionIcon = actionIcon;
            this.actionTitle = actionTitle;
            this.dismissIntent = dismissIntent;
        }

        static class NotificationArtTarget extends SimpleTarget<Bitmap> {
            final NotificationUpdateTask updateTask;
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> imageTransition) {
                updateArt(bitmap, 0, updateTask.playing);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable fallbackDrawable) {
                // A failed load still posts the notification, with the app icon in place of the
                // art.
                updateArt(null, 0, updateTask.playing);
            }
            void updateArt(final Bitmap bitmapLarge, int mNowPlayingIconRes, boolean mFlagNotifyUpdateRunning) {
                if (updateTask.notification.service == null || updateTask.notification.service.isStopped()) {
                    return;
                }
                // With a prepared builder, the result is dropped if a newer refresh has bumped
                // foregroundStopCount or if more than 1500 ms have passed since refresh. For
                // example, a refresh started at 10000 ms whose art arrives at 11600 ms gives 1600,
                // so nothing is posted.
                if (updateTask.builder != null) {
                    if (updateTask.sessionId != updateTask.notification.foregroundStopCount) {
                        Log.d("updatenotification ", "sessionId != notificationSessionId return");
                        return;
                    }
                    long currentTimeMill = System.currentTimeMillis();
                    long time = currentTimeMill - updateTask.startTime;
                    if (time > 1500) {
                        Log.d("updatenotification ", "update timeout return");
                        return;
                    }
                    // Both branches repost the early notification with only the large icon
                    // changed, and any exception from posting is caught and ignored.
                    if (bitmapLarge != null) {
                        updateTask.builder.setLargeIcon(bitmapLarge);
                        if (updateTask.notification.cancelled) return;
                        try {
                            updateTask.notification.postNotification(updateTask.builder.build(),
                                    mFlagNotifyUpdateRunning);
                        } catch (Exception e) {
                        }
                    } else {
                        updateTask.builder.setLargeIcon(
                                BitmapFactory.decodeResource(updateTask.notification.service.getResources(),
                                        R.drawable.icon_app_white));
                        if (updateTask.notification.cancelled) return;
                        try {
                            updateTask.notification.postNotification(updateTask.builder.build(),
                                    mFlagNotifyUpdateRunning);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // No builder was prepared up front, so build the notification with the loaded art
                    Bitmap largeIcon = bitmapLarge == null
                            ? BitmapFactory.decodeResource(updateTask.notification.service.getResources(),
                                    R.drawable.icon_app_white)
                            : bitmapLarge;
                    // The notification is built here from the task's saved choices, and
                    // contentText is read from the notification object at this moment.
                    NotificationCompat.Builder builder = updateTask.notification.buildNotification(updateTask.song,
                            updateTask.playPauseIcon, updateTask.contentIntent, mFlagNotifyUpdateRunning,
                            updateTask.actionIcon, updateTask.actionTitle, largeIcon, updateTask.dismissIntent);
                    if (updateTask.notification.cancelled) return;
                    updateTask.notification.postNotification(builder.build(), mFlagNotifyUpdateRunning);
                }
            }

            NotificationArtTarget(NotificationUpdateTask updateTask, int width, int height) {
                super(width, height);
                this.updateTask = updateTask;
            }
        }
    }




}
