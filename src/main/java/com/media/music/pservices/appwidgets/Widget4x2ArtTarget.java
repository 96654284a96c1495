/*
 * Receives the 4x2 widget's cover from Glide. It builds fresh RemoteViews, places either a rounded
 * copy of the loaded bitmap or a decoded default image, refills text and controls through
 * updateViews, and pushes the result to the provider's current widgetIds.
 */
package com.media.music.pservices.appwidgets;

import com.media.music.mp3.musicplayer.pro.R;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import widget.BaseWidgetProvider;

import com.bumptech.glide.request.animation.GlideAnimation;

class Widget4x2ArtTarget extends SimpleTarget<Bitmap> {
    final Widget4x2UpdateTask updateTask;

    Widget4x2ArtTarget(Widget4x2UpdateTask updateTask, int width, int height) {
        super(width, height);
        this.updateTask = updateTask;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyBitmap(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        applyBitmap(null);
    }

    private void applyBitmap(Bitmap result) {
        // New views start empty, which is why updateViews must refill every text and control
        // below.
        final RemoteViews views = new RemoteViews(updateTask.service.getPackageName(), updateTask.widget.getLayoutId(updateTask.service));
        Bitmap instance;
        if (result == null) {
            instance = BitmapFactory.decodeResource(updateTask.context.getResources(),
                    com.media.music.mp3.musicplayer.pro.R.drawable.ic_img_song_normal_square);
        } else {
            final Drawable artDrawable = updateTask.widget.getArtDrawable(updateTask.service.getResources(), result);
            // Only the first radius argument is non-zero, so only one corner is rounded.
            instance = BaseWidgetProvider.createRoundedBitmap(artDrawable, AppWidget_4x2.imageSize,
                    AppWidget_4x2.imageSize, AppWidget_4x2.cornerRadius, 0, 0, 0);
        }
        views.setImageViewBitmap(R.id.image, instance);

        // Uses the settings captured when the task was created, so position and play state match
        // that tick.
        updateTask.widget.updateViews(updateTask.service, views, updateTask.settings);
        // Reads widget.widgetIds at push time, so ids set by a later drawWidgets call are used.
        updateTask.widget.updateAllWidgets(updateTask.service, views, updateTask.widget.widgetIds);
    }
}
