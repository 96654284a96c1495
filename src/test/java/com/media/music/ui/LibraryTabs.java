package com.media.music.ui;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.core.DataManager;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import testsupport.TestMedia;

import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen over the test library, for the album, artist, playlist, audiobook, folder and
 * genre tabs (pages 1 to 6 of the default tab order).
 */
public final class LibraryTabs {
    /** A screen tall enough to show every row of the test library's lists. */
    public static final String SCREEN = "w360dp-h1000dp";
    /**
     * Page numbers follow the default tab order; tests pass 0 for the song list.
     */
    public static final int ALBUMS = 1, ARTISTS = 2, PLAYLISTS = 3, AUDIOBOOKS = 4, FOLDERS = 5, GENRES = 6;
    /**
     * One screen at a time: start() replaces this without tearing down the old one, so call it
     * once per test.
     */
    private static ActivityController<MainActivity> controller;

    private LibraryTabs() {
    }

    /** The test library (no song hidden as short), the playback service and the storage permission. */
    public static void setUp() throws Exception {
        TestMedia.createLibrary();
        // 0 turns off hiding of short songs, which the few-second test files would otherwise be.
        SettingsStore.setDurationHideSong(AppHost.app(), 0);
        AppHost.provideService();
        AppHost.grantStorage();
    }

    public static void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Cleared so a second tearDown, or one after a failed start, does nothing.
            controller = null;
        }
        AppHost.stopService();
    }

    /** Starts the main screen, waits until the library is scanned and shows the page. */
    public static MainActivity start(int page) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The test library holds 4 songs; both the service and the full scan must be ready before
        // a tab is shown.
        AppHost.waitFor(() -> MusicPlayer.service != null
                && DataManager.getInstance().getDaoHelper().getSongList().size() == 4);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(page);
        // Row taps go through a listener that drops taps in the first second of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** The shown texts with this id in the list, in screen order. */
    public static List<String> rows(MainActivity activity, int listId, int textId) {
        View list = activity.findViewById(listId);
        // A list whose fragment is not built yet is missing from the view tree; an empty result
        // lets waitFor polls keep going instead of throwing.
        return list == null ? new java.util.ArrayList<>() : AppHost.texts(list, textId);
    }

    /** The row at this position of the list, once the list has laid it out. */
    public static RecyclerView.ViewHolder holder(MainActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Rows are laid out asynchronously, so the holder is null until the list has bound this
        // position.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    public static void tapRow(MainActivity activity, int listId, int position) {
        holder(activity, listId, position).itemView.performClick();
    }
}
