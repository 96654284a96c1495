/*
 * Checks that the blur dialog for a 4x2 widget stores the chosen overlay opacity and round corners
 * under the widget's id, then closes with RESULT_OK. The dialog is opened with an intent carrying
 * an id that the shadow AppWidgetManager knows about. MusicService is started before the dialog
 * opens and stopped after each test.
 */
package com.media.music.pservices.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.media.music.data.models.WidgetBlur;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.widget.WidgetBlurStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogBlurActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own helper that starts and
     * stops the service.
     */
    private final PlaybackTestSupport support = new PlaybackTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void savesTheWidgetBackgroundAndAcceptsTheWidget() {
        MusicService service = support.start();
        // Registers a widget with the shadow manager so that the id placed in EXTRA_APPWIDGET_ID
        // belongs to a real widget entry.
        int widgetId = shadowOf(AppWidgetManager.getInstance(service)).createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        DialogBlur4x2 activity = Robolectric.buildActivity(DialogBlur4x2.class, intent).setup().get();

        ((SeekBar) activity.findViewById(R.id.sb_overlay)).setProgress(30);
        ((CheckBox) activity.findViewById(R.id.ckEnableRound)).setChecked(true);
        // Tapping OK saves the settings and finishes the dialog; nothing is stored before the tap.
        activity.findViewById(R.id.btn_ok).performClick();

        WidgetBlur blur = WidgetBlurStore.getInstance().getBlur(activity, widgetId);
        // Seek bar progress 30 is read back as opacity 0.3.
        assertEquals(0.3f, blur.opacity, 0.001f);
        assertTrue(blur.isRound);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
