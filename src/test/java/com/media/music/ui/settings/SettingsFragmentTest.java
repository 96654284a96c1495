/*
 * Robolectric tests of the settings tab on the main screen. Each test checks that a row stores its
 * setting, posts a bus event, opens a screen or dialog, or changes another tab. setUp builds a
 * test library, starts the playback service and grants storage. openSettings then stores the tab
 * list, starts MainActivity through a controller and pages to the last tab, and only then
 * registers the test on EventBus, so events collects only what later actions post. Tests whose
 * screen recreates itself go through recreated, which waits for the controller's new activity;
 * tearDown unregisters and takes the controller through pause, stop and destroy.
 */
package com.media.music.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.RemoveAdsActivity;
import com.media.music.ui.theme.ChangeThemeActNew;
import com.media.music.ui.trash.TrashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.context.ContextHelper;
import app.event.BusEvent;
import app.event.EventType;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.settings.TimeFilterPrefs;
import testsupport.TestMedia;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsFragmentTest {
    /**
     * Set by openSettings; it stays null when a test never opened the screen, which tearDown
     * checks before shutting the screen down.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Event types received while registered, in arrival order; both handlers below fill it.
     */
    private final List<EventType> events = new ArrayList<>();

    /**
     * Records the type carried by a wrapped event.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        events.add(event.getType());
    }

    /**
     * Records an EventType posted on its own.
     */
    @Subscribe
    public void onEvent(EventType type) {
        events.add(type);
    }

    @Before
    public void setUp() throws Exception {
        TestMedia.createLibrary();
        AppHost.provideService();
        // The screen recreates itself here: Robolectric's recreate waits for the new window's
        // first frame without moving the clock, so frames must not wait for it.
        ShadowChoreographer.setPaused(false);
        AppHost.grantStorage();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle so it does not carry over into
            // the next test.
            controller.pause().stop().destroy();
        }
        // The service started in setUp is stopped last, after the activity is gone.
        AppHost.stopService();
    }

    private MainActivity openSettings() {
        // The default list gives two pages, tab 30 first and settings last; the hiding test reads
        // song rows on page 0.
        return openSettings("[30, 36]");
    }

    /** Starts the main screen with the given tabs, settings last, and opens the settings tab. */
    private MainActivity openSettings(String tabs) {
        // The tab list is written to preferences before the activity is built, so the new activity
        // finds it when it starts.
        SettingsStore.savePreferenceString(AppHost.app(), "NEW_TAB_SHOWED_LIST", tabs);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until MusicPlayer.service is set before the screen is used.
        AppHost.waitFor(() -> MusicPlayer.service != null);
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // Settings is the last tab, so the page is chosen from the adapter's count rather than a
        // fixed index.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The album-type row appears once the settings page has been inflated.
        AppHost.waitFor(() -> activity.findViewById(R.id.ll_alb_type) != null);
        // Registering only now keeps startup events out of events, so assertions see just what the
        // test's own actions post.
        EventBus.getDefault().register(this);
        return activity;
    }

    /**
     * Clicks a view of the activity, then calls AppHost.settle(50) so the click's follow-up work
     * can run before the caller asserts.
     */
    private static void tap(android.app.Activity root, int id) {
        root.findViewById(id).performClick();
        AppHost.settle(50);
    }

    /**
     * Sends a single ACTION_DOWN at (0, 0) with no ACTION_UP, for controls that act on the touch
     * itself rather than on a click.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.settle(50);
    }

    /**
     * Titles of the rows in the songs list, read through AppHost.texts.
     */
    private static List<String> songRows(MainActivity activity) {
        return AppHost.texts(activity.findViewById(R.id.rv_songs), R.id.tv_item_song_title);
    }

    @Test
    public void switchRowsStoreTheirSetting() {
        MainActivity activity = openSettings();
        // Each toggle reads the setting first and expects the opposite after one tap, so the
        // checks hold whatever the starting value is.
        boolean grid = SettingsStore.isGridAlbum(activity);
        tap(activity, R.id.ll_alb_type);
        assertEquals(!grid, SettingsStore.isGridAlbum(activity));
        // The album layout switch posts GRID_VIEWS on the bus.
        assertTrue(events.contains(EventType.GRID_VIEWS));

        boolean fade = SettingsStore.isFadeVolume(activity);
        tap(activity, R.id.ll_settings_fade_volume);
        // The fade switch is read back through TimeFilterPrefs, which must see the value the row
        // stores.
        assertEquals(!fade, TimeFilterPrefs.getInstance(activity).isFadeEnabled());

        boolean shake = SettingsStore.isShakeHand(activity);
        tap(activity, R.id.ll_shake_hand);
        assertEquals(!shake, SettingsStore.isShakeHand(activity));

        boolean gapless = SettingsStore.isGaplessPlay(activity);
        tap(activity, R.id.ll_music_gapless);
        assertEquals(!gapless, SettingsStore.isGaplessPlay(activity));

        // Unlike the toggles above, this expects the divider to end up hidden after one tap, and
        // the static flag to follow the stored setting.
        tap(activity, R.id.ll_hide_div_line);
        assertTrue(SettingsStore.isHideDivLine(activity));
        assertTrue(SettingsStore.divLineHidden);

        // The stored autoplay flag is the inverse of the switch.
        boolean autoplaySwitch = ((CompoundButton) activity.findViewById(R.id.tg_play_allow_autoplay)).isChecked();
        touch(activity.findViewById(R.id.tg_play_allow_autoplay));
        assertEquals(autoplaySwitch, SettingsStore.isAutoPlayAllowed(activity));

        // Without the overlay permission the lock-screen player is only asked for, not stored.
        tap(activity, R.id.ll_settings_lock_screen);
        assertFalse(SettingsStore.isPlayLockscreen(activity));
    }

    @Test
    public void hidingShortSongsHidesThemFromTheSongsTab() {
        // Starts with hiding off so the songs tab first lists all four songs.
        SettingsStore.setHideSong(AppHost.app(), false);
        MainActivity activity = openSettings();
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(0);
        AppHost.waitFor(() -> songRows(activity).size() == 4);
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(1);
        AppHost.settle(50);

        // Touching the switch opens the duration dialog; the custom option is picked and 1 is
        // typed before OK.
        touch(activity.findViewById(R.id.sw_hide_song));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rd_other).performClick();
        AppHost.settle(50);
        ((EditText) dialog.findViewById(R.id.et_orther)).setText("1");
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.settle(200);

        assertTrue(SettingsStore.isHideSong(activity));
        // The typed 1 is stored as 1000, so the field is read in seconds and kept in milliseconds.
        assertEquals(1000, SettingsStore.getDurationHideSong(activity));
        assertTrue(((CompoundButton) activity.findViewById(R.id.sw_hide_song)).isChecked());
        ((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(0);
        // Once the songs tab reloads, one of the four songs is gone and the other three keep their
        // order.
        AppHost.waitFor(() -> songRows(activity).equals(Arrays.asList("Alpha", "Beta", "Gamma")));
    }

    /** The main screen once it has recreated itself (ShadowActivity runs recreate on this controller). */
    private MainActivity recreated(MainActivity activity) {
        // The old instance is passed in so the wait ends only when the controller holds a
        // different activity with its pager built.
        AppHost.waitFor(() -> controller.get() != activity && controller.get().findViewById(R.id.pager_main) != null);
        // A screen restored from its saved state selects its page 50 ms later: let that run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    @Test
    public void tabManagerOrderShowsInTheMainScreen() {
        MainActivity activity = openSettings("[30, 31, 36]");
        tap(activity, R.id.ll_list_tab);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        RecyclerView tabs = dialog.findViewById(R.id.rv_tab_list);
        // The list is measured and laid out by hand so findViewHolderForAdapterPosition finds
        // bound holders for positions 0 and 1; the 3000-pixel height leaves room for the rows.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 3000);
        // Drag the albums tab (second) above the songs tab, as the drag helper reports a move.
        TabAdapter adapter = (TabAdapter) tabs.getAdapter();
        adapter.onItemMoved(tabs.findViewHolderForAdapterPosition(1), tabs.findViewHolderForAdapterPosition(0));
        // The name now first in the adapter is kept, to compare with what is stored and later
        // shown.
        String first = adapter.getTabs().get(0).getName();
        dialog.findViewById(R.id.btn_ok).performClick();

        // OK stores the new order, posts MAIN_TAB_CHANGE and makes the screen recreate, and the
        // recreated pager's first page must carry that tab's title.
        assertEquals(first, SettingsStore.loadTabs(activity).get(0).getName());
        assertTrue(events.contains(EventType.MAIN_TAB_CHANGE));
        ViewPager pager = recreated(activity).findViewById(R.id.pager_main);
        assertEquals(first, pager.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void languageChoiceRestartsTheScreenInThatLanguage() {
        MainActivity activity = openSettings();
        tap(activity, R.id.ll_settings_language);
        // Polls until the latest dialog is the MaterialDialog the tap opens.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The index is found by label, so the test does not depend on the order of the language
        // list.
        dialog.setSelectedIndex(dialog.getItems().indexOf("Deutsch"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The choice is stored at once, before any restart, and a second dialog announces the
        // restart.
        assertEquals("de", ContextHelper.getLanguage(activity));
        assertEquals(activity.getString(R.string.s_restart_to_change_config),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // The restart dialog closes after 3 s and the screen recreates itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The recreated activity's configuration carries the German locale.
        assertEquals("de", recreated(activity).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void audioFocusLevelIsStoredAndShown() {
        MainActivity activity = openSettings();
        tap(activity, R.id.ll_audio_focus_level);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        // Level 3 is stored as the number 3, and its label shows in the row right away.
        dialog.findViewById(R.id.rb_audio_focus_l3).performClick();
        AppHost.settle(50);
        assertEquals(3, SettingsStore.getAudioFocusLevels(activity));
        assertEquals(activity.getString(R.string.audio_focus_level3),
                ((TextView) activity.findViewById(R.id.tv_audio_focus_now)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensAndDialogs() {
        MainActivity activity = openSettings();
        // Each getNextStartedActivity call takes the newest started intent, so every tap is
        // checked against the screen it opened.
        tap(activity, R.id.ll_exclude_song);
        assertEquals(ExcludeSongActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.ll_settings_manage_trash);
        assertEquals(TrashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.ll_change_theme);
        assertEquals(ChangeThemeActNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Rating opens a view intent and feedback a chooser, so only their actions are compared.
        tap(activity, R.id.ll_settings_rate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        tap(activity, R.id.ll_settings_feedback);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // The billing stand-in has no purchase and no trial is running: the purchase screen opens.
        tap(activity, R.id.ll_get_pro_fe);
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The note icon and the why-not-show row open MaterialDialogs, checked by content and by
        // title.
        tap(activity, R.id.iv_remember_position_note);
        assertEquals(activity.getString(R.string.s_remember_position_detail),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        tap(activity, R.id.ll_why_not_show);
        assertEquals(activity.getString(R.string.why_not_show),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void rescanAndDuplicateSearchReportTheirResult() throws Exception {
        MainActivity activity = openSettings();
        // A copy of "Gamma" with the same title, length and size is a duplicate.
        TestMedia.writeSong(new java.io.File(TestMedia.musicDir(), "Copy"), "c_song.wav", "Gamma", "Artist Two", "Second Album", "Pop", 2000);
        // The rescan runs in the background; the test waits until its dialog title reads the done
        // text.
        tap(activity, R.id.ll_setting_found_music);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && activity.getString(R.string.lbl_rescan_audio_done).equals(
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));

        // Duplicate search reports in a dialog whose title starts with the found text; the prefix
        // check allows more text after it, and the content must name Gamma.
        tap(activity, R.id.ll_find_dup);
        String found = activity.getString(R.string.found_dup);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().startsWith(found));
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("Gamma"));
    }
}
