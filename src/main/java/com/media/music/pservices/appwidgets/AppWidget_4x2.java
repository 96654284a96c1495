/*
 * Draws the two-row widget with elapsed and total time and a progress bar. drawWidgets first
 * pushes text-only views, then starts a cover load. It then schedules a runnable on handler that
 * fetches fresh playback settings, reloads the art and reschedules itself through scheduleUpdate.
 * Each art load ends in Widget4x2ArtTarget, which builds new views, refills them through
 * updateViews and pushes them to widgetIds, so the progress bar advances with each tick. A new
 * drawWidgets call drops the old callbacks before scheduling, and cancelPendingUpdate stops the
 * chain.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.Target;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;
import com.utility.DebugLog;

import widget.BaseWidgetProvider;

import ads.MediaActions;

public class AppWidget_4x2 extends BaseWidgetProvider {
    private static AppWidget_4x2 instance;
    Target<Bitmap> imageRequest;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this provider.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on each drawWidgets call; the previous one is dropped by
     * removeCallbacksAndMessages.
     */
    private Runnable updateRunnable = null;
    static int imageSize;
    static float cornerRadius;
    /**
     * Returns the shared widget instance
     */
    public synchronized static AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    /**
     * The static size and radius must be set before the task is posted, because the task and the
     * target read them through the class.
     */
    private void loadAlbumArt(final MusicService service, final PlaybackSettings playbackSettings) {
        final Song song = service.getCurrentSong();
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }
        // Load the album cover async and push the update to the service
        final Context app = service.getApplicationContext();
        service.postToUi(new Widget4x2UpdateTask(this, app, song, service, playbackSettings));

    }

    /**
     * Updates the remote views
     *
     * @param service the service to set as the callback for the RemoteViews
     * @param views   the remote views
     */
    final boolean updateViews(final MusicService service, final RemoteViews views, final PlaybackSettings playbackSettings) {
        // Fills the given views in place and returns true when a song is loaded, false when the
        // no-song message is shown. Both callers here ignore the result.
        bindClickIntents(service, views);

        final Song song = service.getCurrentSong();

        final boolean playing = playbackSettings.isPlaying();

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            //设置歌曲的标题和艺术家
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, song.artistName);
                //shuffle
                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));
                // The playback position is the elapsed position; the bar runs from 0 to 100
                // using percentOf(pos, duration).
                int pos = playbackSettings.getPosition();
                // Both times are formatted by MediaActions.formatDuration, so duration and
                // position must use the same unit.
                views.setTextViewText(R.id.endTime, MediaActions.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, MediaActions.formatDuration(pos));
                // The bar's max is fixed at 100, so the value from MediaActions.percent is read on
                // that scale. The final false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, MediaActions.percent(pos, song.duration), false);
            }else{
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }
            // Set correct drawable for pause state
            int playPauseRes = playing ?
                    R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active;
            views.setImageViewResource(R.id.button_toggle_play_pause, playPauseRes);
            // Set prev/next button drawables
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            return true;
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            return false;
        }
    }

    /**
     * Pushes text and controls without art, so the widget updates before the image load finishes.
     */
    private void pushInitialUpdate(final MusicService service, final int[] appWidgetIds, final PlaybackSettings playbackSettings) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null){
            return;
        }
        widgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        updateViews(service, views, playbackSettings);
        // Update the app-widget
        updateAllWidgets(service, views, appWidgetIds);
    }

    /**
     * Initiate the refresh of a given widget
     *
     * @param service the service to set as the callback for the RemoteViews
     * @param playbackSettings 抽象播放设置
     */
    @Override
    public void drawWidgets(final MusicService service, final int[] appWidgetIds, final PlaybackSettings playbackSettings) {
        if (service == null) {
            return;
        }
        widgetIds = appWidgetIds;

        // Recreates the handler only if the field has been set to null.
        if (handler == null) {
            handler = new Handler();
        }

        // The initial push comes first so the text is visible while the slower art load runs.
        pushInitialUpdate(service, appWidgetIds, playbackSettings);

        // Build the update logic to update the remote views
        loadAlbumArt(service, playbackSettings);
        // Each tick uses fresh settings from fetchTimedSettings(true) rather than the ones passed
        // to drawWidgets, so position and play state stay current.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                final PlaybackSettings latest = service.fetchTimedSettings(true);

                loadAlbumArt(service, latest);

                // Reschedules itself with this, so the chain runs until the handler's callbacks
                // are removed. The delay is chosen by scheduleUpdate from the playing flag.
                scheduleUpdate(service, handler, this, latest.isPlaying());
            }
        };
        // Clears every pending callback on this handler so that repeated drawWidgets calls do not
        // stack several update chains.
        handler.removeCallbacksAndMessages(null);
        scheduleUpdate(service, handler, updateRunnable, playbackSettings.isPlaying());
    }

    @Override
    public int getLayoutId(Context context){
        // The large variant is chosen when any of the three fit checks passes.
        return fitsMediumLayout(context) || fitsLargeLayout(context) || fitsCompactLayout(context)
                ? R.layout.app_widget_small_large : R.layout.app_widget_small;
    }

    /**
     * Gets the normal widget name
     */
    @Override
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 200, 4};
    }

    public boolean cancelPendingUpdate() {
        // Stops the tick chain by passing this provider's handler to the base method.
        return cancelPendingUpdate(handler);
    }
}
