package com.media.music.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackTestSupport;
import com.media.music.services.norlalio.NorlaLioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerActivity2Test {
    private final PlaybackTestSupport support = new PlaybackTestSupport();
    private ServiceController<NorlaLioService> service;
    private ActivityController<FloatingPlayerActivity2> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
        service.destroy();
        support.idle(200);
    }

    @Test
    public void playsAnOutsideFileAndPausesFromItsButton() {
        String path = "/sdcard/Download/outside.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(NorlaLioService.class).create();
        shadowOf(support.app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(support.app).setComponentNameAndServiceForBindService(new ComponentName(support.app, NorlaLioService.class), service.get().onBind(new Intent()));

        activity = Robolectric.buildActivity(FloatingPlayerActivity2.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)))).setup();
        support.waitFor(() -> service.get().isPlayingSync());
        TextView title = activity.get().findViewById(R.id.tvTitle);
        assertEquals("outside.mp3", title.getText().toString());

        activity.get().findViewById(R.id.play_play).performClick();
        support.waitFor(() -> !service.get().isPlayingSync());
    }
}
