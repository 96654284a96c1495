/*
 * Robolectric tests that drive the playlists tab of the main screen against the test library that
 * LibraryTabs sets up. They check each result both on screen and in the database reached through
 * DataManager's DAO helper. Each test starts the screen on the playlists tab and acts through
 * views, dialogs, popups or the adapter. Tests poll with AppHost.waitFor because list loads and
 * database writes finish after the triggering call returns. In one test the DevicePlaylists
 * provider answers for the media authority, so the screen's import of device playlists reads fixed
 * rows; its two static ids must be set before the screen starts.
 */
package com.media.music.ui.playlist.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.hoststore.LocalMediaStoreProvider;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.songs.SongAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.MediaActions;
import app.core.DataManager;
import app.settings.TimeFilterPrefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LibraryTabs.SCREEN)
public class PlaylistFragmentTest {

    /**
     * Pairs LibraryTabs.setUp with LibraryTabs.tearDown after each test, so each test gets the
     * state LibraryTabs prepares.
     */
    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    /**
     * Every database read in these tests goes through the helper held by the DataManager
     * singleton.
     */
    private static GreenDAOHelper dao() {
        return DataManager.getInstance().getDaoHelper();
    }

    /**
     * Keeps the songs' order, so comparing the result with a list checks order as well as
     * membership; an empty input gives an empty list.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song song : songs) {
            out.add(song.getTitle());
        }
        return out;
    }

    /**
     * Returns the first library song whose title equals the given one exactly; a missing title
     * fails the test at once with an AssertionError carrying that title, instead of a later null
     * failure.
     */
    private static Song song(String title) {
        for (Song song : dao().getSongList()) {
            if (song.getTitle().equals(title)) {
                return song;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void aPlaylistIsCreatedFilledReorderedAndShortened() {
        // Creates a playlist through the add button's name prompt and waits until its name shows
        // as a row, since the list reloads asynchronously.
        MainActivity activity = LibraryTabs.start(LibraryTabs.PLAYLISTS);
        activity.findViewById(R.id.btn_add_new_pl).performClick();
        // The newest dialog is the prompt the click opened; the cast assumes it is a
        // MaterialDialog with an input field.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Road");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_playlist, R.id.tv_playlist_name).contains("Road"));

        // The add-songs pickers add through this call.
        long id = dao().getPlaylistByName("Road").getId();
        MediaActions.addSongsToPlaylistAsync(activity, Arrays.asList(song("Alpha"), song("Beta"), song("Gamma")), id, false, false);
        // Polls until all three songs are stored, as the add call returns before its work ends.
        AppHost.waitFor(() -> dao().getSongListOfPlaylist(id, SongSort.MANUAL, true).size() == 3);

        // The row index is looked up by name, so the test does not depend on where the new
        // playlist sorts among the others.
        LibraryTabs.tapRow(activity, R.id.rv_playlist, LibraryTabs.rows(activity, R.id.rv_playlist, R.id.tv_playlist_name).indexOf("Road"));
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).size() == 3);
        // Opening the playlist lists its songs in the order they were added.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title));

        // A drag of the first song onto the second, as the touch helper reports it.
        RecyclerView list = activity.findViewById(R.id.rv_pl_detail);
        ((SongAdapter) list.getAdapter()).onItemMoved(LibraryTabs.holder(activity, R.id.rv_pl_detail, 0),
                LibraryTabs.holder(activity, R.id.rv_pl_detail, 1));
        // Moving row 0 onto row 1 swaps them in the stored manual order: Alpha, Beta, Gamma
        // becomes Beta, Alpha, Gamma.
        AppHost.waitFor(() -> titles(dao().getSongListOfPlaylist(id, SongSort.MANUAL, true)).equals(Arrays.asList("Beta", "Alpha", "Gamma")));

        // The row menu of a playlist song removes it.
        LibraryTabs.holder(activity, R.id.rv_pl_detail, 1).itemView.findViewById(R.id.ib_item_song_more).performClick();
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown.
        PopupWindow menu = shadowOf(AppHost.app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pw_song_add_playlist).performClick();
        // After the move, row 1 holds Alpha, so removing it leaves Beta and Gamma in that order.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Beta", "Gamma"), LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title));
    }

    @Test
    public void theFavoritesPlaylistReadsFavorites() {
        MainActivity activity = LibraryTabs.start(LibraryTabs.PLAYLISTS);
        // The system playlist row is titled Favorites, and the other label is checked to be absent
        // from those rows.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_system_playlist, R.id.tv_item_playlist_title)
                .contains("Favorites"));
        assertEquals(false, LibraryTabs.rows(activity, R.id.rv_system_playlist, R.id.tv_item_playlist_title)
                .contains("Tab favorite title"));
    }

    @Test
    public void theRecentlyAddedListFollowsTheChosenWindow() {
        ContentValues old = new ContentValues();
        // DATE_ADDED is in seconds: now in seconds minus 20 days of 86400 seconds, 1,728,000
        // seconds back, puts Gamma outside a 7-day window but inside a 30-day one.
        old.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - 20 * 86400);
        AppHost.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, old, "title=?", new String[]{"Gamma"});
        // The window is stored before the screen starts, so the first load already uses 7 days.
        TimeFilterPrefs.getInstance(AppHost.app()).setDays(7);
        MainActivity activity = LibraryTabs.start(LibraryTabs.PLAYLISTS);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_system_playlist, R.id.tv_item_playlist_title)
                .contains(activity.getString(R.string.s_recently_added)));

        List<String> system = LibraryTabs.rows(activity, R.id.rv_system_playlist, R.id.tv_item_playlist_title);
        LibraryTabs.tapRow(activity, R.id.rv_system_playlist, system.indexOf(activity.getString(R.string.s_recently_added)));
        // With four library songs and Gamma now 20 days old, the 7-day list holds three rows.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).size() == 3);
        assertEquals(false, LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).contains("Gamma"));

        // Picking 30 days in the time options popup reloads the open list; Gamma is then in range
        // and the rows grow to four.
        activity.findViewById(R.id.ib_time_options_more).performClick();
        PopupWindow window = shadowOf(AppHost.app()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.rb_30days).performClick();
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).size() == 4);
        // Exactly one time label in the detail view shows the 30-day text.
        assertEquals(Arrays.asList(activity.getString(R.string.time_option_last_days, 30)),
                AppHost.texts(activity.findViewById(R.id.fr_playlist_details), R.id.tv_time_value));

        // The count in the system row follows too.
        activity.onBackPressed();
        // The index taken before opening the list is reused, which assumes the system rows keep
        // their order; the count label reads (4) once the list reloads.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_system_playlist, R.id.tv_item_playlist_count)
                .get(system.indexOf(activity.getString(R.string.s_recently_added))).equals("(4)"));
    }

    /**
     * The device's media store with one playlist "Trip": Alpha, a track the library lacks, Gamma.
     */
    public static class DevicePlaylists extends LocalMediaStoreProvider {
        /**
         * Audio ids of Alpha and Gamma in the media store, set by the test before the screen
         * starts; they are static because Robolectric, not the test, creates the provider
         * instance.
         */
        static long alpha, gamma;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the playlist list and the members of playlist 5 get fixed rows; every other URI
            // falls through to the parent, so the audio table still answers, including the audioId
            // lookups.
            String path = uri.getPath();
            if (path.endsWith("/audio/playlists")) {
                // One playlist, id 5 and name Trip; the members path below must use the same id.
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
                cursor.addRow(new Object[]{5L, "Trip"});
                return cursor;
            }
            if (path.endsWith("/audio/playlists/5/members")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"audio_id", "play_order"});
                // Members in play order 1 to 3; the middle row's audio id matches no library song
                // and is the one the import should drop.
                cursor.addRow(new Object[]{alpha, 1});
                cursor.addRow(new Object[]{9999L, 2});
                cursor.addRow(new Object[]{gamma, 3});
                return cursor;
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Looks up a song's _id in the media store by exact title and returns it from the first
     * matching row.
     */
    private static long audioId(String title) {
        try (Cursor c = AppHost.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "title=?", new String[]{title}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void theDevicePlaylistsAreImportedWithoutTheTracksTheLibraryLacks() {
        // Registers DevicePlaylists under the media authority so content resolver queries for
        // media URIs reach it; this must come before the audioId calls and the screen start.
        Robolectric.setupContentProvider(DevicePlaylists.class, "media");
        DevicePlaylists.alpha = audioId("Alpha");
        DevicePlaylists.gamma = audioId("Gamma");
        MainActivity activity = LibraryTabs.start(LibraryTabs.PLAYLISTS);
        // Waits for the import to show Trip among the user playlists.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_playlist, R.id.tv_playlist_name).contains("Trip"));

        Playlist trip = dao().getPlaylistByName("Trip");
        // Only the tracks the library holds are kept, in their play order.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(dao().getSongListOfPlaylist(trip.getId(), SongSort.MANUAL, true)));
    }
}
