package com.media.music.pservices.appwidgets;

import com.media.music.mp3.musicplayer.pro.R;

import app.playback.MusicPlayer;

/**
 * Background settings of the 4x1 classic widget: previews its layout and redraws the widget once saved.
 */
public class DialogBlur4x1Classic extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_classic;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{300, 80, 4};
    }

    @Override
    protected void onServiceReady() {
        // Redraws only the widget being set up, using the current player info from MusicPlayer.
        AppWidget_4x1_Classic.getInstance().drawWidgets(MusicPlayer.service, new int[]{appWidgetId}, MusicPlayer.getPlayerInfo());
    }
}
