/*
 * Robolectric test of the trash screen over the LibraryTabs song library. Two songs are moved to
 * the trash, and the screen must list them and open with the "any time" filter after another
 * filter was stored. It must then restore a checked song to the library and delete the rest for
 * good once the system delete request answers RESULT_OK. Each test starts and ends with
 * LibraryTabs set up or torn down and bound clicks re-enabled.
 */
package com.media.music.ui.trash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ads.MediaActions;
import app.core.DataManager;
import app.settings.TimeFilterPrefs;

import testsupport.Clicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {
    /**
     * Controller of the trash activity open now, kept so tearDown can end it; it is null when a
     * test fails before creating one.
     */
    private ActivityController<TrashActivity> screen;

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy before the library is torn down.
        // Clicks.enable afterwards covers a test that ended right after a bound click.
        if (screen != null) screen.pause().stop().destroy();
        LibraryTabs.tearDown();
        Clicks.enable();
    }

    /**
     * Depth-first search of the shown view tree for a title view with this text. Hidden subtrees
     * are skipped. The checkbox is clicked in the row two parents above the title. It returns true
     * at the first match, so with duplicate titles only one row is ticked.
     */
    private static boolean tapCheckbox(View view, String title) {
        if (!view.isShown()) return false;
        if (view.getId() == R.id.tv_item_song_title && title.equals(((TextView) view).getText().toString())) {
            ViewGroup row = (ViewGroup) view.getParent().getParent();
            row.findViewById(R.id.checkbox).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapCheckbox(((ViewGroup) view).getChildAt(i), title)) return true;
            }
        }
        return false;
    }

    private static void confirm() {
        // The latest dialog is expected to be a MaterialDialog; any other dialog type throws
        // ClassCastException here.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void trashedSongsAreListedRestoredAndDeletedForever() {
        LibraryTabs.start(0);
        List<Song> trashed = new ArrayList<>();
        // Alpha and Gamma are picked by title in library order, so their order in trashed follows
        // that list.
        for (Song song : DataManager.getInstance().getDaoHelper().getSongList()) {
            if (song.getTitle().equals("Alpha") || song.getTitle().equals("Gamma")) trashed.add(song);
        }
        MediaActions.moveSongsToTrashAsync(AppHost.app(), trashed);
        // Trashing runs asynchronously; the library list shrinking to two songs shows that both
        // have left it.
        AppHost.waitFor(() -> DataManager.getInstance().getDaoHelper().getSongList().size() == 2);

        screen = Robolectric.buildActivity(TrashActivity.class).setup();
        TrashActivity activity = screen.get();
        View list = activity.findViewById(R.id.rv_song_to_pl_data);
        AppHost.waitFor(() -> AppHost.texts(list, R.id.tv_item_song_title).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Gamma")), new HashSet<>(AppHost.texts(list, R.id.tv_item_song_title)));
        // The trash time of the first row must be filled in.
        assertFalse(AppHost.texts(list, R.id.tv_time_go_trash).get(0).isEmpty());
        // The trash opens at "any time" each time, whatever filter the sort popup stored.
        TimeFilterPrefs.getInstance(activity).setFilterDays(1);
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(TrashActivity.class).setup();
        activity = screen.get();
        assertTrue(TimeFilterPrefs.getInstance(activity).isFilterAnytime());

        View rows = activity.findViewById(R.id.rv_song_to_pl_data);
        AppHost.waitFor(() -> AppHost.texts(rows, R.id.tv_item_song_title).size() == 2);
        assertTrue(tapCheckbox(rows, "Alpha"));
        // Ticking Alpha alone must show 1 in the checked counter before restore.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_number_checked)).getText().toString());
        activity.findViewById(R.id.tv_restore_action).performClick();
        confirm();
        // After restore only Gamma is listed, and Alpha is back in the library: 2 + 1 = 3 songs.
        AppHost.waitFor(() -> AppHost.texts(rows, R.id.tv_item_song_title).equals(Arrays.asList("Gamma")));
        assertEquals(3, DataManager.getInstance().getDaoHelper().getSongList().size());

        // Gamma's index in trashed is found by title; its getData() path is the file that must be
        // gone after deletion.
        File gamma = new File(trashed.get(trashed.get(0).getTitle().equals("Gamma") ? 0 : 1).getData());
        ((CheckBox) activity.findViewById(R.id.cb_check_all)).performClick();
        activity.findViewById(R.id.tv_delper_action).performClick();
        confirm();
        // The system asks the user and deletes the file, then answers the activity.
        assertEquals(2255, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Robolectric records the intent sender request without answering it, so RESULT_OK for
        // request code 2255 is fed to the activity by hand.
        shadowOf(activity).callOnActivityResult(2255, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> AppHost.texts(rows, R.id.tv_item_song_title).isEmpty());
        assertFalse(gamma.exists());
        // Deleting forever empties the trash list and removes Gamma's file, while the library
        // count stays at 3.
        assertEquals(3, DataManager.getInstance().getDaoHelper().getSongList().size());
    }
}
