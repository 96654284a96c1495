/*
 * Checks the service's outside controls against three 60000 ms songs. These are the play/pause
 * action of the foreground notification, a hardware next media button, the 4x1 classic widget's
 * title, and media-browser listing followed by playing a child through the session callback.
 * Intents that would normally be routed to the service are handed to onStartCommand directly. Each
 * test starts the service through PlaybackTestSupport in setUp and destroys it in tearDown.
 */
package com.media.music.pservices;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.TestResult;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import app.core.DataManager;
import app.playback.MusicPlayer;

import static com.media.music.pservices.PlaybackTestSupport.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceControlsTest {
    private final PlaybackTestSupport support = new PlaybackTestSupport();
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() {
        service = support.start();
        songs = PlaybackTestSupport.songs(3, 60000);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Starts the three songs at the given index and waits until that song is playing.
     */
    private void play(int index) {
        MusicPlayer.playSongListAt(support.app, songs, index, true);
        support.waitFor(() -> service.isPlaying() && id(service.getCurrentSong()) == id(songs.get(index)));
    }

    /**
     * The callback the session hands a car's commands to (Robolectric's session does not pass
     * a controller's commands on).
     */
    private MediaSessionCompat.Callback sessionCallback() throws Exception {
        // If the private mImpl field or its getCallback method is absent, reflection throws and
        // the test fails.
        Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
        impl.setAccessible(true);
        Object session = impl.get(service.getMediaSession());
        Method getCallback = session.getClass().getMethod("getCallback");
        getCallback.setAccessible(true);
        return (MediaSessionCompat.Callback) getCallback.invoke(session);
    }

    @Test
    public void notificationButtonAndMediaButtonActOnThePlayer() {
        play(0);
        // Waits for a foreground notification that already has an actions array, since the loop
        // below reads it.
        support.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null
                && shadowOf(service).getLastForegroundNotification().actions != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent togglePause = null;
        // Picks the action titled with the play/pause string and takes the intent saved in its
        // PendingIntent.
        for (Notification.Action action : notification.actions) {
            if (support.app.getString(R.string.action_play_pause).contentEquals(action.title)) {
                togglePause = shadowOf(action.actionIntent).getSavedIntent();
            }
        }
        assertNotNull(togglePause);
        service.onStartCommand(togglePause, 0, 1);
        support.waitFor(() -> !service.isPlaying());

        // Cleared so that the next started service is the one the receiver starts.
        shadowOf(support.app).clearStartedServices();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The receiver turns the next key press into a service-start intent with the skip action,
        // which the test then delivers by hand.
        new MediaButtonIntentReceiver().onReceive(support.app, button);
        support.waitFor(() -> shadowOf(support.app).peekNextStartedService() != null);
        Intent command = shadowOf(support.app).getNextStartedService();
        assertEquals("com.media.music.mp3.musicplayer.pro.skip", command.getAction());
        service.onStartCommand(command, 0, 2);
        support.waitFor(() -> id(service.getCurrentSong()) == id(songs.get(1)));
    }

    @Test
    public void widgetShowsThePlayingSong() {
        // The widget exists before playback starts, and every waitFor attempt idles 300 ms of
        // simulated time so the widget update can land.
        int widgetId = shadowOf(AppWidgetManager.getInstance(service)).createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        play(2);
        support.waitFor(() -> {
            support.idle(300);
            TextView title = shadowOf(AppWidgetManager.getInstance(service)).getViewFor(widgetId).findViewById(R.id.title);
            return "Song 3".contentEquals(title.getText());
        });
    }

    @Test
    public void mediaBrowserListsAndPlaysAChild() throws Exception {
        // Ids are cleared so that saveSongs stores the songs as new rows.
        for (Song song : songs) {
            song.setId(null);
        }
        DataManager.getInstance().getDaoHelper().saveSongs(songs);
        MediaBrowserServiceCompat.BrowserRoot root = service.onGetRoot("com.google.android.projection.gearhead", 0, null);
        TestResult<List<MediaBrowserCompat.MediaItem>> children = new TestResult<>();
        service.onLoadChildren("songs", children);
        // Three songs yield four children, so one item comes before the songs and index 2 is Song
        // 2.
        assertEquals(4, children.value.size());
        MediaBrowserCompat.MediaItem second = children.value.get(2);
        assertEquals("Song 2", second.getDescription().getTitle().toString());

        sessionCallback().onPlayFromMediaId(second.getMediaId(), null);
        // The play check expects id 2, the id that saving is expected to give Song 2.
        support.waitFor(() -> service.isPlaying() && id(service.getCurrentSong()) == 2L);
        // The root is requested under that package name, and its id is expected to be "root".
        assertEquals("root", root.getRootId());
    }
}
