/*
 * Drives MainActivity over the test media library with the playback service from AppHost, checking
 * the tabs built from settings, the song list and its search, playing a tapped song into the mini
 * player, the play button's picture and the denied-permission path. setUp builds the library and
 * provides the service; each test decides whether to grant storage before start() builds the
 * activity and waits for MusicPlayer to bind. tearDown takes the activity down and destroys the
 * service, so the next test's provideService begins fresh.
 */
package com.media.music.ui.main;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.media.music.mp3.musicplayer.pro.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import testsupport.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {
    /**
     * Stays null when a test fails before start(), which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        SettingsStore.setDurationHideSong(AppHost.app(), 0);
        AppHost.provideService();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Steps down from resumed in the order the lifecycle requires before destroy.
            controller.pause().stop().destroy();
        }
        AppHost.stopService();
    }

    /**
     * setup() runs create through resume; binding completes later on the looper, so start waits
     * until MusicPlayer holds the service and fails after AppHost.waitFor's 400 rounds.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> MusicPlayer.service != null);
        return controller.get();
    }

    /**
     * Only shown rows count, so the size is the number of visible rows, not the adapter's item
     * count.
     */
    private List<String> songRows(MainActivity activity) {
        return AppHost.texts(activity.findViewById(R.id.rv_songs), R.id.tv_item_song_title);
    }

    @Test
    public void startsToTheTabsTheSettingsShow() {
        // Stored before start so the activity reads it while building pages; the list has three
        // entries, and the test expects three pages and three tabs titled song, artist and
        // settings, in that order.
        SettingsStore.savePreferenceString(AppHost.app(), "NEW_TAB_SHOWED_LIST", "[30, 32, 36]");
        AppHost.grantStorage();
        MainActivity activity = start();

        ViewPager pager = activity.findViewById(R.id.pager_main);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout strip = (LinearLayout) ((SmartTabLayout) activity.findViewById(R.id.pager_tab)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals(activity.getString(R.string.tab_song_title), ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.tab_artist_title), ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.toolbar_settings), ((TextView) strip.getChildAt(2)).getText().toString());
    }

    @Test
    public void grantedPermissionListsTheFolderAndSearchNarrowsIt() {
        AppHost.grantStorage();
        MainActivity activity = start();
        // The list fills after start() returns, so the test waits for four rows; they come sorted
        // by title.
        AppHost.waitFor(() -> songRows(activity).size() == 4);
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), songRows(activity));

        activity.findViewById(R.id.ib_song_search).performClick();
        ((AutoCompleteTextView) activity.findViewById(R.id.actv_song_search_track)).setText("gam");
        AppHost.waitFor(() -> songRows(activity).size() == 1);
        assertEquals(Arrays.asList("Gamma"), songRows(activity));
    }

    @Test
    public void tappingASongPlaysItAndTheMiniPlayerShowsIt() {
        AppHost.grantStorage();
        MainActivity activity = start();
        AppHost.waitFor(() -> songRows(activity).size() == 4);

        RecyclerView list = activity.findViewById(R.id.rv_songs);
        // Child 1 is the second visible row, Beta in the sorted list checked by the test above.
        list.getChildAt(1).performClick();
        AppHost.waitFor(() -> MusicPlayer.isPlaying());
        assertEquals("Beta", MusicPlayer.getCurrentSong().getTitle());

        View controls = activity.findViewById(R.id.fr_player_controls);
        // The mini player updates after the playing state changes, so the title is awaited rather
        // than asserted at once.
        AppHost.waitFor(() -> AppHost.texts(controls, R.id.crp_tv_song_title).equals(Arrays.asList("Beta")));
        assertEquals(Arrays.asList("Artist One"), AppHost.texts(controls, R.id.crp_tv_item_song_artist));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniPlayerPlayButtonShowsAnotherPictureWhilePaused() {
        AppHost.grantStorage();
        MainActivity activity = start();
        AppHost.waitFor(() -> songRows(activity).size() == 4);
        ((RecyclerView) activity.findViewById(R.id.rv_songs)).getChildAt(0).performClick();
        AppHost.waitFor(() -> MusicPlayer.isPlaying());
        ImageView button = activity.findViewById(R.id.fr_player_controls).findViewById(R.id.crp_ib_play);
        // Gives the button time to show its playing picture before it is captured for comparison.
        AppHost.settle(200);
        Bitmap playing = picture(button);

        button.performClick();
        AppHost.waitFor(() -> !MusicPlayer.isPlaying());
        // Compares pixels, so a different drawable object that looks the same would not pass.
        AppHost.waitFor(() -> !picture(button).sameAs(playing));
    }

    /** The pixels of the image the view shows, at the image's own size. */
    private static Bitmap picture(ImageView view) {
        // Draws a mutated copy from the constant state, so setting bounds for the bitmap does not
        // change the drawable the button shows.
        Drawable image = view.getDrawable().getConstantState().newDrawable().mutate();
        Bitmap bitmap = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        image.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void deniedPermissionShowsTheSnackbar() {
        // No grantStorage here, so starting the activity makes it request the permission.
        MainActivity activity = start();
        String[] asked = org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(android.Manifest.permission.READ_MEDIA_AUDIO));

        // Answers the request as the system would after a denial, passing back the permissions the
        // activity itself asked for.
        activity.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        View root = activity.getWindow().getDecorView();
        // The snackbar text view uses the material library's id and sits in the decor view, so the
        // search starts from there.
        AppHost.waitFor(() -> AppHost.texts(root, com.google.android.material.R.id.snackbar_text)
                .contains(activity.getString(R.string.lbl_permission_storage_denied)));
        // Without permission no songs are listed.
        assertTrue(songRows(activity).isEmpty());
    }
}
