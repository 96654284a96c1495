/*
 * Checks the sort popups. Each choice is stored in its own setting, or on the playlist itself, and
 * announced on the EventBus with its own event type. Three tests open popups on a bare Activity
 * whose only view is an anchor, while the test object records every posted event type in order.
 * Only the first test starts the main screen, to see a list actually reorder.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.prefs.SettingsStore;
import app.settings.TimeFilterPrefs;
import testsupport.TestMedia;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SortPopupsTest {
    /**
     * Event types are recorded in posting order; the list starts empty for each test because JUnit
     * builds a new instance per test method.
     */
    private final List<EventType> events = new ArrayList<>();
    private ActivityController<Activity> host;
    private Activity activity;
    private View anchor;

    /**
     * The default thread mode delivers on the posting thread, so an event posted by a click is
     * already recorded when performClick returns.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        anchor = new View(activity);
        activity.setContentView(anchor);
        // Registration follows activity setup, so events posted while the host activity starts are
        // not recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.pause().stop().destroy();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> songRows(MainActivity main) {
        return AppHost.texts(main.findViewById(R.id.rv_songs), R.id.tv_item_song_title);
    }

    private EventType lastEvent() {
        // This throws IndexOutOfBoundsException when no event has been recorded.
        return events.get(events.size() - 1);
    }

    @Test
    public void songTabSortPopupReordersTheList() throws Exception {
        TestMedia.createLibrary();
        SettingsStore.setDurationHideSong(AppHost.app(), 0);
        // A hide duration of 0 keeps all four songs, and ascending is set first, so the duration
        // order starts with the shortest song.
        SettingsStore.setSongSortAscending(AppHost.app(), true);
        SettingsStore.savePreferenceString(AppHost.app(), "NEW_TAB_SHOWED_LIST", "[30, 36]");
        AppHost.provideService();
        AppHost.grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity main = controller.get();
            AppHost.waitFor(() -> songRows(main).size() == 4);
            main.findViewById(R.id.btn_sort_list).performClick();
            AppHost.settle(50);
            popup().findViewById(R.id.rb_sort_duration).performClick();
            assertEquals(SongSort.DURATION, SettingsStore.getSongSort(main));
            // Ascending by duration lists Delta, the shortest, first and Beta, the longest, last.
            AppHost.waitFor(() -> songRows(main).equals(Arrays.asList("Delta", "Gamma", "Alpha", "Beta")));

            main.findViewById(R.id.btn_sort_list).performClick();
            AppHost.settle(50);
            CheckBox direction = popup().findViewById(R.id.chk_ascending);
            // The checkbox shows the ascending setting stored before the screen started; tapping
            // it switches to descending, and the list reverses.
            assertTrue(direction.isChecked());
            direction.performClick();
            AppHost.waitFor(() -> songRows(main).equals(Arrays.asList("Beta", "Alpha", "Gamma", "Delta")));
        } finally {
            // This test starts its own main screen and service, so it shuts both down in finally
            // even when an assertion fails.
            controller.pause().stop().destroy();
            AppHost.stopService();
        }
    }

    @Test
    public void otherTabsKeepTheirOwnSort() {
        // The main song sort is set first; the album-detail choice must leave it at DURATION.
        SettingsStore.setSongSort(activity, SongSort.DURATION);
        SortMenuPopup menu = new SortMenuPopup(activity);
        // show2 opens the popup for the sort scope named by the string, and ALBUM_DETAILS writes
        // the song sort used inside an album.
        menu.show2(anchor, "ALBUM_DETAILS");
        popup().findViewById(R.id.rb_sort_filename).performClick();
        assertEquals(SongSort.FILE_NAME, SettingsStore.getSongSortInAlbum(activity));
        assertEquals(SongSort.DURATION, SettingsStore.getSongSort(activity));
        assertEquals(EventType.ALBUM_DETAIL_SORT, lastEvent());

        // The same popup object is reused with another scope; the artist scope stores an
        // ArtistSort and posts ARTIST_SORT.
        menu.show2(anchor, "ARTIST");
        popup().findViewById(R.id.rb_no_of_album_artist).performClick();
        assertEquals(ArtistSort.NO_OF_ALBUMS, SettingsStore.getArtistSort(activity));
        assertEquals(EventType.ARTIST_SORT, lastEvent());
    }

    @Test
    public void playlistSortIsSavedOnThePlaylist() {
        // The playlist is saved first, so the popup's changes can be read back from the database
        // by its name.
        Playlist playlist = new Playlist(null, "Road", false, 0, 0, SongSort.NAME.getType(), 1, false, 0);
        DataManager.getInstance().getDaoHelper().savePlayList(playlist);
        PlaylistSortPopup menu = new PlaylistSortPopup(activity);
        // setPlaylist is called before the menu is shown; the choices below are saved on this
        // playlist.
        menu.setPlaylist(playlist);
        menu.showSortMenu(anchor);
        popup().findViewById(R.id.rb_sort_duration).performClick();
        // The menu is shown again before the second tap, so the checkbox is looked up in a freshly
        // shown popup.
        menu.showSortMenu(anchor);
        popup().findViewById(R.id.chk_ascending).performClick();

        Playlist stored = DataManager.getInstance().getDaoHelper().getPlaylistByName("Road");
        assertEquals(SongSort.DURATION.getType(), stored.getSortType());
        // After the checkbox tap, the stored ascending flag reads 0.
        assertEquals(0, stored.getIsSortAsc());
        assertEquals(EventType.PLAYLIST_CHANGED, lastEvent());
    }

    @Test
    public void trashSortAndTimeFilterAreStoredAndAnnounced() {
        TrashSortPopup menu = new TrashSortPopup(activity);
        menu.showSortMenu(anchor);
        popup().findViewById(R.id.chk_filter_7days).performClick();
        assertTrue(TimeFilterPrefs.getInstance(activity).isFilterSevenDays());
        assertEquals(EventType.TRASH_SONG_SORT, lastEvent());

        menu.showSortMenu(anchor);
        popup().findViewById(R.id.rb_sort_artists).performClick();
        assertEquals(SongSort.ARTIST, SettingsStore.getTrashSongSort(activity));
        // Exactly two events: each tap posted one, and showing the popup twice posted none.
        assertEquals(2, events.size());
    }
}
