/*
 * Receives the 4x5 widget's cover from Glide. It places the loaded bitmap, or a decoded default
 * image on failure, into new RemoteViews, refills them through updateViews with the task's
 * settings, and pushes them to the provider's current widgetIds.
 */
package com.media.music.pservices.appwidgets;

import com.media.music.mp3.musicplayer.pro.R;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;

class Widget4x5ArtTarget extends SimpleTarget<Bitmap> {
    final Widget4x5UpdateTask updateTask;

    Widget4x5ArtTarget(Widget4x5UpdateTask updateTask, int width, int height) {
        super(width, height);
        this.updateTask = updateTask;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyBitmap(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Glide's own failure handling runs first, then the fallback image is applied.
        super.onLoadFailed(e, errorDrawable);
        applyBitmap(null);
    }

    private void applyBitmap(Bitmap result) {
        final RemoteViews views = new RemoteViews(updateTask.service.getPackageName(), updateTask.widget.getLayoutId(updateTask.service));
        Bitmap instance;
        if (result == null) {
            instance = BitmapFactory.decodeResource(updateTask.context.getResources(),
                    com.media.music.mp3.musicplayer.pro.R.drawable.ic_img_song_normal_square);
        } else {
            // The bitmap is used as loaded, with no rounding or drawable conversion.
            instance = result;
        }
        views.setImageViewBitmap(R.id.image, instance);

        // New views start empty, so updateViews must refill every text and control before the
        // push.
        updateTask.widget.updateViews(updateTask.service, views, updateTask.settings);
        updateTask.widget.updateAllWidgets(updateTask.service, views, updateTask.widget.widgetIds);
    }
}
