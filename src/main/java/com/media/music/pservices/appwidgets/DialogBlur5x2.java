package com.media.music.pservices.appwidgets;

import com.media.music.mp3.musicplayer.pro.R;

import app.playback.MusicPlayer;

/**
 * Background settings of the 5x2 widget: previews its layout and redraws the widget once saved.
 */
public class DialogBlur5x2 extends DialogBlurActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_widget_5x2;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{350, 200, 4};
    }

    @Override
    protected void onServiceReady() {
        // Redraws only the widget being set up, with the player info held by MusicPlayer.
        AppWidget_5x2.getInstance().drawWidgets(MusicPlayer.service, new int[]{appWidgetId}, MusicPlayer.getPlayerInfo());
    }
}
