/*
 * Renders the large five-row player widget with full art, title, subtitle, queue position and a
 * progress bar. drawWidgets pushes the views without art, then posts a Glide load sized to the
 * shorter screen side. The callback builds a fresh RemoteViews with the unrounded bitmap, reruns
 * buildViews with the captured settings and pushes the result to the provider's stored ids. A
 * refresh task on the handler fetches fresh settings each tick, reloads the art, which redraws the
 * progress, and reschedules itself through scheduleUpdate. The handler is cleared before each
 * schedule, which leaves a single refresh chain.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;
import com.utility.DebugLog;

import widget.BaseWidgetProvider;

import ads.MediaActions;

import artwork.SongRequest;

import ads.ScreenUtils;

public class AppWidget_5x5 extends BaseWidgetProvider {
    private static AppWidget_5x5 instance;
    public synchronized static AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    /**
     * Target of the latest art request, cancelled before the next request starts.
     */
    Target<Bitmap> pendingRequest;

    /**
     * Created on the thread that builds the provider and bound to that thread's looper; refresh
     * tasks run there.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = null;

    public boolean cancelPendingUpdate() {
        // Passes this provider's handler to the base-class cancel, so the queued refresh tasks are
        // looked up on it.
        return cancelPendingUpdate(handler);
    }

    private void loadArtwork(final MusicService service, final PlaybackSettings playbackInfo) {
        final Song song = service.getCurrentSong();
        Point size = new Point(ScreenUtils.getScreenWidth(service), ScreenUtils.getScreenHeight(service));
        // The art is requested as a square of the shorter screen side; for example, a 1080 by 2340
        // screen gives 1080.
        final int imageSize = Math.min(size.x, size.y);
        final Context applicationContext = service.getApplicationContext();
        // Posted because Glide's into() must run on the main thread; the song and size are fixed
        // when the loader is built.
        service.postToUi(new Widget5x5ArtworkLoader(this, applicationContext, song, imageSize, service, playbackInfo));
    }

    class Widget5x5ArtworkLoader implements Runnable {
        final AppWidget_5x5 widget;
        final Context context;
        final Song song;
        /**
         * Side length in pixels of the square request, computed from the screen when the loader
         * was built.
         */
        final int size;
        final MusicService service;
        final PlaybackSettings settings;

        Widget5x5ArtworkLoader(AppWidget_5x5 widget, Context context, Song song, int targetSize, MusicService service, PlaybackSettings settings) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.size = targetSize;
            this.service = service;
            this.settings = settings;
        }

        @Override
        public void run() {
            if (widget.pendingRequest != null) {
                // Cancels the earlier request so that a slower load for an older song cannot
                // overwrite this one.
                Glide.clear(widget.pendingRequest);
            }
            int targetSize = this.size;
            // No crop is applied here, unlike the smaller widgets; the request only sets the
            // target size.
            widget.pendingRequest = SongRequest.Builder.from(Glide.with(context), song).ignoreMediaStore(true).asBitmap().build()
                    .into(new Widget5x5ArtworkTarget(this, targetSize, targetSize));
        }

        class Widget5x5ArtworkTarget extends SimpleTarget<Bitmap> {
            final Widget5x5ArtworkLoader loader;

            Widget5x5ArtworkTarget(Widget5x5ArtworkLoader loader, int width, int height) {
                super(width, height);
                this.loader = loader;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                // A failed load still redraws the widget, using the placeholder art.
                applyArtwork(null);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                applyArtwork(bitmap);
            }

            private void applyArtwork(Bitmap bitmap) {
                // A new RemoteViews is built for each callback, so the whole layout is rebuilt
                // rather than patched onto the earlier views.
                RemoteViews updateViews = new RemoteViews(loader.service.getPackageName(), loader.widget.getLayoutId(loader.context));

                if (bitmap == null) {
                    Bitmap b = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_img_song_normal_square);
                    updateViews.setImageViewBitmap(R.id.image, b);
                } else {
                    // The bitmap is set as loaded, without rounding.
                    updateViews.setImageViewBitmap(R.id.image, bitmap);
                }

                // Runs after the image is set and redraws text, queue position, icons and progress
                // from the settings captured when the load started.
                loader.widget.buildViews(loader.service, updateViews, loader.settings);
                // Reads the ids stored on the provider at callback time, so ids from a later
                // drawWidgets also receive the art.
                loader.widget.updateAllWidgets(loader.service, updateViews, loader.widget.widgetIds);
            }
        }
    }

    /**
     * Fills views for the current song and returns true, or shows the no-song message and returns
     * false when cursorId is -1; click intents are bound in both cases.
     */
    final boolean buildViews(final MusicService service, RemoteViews views, final PlaybackSettings playbackInfo) {
        bindClickIntents(service, views);
        final boolean playing = playbackInfo.isPlaying();
        final Song song = service.getCurrentSong();
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // Title and subtitle are hidden one view at a time when both the title and the
                // artist are empty.
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                // The queue index is shown one-based, so index 2 in a 10-song queue reads "#3/10".
                views.setTextViewText(R.id.position, "#" + (service.getQueueIndex() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.text, buildSongSubtitle(song));

                int position = playbackInfo.getPosition();

                int percent = MediaActions.percent(position, song.duration);
                // With a max of 100 the bar shows percent as a share of its width, so 50 fills
                // half; false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, percent, false);

                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));
            }
            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            return true;

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            return false;
        }
    }

    private void updateViews(final MusicService service, int[] widgetIds, final PlaybackSettings playbackInfo) {
        // Draws the text-only state at once, before any art is available.
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        buildViews(service, views, playbackInfo);
        updateAllWidgets(service, views, widgetIds);
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 550, 4};
    }

    @Override
    public void drawWidgets(final MusicService service, int[] widgetIds, PlaybackSettings settings) {
        DebugLog.loge("app_widget_5x5");
        if (service == null) {
            return;
        }
        // Remember the widget ids
        this.widgetIds = widgetIds;
        if (handler == null) {
            handler = new Handler();
        }
        // Draw widgets without album art first
        updateViews(service, widgetIds, settings);
        // Load the album art in the background
        loadArtwork(service, settings);
        // initialize refresh task
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                // Replaces the settings captured by drawWidgets, so each tick draws the current
                // position and play state.
                PlaybackSettings playbackInfo = service.fetchTimedSettings(true);
                loadArtwork(service, playbackInfo);
                // scheduleUpdate is given whether playback is on; the task passes itself, so the
                // next run repeats the same fetch, reload and reschedule.
                scheduleUpdate(service, handler, this, playbackInfo.isPlaying());
            }
        };
        // Removes every pending callback, including an older refresh task, so repeated draws do
        // not leave two chains running.
        handler.removeCallbacksAndMessages(null);
        scheduleUpdate(service, handler, refreshTask, settings.isPlaying());
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }
}
