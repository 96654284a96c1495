/*
 * Tests the lock-screen player. With a song playing, the lock-screen setting on and overlay
 * drawing allowed, a screen-on broadcast makes the app start LockScreenService. That service adds
 * a window showing the song title, and the window's play button pauses playback. The service is
 * built from the recorded intent by hand, because Robolectric only records startService calls and
 * does not run them. tearDown destroys it, if it was built, before stopping playback.
 */
package com.media.music.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final PlaybackTestSupport support = new PlaybackTestSupport();
    private ServiceController<LockScreenService> lockScreen;

    @After
    public void tearDown() {
        if (lockScreen != null) {
            lockScreen.destroy();
        }
        support.stop();
    }

    @Test
    public void screenOnShowsThePlayerOverTheLockScreen() {
        MusicService service = support.start();
        // One 60000 ms song, which the later assertion shows is titled "Song 1".
        List<Song> songs = PlaybackTestSupport.songs(1, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        support.waitFor(service::isPlaying);
        // Both the setting and the overlay permission are set before the broadcast, which is what
        // leads to the service starting.
        SettingsStore.setPlayLockscreen(support.app, true);
        ShadowSettings.setCanDrawOverlays(true);
        // Clears services started earlier, so the next one recorded is the one started by
        // screen-on.
        shadowOf(support.app).clearStartedServices();

        support.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        support.waitFor(() -> shadowOf(support.app).peekNextStartedService() != null);
        Intent started = shadowOf(support.app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());

        // Creates the service and delivers its start command with flags 0 and start id 1, as the
        // system would for the recorded intent.
        lockScreen = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
        // Idles so the service can add its overlay window.
        support.idle(200);
        WindowManager windowManager = (WindowManager) lockScreen.get().getSystemService(Context.WINDOW_SERVICE);
        View overlay = null;
        // Checks every window added through the shadow window manager and keeps the last one that
        // holds a song-title view.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.tv_song_title) != null) {
                overlay = view;
            }
        }
        TextView title = overlay.findViewById(R.id.tv_song_title);
        assertEquals("Song 1", title.getText().toString());

        overlay.findViewById(R.id.iv_play).performClick();
        // Tapping play while the song is playing pauses it, so the service stops playing.
        support.waitFor(() -> !service.isPlaying());
    }
}
