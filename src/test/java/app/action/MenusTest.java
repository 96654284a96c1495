/*
 * Drives the real main screen against the scanned test library and checks the per-row more menus
 * of songs and albums. Each entry must act on the row it was opened from, whether it changes the
 * queue, favorites, files or database, starts another activity, or opens the Go to dialog. Every
 * step taps through Robolectric's latest popup window or latest dialog, then polls with
 * AppHost.waitFor until the expected state appears.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DataManager;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import testsupport.TestMedia;

/**
 * row() searches only the children a list has laid out, so a row must be on screen to be found;
 * the class runs on a 1000dp-high screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MenusTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        // A hide duration of 0 hides no song, so all four songs are listed.
        SettingsStore.setDurationHideSong(AppHost.app(), 0);
        // Songs, albums, artists, folders and settings: "Go to" opens the albums, artists or folders page.
        SettingsStore.savePreferenceString(AppHost.app(), "NEW_TAB_SHOWED_LIST", "[30, 31, 32, 35, 36]");
        AppHost.provideService();
        AppHost.grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setUp returns only once the player service is connected and all four song rows are
        // shown, so every test starts from a loaded list.
        AppHost.waitFor(() -> MusicPlayer.service != null && songRows().size() == 4);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stopService();
    }

    private List<String> songRows() {
        return AppHost.texts(activity.findViewById(R.id.rv_songs), R.id.tv_item_song_title);
    }

    private View song(String title) {
        return row(R.id.rv_songs, R.id.tv_item_song_title, title);
    }

    private View album(String title) {
        return row(R.id.rv_albums, R.id.tv_item_album_name, title);
    }

    private static View popup() {
        // This is the most recently shown popup in the application, so each choose call reads the
        // menu it has just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The shown row of the list whose title view reads the given text. */
    private View row(int listId, int titleId, String title) {
        // A one-slot array lets the lambda pass the found row out, because a lambda cannot assign
        // a local variable.
        View[] found = new View[1];
        // waitFor retries this search until a matching row exists, so a caller may ask for a row
        // the list has not bound yet.
        AppHost.waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i), titleId).contains(title)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the "more" menu of a row and taps one of its entries. */
    private void choose(View row, int moreId, int entryId) {
        row.findViewById(moreId).performClick();
        // The short settles let the popup appear before its entry is looked up, and let the chosen
        // action run before the caller checks its effect.
        AppHost.settle(50);
        popup().findViewById(entryId).performClick();
        AppHost.settle(100);
    }

    private static MaterialDialog dialog() {
        // The latest dialog is cast to MaterialDialog; a dialog of any other type would throw
        // ClassCastException here.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song song : songs) {
            out.add(song.getTitle());
        }
        return out;
    }

    @Test
    public void songMenuActionsWorkOnTheirSong() {
        // Rows: Alpha, Beta, Delta, Gamma.
        song("Alpha").performClick();
        // Playing Alpha first gives the queue a current position, which the play-next check below
        // measures from.
        AppHost.waitFor(() -> "Alpha".equals(MusicPlayer.getCurrentSong().getTitle()));

        choose(song("Gamma"), R.id.ib_item_song_more, R.id.pw_song_play_next);
        assertEquals("Gamma", MusicPlayer.getPlayingQueue().get(MusicPlayer.getQueuePosition() + 1).getTitle());

        choose(song("Beta"), R.id.ib_item_song_more, R.id.pw_song_add_playlist);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by its own menu action.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the song's id as SONG_ID; loading the song back by that id shows
        // that the menu acted on Beta and not on another row.
        Song beta = DataManager.getInstance().getDaoHelper().getSong(picker.getLongExtra("SONG_ID", -1));
        assertEquals("Beta", beta.getTitle());

        choose(song("Beta"), R.id.ib_item_song_more, R.id.pw_share_song);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        choose(song("Beta"), R.id.ib_item_song_more, R.id.pw_song_add_favorite);
        // The favorites playlist must then hold exactly Beta.
        assertEquals(Arrays.asList("Beta"), titles(DataManager.getInstance().getDaoHelper().getFavoritesPlaylist().getSongShowInPlaylist()));

        choose(song("Delta"), R.id.ib_item_song_more, R.id.pw_song_rename);
        ((EditText) dialog().getInputEditText()).setText("delta_renamed");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The system asks the user for write access (request 2233); the user allows it.
        assertEquals(2233, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Feeding the result back lets the rename go on; the file then appears as
        // delta_renamed.wav in the Pop folder.
        shadowOf(activity).callOnActivityResult(2233, android.app.Activity.RESULT_OK, null);
        AppHost.waitFor(() -> new File(new File(TestMedia.musicDir(), "Pop"), "delta_renamed.wav").exists());

        choose(song("Gamma"), R.id.ib_item_song_more, R.id.pw_song_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.waitFor(() -> !songRows().contains("Gamma"));

        choose(song("Beta"), R.id.ib_item_song_more, R.id.pw_go_to);
        // With the tab list set in setUp, page 1 of the main pager is the albums page, which Go to
        // album selects.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_goto_album).performClick();
        AppHost.settle(300);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_main)).getCurrentItem());
    }

    @Test
    public void goToDialogNamesAlbumArtistAndFolderAndOpensEach() {
        // The three arrays are parallel: the dialog row to tap, the detail title view it opens,
        // and the text that title must show for Beta, which is its album, its artist and its
        // folder path.
        int[] rows = {R.id.tv_goto_album, R.id.tv_goto_artist, R.id.tv_goto_folder};
        int[] details = {R.id.tv_album_detail_title, R.id.tv_artist_detail_title, R.id.tv_folder_detail_title};
        List<String> opened = Arrays.asList("First Album", "Artist One", new File(TestMedia.musicDir(), "Rock").getPath());
        for (int i = 0; i < rows.length; i++) {
            ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(0);
            choose(song("Beta"), R.id.ib_item_song_more, R.id.pw_go_to);
            View goTo = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The dialog captions its three rows with the fixed words Album, Artist and Folder.
            assertEquals(Arrays.asList("Album"), AppHost.texts(goTo, R.id.tv_goto_album));
            assertEquals(Arrays.asList("Artist"), AppHost.texts(goTo, R.id.tv_goto_artist));
            assertEquals(Arrays.asList("Folder"), AppHost.texts(goTo, R.id.tv_goto_folder));
            goTo.findViewById(rows[i]).performClick();
            // These are copied into locals because the waitFor lambda can capture only effectively
            // final values, and i changes.
            int detail = details[i];
            String name = opened.get(i);
            AppHost.waitFor(() -> AppHost.texts(activity.findViewById(R.id.pager_main), detail).contains(name));
        }
    }

    @Test
    public void albumMenuActionsWorkOnTheAlbumsSongs() {
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(1);
        // Both album rows must be bound before their menus can be opened.
        AppHost.waitFor(() -> AppHost.texts(activity.findViewById(R.id.rv_albums), R.id.tv_item_album_name).size() == 2);
        // Albums by name: First Album (Alpha, Beta), Second Album (Gamma, Delta).

        choose(album("First Album"), R.id.ib_item_album_more_list, R.id.pw_add_favorite);
        // The null check lets waitFor keep polling while the favorites playlist is still absent;
        // both songs of the album must arrive in it.
        AppHost.waitFor(() -> DataManager.getInstance().getDaoHelper().getFavoritesPlaylist() != null
                && DataManager.getInstance().getDaoHelper().getFavoritesPlaylist().getSongShowInPlaylist().size() == 2);

        choose(album("First Album"), R.id.ib_item_album_more_list, R.id.pw_add_playlist);
        // The playlist picker receives the album by its name, as ALBUM_NAME.
        assertEquals("First Album", shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_NAME"));

        choose(album("First Album"), R.id.ib_item_album_more_list, R.id.pw_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        choose(album("Second Album"), R.id.ib_item_album_more_list, R.id.pw_add_to_queue);
        // containsAll checks only that Gamma and Delta were added, whatever else the queue already
        // holds.
        AppHost.waitFor(() -> titles(MusicPlayer.getPlayingQueue()).containsAll(Arrays.asList("Gamma", "Delta")));

        choose(album("Second Album"), R.id.ib_item_album_more_list, R.id.pw_rename);
        dialog().getInputEditText().setText("Renamed Album");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Renaming changes the stored album name of both songs, so a lookup by the new name finds
        // two.
        AppHost.waitFor(() -> DataManager.getInstance().getDaoHelper()
                .getSongListInAlbum("Renamed Album", SongSort.NAME, true).size() == 2);

        // Deleting First Album must remove only its own songs; the final check confirms that the
        // renamed album still has both of its songs.
        choose(album("First Album"), R.id.ib_item_album_more_list, R.id.pw_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.waitFor(() -> DataManager.getInstance().getDaoHelper()
                .getSongListInAlbum("First Album", SongSort.NAME, true).isEmpty());
        assertTrue(DataManager.getInstance().getDaoHelper().getSongListInAlbum("Renamed Album", SongSort.NAME, true).size() == 2);
    }
}
