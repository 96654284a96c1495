/*
 * Checks that the trash cutoff time from TimeFilterPrefs narrows the trash list the DAO returns.
 * Two trashed songs are inserted, one trashed half a day ago and one five days ago. A one-day
 * filter must keep only the newer song, and a very wide filter must keep both. The DAO comes from
 * the DataManager singleton, and the prefs instance comes from the Robolectric application.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.DataManager;

@RunWith(RobolectricTestRunner.class)
public class TimeFilterPrefsTest {
    /**
     * One day in seconds (86400), so it can be subtracted from now, which is also in seconds.
     */
    private static final long DAY = 24 * 60 * 60;
    /**
     * Epoch seconds, taken once per test instance so both songs are dated against the same moment.
     */
    private final long now = System.currentTimeMillis() / 1000;
    private Context context;
    private GreenDAOHelper dao;
    private TimeFilterPrefs prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dao = DataManager.getInstance().getDaoHelper();
        prefs = TimeFilterPrefs.getInstance(context);
    }

    /**
     * Inserts a song already marked as trashed at the given time, with a file path built from the
     * title so each title gets its own row.
     */
    private void addTrashedSong(String title, long timeGoTrash) {
        Song song = new Song();
        song.setTitle(title);
        song.setData("/music/" + title + ".mp3");
        song.setDuration(240000);
        song.setTrash(true);
        song.setTimeGoTrash(timeGoTrash);
        dao.insertOrReplaceSong(song);
    }

    @Test
    public void trashFilterKeepsSongsTrashedInsideIt() {
        // "today" was trashed 43200 s before now and "lastWeek" 432000 s before, so any one-day
        // cutoff falls between them.
        addTrashedSong("today", now - DAY / 2);
        addTrashedSong("lastWeek", now - 5 * DAY);

        prefs.setFilterDays(1);
        List<Song> songs = dao.getSongListOfTrash(SongSort.NAME, true, prefs.getTrashCutoffTime());
        assertEquals(1, songs.size());
        assertEquals("today", songs.get(0).getTitle());

        // 9999 days reaches far past five days, so neither song is filtered out.
        prefs.setFilterDays(9999);
        assertEquals(2, dao.getSongListOfTrash(SongSort.NAME, true, prefs.getTrashCutoffTime()).size());
    }
}
