/*
 * Glide target that receives song artwork for a NotificationUpdateTask and pushes the resulting
 * notification. Success and failure both go to onBitmapReady, with null on failure. With a
 * prebuilt builder (API 31 and up) it only swaps the large icon; without one it builds the whole
 * notification, falling back to the app icon.
 */
package app.norlalio.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.services.norlalio.NorlaLioService;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class NotificationIconTarget extends SimpleTarget<Bitmap> {
    final NotificationUpdateTask task;

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        onBitmapReady(null, 0);
    }

    @Override
    public void onResourceReady(Bitmap bitmap,
            GlideAnimation<? super Bitmap> transition) {
        onBitmapReady(bitmap, 0);
    }

    void onBitmapReady(Bitmap bitmap, int userId) {
        NorlaLioService s = task.notifier.service;
        // Once the service is gone or destroyed, nothing is posted.
        if (s == null || s.isDestroyed()) {
            return;
        }
        if (task.builder != null) {
            // Stale results are dropped: a later refresh changed stopCount, or more than 1500 ms
            // passed since refresh began. Artwork arriving at 1600 ms is discarded, and the
            // app-icon notification stays.
            if (task.requestId != task.notifier.stopCount) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - task.startTime > 1500L) {
                return;
            }
            // A null bitmap reposts the builder unchanged. stopped is checked just before posting,
            // so a stop during loading wins, and update errors are swallowed.
            if (bitmap != null) {
                task.builder.setLargeIcon(bitmap);
                if (task.notifier.stopped) {
                    return;
                }
                try {
                    task.notifier.updateNotification(task.builder.build());
                } catch (Exception ignored) {
                }
            } else {
                if (task.notifier.stopped) {
                    return;
                }
                try {
                    task.notifier.updateNotification(task.builder.build());
                } catch (Exception ignored) {
                }
            }
        } else {
            // This path has no id or time checks; a failed load still produces a notification with
            // the app icon.
            Bitmap icon = (bitmap != null) ? bitmap :
                    BitmapFactory.decodeResource(task.notifier.service.getResources(),
                            R.drawable.icon_app_white);

            NotificationCompat.Builder builder = task.notifier.buildNotification(task.song, task.iconRes, task.intent, icon);
            if (builder == null) {
                return;
            }
            if (task.notifier.stopped) {
                return;
            }
            task.notifier.updateNotification(builder.build());
        }
    }

    NotificationIconTarget(NotificationUpdateTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }
}
