package com.media.music.pservices.appwidgets;

import android.content.Context;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * The one-row widget drawn on a card: the classic widget's views and controls in the card layout.
 */
public class AppWidget_4x1_Card extends AppWidget_4x1_Classic {
    private static AppWidget_4x1_Card instance;

    /**
     * Created lazily, one per process; synchronized so that two threads cannot each build an
     * instance.
     */
    public synchronized static AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // Only the layout and name differ from the classic widget; views and controls are
        // inherited.
        return R.layout.app_widget_4x1_card;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }
}
