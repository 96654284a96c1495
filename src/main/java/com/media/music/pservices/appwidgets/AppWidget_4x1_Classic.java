/*
 * Draws the one-row classic widget. drawWidgets fills a RemoteViews with the current song's text
 * and buttons and pushes it to every widget id at once. It then posts a ClassicUpdateTask that
 * loads the cover art into those same views and pushes them again. When the song's cursorId is -1
 * it shows the no-song message and hides the controls instead. The art size and corner radius are
 * static, read from resources on the first draw that has a song, and read again by
 * ClassicArtTarget when it shapes the image.
 */
package com.media.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.Target;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;

import widget.BaseWidgetProvider;

import ads.MediaActions;

public class AppWidget_4x1_Classic extends BaseWidgetProvider {
    /**
     * Single provider instance, created lazily by getInstance under the class lock.
     */
    private static AppWidget_4x1_Classic instance;
    /**
     * Pending Glide target for the cover, kept so ClassicUpdateTask can clear the previous load
     * before it starts a new one.
     */
    Target<Bitmap> imageRequest;
    /**
     * Art edge in pixels. It stays 0 until the first draw with a song, and ClassicArtTarget reads
     * it through the class.
     */
    static int imageSize;
    /**
     * Card corner radius, cached like imageSize; 0 means not yet read.
     */
    static float cornerRadius;

    /**
     * Returns the shared widget instance
     */
    public synchronized static AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    /**
     * Initiate the refresh of a given widget
     *
     * @param service the service to set as the callback for the RemoteViews
     * @param appWidgetIds the ids of the widgets to update
     * @param playbackSettings 抽象播放设置
     */
    @Override
    public void drawWidgets(final MusicService service, final int[] appWidgetIds, final PlaybackSettings playbackSettings) {
        if (service == null) {
            return;
        }
        // Keeps the latest ids in the inherited widgetIds field.
        widgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);

        final boolean playing = playbackSettings.isPlaying();

        Song song = service.getCurrentSong();
        // A cursorId of -1 means nothing is loaded, so the else branch swaps the controls for the
        // no-song message.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            //设置歌曲的标题和艺术家
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                String artistName = buildSongSubtitle(song);
                views.setTextViewText(R.id.text, artistName);
                //shuffle
                views.setImageViewResource(R.id.ib_shuffle, MediaActions.getShuffleIcon(service));
                //repeat
                views.setImageViewResource(R.id.ib_repeat, MediaActions.getRepeatIcon(service));
            }else{
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }
            // Set correct drawable for pause state
            int playPauseRes = playing ?
                    R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active;
            views.setImageViewResource(R.id.button_toggle_play_pause, playPauseRes);
            // Set prev/next button drawables
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Push the update to the widgets
           updateAllWidgets(service, views, appWidgetIds);

            // A value of 0 means the size has not been read yet. After the first read the static
            // value is reused by every later draw.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) { // just do it once
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Load the album cover async and push the update to the service
            final Context app = service.getApplicationContext();
            // The same views object goes to the task, so the art target adds the image to views
            // that already hold the text and pushes the full state again.
            service.postToUi(new ClassicUpdateTask(this, app, song, views, service, appWidgetIds));
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateAllWidgets(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context){
        // The large layout is used if any of the medium, large or compact checks passes; otherwise
        // the plain classic layout is used.
        return fitsMediumLayout(context) || fitsLargeLayout(context) || fitsCompactLayout(context)
                ? R.layout.app_widget_classic_large : R.layout.app_widget_classic;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{300, 80, 4};
    }

    /**
     * Gets the normal widget name
     */
    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {
        // One row, matching the 4x1 size.
        return 1;
    }
}
