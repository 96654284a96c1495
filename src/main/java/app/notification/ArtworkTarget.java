/*
 * Receives the result of an artwork bitmap load and turns it into the custom media notification.
 * Success and failure both end in buildNotification, with the bitmap or null and the play state
 * the task captured. buildNotification fills a compact and an expanded RemoteViews with the song
 * text, the notification's cached action intents, the artwork or a default image, a background
 * color and tinted control icons. It then builds the notification on the playing channel and hands
 * it to postNotification, unless the service is gone or stopped, or hideNotification ran in the
 * meantime.
 */
package app.notification;

import static app.notification.MediaNotification.drawableToBitmap;
import static ads.ScreenUtils.tintDrawable;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.media.music.mp3.musicplayer.pro.R;

import ads.ScreenUtils;
import app.attrs.Flags;
import app.settings.TimeFilterPrefs;
import colors.ArtworkOptions;
import colors.ColorUtils;

class ArtworkTarget extends SimpleTarget<Bitmap> {

    /**
     * Supplies the notification, song, play state, start time and content intent used by every
     * build.
     */
    final ArtworkNotificationTask task;

    /**
     * playStateChanged serves as the current playing flag: it picks the pause or play icon, sets
     * the notification ongoing, enables the sleep-timer text and is passed on as the
     * keep-foreground flag.
     */
    private void buildNotification(Bitmap bitmap, int bgColor, boolean playStateChanged) {
        // The load can finish after detach has cleared the service or after the service stopped,
        // so nothing is built then.
        if(task.notification.service == null || task.notification.service.isStopped())
            return;

        // Re-read the play state when loading the artwork took long
        final long endTime = System.currentTimeMillis();
        // Example: a load started at t and finished at t+500 ms is over the 300 ms limit, so the
        // service's live isPlaying replaces the captured value; one finished at t+200 ms keeps the
        // captured value.
        if (endTime - task.startTimeMillis > 300) {
            playStateChanged = task.notification.service.isPlaying();
        }

        RemoteViews contentView = new RemoteViews(task.notification.service.getPackageName(), R.layout.notification);
        RemoteViews contentBigView = new RemoteViews(task.notification.service.getPackageName(), R.layout.notification_big);

        // The compact view hides its title block only when both title and artist are empty; if
        // just one is empty, both are still set.
        if(TextUtils.isEmpty(task.song.title) && TextUtils.isEmpty(task.song.artistName)){
            contentView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        } else {
            contentView.setViewVisibility(R.id.media_titles, View.VISIBLE);
            contentView.setTextViewText(R.id.title, task.song.title);
            contentView.setTextViewText(R.id.text, task.song.artistName);
        }

        // The expanded view also shows the album, so it hides the block only when all three are
        // empty.
        if(TextUtils.isEmpty(task.song.title) && TextUtils.isEmpty(task.song.artistName) && TextUtils.isEmpty(task.song.albumName)){
            contentBigView.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        } else {
            contentBigView.setViewVisibility(R.id.media_titles, View.VISIBLE);
            contentBigView.setTextViewText(R.id.title, task.song.title);
            String artistName = task.song.artistName;
            // While playing with a sleep timer set, or once the timer has stopped playback, the
            // artist line becomes the formatted timer end plus a lowercased status; the
            // stopped-by-timer text is checked first and wins.
            if((playStateChanged && task.notification.service.sleepTimerEnd > 0) || task.notification.service.isStoppedByTimer()){
                if(task.notification.service.isStoppedByTimer()){
                    artistName = ScreenUtils.formatTime(task.notification.service.sleepTimerEnd) + " " + task.notification.service.getString(R.string.stop_by_timer).toLowerCase();
                } else {
                    artistName = ScreenUtils.formatTime(task.notification.service.sleepTimerEnd) + " " + task.notification.service.getString(R.string.will_stop).toLowerCase();
                }
            }
            contentBigView.setTextViewText(R.id.text, artistName);
            contentBigView.setTextViewText(R.id.text2, task.song.albumName);
            // Example: queue index 0 of a 12-song queue shows "#1/12".
            contentBigView.setTextViewText(R.id.tv_position_in_queue, task.notification.getQueuePosition());
        }


        // Wires the cached service PendingIntents to the buttons of both views; needs the service
        // still attached.
        task.notification.bindActions(contentView, contentBigView);

        // A null bitmap comes from a failed load, and the compact and expanded views then get
        // different default images.
        if (bitmap != null) {
            contentView.setImageViewBitmap(R.id.image, bitmap);
            contentBigView.setImageViewBitmap(R.id.image, bitmap);
        } else {
            contentView.setImageViewResource(R.id.image, R.drawable.ic_img_song_default);
            contentBigView.setImageViewResource(R.id.image,R.drawable.ic_img_song_normal_square);
        }

        // Both callers pass -1, which as an ARGB int equals Color.WHITE, so the color is white on
        // either branch; isDark then picks the title and text colors for that background.
        bgColor = TimeFilterPrefs.getInstance(task.notification.service).isLegacyNotification() ? bgColor : Color.WHITE;
        contentView.setInt(R.id.root, "setBackgroundColor", bgColor);
        contentBigView.setInt(R.id.root, "setBackgroundColor", bgColor);
        boolean isDarkTheme = ColorUtils.isDark(bgColor);
        int primaryColor = ArtworkOptions.titleColor(task.notification.service, isDarkTheme);
        int secondaryColor = ArtworkOptions.textColor(task.notification.service, isDarkTheme);

        // Each icon is tinted, then drawn at 1.5 times its intrinsic size, so a 24 px wide
        // drawable becomes a 36 px wide bitmap.
        Bitmap playPauseDraw = drawableToBitmap(tintDrawable(task.notification.service, playStateChanged
                ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, primaryColor), 1.5f);

        final int resIdSkip = R.drawable.ic_skip_next_white_24dp;

        Bitmap nextDraw = drawableToBitmap(tintDrawable(task.notification.service, resIdSkip, primaryColor), 1.5f);

        Bitmap prevBitmap = drawableToBitmap(tintDrawable(task.notification.service, R.drawable.ic_skip_previous_white_24dp, primaryColor), 1.5f);
        // The rewind icon goes only to the expanded view's 10-second-back button.
        Bitmap preBitmap = drawableToBitmap(tintDrawable(task.notification.service, R.drawable.ic_rewind_24dp, primaryColor), 1.5f);
        Bitmap closeBitmap = drawableToBitmap(tintDrawable(task.notification.service, R.drawable.ic_close_black_24dp, primaryColor), 1.5f);

        contentView.setTextColor(R.id.title, primaryColor);
        contentView.setTextColor(R.id.text, secondaryColor);
        contentView.setImageViewBitmap(R.id.action_prev, prevBitmap);
        contentView.setImageViewBitmap(R.id.action_next, nextDraw);
        contentView.setImageViewBitmap(R.id.action_play_pause, playPauseDraw);
        contentView.setImageViewBitmap(R.id.action_close, closeBitmap);

        contentBigView.setTextColor(R.id.title, primaryColor);
        contentBigView.setTextColor(R.id.tv_separate, primaryColor);
        contentBigView.setTextColor(R.id.tv_position_in_queue, primaryColor);
        contentBigView.setTextColor(R.id.text, secondaryColor);
        contentBigView.setTextColor(R.id.text2, secondaryColor);
        contentBigView.setImageViewBitmap(R.id.action_prev, prevBitmap);
        contentBigView.setImageViewBitmap(R.id.action_next, nextDraw);
        contentBigView.setImageViewBitmap(R.id.action_play_pause, playPauseDraw);
        contentBigView.setImageViewBitmap(R.id.action_pre_10s, preBitmap);
        contentBigView.setImageViewBitmap(R.id.action_close, closeBitmap);

        Notification notification = null;
        int icon = Flags.analyticsEnabled ? R.drawable.ic_stt_pro : R.drawable.icon_stt;
        try {
            // The channel id must match the one created in BaseNotification.createPlayingChannel.
            // The notification is ongoing only while playing.
            notification = new NotificationCompat.Builder(task.notification.service, "playing_notification")
                    .setSmallIcon(icon)
                    .setContentIntent(task.contentIntent)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentBigView)
                    .setOngoing(playStateChanged)
                    .build();
        } catch (NullPointerException e) {
            // Tolerate a NullPointerException from the builder on API 21 to 23 only
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT != 23) {
                // On API 21 to 23 the exception is swallowed, notification stays null and nothing
                // is posted.
                throw e;
            }
        }

        // refresh clears this flag before each load and hideNotification sets it, so a hide that
        // lands during the load is not undone by a late post.
        if (task.notification.cancelled) {
            // notification has been cancelled before loading completed.
            return;
        }

        if (notification != null) {
            // Passing the play state as keepForeground means postNotification may drop foreground
            // mode when playback is paused.
            task.notification.postNotification(notification, playStateChanged);
        }
    }

    /**
     * The task passes its imageSize for both bounds, so the load is requested as a square.
     */
    ArtworkTarget(ArtworkNotificationTask task, int maxWidth, int maxHeight) {
        super(maxWidth, maxHeight);
        this.task = task;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // The bitmap is used as loaded; its colors are not sampled for the background.
        int bgColor = -1;
        buildNotification(bitmap, bgColor, task.isPlaying);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Calls the parent handler, then builds the notification anyway with a null bitmap so the
        // default artwork is shown.
        super.onLoadFailed(e, errorDrawable);
        buildNotification(null, -1, task.isPlaying);
    }
}
