package com.media.music.ui.main;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.pservices.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.playback.MusicPlayer;

import testsupport.Clicks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start on Robolectric: the playback service the activities bind to, the
 * storage permission, and time for the app's threads and the main looper.
 */
public final class AppHost {
    private static ServiceController<MusicService> service;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes MusicService and lets MusicPlayer.connectService bind to it, as the system would (an
     * explicit unbind reports no disconnection on a phone). Frames wait for the clock, so a running
     * animation does not push the clock (and playback) forward on its own.
     */
    public static void provideService() {
        Clicks.enable();
        // This clears a service left by an earlier test, so waiting for MusicPlayer.service to be
        // non-null waits for this binding.
        MusicPlayer.service = null;
        ShadowChoreographer.setPaused(true);
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
        service = Robolectric.buildService(MusicService.class).create();
        // Any bind to MusicService receives this instance's binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MusicService.class), service.get().onBind(new Intent()));
    }

    public static void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        // Cleared even when no service was built, so the next test starts unbound.
        MusicPlayer.service = null;
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // There are up to 400 rounds, each advancing the looper 20 ms and sleeping 10 ms: about 8
        // s of looper time and at least 4 s of real time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Worker threads run on real time, so a real sleep gives them a chance to post
                // their results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // A final check turns a timeout into an assertion failure instead of a silent return.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void settle(long ms) {
        // Settling is bounded by wall time. Each pass advances the looper 20 ms and sleeps at
        // least 10 ms, so settle(200) gives at most about 400 ms of looper time.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** The window shown last (a popup menu or a dialog). */
    public static View topWindow() {
        try {
            // WindowManagerGlobal is hidden, so reflection reads its list of window roots, kept in
            // the order they were added.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
            // This throws if no window has been added.
            return (View) roots.get(roots.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews with this id under root, in screen order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // isShown also checks ancestors, so a hidden subtree is skipped as a whole, and views on
        // pages not shown are left out.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
