/*
 * A runnable handed to service.postToUi that starts the Glide load of the classic widget's cover.
 * It carries the provider, context, song, views, service and ids that ClassicArtTarget needs to
 * finish the update.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;

import artwork.SongRequest;

import com.bumptech.glide.Glide;

class ClassicUpdateTask implements Runnable {
    final AppWidget_4x1_Classic widget;
    final Context context;
    final Song song;
    final RemoteViews views;
    final MusicService service;
    final int[] ids;

    ClassicUpdateTask(AppWidget_4x1_Classic widget, Context app, Song song, RemoteViews views, MusicService service, int[] appWidgetIds) {
        this.widget = widget;
        context = app;
        this.song = song;
        this.views = views;
        this.service = service;
        ids = appWidgetIds;
    }

    @Override
    public void run() {
        // Clears the earlier request first, so an older song's cover cannot arrive after the new
        // one and overwrite it.
        if (widget.imageRequest != null) Glide.clear(widget.imageRequest);

        // The MediaStore is ignored, and the bitmap is center-cropped into an imageSize square.
        // The new target is stored so the next run can clear it.
        widget.imageRequest = SongRequest.Builder.from(Glide.with(context), song)
                .ignoreMediaStore(true)
                .asBitmap().build()
                .centerCrop()
                .into(new ClassicArtTarget(this, AppWidget_4x1_Classic.imageSize, AppWidget_4x1_Classic.imageSize));
    }
}
