/*
 * Exercises PlayerActivityNew's pages with three real WAV songs playing through the service: the
 * song page's controls, the queue page's reorder and popup, the sleep timer dialog and the lyrics
 * page. setUp writes three 60-second songs, saves them straight to the DAO, grants storage,
 * provides the service and starts the activity, then waits for the bind, queues all three from the
 * first, and waits until playback runs and the play button exists, so every test begins with Song
 * 1 playing. Click helpers settle 100 ms after each tap so handlers run before the assertions;
 * tearDown ends the activity and the service.
 */
package com.media.music.ui.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongSwipeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import ads.MediaActions;
import app.core.DataManager;
import app.playback.MusicPlayer;
import testsupport.TestMedia;
import ui.PlayerPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityNewTest {
    private ActivityController<PlayerActivityNew> controller;
    private PlayerActivityNew activity;
    private final List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Turns off jaudiotagger's logging while the test files are written and read.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        for (int i = 1; i <= 3; i++) {
            File file = TestMedia.writeSong(TestMedia.musicDir(), "song" + i + ".wav", "Song " + i,
                    "Artist " + i, "Album " + i, "Pop", 60000);
            // Each Song keeps the written file's path and modified time, so its DAO row points at
            // the file on disk.
            songs.add(new Song(i, "Song " + i, i, 2020, 60000, file.getPath(), file.lastModified(), i,
                    "Album " + i, i, "Artist " + i));
        }
        // Rows go into the DAO directly, without a media scan.
        DataManager.getInstance().getDaoHelper().saveSongsWithoutCheck(songs);
        AppHost.grantStorage();
        AppHost.provideService();
        controller = Robolectric.buildActivity(PlayerActivityNew.class).setup();
        activity = controller.get();
        AppHost.waitFor(() -> MusicPlayer.service != null);
        // Index 0 starts the queue with Song 1.
        MusicPlayer.playFromQueue(activity, songs, 0, true);
        AppHost.waitFor(MusicPlayer::isPlaying);
        // The play button exists only once the player page has been inflated, which can lag behind
        // playback starting.
        AppHost.waitFor(() -> activity.findViewById(R.id.crp_ib_play) != null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppHost.stopService();
    }

    /**
     * Looks the id up in the whole activity, so it suits ids that occur once.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHost.settle(100);
    }

    /** The song page (the queue page's mini player has the same ids). */
    private View songPage() {
        // The queue page's mini player repeats these ids, so the lookup starts from the playing
        // fragment's own view rather than the activity.
        return ((PlayerPagerAdapter) pager().getAdapter()).getPlayingPlayerFragment().getView();
    }

    private void clickOnSongPage(int id) {
        songPage().findViewById(id).performClick();
        AppHost.settle(100);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.crp_pager_player);
    }

    @Test
    public void eachSongPageControlDoesItsOwnJob() {
        // The play button toggles: the first tap pauses, the second resumes.
        clickOnSongPage(R.id.crp_ib_play);
        assertFalse(MusicPlayer.isPlaying());
        clickOnSongPage(R.id.crp_ib_play);
        assertTrue(MusicPlayer.isPlaying());

        clickOnSongPage(R.id.crp_ib_next);
        AppHost.waitFor(() -> "Song 2".equals(MusicPlayer.getCurrentSong().getTitle()));
        clickOnSongPage(R.id.crp_ib_prev);
        AppHost.waitFor(() -> "Song 1".equals(MusicPlayer.getCurrentSong().getTitle()));

        long before = MusicPlayer.getPlayState().getPosition();
        // Expected to seek at least 30 s forward, e.g. from 1200 ms to 31200 ms or beyond.
        clickOnSongPage(R.id.action_next_30);
        AppHost.waitFor(() -> MusicPlayer.getPlayState().getPosition() >= before + 30000);

        boolean shuffle = MusicPlayer.isShuffleOn();
        clickOnSongPage(R.id.crp_ib_shuffle);
        assertNotEquals(shuffle, MusicPlayer.isShuffleOn());

        // The repeat-mode choice opens as a new window, which topWindow picks as the one shown
        // last; the repeat-song row is expected to set mode 2.
        clickOnSongPage(R.id.crp_bt_change_repeat_mode);
        AppHost.topWindow().findViewById(R.id.ll_repeat_song_txt).performClick();
        assertEquals(2, MusicPlayer.getRepeatMode());

        clickOnSongPage(R.id.crp_tv_speed);
        // The speed choice is an AlertDialog, so the latest one is taken from the shadow.
        AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
        speed.findViewById(R.id.rb_speed_15).performClick();
        assertEquals(1.5f, MusicPlayer.getPlaybackSpeedValue(), 0.001f);
        // The song page's label follows the chosen speed.
        assertEquals("1.5", ((TextView) songPage().findViewById(R.id.crp_tv_speed)).getText().toString());

        long id = MusicPlayer.getCurrentSong().getId();
        // The favourite is checked against the id of the song playing at the tap.
        clickOnSongPage(R.id.crp_bt_fav);
        assertTrue(DataManager.getInstance().getDaoHelper().isExistSongInFavorites(id));
    }

    @Test
    public void repeatSongChosenWhilePlayingPlaysItAgainWithGapless() {
        // gapless is on by default: the next song was preloaded when this one started
        clickOnSongPage(R.id.crp_bt_change_repeat_mode);
        AppHost.topWindow().findViewById(R.id.ll_repeat_song_txt).performClick();
        // 1 s before the end of the 60 s song.
        MusicPlayer.seekTo(59000L);
        // Waiting for the position to pass 59000 first proves the seek landed; a later drop below
        // it means the song restarted, and the title check shows it was Song 1 again, not Song 2.
        AppHost.waitFor(() -> MusicPlayer.getPlayState().getPosition() >= 59000);
        AppHost.waitFor(() -> MusicPlayer.getPlayState().getPosition() < 59000);
        assertEquals("Song 1", MusicPlayer.getCurrentSong().getTitle());
        assertTrue(MusicPlayer.isPlaying());
    }

    @Test
    public void queuePageReordersAndPlaysTheTappedSong() {
        // Page 0 is the queue page; false skips the scroll animation.
        pager().setCurrentItem(0, false);
        RecyclerView list = activity.findViewById(R.id.rv_playing_songs);
        // Waits until all three queue rows are laid out, so every holder below exists.
        AppHost.waitFor(() -> list.getChildCount() == 3);

        // Calls onMove as a drag would, with the list's adapter as the listener; moving row 0 to 2
        // leaves Song 2, Song 3, Song 1.
        new SongSwipeCallback((SongSwipeCallback.SwipeListener) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        AppHost.settle(100);
        assertEquals("Song 2", MusicPlayer.getPlayingQueue().get(0).getTitle());
        assertEquals("Song 1", MusicPlayer.getPlayingQueue().get(2).getTitle());

        // The holders are rebound after the move; position 1 now holds Song 3.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.waitFor(() -> "Song 3".equals(MusicPlayer.getCurrentSong().getTitle()));
    }

    @Test
    public void queuePageMorePopupShufflesAddsSongsAndClearsTheQueue() {
        pager().setCurrentItem(0, false);
        AppHost.settle(100);
        click(R.id.iv_play_queue_more);
        AppHost.topWindow().findViewById(R.id.ll_shuffle).performClick();
        assertTrue(MusicPlayer.isShuffleOn());

        click(R.id.iv_play_queue_more);
        AppHost.topWindow().findViewById(R.id.ll_add_more_song_to_queue).performClick();
        // Robolectric records the intent without starting the activity; PLAYING_QUEUE is expected
        // to be 1, where the default 0 would show it missing.
        Intent addSongs = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistAddBrowseOptActivity.class.getName(), addSongs.getComponent().getClassName());
        assertEquals(1, addSongs.getIntExtra("PLAYING_QUEUE", 0));

        click(R.id.iv_play_queue_more);
        AppHost.topWindow().findViewById(R.id.ll_clear_queue).performClick();
        // The queue empties on the looper, so it is awaited.
        AppHost.waitFor(() -> MusicPlayer.getPlayingQueue().isEmpty());
    }

    @Test
    public void timerDialogSetsAndCancelsTheSleepTimer() {
        pager().setCurrentItem(0, false);
        AppHost.settle(100);
        // Item 3 is expected to end playback 15 minutes from now.
        chooseTimer(3);
        long end = MusicPlayer.getSleepTimerTarget();
        // 2000 ms of tolerance covers the time between the tap and this read of the clock.
        assertEquals(System.currentTimeMillis() + 15 * 60000L, end, 2000);
        assertTrue(((TextView) activity.findViewById(R.id.tv_time_end)).isShown());

        // Item 0 cancels the timer, leaving a target of 0.
        chooseTimer(0);
        assertEquals(0, MusicPlayer.getSleepTimerTarget());
    }

    private void chooseTimer(int item) {
        click(R.id.ib_player_timer);
        // The dialog is found through its fragment tag "Timer Dialog".
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Timer Dialog");
        ListView items = ((androidx.appcompat.app.AlertDialog) fragment.getDialog()).getListView();
        // The row view is built from the adapter, so the click does not depend on the list having
        // laid out its children.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        AppHost.settle(100);
    }

    @Test
    public void lyricsPageShowsTheSavedLyrics() throws Exception {
        // The lyrics file path is keyed by the current song's id as a string.
        try (FileWriter out = new FileWriter(MediaActions.getLyricsPath(String.valueOf(MusicPlayer.getCurrentSong().getId())))) {
            out.write("first line\nsecond line");
        }
        // Page 2 is the lyrics page.
        pager().setCurrentItem(2, false);
        // All matching texts are joined before the check, so the two lines are found whichever
        // shown view holds them.
        AppHost.waitFor(() -> String.join("", AppHost.texts(pager(), R.id.tv_lyrics_detail)).contains("first line\nsecond line"));
    }
}
