/*
 * Renders the one-row classic player widget. drawWidgets fills a RemoteViews with the title,
 * subtitle, play state and control icons and pushes it to every given widget id. It then posts a
 * runnable that loads the current song's art through Glide. When the load succeeds or fails, the
 * target writes an image into the same RemoteViews and pushes it again, so the widgets show text
 * first and art second. The pending Glide target and the lazily read image size and corner radius
 * are shared between the provider and its nested loader. When the current song's cursorId is -1,
 * only the no-song message is shown and no art is loaded.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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

public class AppWidget_5x1 extends BaseWidgetProvider {
    /**
     * Pixel size of the square art, read from resources on the first draw that finds it zero;
     * static, so every instance shares the value.
     */
    static int imageSize;
    /**
     * Corner radius in pixels for the rounded art, read lazily the same way as imageSize.
     */
    static float cornerRadius;

    private static AppWidget_5x1 instance;
    /**
     * Synchronized so that two threads calling at once get the same single provider.
     */
    public synchronized static AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    /**
     * Target of the latest art request, kept so that the next request can cancel it before
     * starting.
     */
    Target<Bitmap> pendingRequest;

    @Override
    public void drawWidgets(final MusicService service, int[] widgetIds, PlaybackSettings playbackInfo) {
        DebugLog.loge("app_widget_5x1_classic");
        if (service == null) {
            return;
        }

        final int[] ids = widgetIds;
        this.widgetIds = ids;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);

        final boolean playing = playbackInfo.isPlaying();
        final Song song = service.getCurrentSong();

        // A cursorId of -1 takes the no-song branch below; any other value draws the player
        // controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // With both title and artist empty the whole title block is hidden, and the shuffle
            // and repeat icons keep whatever the layout defines.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, buildSongSubtitle(song));
                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // Pushed before any art is loaded, so text and controls appear at once; the art
            // callback pushes these same views again with the image added.
            updateAllWidgets(service, views, ids);
            if (AppWidget_5x1.imageSize == 0) {
                AppWidget_5x1.imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (AppWidget_5x1.cornerRadius == 0) {
                AppWidget_5x1.cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            final Context applicationContext = service.getApplicationContext();
            // Glide's into() must run on the main thread, so the request is handed to postToUi;
            // the loader captures the views already pushed and only adds the image.
            service.postToUi(new Widget5x1ArtworkLoader(this, applicationContext, song, views, service, ids));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, ids);
        }
    }

    class Widget5x1ArtworkLoader implements Runnable {
        final AppWidget_5x1 widget;
        final Context context;
        final Song song;
        final RemoteViews views;
        final MusicService service;
        final int[] widgetIds;

        Widget5x1ArtworkLoader(AppWidget_5x1 widget, Context context, Song song, RemoteViews views, MusicService service, int[] widgetIds) {
            this.widget = widget;
            this.context = context;
            this.song = song;
            this.views = views;
            this.service = service;
            this.widgetIds = widgetIds;
        }

        @Override
        public void run() {
            if (widget.pendingRequest != null) {
                // Glide.clear cancels the earlier request and releases its target, so art for a
                // previous song cannot arrive after this request starts.
                Glide.clear(widget.pendingRequest);
            }
            // Requested as a bitmap and centre-cropped to a square of imageSize pixels per side.
            widget.pendingRequest = SongRequest.Builder.from(Glide.with(context), song).ignoreMediaStore(true)
                    .asBitmap().build()
                    .centerCrop()
                    .into(new Widget5x1ArtworkTarget(this, imageSize, imageSize));
        }

        class Widget5x1ArtworkTarget extends SimpleTarget<Bitmap> {
            final Widget5x1ArtworkLoader loader;

            Widget5x1ArtworkTarget(Widget5x1ArtworkLoader loader, int width, int height) {
                super(width, height);
                this.loader = loader;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable drawable) {
                super.onLoadFailed(e, drawable);
                // A failed load still updates the widget, using the built-in placeholder art.
                applyArtwork(null);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                applyArtwork(bitmap);
            }

            private void applyArtwork(Bitmap bitmap) {
                if (bitmap == null) {
                    Bitmap b = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_img_song_normal_square);
                    loader.views.setImageViewBitmap(R.id.image, b);
                } else {
                    // Only two of the four corner arguments get cornerRadius and the other two get
                    // 0.
                    Bitmap b = BaseWidgetProvider.createRoundedBitmap(loader.widget.getArtDrawable(loader.service.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                    loader.views.setImageViewBitmap(R.id.image, b);
                }
                // Re-sends the views to the ids captured when the loader was built, not to ids set
                // by a later draw.
                loader.widget.updateAllWidgets(loader.service, loader.views, loader.widgetIds);
            }
        }
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getLayoutId(Context context) {
        // The checks run in order, with compact tried only when neither large nor medium matches,
        // but their results do not change the returned layout.
        if (!fitsLargeLayout(context) && !fitsMediumLayout(context)) {
            fitsCompactLayout(context);
        }
        // Every size uses the classic layout
        return R.layout.app_widget_classic_5x1;
    }
}
