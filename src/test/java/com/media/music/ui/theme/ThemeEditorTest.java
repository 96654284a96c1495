/*
 * Robolectric tests drive the theme editor (ChangeThemeActNew), the picker it starts for a result
 * (ChangeThemeActivity) and the picker's effect screen (CusThemeEffActivity) by clicking their
 * views. Robolectric only records a started activity, so each test builds that activity from the
 * recorded intent and hands its result back by hand with receiveResult. One test checks that a
 * dark style and a colour reach ThemeManager and that CHANGE_THEME is posted on accept. The others
 * check that a gallery photo is faded, blurred and stored, and that it then draws behind the main,
 * add-songs and player screens. Work on the main looper is run with idle(), and background
 * decoding and blur with settle().
 */
package com.media.music.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ads.MediaActions;
import app.core.DataManager;
import app.event.EventType;
import app.prefs.SettingsStore;
import app.theme.ThemeBackground;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import testsupport.Clicks;

@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {

    /**
     * Last EventType delivered while this instance is registered on the default EventBus; it stays
     * null if nothing is posted.
     */
    private EventType posted;

    @Subscribe
    public void onEvent(EventType type) {
        posted = type;
    }

    @Before
    public void setUp() {
        // Bound clicks may still be off after the previous test (see Clicks).
        Clicks.enable();
    }

    /**
     * Runs the tasks now due on the main looper, so posted UI work such as adapter binding, click
     * handlers and results takes effect before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out. An unspecified
     * measure and a 2000 by 2000 layout give the row at this position a holder; without them
     * findViewHolderForAdapterPosition returns null and the click throws NullPointerException.
     */
    private static void clickItem(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Decoding and the delayed blur run off the main thread and post their result back. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms give the background work about two seconds. The main looper is
        // drained after each sleep, so a result posted meanwhile is applied.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Opens the picker the way the theme editor does and returns its started intent. */
    private static Intent openPicker(ChangeThemeActNew editor) {
        // The click is expected to start ChangeThemeActivity for a result with request code 5658;
        // the returned intent is later passed to receiveResult so the editor can match the answer
        // to its request.
        editor.findViewById(R.id.tv_change_picture).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(5658, started.requestCode);
        assertEquals(ChangeThemeActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void styleAndColourChosenInTheEditorAreSavedOnAccept() {
        ChangeThemeActNew editor = Robolectric.buildActivity(ChangeThemeActNew.class).setup().get();
        idle();
        // Selects adapter position 3 of the style list; the assertion after accept compares the
        // saved style with getDarkStyles().get(3).
        clickItem(editor, R.id.rv_themes, 3);
        Intent pickerIntent = openPicker(editor);

        ChangeThemeActivity picker = Robolectric.buildActivity(ChangeThemeActivity.class, pickerIntent).setup().get();
        idle();
        // Tapping the colour at position 2 makes the picker finish at once with its result;
        // receiveResult then delivers that code and intent to the editor.
        clickItem(picker, R.id.rv_theme_colors, 2);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The test is registered only around the accept click, so onEvent sees what that click
        // posts. The finally unregisters it even if the click throws, so the default bus does not
        // keep this instance into later tests.
        EventBus.getDefault().register(this);
        try {
            editor.findViewById(R.id.ll_bt_accept).performClick();
            idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        ThemeManager themes = ThemeManager.getInstance();
        // Accept is expected to write both choices to the ThemeManager singleton, matched by
        // styleId and by colour name.
        assertEquals(themes.getDarkStyles().get(3).styleId, themes.getStyle().styleId);
        assertEquals(themes.getThemeColors().get(2).name, ((ThemeColor) themes.getCurrentTheme()).name);
        assertEquals(EventType.CHANGE_THEME, posted);
        assertTrue(editor.isFinishing());
    }

    /**
     * In the picker the editor opened: the first own-photo slot, the gallery returning a black and
     * white checkerboard, fade 100 and blur 50 on the effect screen. Returns the picker.
     */
    private static ChangeThemeActivity chooseOwnPhoto(Intent pickerIntent) throws Exception {
        // A 200 by 200 board of 10-pixel squares: pixel (x, y) is black when x/10 + y/10 is even.
        // For example (5, 5) gives 0 + 0, so black, and (15, 5) gives 1 + 0, so white. This gives
        // a blur hard edges to smooth.
        Bitmap board = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                board.setPixel(x, y, (x / 10 + y / 10) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        // The board is written as a PNG in the app's cache dir, so the picker can decode it from a
        // file Uri as it would a gallery choice.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            board.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ChangeThemeActivity picker = Robolectric.buildActivity(ChangeThemeActivity.class, pickerIntent).setup().get();
        idle();
        // Same measure-and-layout step as clickItem, but the click goes to the add icon inside the
        // first own-photo row rather than to the row itself.
        RecyclerView photos = picker.findViewById(R.id.rv_theme_yphotos);
        photos.measure(0, 0);
        photos.layout(0, 0, 2000, 2000);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAddIcon).performClick();
        // The add icon is expected to start ACTION_PICK; answering RESULT_OK with the file's Uri
        // plays the gallery's part.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked picture is expected to make the picker start the effect screen for a result,
        // with output name "themecus51"; the saved files are later read by that name.
        Intent effectIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("themecus51", effectIntent.getStringExtra("OUT_FILE_NAME"));
        CusThemeEffActivity effect = Robolectric.buildActivity(CusThemeEffActivity.class, effectIntent).setup().get();
        // The settle() before the seek bars lets the screen decode the picture off the main
        // thread. The settle() after them lets the delayed blur finish, so accept saves the faded,
        // blurred image.
        settle();
        ((VerticalRangeSeekBar) effect.findViewById(R.id.sb_alpha_vertical)).setProgress(100);
        ((VerticalRangeSeekBar) effect.findViewById(R.id.sb_blur_vertical)).setProgress(50);
        settle();
        effect.findViewById(R.id.ll_bt_accept).performClick();
        idle();
        // The effect screen's result goes back to the picker, which is expected to store the image
        // and finish with its chosen background in the result intent.
        shadowOf(picker).receiveResult(effectIntent, shadowOf(effect).getResultCode(), shadowOf(effect).getResultIntent());
        return picker;
    }

    /**
     * NATIVE graphics mode gives real Bitmap decoding and pixel access, which the size, alpha and
     * colour checks below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPhotoIsFadedBlurredStoredAndChosen() throws Exception {
        ChangeThemeActNew editor = Robolectric.buildActivity(ChangeThemeActNew.class).setup().get();
        ChangeThemeActivity picker = chooseOwnPhoto(openPicker(editor));

        Bitmap saved = BitmapFactory.decodeFile(MediaActions.getCustomThemePath("themecus51"));
        // Blur 50 keeps half the size; fade 100 leaves alpha 155; the squares are smoothed to grey.
        assertEquals(100, saved.getWidth());
        assertEquals(155, Color.alpha(saved.getPixel(50, 50)));
        // An unblurred square would read 0 or 255 in red. A value strictly between 40 and 215
        // shows that black and white neighbours were mixed.
        int red = Color.red(saved.getPixel(52, 52));
        assertTrue("blurred: " + red, red > 40 && red < 215);
        // A second file is stored under the original-path name as well as the edited one.
        assertTrue(new File(MediaActions.getCustomThemeOriginalPath("themecus51")).exists());
        assertEquals(100, SettingsStore.getCusThemeEffAlpha(picker));
        assertEquals(50, SettingsStore.getCusThemeEffBlur(picker));
        assertTrue(picker.isFinishing());
        // The chosen background is read from the picker's own result intent; its id 51 is the same
        // number as in the output name.
        ThemeBackground chosen = (ThemeBackground) shadowOf(picker).getResultIntent().getSerializableExtra("THEME_BG_SELECTED");
        assertEquals(51, chosen.id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownPhotoChosenAfterAPictureShowsBehindTheMainAddSongsAndPlayerScreens() throws Exception {
        // The picker is visited twice: first a stock picture at position 1 of the image list, then
        // the own photo. The accept must therefore replace a picture with the photo. The finally
        // tears LibraryTabs down even when an assertion fails.
        try {
            ChangeThemeActNew editor = Robolectric.buildActivity(ChangeThemeActNew.class).setup().get();
            Intent pickerIntent = openPicker(editor);
            ChangeThemeActivity picker = Robolectric.buildActivity(ChangeThemeActivity.class, pickerIntent).setup().get();
            idle();
            clickItem(picker, R.id.rv_theme_images, 1);
            shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            // Bound clicks are still off after the first tap on the editor (see Clicks).
            Clicks.enable();
            pickerIntent = openPicker(editor);
            picker = chooseOwnPhoto(pickerIntent);
            shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            editor.findViewById(R.id.ll_bt_accept).performClick();
            idle();

            // Each screen opened after accept must show the faded photo in iv_main_bg as the first
            // child of the given container.
            LibraryTabs.setUp();
            MainActivity main = LibraryTabs.start(LibraryTabs.ALBUMS);
            assertShowsOwnPhoto(main, R.id.main_screen);
            // PlaylistAddSongActivity needs a PLAYLIST_ID extra, so a playlist named "Target" is
            // created and its id is looked up by name.
            MediaActions.createPlaylist("Target", false);
            long playlist = DataManager.getInstance().getDaoHelper().getPlaylistByName("Target").getId();
            Activity addSongs = Robolectric.buildActivity(PlaylistAddSongActivity.class,
                    new Intent().putExtra("PLAYLIST_ID", playlist)).setup().get();
            assertShowsOwnPhoto(addSongs, R.id.container);
            assertShowsOwnPhoto(Robolectric.buildActivity(PlayerActivityNew.class).setup().get(), R.id.crp_container);
        } finally {
            LibraryTabs.tearDown();
        }
    }

    /** The faded photo (alpha 155) is the first thing the themed container draws over its gradient. */
    private static void assertShowsOwnPhoto(Activity screen, int containerId) {
        ImageView background = screen.findViewById(R.id.iv_main_bg);
        // The picture loads asynchronously, so this waits through AppHost.waitFor until picture()
        // finds a loaded bitmap.
        AppHost.waitFor(() -> picture(background) != null);
        Bitmap shown = picture(background).getBitmap();
        // A centre alpha of 155 marks the faded photo, as the effect screen stored it with fade
        // 100.
        assertEquals(155, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        ViewGroup container = screen.findViewById(containerId);
        // assertSame with child 0 checks that the image is drawn first, under every other child of
        // the container.
        assertSame(background, container.getChildAt(0));
    }

    /** The loaded picture, which fades in over the placeholder colour. */
    private static GlideBitmapDrawable picture(ImageView view) {
        Drawable shown = view.getDrawable();
        // Layer 1 of a TransitionDrawable is the picture fading in. Any drawable that is not a
        // GlideBitmapDrawable, such as the placeholder alone, gives null, so the caller keeps
        // waiting.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideBitmapDrawable ? (GlideBitmapDrawable) shown : null;
    }
}
