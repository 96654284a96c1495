/*
 * Checks the add-songs hub and each picker by starting them with the extras other screens send and
 * reading the result back from the DAO. setUp builds and scans the library, provides the service
 * and creates two playlists, keeping the ids of "Target" and "Other"; songs go to Target, and
 * Other stays empty unless a test picks it, which shows the passed id decides where songs land. A
 * started activity is only recorded, so a test takes the intent with getNextStartedActivity and
 * hands it to start() itself. start() and click() both idle the main looper afterwards, so each
 * step's results are in place before the next.
 */
package com.media.music.ui.playlist.addsong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.addfromalbum.details.AlbumDetailsAct;
import com.media.music.ui.addfromalbum.list.AlbumBrowAct;
import com.media.music.ui.addfromartist.details.ArtistDetailsBrowAct;
import com.media.music.ui.addfromartist.list.ArtistBrowAct;
import com.media.music.ui.addfromfolder.list.BrowFolderAct;
import com.media.music.ui.addfromfolder.tree.AudioBrowseTreeAct;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.MediaActions;
import app.core.DataManager;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import testsupport.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-songs hub and its pickers over the scanned test library (Rock: Alpha, Beta by Artist One
 * on First Album; Pop: Gamma, Delta by Artist Two on Second Album), started with the extras the
 * playlist details, audiobooks and queue screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSongsTest {
    /**
     * Read after each action to get playlist contents by id.
     */
    private GreenDAOHelper helper;
    private long target;
    private long other;

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        SettingsStore.setDurationHideSong(AppHost.app(), 0);
        // Puts the songs in the DAO, which getSongByPath in addToTarget depends on.
        TestMedia.scanLibrary(AppHost.app());
        helper = DataManager.getInstance().getDaoHelper();
        AppHost.provideService();
        MediaActions.createPlaylist("Target", false);
        MediaActions.createPlaylist("Other", false);
        // Ids are looked up by name because createPlaylist does not return them here.
        target = helper.getPlaylistByName("Target").getId();
        other = helper.getPlaylistByName("Other").getId();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
        // RxJavaPlugins.reset and RxAndroidPlugins.reset clear all installed hooks, so no
        // scheduler set by one test reaches the next.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void playlistDetailsOpenTheHubWhichHandsTheTargetOnToEachSource() {
        AppHost.grantStorage();
        // Reset again right before MainActivity starts, so it runs with Rx's default hooks.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        MainActivity main = LibraryTabs.start(LibraryTabs.PLAYLISTS);
        AppHost.waitFor(() -> LibraryTabs.rows(main, R.id.rv_playlist, R.id.tv_playlist_name).contains("Target"));
        // The Target row is found by its name, as its position in the list is not fixed.
        LibraryTabs.tapRow(main, R.id.rv_playlist, LibraryTabs.rows(main, R.id.rv_playlist, R.id.tv_playlist_name).indexOf("Target"));
        idle();
        // The add button is on the playlist details fragment opened by the tap.
        click(main.findViewById(R.id.fr_playlist_details).findViewById(R.id.fl_detail_add));
        // Giving the hub the recorded intent passes on the extras the details screen set.
        Activity hub = start(PlaylistAddBrowseOptActivity.class, shadowOf(main).getNextStartedActivity());
        int[] rows = {R.id.ll_add_from_song, R.id.ll_add_from_album, R.id.ll_add_from_artist, R.id.ll_add_from_folder, R.id.ll_add_from_tree};
        List<Class<?>> pickers = Arrays.asList(PlaylistAddSongActivity.class, AlbumBrowAct.class, ArtistBrowAct.class, BrowFolderAct.class, AudioBrowseTreeAct.class);
        // Row i must open picker i, each carrying Target's id; -1 is the default, which would show
        // the extra missing.
        for (int i = 0; i < rows.length; i++) {
            click(hub.findViewById(rows[i]));
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(pickers.get(i).getName(), next.getComponent().getClassName());
            assertEquals(target, next.getLongExtra("PLAYLIST_ID", -1));
        }
    }

    @Test
    public void songsPickerOffersSongsNotInThePlaylistAndAddsTheTickedOnes() {
        // Adds the song at this path; the rows the picker then leaves out show it is Alpha.
        addToTarget("Rock/a_song.wav");
        Activity picker = start(PlaylistAddSongActivity.class, playlistExtra());
        assertEquals(Arrays.asList("Beta", "Delta", "Gamma"), texts(picker, R.id.rv_song_to_pl_data, R.id.tv_item_song_title));
        // Row 2 of the list above is Gamma; tapping its add box ticks it.
        tapRow(picker, R.id.rv_song_to_pl_data, 2, R.id.rl_item_add_box_bg);
        click(picker.findViewById(R.id.ll_bt_accept));
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(target));
        assertEquals(new ArrayList<>(), titles(other));
        // Accepting closes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void albumPickerAddsTheAlbumSongsNotYetInThePlaylist() {
        addToTarget("Rock/a_song.wav");
        Activity albums = start(AlbumBrowAct.class, playlistExtra());
        // First Album's row is found by name; its details then list only Beta, since Alpha is
        // already in Target.
        tapRow(albums, R.id.rv_albums, texts(albums, R.id.rv_albums, R.id.tv_item_album_name).indexOf("First Album"), 0);
        Activity details = start(AlbumDetailsAct.class, shadowOf(albums).getNextStartedActivity());
        assertEquals(Arrays.asList("Beta"), texts(details, R.id.rv_album_detail, R.id.tv_item_song_title));
        checkAllAndAccept(details, R.id.cb_item_song_selected);
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(target));
        assertEquals(new ArrayList<>(), titles(other));
    }

    @Test
    public void artistPickerAddsTheArtistSongs() {
        Activity artists = start(ArtistBrowAct.class, playlistExtra());
        tapRow(artists, R.id.rv_artists, texts(artists, R.id.rv_artists, R.id.tv_item_artist_name).indexOf("Artist Two"), 0);
        Activity details = start(ArtistDetailsBrowAct.class, shadowOf(artists).getNextStartedActivity());
        checkAllAndAccept(details, R.id.cb_item_song_selected);
        assertEquals(Arrays.asList("Delta", "Gamma"), titles(target));
        assertEquals(new ArrayList<>(), titles(other));
    }

    @Test
    public void folderPickerOpensTheFolderAndAddsItsSongs() {
        Activity folders = start(BrowFolderAct.class, playlistExtra());
        assertEquals(Arrays.asList("Pop", "Rock"), texts(folders, R.id.rv_folders, R.id.tv_item_folder_title));
        // Position 0 is Pop, the first of the folders listed.
        tapRow(folders, R.id.rv_folders, 0, 0);
        Activity tree = start(AudioBrowseTreeAct.class, shadowOf(folders).getNextStartedActivity());
        // Checks all of Pop's songs, adds Delta and Gamma, and leaves the tree open one level up.
        checkAllAndAccept(tree, R.id.cb_item_check_all);
        assertEquals(Arrays.asList("Delta", "Gamma"), titles(target));
        // the tree then goes back one folder level
        assertEquals(Arrays.asList("Pop", "Rock"), texts(tree, R.id.rv_audio, R.id.item_name_folder));
        assertFalse(tree.isFinishing());
    }

    @Test
    public void storageTreeGoesDownAndBackUpAndAddsTheTickedSongs() {
        AudioBrowseTreeAct tree = (AudioBrowseTreeAct) start(AudioBrowseTreeAct.class, playlistExtra());
        // The tree starts above Music, so it goes into Music, then into Pop, each row found by
        // name.
        tapRow(tree, R.id.rv_audio, texts(tree, R.id.rv_audio, R.id.item_name_folder).indexOf("Music"), 0);
        tapRow(tree, R.id.rv_audio, texts(tree, R.id.rv_audio, R.id.item_name_folder).indexOf("Pop"), 0);
        assertEquals(Arrays.asList("Delta", "Gamma"), texts(tree, R.id.rv_audio, R.id.tv_item_song_title));
        // Back goes up one folder level instead of closing the tree.
        tree.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Pop", "Rock"), texts(tree, R.id.rv_audio, R.id.item_name_folder));
        assertFalse(tree.isFinishing());
        // Position 1 is Rock, after Pop.
        tapRow(tree, R.id.rv_audio, 1, 0);
        checkAllAndAccept(tree, R.id.cb_item_check_all);
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(target));
    }

    @Test
    public void songsGoToTheAudiobooksAndToThePlayingQueue() {
        // AUDIOBOOKS_ID takes the place of PLAYLIST_ID, so the ticked song goes to the audiobook
        // list.
        Activity books = start(PlaylistAddSongActivity.class, new Intent().putExtra("AUDIOBOOKS_ID", 1));
        tapRow(books, R.id.rv_song_to_pl_data, texts(books, R.id.rv_song_to_pl_data, R.id.tv_item_song_title).indexOf("Alpha"), R.id.rl_item_add_box_bg);
        click(books.findViewById(R.id.ll_bt_accept));
        assertEquals(Arrays.asList("Alpha"), titlesOf(helper.getAllSongsInAudioBook(SongSort.NAME, true)));

        // Binds MusicPlayer here and waits for the service, since the album screen adds to a queue
        // the service holds.
        MusicPlayer.connectService(AppHost.app(), null);
        AppHost.waitFor(() -> MusicPlayer.service != null);
        // PLAYING_QUEUE 1 with an album name sends the checked songs of Second Album to the
        // playing queue.
        Activity album = start(AlbumDetailsAct.class, new Intent().putExtra("PLAYING_QUEUE", 1).putExtra("ALBUM_NAME", "Second Album"));
        checkAllAndAccept(album, R.id.cb_item_song_selected);
        AppHost.waitFor(() -> MusicPlayer.getPlayingQueue().size() == 2);
        assertEquals(Arrays.asList("Delta", "Gamma"), titlesOf(new ArrayList<>(MusicPlayer.getPlayingQueue())));
    }

    @Test
    public void addToPlaylistPickerSavesTheGenreSongsInTheChosenPlaylists() {
        // GENRE_NAME makes this picker list playlists; ticking two rows and saving puts Rock's
        // songs in both.
        Activity picker = start(SongToPlaylistActivity.class, new Intent().putExtra("GENRE_NAME", "Rock"));
        List<String> names = texts(picker, R.id.rv_song_to_pl_data, R.id.tv_item_song_to_pl_name);
        tapRow(picker, R.id.rv_song_to_pl_data, names.indexOf("Target"), 0);
        tapRow(picker, R.id.rv_song_to_pl_data, names.indexOf("Other"), 0);
        click(picker.findViewById(R.id.tv_done_save));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(target));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(other));
        assertTrue(picker.isFinishing());
    }

    private Intent playlistExtra() {
        return new Intent().putExtra("PLAYLIST_ID", target);
    }

    private void addToTarget(String file) {
        // getSongByPath finds the row only because setUp scanned the library.
        Song song = helper.getSongByPath(new File(TestMedia.musicDir(), file).getPath());
        // The next start() idles the main looper before any assertion reads the playlist.
        MediaActions.addSongsToPlaylistAsync(AppHost.app(), new ArrayList<>(Arrays.asList(song)), target, false, false);
    }

    private List<String> titles(long playlistId) {
        // Titles are sorted, so the checks do not depend on the playlist's order.
        return titlesOf(helper.getPlaylist(playlistId).getSongShowInPlaylist());
    }

    private static List<String> titlesOf(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        // A null comparator sorts by natural String order, e.g. Delta before Gamma.
        titles.sort(null);
        return titles;
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup() runs create through resume; the idle that follows lets the lists load.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void checkAllAndAccept(Activity activity, int checkAllId) {
        // Checking all and accepting each go through click, so each gets its own looper run.
        click(activity.findViewById(checkAllId));
        click(activity.findViewById(R.id.ll_bt_accept));
    }

    /** Taps the row at this position, or the view with this id inside it (0: the row itself). */
    private static void tapRow(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        // The holder exists only for rows laid out on screen; a position off screen gives null and
        // this line throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        click(viewId == 0 ? row : row.findViewById(viewId));
    }

    /** Clicks, then runs the looper, which also lets the next bound click through. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static List<String> texts(Activity activity, int listId, int textId) {
        return AppHost.texts(activity.findViewById(listId), textId);
    }

    /** Runs the main looper past the one-second click throttles and the layout passes. */
    private static void idle() {
        // Advances the looper's own clock, so no real time passes, unlike AppHost.settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
