/*
 * Renders the two-row player widget with title, artist, elapsed and total time, a progress bar and
 * the song art. drawWidgets first pushes views without art, then posts a Glide request. Each art
 * callback builds a fresh RemoteViews, sets the image, reruns buildViews with the settings
 * captured at request time, and pushes the result to the ids stored on the provider. A refresh
 * task on the shared handler fetches fresh settings and repeats the art load, and that reload is
 * what redraws the time labels and progress. Each drawWidgets clears the handler before
 * scheduling, so only the newest refresh chain stays queued.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class AppWidget_5x2 extends BaseWidgetProvider {
    /**
     * Square art size in pixels, read from resources the first time it is found to be zero; static
     * and shared by every instance.
     */
    static int imageSize;
    /**
     * Corner radius for the rounded art, loaded lazily in the same way.
     */
    static float cornerRadius;

    private static AppWidget_5x2 instance;
    public synchronized static AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    /**
     * Target of the latest art request, cancelled before the next request starts.
     */
    Target<Bitmap> pendingRequest;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the provider; refresh
     * tasks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The latest refresh runnable, replaced on every drawWidgets.
     */
    private Runnable refreshTask = null;

    public boolean cancelPendingUpdate() {
        // Passes this provider's handler to the base-class cancel, so the queued refresh tasks are
        // looked up on it.
        return cancelPendingUpdate(handler);
    }

    private void loadArtwork(final MusicService service, final PlaybackSettings playbackInfo) {
        // The song is fixed at call time; the posted loader requests art for that song even if
        // playback moves on before it runs.
        final Song song = service.getCurrentSong();
        if (AppWidget_5x2.imageSize == 0) {
            AppWidget_5x2.imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (AppWidget_5x2.cornerRadius == 0) {
            AppWidget_5x2.cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }
        final Context applicationContext = service.getApplicationContext();
        // Posted because Glide's into() must run on the main thread.
        service.postToUi(new Widget5x2ArtworkLoader(this, applicationContext, song, service, playbackInfo));
    }

    class Widget5x2ArtworkLoader implements Runnable {
        final AppWidget_5x2 widget;
        final Context context;
        final Song song;
        final MusicService service;
        final PlaybackSettings settings;

        Widget5x2ArtworkLoader(AppWidget_5x2 widget, Context context, Song song, MusicService service, PlaybackSettings settings) {
            this.widget = widget;
            this.context = context;
            this.song = song;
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
            // Requested as a bitmap and centre-cropped to a square of imageSize pixels per side.
            widget.pendingRequest = SongRequest.Builder.from(Glide.with(context), song).ignoreMediaStore(true).asBitmap().build()
                    .centerCrop()
                    .into(new Widget5x2ArtworkTarget(this, imageSize, imageSize));
        }

        class Widget5x2ArtworkTarget extends SimpleTarget<Bitmap> {
            final Widget5x2ArtworkLoader loader;

            Widget5x2ArtworkTarget(Widget5x2ArtworkLoader loader, int width, int height) {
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
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                applyArtwork(bitmap);
            }

            private void applyArtwork(Bitmap bitmap) {
                // A new RemoteViews is built for each callback, so the whole layout is rebuilt
                // rather than patched onto the views pushed earlier.
                RemoteViews updateViews = new RemoteViews(loader.service.getPackageName(), loader.widget.getLayoutId(loader.context));

                if (bitmap == null) {
                    Bitmap b = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_img_song_normal_square);
                    updateViews.setImageViewBitmap(R.id.image, b);
                } else {
                    // Only the first corner argument gets cornerRadius; the other three get 0.
                    updateViews.setImageViewBitmap(R.id.image,
                            BaseWidgetProvider.createRoundedBitmap(loader.widget.getArtDrawable(loader.service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, 0, 0));
                }

                // Runs after the image is set and redraws text, icons, times and progress from the
                // settings captured when the load started.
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

            // The time labels and progress bar are updated only when the title or the artist is
            // non-empty.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, song.artistName);
                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));

                // The position fills the start time and the progress percent.
                int position = playbackInfo.getPosition();
                // The total time comes from the song and the start time from the playback
                // position, so the two labels can differ in staleness only by what the caller
                // fetched.
                views.setTextViewText(R.id.endTime, MediaActions.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, MediaActions.formatDuration(position));

                int percent = MediaActions.percent(position, song.duration);
                // With a max of 100 the bar shows percent as a share of its width, so 25 fills a
                // quarter; false keeps the bar determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, percent, false);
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
    public void drawWidgets(final MusicService service, int[] widgetIds, PlaybackSettings settings) {
        DebugLog.loge("app_widget_5x2");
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
                // position.
                PlaybackSettings mPlaybackInfo = service.fetchTimedSettings(true);
                loadArtwork(service, mPlaybackInfo);
                // scheduleUpdate is given whether playback is on; the task passes itself, so the
                // next run repeats the same fetch, reload and reschedule.
                scheduleUpdate(service, handler, this, mPlaybackInfo.isPlaying());
            }
        };
        // Removes every pending callback, including an older refresh task, so repeated draws do
        // not leave two chains running.
        handler.removeCallbacksAndMessages(null);
        scheduleUpdate(service, handler, refreshTask, settings.isPlaying());
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 200, 4};
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }
}
