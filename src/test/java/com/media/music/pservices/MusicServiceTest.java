/*
 * Drives the real MusicService through MusicPlayer's static API. PlaybackTestSupport starts and
 * binds the service and pumps the main looper and the simulated clock. Songs come from
 * PlaybackTestSupport.songs with ids 1 to n in list order, so queue orders are asserted as id
 * lists. Each step acts through MusicPlayer and then polls with waitFor, because the player
 * threads apply changes asynchronously. setUp starts a fresh service for every test, and tearDown
 * destroys it.
 */
package com.media.music.pservices;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.media.music.data.models.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import static com.media.music.pservices.PlaybackTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final PlaybackTestSupport support = new PlaybackTestSupport();
    private MusicService service;

    @Before
    public void setUp() {
        service = support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Maps songs to ids in order, so queue comparisons check ordering.
     */
    private static List<Long> ids(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(id(song));
        }
        return ids;
    }

    /**
     * Blocks until the service is playing this exact song; waitFor fails the test if that is not
     * reached in time.
     */
    private void playing(Song song) {
        support.waitFor(() -> service.isPlaying() && id(service.getCurrentSong()) == id(song));
    }

    @Test
    public void playsAListInOrderAndShuffled() {
        List<Song> songs = PlaybackTestSupport.songs(5, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 2, true);
        playing(songs.get(2));
        // Starting at index 2 keeps the list order in the queue and sets the position to 2.
        assertEquals(ids(songs), ids(service.getPlayingQueue()));
        assertEquals(2, MusicPlayer.getQueuePosition());

        // The test expects shuffle to be on afterwards, with the original queue kept in list
        // order.
        MusicPlayer.playSongList(support.app, songs, true);
        support.waitFor(() -> service.isPlaying() && service.getQueueIndex() == 0);
        assertTrue(MusicPlayer.isShuffleOn());
        assertEquals("the list order is kept", ids(songs), ids(service.getOriginalQueue()));
        List<Long> shuffled = ids(service.getPlayingQueue());
        // Sorted, the shuffled queue must equal the original ids, so it is a permutation with
        // nothing lost or duplicated.
        Collections.sort(shuffled);
        assertEquals(ids(songs), shuffled);
    }

    @Test
    public void nextAndPreviousRestartThePlayingSongOnlyPastItsStart() {
        List<Song> songs = PlaybackTestSupport.songs(3, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));
        MusicPlayer.playNext();
        playing(songs.get(1));

        // Songs are 60000 ms long, so a seek to 9000 puts the song well past its start.
        MusicPlayer.seekTo(9000L);
        support.waitFor(() -> service.getPositionMs() >= 9000);
        // From 9000 ms, previous restarts the same song: the position drops below 1000 and the
        // current song is still Song 2.
        MusicPlayer.playPrevious();
        support.waitFor(() -> service.getPositionMs() < 1000);
        assertEquals(id(songs.get(1)), id(service.getCurrentSong()));

        // Right after that restart, previous moves back to Song 1.
        MusicPlayer.playPrevious();
        playing(songs.get(0));
    }

    @Test
    public void seeksWithinTheSong() {
        List<Song> songs = PlaybackTestSupport.songs(1, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));
        MusicPlayer.seekTo(30000L);
        support.waitFor(() -> service.getPositionMs() >= 30000);
        // The position must land within one second of the seek point, in the range 30000 to 30999.
        assertTrue(service.getPositionMs() < 31000);
    }

    @Test
    public void repeatModeDecidesWhatFollowsTheLastSong() {
        // Songs are 3000 ms long, so idling 3500 ms runs past the end of the last song.
        List<Song> songs = PlaybackTestSupport.songs(2, 3000);
        // With repeat mode 0, playback stops on Song 2 instead of wrapping.
        MusicPlayer.setRepeatMode(0);
        MusicPlayer.playSongListAt(support.app, songs, 1, true);
        playing(songs.get(1));
        support.idle(3500);
        support.waitFor(() -> !service.isPlaying());
        assertEquals("repeat off stops at the end", id(songs.get(1)), id(service.getCurrentSong()));

        // With repeat mode 1, the end of Song 2 leads on to Song 1.
        MusicPlayer.setRepeatMode(1);
        MusicPlayer.playSongListAt(support.app, songs, 1, true);
        playing(songs.get(1));
        support.idle(3500);
        playing(songs.get(0));
    }

    @Test
    public void queueTakesAddedSongsPlayNextMovesAndRemovals() {
        List<Song> songs = PlaybackTestSupport.songs(4, 60000);
        // The subList views are copied into new lists, so the service does not receive views
        // backed by songs.
        MusicPlayer.playSongListAt(support.app, new ArrayList<>(songs.subList(0, 2)), 0, true);
        playing(songs.get(0));

        // Appends Song 3 to the end of the queue, giving ids 1, 2, 3.
        MusicPlayer.addSongsToQueue(new ArrayList<>(songs.subList(2, 3)));
        assertEquals(ids(songs.subList(0, 3)), ids(service.getPlayingQueue()));
        // Inserts Song 4 right after the playing index 0, giving ids 1, 4, 2, 3.
        MusicPlayer.addToPlayingQueue(new ArrayList<>(songs.subList(3, 4)));
        assertEquals(List.of(1L, 4L, 2L, 3L), ids(service.getPlayingQueue()));
        // Moves the item at index 3 (id 3) to index 1, giving ids 1, 3, 4, 2.
        MusicPlayer.moveQueueItem(3, 1);
        assertEquals(List.of(1L, 3L, 4L, 2L), ids(service.getPlayingQueue()));
        // Removing Song 4 leaves ids 1, 3, 2, and Song 1 keeps playing.
        MusicPlayer.removeSongFromQueue(songs.get(3));
        assertEquals(List.of(1L, 3L, 2L), ids(service.getPlayingQueue()));
        assertEquals(id(songs.get(0)), id(service.getCurrentSong()));
    }

    @Test
    public void editingOrTrashingAnotherSongKeepsThePlayingSongGoing() {
        List<Song> songs = PlaybackTestSupport.songs(3, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));

        // Neither call may pause playback; afterwards the queue holds only ids 1 and 2.
        MusicPlayer.removeSongsByIds(new ArrayList<>(), new ArrayList<>(songs.subList(1, 2)));
        assertTrue("a tag edit does not pause", service.isPlaying());
        MusicPlayer.updateQueueSongs(new ArrayList<>(songs.subList(2, 3)));
        assertTrue("moving a song to the trash does not pause", service.isPlaying());
        assertEquals(List.of(1L, 2L), ids(service.getPlayingQueue()));
    }

    @Test
    public void gaplessHandsOverToTheNextSong() {
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        List<Song> songs = PlaybackTestSupport.songs(2, 3000);
        MusicPlayer.setRepeatMode(0);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));
        // The first player created after playback starts must already hold Song 2 prepared.
        ShadowMediaPlayer next = created.get(0);
        assertEquals("the next song waits prepared", DataSource.toDataSource(songs.get(1).data), next.getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, next.getState());

        // Once Song 1 ends, that same prepared player is started for Song 2 and the queue index
        // becomes 1.
        support.idle(3500);
        playing(songs.get(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, next.getState());
        assertEquals(1, service.getQueueIndex());
    }

    @Test
    public void sleepTimerPausesPlayback() {
        List<Song> songs = PlaybackTestSupport.songs(1, 600000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));
        // The timer target is compared against System.currentTimeMillis, so the test waits in real
        // time with sleep as well as moving the simulated clock.
        service.setSleepTimer(300);
        assertTrue(MusicPlayer.getSleepTimerTarget() > System.currentTimeMillis());
        PlaybackTestSupport.sleep(400);
        support.idle(1000);
        support.waitFor(() -> !service.isPlaying());
        // The pause must be flagged as caused by the timer.
        assertTrue(service.isStoppedByTimer());
    }

    @Test
    public void queueAndPositionComeBackAfterARestart() {
        List<Song> songs = PlaybackTestSupport.songs(3, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 1, true);
        playing(songs.get(1));
        MusicPlayer.seekTo(20000L);
        support.waitFor(() -> service.getPositionMs() >= 20000);
        // Pausing and idling before stop give the service time to run before it is destroyed; the
        // new service must then restore the three-song queue, Song 2 as current, the 20000 ms
        // position, and a paused state.
        MusicPlayer.pauseMusic();
        support.waitFor(() -> !service.isPlaying());
        support.idle(500);
        support.stop();

        MusicService restarted = support.start();
        // start builds a new MusicService, so this must be a different instance.
        assertNotEquals(service, restarted);
        support.waitFor(() -> restarted.getPlayingQueue().size() == 3 && restarted.getPositionMs() >= 20000);
        assertEquals(ids(songs), ids(restarted.getPlayingQueue()));
        assertEquals(id(songs.get(1)), id(restarted.getCurrentSong()));
        assertFalse(restarted.isPlaying());
        service = restarted;
    }

    @Test
    public void shakeSkipsToTheNextSongWhenTheSettingIsOn() {
        // Stops the service from setUp, so the next start happens with the accelerometer
        // registered and the shake setting on.
        support.stop();
        SensorManager sensors = (SensorManager) support.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SettingsStore.setShakeHand(support.app, true);
        service = support.start();
        List<Song> songs = PlaybackTestSupport.songs(2, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));

        // Four events 150 ms apart, with x alternating 0, 20, 0, 20 (i % 2 gives 0, 1, 0, 1), must
        // skip to Song 2.
        for (int i = 0; i < 4; i++) {
            PlaybackTestSupport.sleep(150);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20f * (i % 2), 0f, 0f}).setTimestamp(System.nanoTime()).build());
        }
        playing(songs.get(1));
    }

    @Test
    public void aSongLeftMidwayResumesAtItsRememberedPosition() {
        // With this setting on, Song 1 is left at 30000 ms by skipping ahead.
        SettingsStore.setSavePlayedSong(support.app, true);
        List<Song> songs = PlaybackTestSupport.songs(2, 60000);
        MusicPlayer.playSongListAt(support.app, songs, 0, true);
        playing(songs.get(0));
        MusicPlayer.seekTo(30000L);
        support.waitFor(() -> service.getPositionMs() >= 30000);
        MusicPlayer.playNext();
        playing(songs.get(1));

        // Returning to Song 1 must resume between 18000 and 18999 ms, the position the service
        // restores, not the raw 30000 seek point.
        MusicPlayer.setQueueIndex(0);
        support.waitFor(() -> id(service.getCurrentSong()) == id(songs.get(0))
                && service.getPositionMs() >= 18000 && service.getPositionMs() < 19000);
    }
}
