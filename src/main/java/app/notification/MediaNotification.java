/*
 * Concrete notification that hands the actual build to an artwork load. refresh resets the
 * cancelled flag, gathers the current song, a content intent, the big-image size and a start time,
 * and posts an ArtworkNotificationTask to the service's UI thread. That task and its ArtworkTarget
 * later call back into bindActions, drawableToBitmap and postNotification. pendingArtRequest holds
 * the active load so the next task can clear it before starting its own.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.Target;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.ui.main.MainActivity;

import ads.MediaActions;

public class MediaNotification extends BaseNotification {
    /**
     * Written and cleared only by ArtworkNotificationTask, which runs through the service's UI
     * posting.
     */
    Target<Bitmap> pendingArtRequest;

    /**
     * Service PendingIntent with request code 0, addressed by action plus the given component.
     */
    private PendingIntent createActionIntent(Context context, String action, ComponentName componentName) {
        Intent intent = new Intent(action);
        intent.setComponent(componentName);
        return PendingIntent.getService(context, 0, intent, MediaActions.withImmutableFlag(0));
    }

    /**
     * The size is the intrinsic size times ratio, truncated to int: 24 × 1.5 gives 36.
     * Bitmap.createBitmap throws for a size of zero or less, so the drawable needs a positive
     * intrinsic size.
     */
    static Bitmap drawableToBitmap(Drawable drawable, float ratio) {
        Bitmap bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * ratio),
                (int) (drawable.getIntrinsicHeight() * ratio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds span the whole canvas, so the drawable is scaled up to the enlarged bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    final void bindActions(RemoteViews contentView, RemoteViews contentBigView) {
        ComponentName componentName = new ComponentName(service, MusicService.class);

        // The previous button is bound to the rewind action.
        final PendingIntent prevIntent = getRewindIntent();
        contentView.setOnClickPendingIntent(R.id.action_prev, prevIntent);
        contentBigView.setOnClickPendingIntent(R.id.action_prev, prevIntent);

        final PendingIntent togglePlayIntent = getTogglePauseIntent();

        contentView.setOnClickPendingIntent(R.id.action_play_pause, togglePlayIntent);
        contentBigView.setOnClickPendingIntent(R.id.action_play_pause, togglePlayIntent);

        final PendingIntent nextIntent = getSkipIntent();
        contentView.setOnClickPendingIntent(R.id.action_next, nextIntent);
        contentBigView.setOnClickPendingIntent(R.id.action_next, nextIntent);

        final PendingIntent closeIntent = getQuitOrPauseIntent();
        contentView.setOnClickPendingIntent(R.id.action_close, closeIntent);
        contentBigView.setOnClickPendingIntent(R.id.action_close, closeIntent);

        // Only the expanded view has the 10-second-back button.
        final PendingIntent pre10sIntent = getPre10sIntent();
        contentBigView.setOnClickPendingIntent(R.id.action_pre_10s, pre10sIntent);
    }


    @Override
    public synchronized void refresh(boolean playStateChanged) {
        // Cleared before the load starts, so an earlier hide does not block this new post.
        cancelled = false;
        Song song = service.getCurrentSong();

        final Intent openQueue = new Intent(service, MainActivity.class);
        openQueue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Same request code and activity as BaseNotification.getContentIntent, so this resolves to
        // the same PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                service, 5321, openQueue, MediaActions.withImmutableFlag(0));

        final PendingIntent quitServiceIntent = createActionIntent(service, "com.media.music.mp3.musicplayer.pro.quitservice", null);
        int imageSize = service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
        // ArtworkTarget compares this with the finish time to decide whether to re-read the play
        // state.
        final long startTime = System.currentTimeMillis();

        // The notification is built later, on the UI thread, once the artwork load completes or
        // fails.
        service.postToUi(new ArtworkNotificationTask(this, song, imageSize, playStateChanged, startTime, pendingIntent));
    }
}
