/*
 * A runnable handed to service.postToUi that starts the Glide load of the 4x2 cover. It carries
 * the provider, context, song, service and playback settings that Widget4x2ArtTarget uses to
 * rebuild and push the views.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;

import com.bumptech.glide.Glide;

import artwork.SongRequest;

class Widget4x2UpdateTask implements Runnable {
    final AppWidget_4x2 widget;
    final Context context;
    final Song song;
    final MusicService service;
    final PlaybackSettings settings;

    Widget4x2UpdateTask(AppWidget_4x2 widget, Context app, Song song, MusicService service, PlaybackSettings playbackSettings) {
        this.widget = widget;
        context = app;
        this.song = song;
        this.service = service;
        settings = playbackSettings;
    }

    @Override
    public void run() {
        // Clears the earlier load first, so a stale cover cannot land after a newer one.
        if (widget.imageRequest != null) Glide.clear(widget.imageRequest);

        // The bitmap is center-cropped to an imageSize square while ignoring the MediaStore. The
        // target is stored for the next clear.
        widget.imageRequest =
                SongRequest.Builder.from(Glide.with(context), song)
                        .ignoreMediaStore(true)
                        .asBitmap()
                        .build()
                        .centerCrop()
                        .into(new Widget4x2ArtTarget(this, AppWidget_4x2.imageSize, AppWidget_4x2.imageSize));
    }
}
