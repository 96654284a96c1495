/*
 * Tests the album tab of the main screen over the test library set up by LibraryTabs. Albums are
 * listed by name in descending order, a tapped album shows its songs by name, and tapping a song
 * plays it. The second test checks that openAlbumOfSong shows a song's album details without going
 * through the album tab. The song order inside albums is fixed to NAME before each test, so the
 * detail lists have a known order.
 */
package com.media.music.ui.album.list;

import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.SongSort;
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

import java.util.Arrays;

import app.core.DataManager;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LibraryTabs.SCREEN)
public class AlbumFragmentTest {

    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
        // Set before the screen starts, so every album detail lists its songs by name.
        SettingsStore.setSongSortInAlbum(AppHost.app(), SongSort.NAME);
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    @Test
    public void listsTheAlbumsInTheChosenSortAndPlaysASongOfOne() {
        SettingsStore.setAlbumSort(AppHost.app(), AlbumSort.NAME);
        // Descending by name puts "Second Album" at row 0 and "First Album" at row 1.
        SettingsStore.setAlbumSortAscending(AppHost.app(), false);
        MainActivity activity = LibraryTabs.start(LibraryTabs.ALBUMS);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_albums, R.id.tv_item_album_name).size() == 2);
        assertEquals(Arrays.asList("Second Album", "First Album"), LibraryTabs.rows(activity, R.id.rv_albums, R.id.tv_item_album_name));

        // Row 1 is First Album, whose two songs sort by name to Alpha and then Beta.
        LibraryTabs.tapRow(activity, R.id.rv_albums, 1);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_album_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Alpha", "Beta"), LibraryTabs.rows(activity, R.id.rv_album_detail, R.id.tv_item_song_title));

        // Row 1 of the name-sorted detail list is Beta, which the assertion then expects as the
        // current song.
        LibraryTabs.tapRow(activity, R.id.rv_album_detail, 1);
        AppHost.waitFor(MusicPlayer::isPlaying);
        assertEquals("Beta", MusicPlayer.getCurrentSong().getTitle());
    }

    @Test
    public void theAlbumOfASongOpensFromElsewhereOnceTheListHasLoaded() {
        // Page 0 opens a tab other than albums; start() still waits until all 4 songs are scanned.
        MainActivity activity = LibraryTabs.start(0);
        // Gamma is looked up by its file under Pop; the assertion below shows that its album is
        // Second Album.
        Song gamma = DataManager.getInstance().getDaoHelper().getSongByPath(
                new java.io.File(testsupport.TestMedia.musicDir(), "Pop/c_song.wav").getPath());

        activity.openAlbumOfSong(gamma);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_album_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Second Album"), AppHost.texts(activity.findViewById(R.id.fr_album_details), R.id.tv_album_detail_title));
    }
}
