/*
 * Exercises GreenDAOHelper against a library that TestMedia creates and scans, covering playlists,
 * favourites, play history and most played, trash with restore and delete, audio books, hidden
 * folders, and sorts without a column. setUp takes the first three songs by ascending name as
 * alpha, beta and gamma. The assertions expect their titles to be "Alpha", "Beta" and "Gamma".
 * Most changes go through MediaActions, and the helper's queries then check the result. RxJava and
 * RxAndroid hooks are reset after each test.
 */
package com.media.music.data.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.action.ExcludedFolders;
import app.core.DataManager;
import app.prefs.SettingsStore;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import testsupport.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class GreenDAOHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GreenDAOHelper helper;
    private Song alpha, beta, gamma;

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        // The hide-duration setting is stored before the scan, so the scan runs with it in place.
        SettingsStore.setDurationHideSong(context, 1000);
        TestMedia.scanLibrary(context);
        helper = DataManager.getInstance().getDaoHelper();
        // Assumes the scan yields at least three songs; otherwise get throws
        // IndexOutOfBoundsException.
        List<Song> songs = helper.getSongList(SongSort.NAME, true);
        alpha = songs.get(0);
        beta = songs.get(1);
        gamma = songs.get(2);
    }

    @After
    public void tearDown() {
        // Clears any RxJava and RxAndroid scheduler hooks so they do not carry into the next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Keeps list order, so the assertions below check ordering as well as membership.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void playlistAddsInOrderReordersAndRemoves() {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mix");
        // The id is read only after saving, since the test takes the playlist's id from the saved
        // object.
        helper.savePlayList(playlist);
        long id = playlist.getId();

        MediaActions.addSongsToPlaylistAsync(context, List.of(gamma, alpha), id, false, false);
        // Alpha is already in the playlist from the call above, and the expected manual order
        // Gamma, Alpha, Beta shows it is not added twice and Beta is appended.
        MediaActions.addSongsToNamedPlaylist(context, List.of(alpha, beta), "Mix");
        assertEquals(List.of("Gamma", "Alpha", "Beta"), titles(helper.getSongListOfPlaylist(id, SongSort.MANUAL, true)));
        // Sorting by name ignores the insertion order.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(helper.getSongListOfPlaylist(id, SongSort.NAME, true)));

        // Rewrites the manual order, which the next MANUAL query must return as given.
        helper.saveSongOrderInPlaylist(List.of(beta, gamma, alpha), id);
        assertEquals(List.of("Beta", "Gamma", "Alpha"), titles(helper.getSongListOfPlaylist(id, SongSort.MANUAL, true)));

        MediaActions.removeFromPlaylistAsync(context, List.of(gamma), id);
        // With ascending false, MANUAL returns Alpha then Beta, the reverse of the stored order
        // Beta, Alpha left after Gamma is removed.
        assertEquals(List.of("Alpha", "Beta"), titles(helper.getSongListOfPlaylist(id, SongSort.MANUAL, false)));
        // The playlist's own song view must shrink as well, from three to two.
        assertEquals(2, helper.getPlaylist(id).getSongShowInPlaylist().size());
    }

    @Test
    public void favouriteToggleAddsAndRemovesAndFavouritesListComesFirst() {
        // The first toggle adds the song; the second toggle below removes it again.
        MediaActions.toggleFavorite(context, beta, null);
        assertTrue(helper.isExistSongInFavorites(beta.getId()));
        // The favourites list is expected first among system playlists, shown under the localized
        // favourite tab title.
        Playlist favourites = helper.getSysPlaylistList().get(0);
        assertEquals(context.getString(R.string.tab_favorite_title), favourites.getShowedPlaylistName());
        assertEquals(List.of("Beta"), titles(helper.getSongListOfPlaylist(favourites.getId(), SongSort.MANUAL, true)));

        MediaActions.toggleFavorite(context, beta, null);
        assertFalse(helper.isExistSongInFavorites(beta.getId()));
    }

    @Test
    public void historyIsNewestFirstAndMostPlayedByCountWithoutUnplayed() throws InterruptedException {
        // The 5 ms sleeps give each history entry a distinct time, so Alpha is oldest and Gamma
        // newest.
        for (Song song : List.of(alpha, beta, gamma)) {
            helper.saveSongHistory(song.getCursorId());
            Thread.sleep(5);
        }
        // Gamma gets two extra plays, Alpha one and Beta none.
        helper.increasePlayCountSongHistory(gamma.getCursorId());
        helper.increasePlayCountSongHistory(gamma.getCursorId());
        helper.increasePlayCountSongHistory(alpha.getCursorId());

        // History comes back newest first even though NAME is passed, so the sort argument does
        // not override recency here.
        assertEquals(List.of("Gamma", "Beta", "Alpha"), titles(helper.getSongListInHistory(SongSort.NAME, true)));
        List<Song> mostPlayed = helper.getSongListMostPlayed();
        // Beta is absent and Gamma's count is 2, so saving history alone adds no play count and
        // only played songs appear.
        assertEquals(List.of("Gamma", "Alpha"), titles(mostPlayed));
        assertEquals(2, mostPlayed.get(0).getPlayCount());
    }

    @Test
    public void trashHidesRestoreReturnsAndDeleteRemovesFile() {
        // Trashed songs drop out of the main song list.
        MediaActions.moveSongsToTrashAsync(context, List.of(beta, gamma));
        assertEquals(List.of("Alpha"), titles(helper.getSongList(SongSort.NAME, true)));
        // Descending name order with cutoff 0 lists Gamma before Beta.
        assertEquals(List.of("Gamma", "Beta"), titles(helper.getSongListOfTrash(SongSort.NAME, false, 0)));

        helper.restoreSongsOutTrash(List.of(beta));
        assertEquals(List.of("Alpha", "Beta"), titles(helper.getSongList(SongSort.NAME, true)));

        // Returns the number deleted; the file on disk and the row looked up by path must both be
        // gone.
        assertEquals(1, helper.deleteSongsInTrash(List.of(gamma)));
        assertFalse(new File(gamma.getData()).exists());
        assertNull(helper.getSongByPath(gamma.getData()));
        assertTrue(helper.getSongListOfTrash(SongSort.NAME, true, 0).isEmpty());
    }

    @Test
    public void audioBooksOfTrashedSongsComeBackWithTheirSongs() {
        // Audio-book entries of trashed songs are hidden, and each one returns only when its own
        // song is restored.
        MediaActions.addSongsToAudioBook(context, List.of(alpha, beta));
        MediaActions.moveSongsToTrashAsync(context, List.of(alpha, beta));
        assertTrue(helper.getAllSongsInAudioBook(SongSort.NAME, true).isEmpty());

        helper.restoreSongsOutTrash(List.of(alpha));
        assertEquals(List.of("Alpha"), titles(helper.getAllSongsInAudioBook(SongSort.NAME, true)));
        helper.restoreSongsOutTrash(List.of(beta));
        assertEquals(List.of("Alpha", "Beta"), titles(helper.getAllSongsInAudioBook(SongSort.NAME, true)));
    }

    @Test
    public void hidingTheFolderOfASongHidesAllItsSongsUntilShownAgain() {
        // A real activity hosts the confirmation dialog, and the test presses its positive button
        // to confirm.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaActions.hideFolderOfSongDialog(activity, alpha);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Only Gamma remains, so Beta lives in Alpha's folder, which the list names "Rock".
        assertEquals(List.of("Gamma"), titles(helper.getSongList(SongSort.NAME, true)));
        assertEquals("Rock", helper.getExcludeFolderNameASC().get(0).getName());
        // The excluded folder is also stored by its parent path in the ExcludedFolders list.
        assertTrue(ExcludedFolders.getExcludedFolders(context).contains(new File(alpha.getData()).getParent()));

        // Passing the same folders with both flags false shows all three songs again.
        helper.excludeFolders(helper.getExcludeFolderNameASC(), false, false);
        assertEquals(3, helper.getSongList(SongSort.NAME, true).size());
    }

    @Test
    public void sortsWithoutAColumnAndRemovingANonBookDoNotFail() {
        // MANUAL on lists that have no manual order must still return every song: all three, and
        // both songs of "Artist One".
        assertEquals(3, helper.getSongList(SongSort.MANUAL, true).size());
        assertEquals(2, helper.getSongListOfArtist("Artist One", SongSort.MANUAL, true).size());
        // Alpha was never added to audio books; this test passes only if the removal does not
        // throw.
        helper.removeSongInAudioBook(alpha.getCursorId());
    }
}
