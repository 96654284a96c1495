/*
 * Receives the classic widget's cover from Glide. A loaded bitmap is turned into a drawable,
 * rounded to AppWidget_4x1_Classic's static size and radius, and placed in the task's shared
 * RemoteViews. On failure a bundled default image is decoded instead. Either way the views are
 * pushed to the ids the task captured at draw time.
 */
package com.media.music.pservices.appwidgets;

import com.media.music.mp3.musicplayer.pro.R;
import com.bumptech.glide.request.target.SimpleTarget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import widget.BaseWidgetProvider;

import com.bumptech.glide.request.animation.GlideAnimation;

class ClassicArtTarget extends SimpleTarget<Bitmap> {
    final ClassicUpdateTask updateTask;

    ClassicArtTarget(ClassicUpdateTask updateTask, int width, int height) {
        super(width, height);
        this.updateTask = updateTask;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyBitmap(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure it runs Glide's own handling first, then takes the fallback path by passing
        // null.
        super.onLoadFailed(e, errorDrawable);
        applyBitmap(null);
    }

    private void applyBitmap(Bitmap result) {
        Bitmap instance;
        if (result == null) {
            instance = BitmapFactory.decodeResource(updateTask.context.getResources(),
                    com.media.music.mp3.musicplayer.pro.R.drawable.ic_img_song_normal_square);
        } else {
            final Drawable artDrawable = updateTask.widget.getArtDrawable(updateTask.context.getResources(), result);
            // cornerRadius goes into two of the four radius arguments and 0 into the others, so
            // only two corners are rounded. The corner order is set by createRoundedBitmap.
            instance = BaseWidgetProvider.createRoundedBitmap(artDrawable, AppWidget_4x1_Classic.imageSize,
                    AppWidget_4x1_Classic.imageSize, AppWidget_4x1_Classic.cornerRadius, 0,
                    AppWidget_4x1_Classic.cornerRadius, 0);
        }
        updateTask.views.setImageViewBitmap(R.id.image, instance);

        // Pushes to the ids captured when the task was built, not to widget.widgetIds.
        updateTask.widget.updateAllWidgets(updateTask.service, updateTask.views, updateTask.ids);
    }
}
