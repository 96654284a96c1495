package com.media.music.pservices;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.media.music.data.models.Song;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.playback.MusicPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MusicService the way the app does (started, then bound through MusicPlayer) and drives
 * its threads: the main looper is idled and the clock moved on while the player threads work.
 */
public class PlaybackTestSupport {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so stop can destroy the service this instance started.
     */
    ServiceController<MusicService> controller;

    /**
     * ButterKnife re-arms its click debounce with a post to the main looper; when an earlier test
     * ended right after a click, that post was dropped and bound clicks stay off.
     */
    public PlaybackTestSupport() {
        try {
            // The static field is set back to true for each new support instance; if the field is
            // missing, the test fails at once with an AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Songs whose files the simulated MediaPlayer knows, each of the given length.
     */
    public static List<Song> songs(int count, int durationMs) {
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String path = "/sdcard/Music/song" + i + ".mp3";
            // Gives the shadow MediaPlayer media info for this path; without it, the path has no
            // duration to play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
            Song song = new Song(i, "Song " + i, i, 2020, durationMs, path, 0, i, "Album " + i, i, "Artist " + i);
            // Ids run 1..count, so tests can compare queues as id lists such as [1, 2, 3].
            song.setId((long) i);
            songs.add(song);
        }
        return songs;
    }

    public MusicService start() {
        // Cleared first, so the wait below succeeds only once this new service is connected.
        MusicPlayer.service = null;
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        // as on a device, unbinding calls no onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Hands back the binder from this instance's onBind, so MusicPlayer's bind reaches this
        // very service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent()));
        MusicPlayer.connectService(app, null);
        waitFor(() -> MusicPlayer.service == service && service.isQueueLoaded());
        return service;
    }

    public void stop() {
        if (controller != null) {
            controller.destroy();
            // Lets work posted during destroy run before the next start.
            idle(200);
        }
        MusicPlayer.service = null;
    }

    /**
     * Lets time pass: the clock moves on in small steps while the player threads catch up.
     */
    public void idle(long ms) {
        // Steps of 50 ms: idle(3500) makes 70 steps. Each step runs the main looper, and a 2 ms
        // real sleep lets the player threads move.
        for (long t = 0; t < ms; t += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            ShadowLooper.idleMainLooper();
            sleep(2);
        }
    }

    public void waitFor(BooleanSupplier condition) {
        // Up to 500 tries 10 ms apart, about 5 s of real time, then fails on the condition's last
        // value.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static long id(Song song) {
        return song.getId();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
