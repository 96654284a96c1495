/*
 * Draws the five-row widget. It shows title, subtitle, queue position, elapsed and total time, a
 * progress bar and full-size cover art. drawWidgets pushes text-only views, starts an art load
 * sized to the screen's shorter side, and schedules a runnable that fetches fresh settings,
 * reloads the art and reschedules itself through scheduleUpdate. Widget4x5ArtTarget builds fresh
 * views, fills them through updateViews and pushes them to widgetIds on each load. Repeated
 * drawWidgets calls first remove pending callbacks, and cancelPendingUpdate stops the chain.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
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

import ads.ScreenUtils;

public class AppWidget_4x5 extends BaseWidgetProvider {
    private static AppWidget_4x5 instance;
    Target<Bitmap> imageRequest;
    /**
     * Created with the no-argument constructor, so callbacks run on the Looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = null;
    /**
     * Returns the shared widget instance
     */
    public synchronized static AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    private void loadAlbumArt(final MusicService service, final PlaybackSettings playbackSettings) {
        final Song song = service.getCurrentSong();
        // The art is requested square at the screen's shorter side. For a 1080 x 2340 screen,
        // minDimension is 1080.
        final Point screenSize = new Point(ScreenUtils.getScreenWidth(service), ScreenUtils.getScreenHeight(service));
        final int minDimension = Math.min(screenSize.x, screenSize.y);
        // Load the album cover async and push the update to the service
        final Context app = service.getApplicationContext();
        service.postToUi(new Widget4x5UpdateTask(this, app, song, minDimension, service, playbackSettings));
    }

    /**
     * Updates the remote views
     *
     * @param service the service to set as the callback for the RemoteViews
     * @param views   the remote views
     */
    final boolean updateViews(final MusicService service, final RemoteViews views, final PlaybackSettings playbackSettings) {
        // Fills the views in place and returns true when a song is loaded, false when the no-song
        // message is shown.
        bindClickIntents(service, views);

        final boolean playing = playbackSettings.isPlaying();

        final Song song = service.getCurrentSong();
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            //设置歌曲的标题和艺术家
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The queue index is zero-based, hence the +1. Index 0 in a queue of 12 shows
                // "#1/12".
                views.setTextViewText(R.id.position, "#"+(service.getQueueIndex()+1)+"/"+service.getPlayingQueue().size());
                String artistName = buildSongSubtitle(song);
                views.setTextViewText(R.id.text, artistName);
                int pos = playbackSettings.getPosition();
                // Total and elapsed time use the same formatter, so both values must share a unit.
                views.setTextViewText(R.id.endTime, MediaActions.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, MediaActions.formatDuration(pos));
                // The max is fixed at 100, so MediaActions.percent is read on that scale. The
                // false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, MediaActions.percent(pos, song.duration), false);
                //shuffle
                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                //repeat
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));
            }else{
                // This layout hides the title and text views one by one rather than through a
                // shared titles container.
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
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
     * There is no null check here; drawWidgets has already returned early when service is null.
     */
    private void pushInitialUpdate(final MusicService service, final int[] appWidgetIds, final PlaybackSettings playbackSettings) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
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
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) {
            return;
        }
        widgetIds = appWidgetIds;

        // Recreates the handler only if the field was set to null.
        if (handler == null) {
            handler = new Handler();
        }

        pushInitialUpdate(service, appWidgetIds, playbackSettings);

        // Build the update logic to update the remote views
        loadAlbumArt(service, playbackSettings);
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                // Each tick reads fresh settings so the progress and play state advance rather
                // than repeat the values from the first draw.
                final PlaybackSettings latest = service.fetchTimedSettings(true);

                loadAlbumArt(service, latest);

                // Passing this keeps the chain going until callbacks are removed; scheduleUpdate
                // picks the timing from the playing flag.
                scheduleUpdate(service, handler, this, latest.isPlaying());
            }
        };

        // Drops all pending callbacks on this handler so each drawWidgets call leaves only one
        // update chain.
        handler.removeCallbacksAndMessages(null);
        scheduleUpdate(service, handler, updateRunnable, playbackSettings.isPlaying());
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 350, 4};
    }

    public boolean cancelPendingUpdate() {
        // Stops the tick chain by passing this provider's handler to the base method.
        return cancelPendingUpdate(handler);
    }

    @Override
    public int getLayoutId(Context context){
        // Always returns the big layout; no size check is made here.
        return R.layout.app_widget_big;
    }

    /**
     * Gets the normal widget name
     */
    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}
