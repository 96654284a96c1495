/*
 * Tests the genre tab. Genres are listed by name in descending order, a tapped genre shows its
 * songs, and tapping one of those songs plays it. Both sort settings are written before start() so
 * the tab opens already sorted.
 */
package com.media.music.ui.genre.list;

import com.media.music.data.models.sorts.GenreSort;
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
public class GenreFragmentTest {

    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    @Test
    public void listsTheGenresInTheChosenSortAndTheDetailsPlayASong() {
        SettingsStore.setGenreSort(AppHost.app(), GenreSort.NAME);
        // Descending by name puts Rock at row 0 and Pop at row 1.
        SettingsStore.setGenreSortAscending(AppHost.app(), false);
        MainActivity activity = LibraryTabs.start(LibraryTabs.GENRES);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_genres, R.id.tv_item_name).size() == 2);
        assertEquals(Arrays.asList("Rock", "Pop"), LibraryTabs.rows(activity, R.id.rv_genres, R.id.tv_item_name));

        // Row 1 is Pop, whose two songs are listed as Delta and then Gamma.
        LibraryTabs.tapRow(activity, R.id.rv_genres, 1);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_genre_detail, R.id.tv_item_song_title).size() == 2);
        assertEquals(Arrays.asList("Delta", "Gamma"), LibraryTabs.rows(activity, R.id.rv_genre_detail, R.id.tv_item_song_title));

        // Row 1 of Pop's song list is Gamma, which becomes the current song.
        LibraryTabs.tapRow(activity, R.id.rv_genre_detail, 1);
        AppHost.waitFor(MusicPlayer::isPlaying);
        assertEquals("Gamma", MusicPlayer.getCurrentSong().getTitle());
    }
}
