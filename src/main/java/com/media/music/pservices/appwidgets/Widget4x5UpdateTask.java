/*
 * A runnable handed to service.postToUi that starts the Glide load of the 4x5 cover at a square
 * size taken from the screen's shorter side. It carries what Widget4x5ArtTarget needs to rebuild
 * and push the views.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;

import com.bumptech.glide.Glide;

import artwork.SongRequest;

class Widget4x5UpdateTask implements Runnable {
    final AppWidget_4x5 widget;
    final Context context;
    final Song song;
    /**
     * Square edge for the request, the smaller screen dimension computed by
     * AppWidget_4x5.loadAlbumArt.
     */
    final int min;
    final MusicService service;
    final PlaybackSettings settings;

    Widget4x5UpdateTask(AppWidget_4x5 widget, Context app, Song song, int minDimension, MusicService service, PlaybackSettings playbackSettings) {
        this.widget = widget;
        context = app;
        this.song = song;
        min = minDimension;
        this.service = service;
        settings = playbackSettings;
    }

    @Override
    public void run() {
        // Clears the earlier load so a stale cover cannot replace a newer one.
        if (widget.imageRequest != null) Glide.clear(widget.imageRequest);

        // Requested at min x min with no centerCrop, while ignoring the MediaStore. The target is
        // stored so the next run can clear it.
        widget.imageRequest = SongRequest.Builder.from(Glide.with(context), song)
                .ignoreMediaStore(true)
                .asBitmap().build()
                .into(new Widget4x5ArtTarget(this, min, min));
    }
}
