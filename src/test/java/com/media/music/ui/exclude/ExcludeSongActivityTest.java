/*
 * Checks with Robolectric that a folder hidden from the exclude screen takes its songs out of the
 * main song list, and that showing it again brings them back. The main activity starts on tab 0
 * and stays alive while two ExcludeSongActivity instances are built, used and destroyed in turn.
 * Each change is made on the exclude screen and then checked in both ExcludedFolders and the main
 * song list.
 */
package com.media.music.ui.exclude;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.action.ExcludedFolders;
import testsupport.Clicks;
import testsupport.TestMedia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExcludeSongActivityTest {

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
        Clicks.enable();
    }

    /**
     * Collects the titles in the main activity's song list through AppHost.texts, for the waits
     * below to compare with expected lists.
     */
    private static List<String> songRows(MainActivity main) {
        return AppHost.texts(main.findViewById(R.id.rv_songs), R.id.tv_item_song_title);
    }

    /** Taps the action button ("+" hides, the other shows again) of the shown folder row with this name. */
    private static boolean tapFolderButton(View view, String name) {
        // Searches depth first, and a view that is not shown ends the search of its whole subtree,
        // so only a visible row can match.
        if (!view.isShown()) return false;
        if (view.getId() == R.id.rl_folder
                && name.equals(((TextView) view.findViewById(R.id.tv_item_folder_title)).getText().toString())) {
            // Returns the result of performClick, which is true only when the button has a click
            // listener; the search stops at the first row with this name.
            return view.findViewById(R.id.btn_show).performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapFolderButton(((ViewGroup) view).getChildAt(i), name)) return true;
            }
        }
        return false;
    }

    /** Rebuilds the view of the fragment in this container without a new onCreate (detach, then attach). */
    private static void rebuildView(ExcludeSongActivity activity, int containerId) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(containerId);
        // commitNow runs each transaction at once, so the old view is gone before the attach
        // builds a new one.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
    }

    @Test
    public void hiddenFolderLeavesTheSongListAndComesBackWhenShownAgain() {
        MainActivity main = LibraryTabs.start(0);
        String rock = new File(TestMedia.musicDir(), "Rock").getPath();
        // Alpha, one of Rock's songs, is listed before anything is hidden.
        AppHost.waitFor(() -> songRows(main).contains("Alpha"));

        ActivityController<ExcludeSongActivity> screen = Robolectric.buildActivity(ExcludeSongActivity.class).setup();
        ExcludeSongActivity activity = screen.get();
        View root = activity.getWindow().getDecorView();
        // The add button shows the folders that can be hidden, which must be Pop and Rock.
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        AppHost.waitFor(() -> AppHost.texts(root, R.id.tv_item_folder_title).equals(Arrays.asList("Pop", "Rock")));
        rebuildView(activity, R.id.fr_normal_folder);
        AppHost.waitFor(() -> AppHost.texts(root, R.id.tv_item_folder_title).equals(Arrays.asList("Pop", "Rock")));
        assertTrue(tapFolderButton(root, "Rock"));
        AppHost.waitFor(() -> AppHost.texts(root, R.id.tv_item_folder_title).equals(Arrays.asList("Pop")));
        // ExcludedFolders records the hidden folder by its full path.
        assertTrue(ExcludedFolders.getExcludedFolders(activity).contains(rock));
        screen.pause().stop().destroy();
        // Once the exclude screen is destroyed, the main list holds only Pop's songs.
        AppHost.waitFor(() -> songRows(main).equals(Arrays.asList("Delta", "Gamma")));

        screen = Robolectric.buildActivity(ExcludeSongActivity.class).setup();
        ExcludeSongActivity again = screen.get();
        View root2 = again.getWindow().getDecorView();
        // A new exclude screen lists the hidden folder, Rock, and must still list it after its
        // view is rebuilt.
        AppHost.waitFor(() -> AppHost.texts(root2, R.id.tv_item_folder_title).equals(Arrays.asList("Rock")));
        rebuildView(again, R.id.fr_exclude_folder);
        AppHost.waitFor(() -> AppHost.texts(root2, R.id.tv_item_folder_title).equals(Arrays.asList("Rock")));
        assertTrue(tapFolderButton(root2, "Rock"));
        AppHost.waitFor(() -> AppHost.texts(root2, R.id.tv_item_folder_title).isEmpty());
        assertFalse(ExcludedFolders.getExcludedFolders(again).contains(rock));
        screen.pause().stop().destroy();
        AppHost.waitFor(() -> songRows(main).containsAll(Arrays.asList("Alpha", "Beta")));
    }
}
