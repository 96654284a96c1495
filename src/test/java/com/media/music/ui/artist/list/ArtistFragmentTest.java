/*
 * Tests the artist tab. Artists are listed by name in descending order. A tapped artist's details
 * list its songs by name together with its albums. Tapping a song there plays it, and tapping one
 * of its albums opens that album's details. All sort and display settings are written before
 * start() so the screen opens with them in place.
 */
package com.media.music.ui.artist.list;

import com.media.music.data.models.sorts.ArtistSort;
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

import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LibraryTabs.SCREEN)
public class ArtistFragmentTest {

    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    @Test
    public void listsTheArtistsInTheChosenSortAndTheDetailsShowSongsAndAlbums() {
        SettingsStore.setArtistSort(AppHost.app(), ArtistSort.NAME);
        // Descending by name gives Artist Two at row 0 and Artist One at row 1.
        SettingsStore.setArtistSortAscending(AppHost.app(), false);
        SettingsStore.setSongSortArtistDetails(AppHost.app(), SongSort.NAME);
        // Turns on the album list inside artist details, the list that rv_album_of_artist shows
        // below.
        SettingsStore.setShowAlbumOfArtist(AppHost.app(), true);
        MainActivity activity = LibraryTabs.start(LibraryTabs.ARTISTS);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_artists, R.id.tv_item_artist_name).size() == 2);
        assertEquals(Arrays.asList("Artist Two", "Artist One"), LibraryTabs.rows(activity, R.id.rv_artists, R.id.tv_item_artist_name));

        // Row 1 is Artist One, whose songs are Alpha and Beta, sorted by name because of the
        // detail sort set above.
        LibraryTabs.tapRow(activity, R.id.rv_artists, 1);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_artist_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Alpha", "Beta"), LibraryTabs.rows(activity, R.id.rv_artist_detail, R.id.tv_item_song_title));
        // The album list is awaited on its own; the song list having two rows says nothing about
        // whether it has filled.
        AppHost.waitFor(() -> !LibraryTabs.rows(activity, R.id.rv_album_of_artist, R.id.tv_item_album_title).isEmpty());
        assertEquals(Arrays.asList("First Album"), LibraryTabs.rows(activity, R.id.rv_album_of_artist, R.id.tv_item_album_title));

        // Row 0 of the name-sorted song list is Alpha.
        LibraryTabs.tapRow(activity, R.id.rv_artist_detail, 0);
        AppHost.waitFor(MusicPlayer::isPlaying);
        assertEquals("Alpha", MusicPlayer.getCurrentSong().getTitle());

        // An album of the artist opens in the album tab.
        LibraryTabs.tapRow(activity, R.id.rv_album_of_artist, 0);
        // The album details list two songs, which shows they opened for First Album, as the title
        // check confirms.
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_album_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("First Album"), AppHost.texts(activity.findViewById(R.id.fr_album_details), R.id.tv_album_detail_title));
    }
}
