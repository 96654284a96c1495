/*
 * Tests the floating player that an ACTION_VIEW intent for a file opens. It binds to a
 * NorlaLioService built by Robolectric, plays the file and pauses from its own button. Its hint
 * link hands over to MainActivity, which goes on with the same library song from the position
 * already reached. open() must run before a test touches the service or activity fields. tearDown
 * closes main (if it was opened), the activity, the service and the app host's service, resets the
 * Rx plugin hooks, and idles so leftover work drains.
 */
package com.media.music.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackTestSupport;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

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

import app.playback.MusicPlayer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import testsupport.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingPlayerActivity2Test {
    private final PlaybackTestSupport support = new PlaybackTestSupport();
    /**
     * Set by open(), so it is non-null in tearDown for both tests.
     */
    private ServiceController<NorlaLioService> service;
    private ActivityController<FloatingPlayerActivity2> activity;
    /**
     * Only the second test opens the main screen, which is why tearDown checks it for null.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        activity.pause().stop().destroy();
        service.destroy();
        AppHost.stopService();
        // Both plugin hooks are reset so scheduler hooks set during one test do not carry into the
        // next.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        support.idle(200);
    }

    /** Opens the floating player on the file and waits until NorlaLioService plays it. */
    private void open(File file) {
        service = Robolectric.buildService(NorlaLioService.class).create();
        // Unbinding will not call the connection's onServiceDisconnected.
        shadowOf(support.app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bindService for NorlaLioService receives the binder of the service built above, so
        // the activity controls that same instance.
        shadowOf(support.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(support.app, NorlaLioService.class),
                new ComponentName(support.app, NorlaLioService.class), service.get().onBind(new Intent()));
        activity = Robolectric.buildActivity(FloatingPlayerActivity2.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
        // isPlayingSync is polled until the service has prepared and started the file.
        support.waitFor(() -> service.get().isPlayingSync());
    }

    @Test
    public void playsAnOutsideFileAndPausesFromItsButton() {
        String path = "/sdcard/Download/outside.mp3";
        // Registers media info for the path (60000 ms duration, 0 ms preparation delay) so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(new File(path));
        TextView title = activity.get().findViewById(R.id.tvTitle);
        // A file outside the library shows its file name as the title.
        assertEquals("outside.mp3", title.getText().toString());

        activity.get().findViewById(R.id.play_play).performClick();
        support.waitFor(() -> !service.get().isPlayingSync());
    }

    @Test
    public void theMainAppGoesOnWithALibrarySongWhereItWas() throws Exception {
        // The first file of the test library, which the scan titles Beta, as the final wait
        // expects.
        File beta = TestMedia.createLibrary().get(0);
        TestMedia.scanLibrary(support.app);
        AppHost.provideService();
        AppHost.grantStorage();
        open(beta);
        // Seeks to 2000 ms and waits until the service reports exactly that position before the
        // handover.
        service.get().seekTo(2000);
        support.waitFor(() -> service.get().getPosition() == 2000);

        activity.get().findViewById(R.id.tv_open_hint).performClick();
        // The hint tap only records the MainActivity intent in the shadow; building it here
        // actually starts the main screen.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity.get()).getNextStartedActivity()).setup();
        AppHost.waitFor(() -> MusicPlayer.isPlaying() && "Beta".equals(MusicPlayer.getCurrentSong().getTitle()));
        // The clock stands still here; the service answers the position from its player thread.
        support.waitFor(() -> MusicPlayer.getPositionMs() >= 2000);
    }
}
