/*
 * Robolectric tests of the folder screens, run on the screen configuration in LibraryTabs.SCREEN.
 * The first test opens the folders tab, checks the names and song counts, and pins a folder. It
 * then opens a folder's details, plays a song from them, and moves the folder's path in the
 * database. The second test opens a folder from tab 0 with MainActivity.openFolder, first in list
 * mode and then after switching to tree mode.
 */
package com.media.music.ui.folder.list;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import app.core.DataManager;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import testsupport.TestMedia;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LibraryTabs.SCREEN)
public class FolderFragmentTest {

    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    @Test
    public void listsTheFoldersWithCountsPinsOneAndPlaysFromItsDetails() {
        MainActivity activity = LibraryTabs.start(LibraryTabs.FOLDERS);
        // The wait lets the two rows load before the assertions read them.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_folders, R.id.tv_item_folder_title).size() == 2);
        assertEquals(Arrays.asList("Pop", "Rock"), LibraryTabs.rows(activity, R.id.rv_folders, R.id.tv_item_folder_title));
        assertEquals(Arrays.asList("2", "2"), LibraryTabs.rows(activity, R.id.rv_folders, R.id.tv_item_song_number));

        // Row 1 is Rock, since the rows read Pop, Rock above, so Rock alone must appear among the
        // recent folders.
        LibraryTabs.holder(activity, R.id.rv_folders, 1).itemView.findViewById(R.id.ib_item_folder_pin).performClick();
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_recent_folders, R.id.tv_item_folder_title).size() == 1);
        assertEquals(Arrays.asList("Rock"), LibraryTabs.rows(activity, R.id.rv_recent_folders, R.id.tv_item_folder_title));

        // Row 0 opens Pop, whose detail list reads Gamma then Delta.
        LibraryTabs.tapRow(activity, R.id.rv_folders, 0);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_folder_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Gamma", "Delta"), LibraryTabs.rows(activity, R.id.rv_folder_detail, R.id.tv_item_song_title));
        // Row 1 of the detail list is Delta, which must become the current song once playback
        // starts.
        LibraryTabs.tapRow(activity, R.id.rv_folder_detail, 1);
        AppHost.waitFor(MusicPlayer::isPlaying);
        assertEquals("Delta", MusicPlayer.getCurrentSong().getTitle());

        // The open folder's row moves to another path (a rename): the reload finds no folder there.
        Folder pop = DataManager.getInstance().getDaoHelper().getFolderByPath(new File(TestMedia.musicDir(), "Pop").getPath());
        // Appending "2" turns the Pop path into one that no longer matches the open folder.
        pop.setPath(pop.getPath() + "2");
        // Storing the changed row is what starts the reload, after which the detail list must be
        // empty.
        DataManager.getInstance().getDaoHelper().updateFolder(pop);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_folder_detail, R.id.tv_item_song_title).isEmpty());
    }

    @Test
    public void theFolderOfASongOpensFromElsewhereInListAndTreeMode() {
        MainActivity activity = LibraryTabs.start(0);
        Folder rock = DataManager.getInstance().getDaoHelper().getFolderByPath(new File(TestMedia.musicDir(), "Rock").getPath());

        // Opening Rock from tab 0 shows its songs Alpha and Beta in the folder detail list.
        activity.openFolder(rock);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_folder_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Alpha", "Beta"), LibraryTabs.rows(activity, R.id.rv_folder_detail, R.id.tv_item_song_title));

        // The switch shows the storage tree, which then opens the folder at its place in the tree.
        activity.onBackPressed();
        // The same uptime serves as both the down time and the event time of the synthetic event.
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at (0, 0) is sent, with no ACTION_DOWN before it.
        activity.findViewById(R.id.btn_show_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.settle(200);
        // The switch is checked through its stored setting, not through the view.
        assertEquals(true, SettingsStore.isTreeViewSwitch(AppHost.app()));
        activity.openFolder(rock);
        // In tree mode the songs appear in rv_audio, and the tree's current path line must show
        // Rock's full path.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_audio, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList(rock.getPath()), AppHost.texts(activity.findViewById(R.id.fr_tree_folder), R.id.tv_current_path));
    }
}
