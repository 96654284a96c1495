/*
 * Scans a small test library into the database and checks what the DAO helper and
 * MediaLibraryQueries return. It covers song order by name and by duration, hiding by duration,
 * the album, artist and genre counts, and folders. It also checks that a rescan drops a song whose
 * file has been deleted.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.SongSort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.DataManager;
import app.prefs.SettingsStore;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import testsupport.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class LoadMusicTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private GreenDAOHelper helper;

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        // The hide duration is set before the scan; with 1000, Delta is left out of the lists
        // while song hiding is on.
        SettingsStore.setDurationHideSong(context, 1000);
        TestMedia.scanLibrary(context);
        helper = DataManager.getInstance().getDaoHelper();
    }

    @After
    public void tearDown() {
        // Clears any RxJava and RxAndroid scheduler hooks installed during the test, so the next
        // test starts from the default schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }

    @Test
    public void scanListsSongsAlbumsArtistsGenresAndFoldersInTheirOrder() {
        // By name ascending the order is Alpha, Beta, Gamma; by duration descending, Beta is the
        // longest and Gamma the shortest of the three shown songs.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(helper.getSongList(SongSort.NAME, true)));
        assertEquals(List.of("Beta", "Alpha", "Gamma"), titles(helper.getSongList(SongSort.DURATION, false)));

        // With hiding off, Delta appears between Gamma and Beta in descending name order; the
        // setting persists, so it is switched back on at once for the checks that follow.
        SettingsStore.setHideSong(context, false);
        assertEquals(List.of("Gamma", "Delta", "Beta", "Alpha"), titles(helper.getSongList(SongSort.NAME, false)));
        SettingsStore.setHideSong(context, true);

        // Second Album counts one track because Delta, its second song, is still hidden; First
        // Album has both Alpha and Beta.
        SettingsStore.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
        SettingsStore.setAlbumSortAscending(context, false);
        List<Album> albums = MediaLibraryQueries.getAlbums(context);
        assertEquals("First Album", albums.get(0).getAlbumName());
        assertEquals(2, albums.get(0).getNoOfTracks());
        assertEquals("Second Album", albums.get(1).getAlbumName());
        assertEquals(1, albums.get(1).getNoOfTracks());

        List<Artist> artists = MediaLibraryQueries.getArtists(context);
        assertEquals("Artist One", artists.get(0).getArtistName());
        assertEquals(2, artists.get(0).getNoOfTracks());
        assertEquals(1, artists.get(0).getNoOfAlbums());

        List<Genre> genres = MediaLibraryQueries.getGenres(context);
        assertEquals(2, genres.size());
        assertEquals("Pop", genres.get(0).getGenreName());
        assertEquals("Rock", genres.get(1).getGenreName());
        assertEquals(2, genres.get(1).getNoOfTracks());

        // Descending name order within Rock lists Beta before Alpha.
        List<Folder> folders = helper.getFoldersList();
        assertEquals("Pop", folders.get(0).getName());
        assertEquals("Rock", folders.get(1).getName());
        assertEquals(List.of("Beta", "Alpha"),
                titles(helper.getSongListInFolder(folders.get(1).getId(), SongSort.NAME, false)));
    }

    @Test
    public void rescanDropsTheSongWhoseFileIsGone() {
        // c_song.wav is Gamma's file: after the rescan only Alpha and Beta remain, and no song is
        // stored under its path.
        File gone = new File(TestMedia.musicDir(), "Pop/c_song.wav");
        assertTrue(gone.delete());

        TestMedia.scanLibrary(context);

        assertEquals(List.of("Alpha", "Beta"), titles(helper.getSongList(SongSort.NAME, true)));
        assertNull(helper.getSongByPath(gone.getPath()));
    }
}
