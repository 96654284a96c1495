/*
 * Robolectric tests of the song tag editor dialog, the lyrics screen and the cover screen,
 * checking what each writes to the audio file through jaudiotagger, to the database and to
 * settings. setUp enables Clicks, prepares the test library through LibraryTabs and starts
 * MainActivity on tab 0, whose fragment manager hosts the tag dialog. The lyrics and cover screens
 * are built as their own activities from intents carrying a song id or an album. Some writes
 * finish after the click, so those file and database reads poll with AppHost.waitFor.
 */
package com.media.music.ui.tageditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;
import com.yalantis.ucrop.UCropActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ads.MediaActions;
import app.core.DataManager;
import app.prefs.SettingsStore;

import testsupport.Clicks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagEditorsTest {
    /**
     * Hosts the tag dialog and serves as the context for intents and strings.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LibraryTabs.setUp();
        main = LibraryTabs.start(0);
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
        Clicks.enable();
    }

    /**
     * Compares starting from the given title, so a library song with a null title is skipped
     * rather than throwing.
     */
    private static Song song(String title) {
        for (Song song : DataManager.getInstance().getDaoHelper().getSongList()) {
            if (title.equals(song.getTitle())) return song;
        }
        throw new AssertionError(title);
    }

    private Dialog openTagEditor(Song song) {
        // The fragment is shown and found again by the same tag; changing one without the other
        // makes the lookup return null.
        DialogEditTagSong.newInstance(song).show(main.getSupportFragmentManager(), "EditSongTag");
        // Settles 100 ms so the dialog fragment is created and its dialog exists before it is
        // returned.
        AppHost.settle(100);
        return ((DialogEditTagSong) main.getSupportFragmentManager().findFragmentByTag("EditSongTag")).getDialog();
    }

    @Test
    public void tagEditIsWrittenToTheFileAndTheDatabase() throws Exception {
        Song alpha = song("Alpha");
        Dialog dialog = openTagEditor(alpha);
        ((EditText) dialog.findViewById(R.id.title1)).setText("Alpha Remix");
        ((EditText) dialog.findViewById(R.id.artist)).setText("Artist Three");
        dialog.findViewById(R.id.btn_ok).performClick();

        File file = new File(alpha.getData());
        // Polls the file's title since the save finishes after the click; readTitle yields an
        // empty string while the file cannot be read.
        AppHost.waitFor(() -> readTitle(file).equals("Alpha Remix"));
        assertEquals("Artist Three", AudioFileIO.read(file).getTag().getFirst(FieldKey.ARTIST));
        // The database row, looked up by the song's id, takes the new title too.
        AppHost.waitFor(() -> "Alpha Remix".equals(DataManager.getInstance().getDaoHelper().getSong(alpha.getId()).getTitle()));
    }

    /**
     * Returns the file's first title tag value, or an empty string when reading fails, so a poll
     * keeps waiting instead of throwing.
     */
    private static String readTitle(File file) {
        try {
            return AudioFileIO.read(file).getTag().getFirst(FieldKey.TITLE);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void blankTitleIsRefused() {
        Song alpha = song("Alpha");
        Dialog dialog = openTagEditor(alpha);
        ((EditText) dialog.findViewById(R.id.title1)).setText("   ");
        // A toast within 2 s of the last one (of any test) is dropped.
        MediaActions.lastToastTime = 0;
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.settle(200);
        // A whitespace-only title is refused: the dialog stays open, the empty-title toast shows,
        // and the file keeps its old title.
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.msg_song_title_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", readTitle(new File(alpha.getData())));
    }

    @Test
    public void savedLyricsAreReadBack() throws Exception {
        Song beta = song("Beta");
        Intent intent = new Intent(main, EditLyricsActivity.class).putExtra("LONG_SONG_ID_KEY", beta.getId());
        EditLyricsActivity screen = Robolectric.buildActivity(EditLyricsActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_lyric)).setText("first line\nsecond line ");
        screen.findViewById(R.id.ll_bt_accept).performClick();
        // The tag gets the trimmed text, the lyrics file the typed one, which is read first.
        AppHost.waitFor(() -> "first line\nsecond line \n".equals(EditLyricsActivity.readLyrics(beta)));
        assertEquals("first line\nsecond line", AudioFileIO.read(new File(beta.getData())).getTag().getFirst(FieldKey.LYRICS));

        // A second screen built from the same intent shows the lyrics file's text, with the
        // trailing space and newline.
        EditLyricsActivity reopened = Robolectric.buildActivity(EditLyricsActivity.class, intent).setup().get();
        assertEquals("first line\nsecond line \n", ((EditText) reopened.findViewById(R.id.et_lyric)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedPhotoBecomesTheSongCover() throws Exception {
        Song gamma = song("Gamma");
        // Native graphics mode gives the PNG written here and the decoded cover their real pixel
        // sizes.
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 photo, so a 200 by 200 result shows the crop took the shorter side.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(main, EditCoverActivity.class).putExtra("LONG_SONG_ID_KEY", gamma.getId());
        EditCoverActivity screen = Robolectric.buildActivity(EditCoverActivity.class, intent).setup().get();

        // The photo button starts a picker for a result; feeding back the photo's file URI makes
        // the screen start the cropper.
        screen.findViewById(R.id.tv_use_phone_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The cropper is only created, and its result code and intent are handed back to the
        // screen as if it had finished.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        screen.findViewById(R.id.ll_bt_accept).performClick();

        // The cover file is named by the song id; the 300 by 200 photo comes back 200 by 200.
        Bitmap cover = BitmapFactory.decodeFile(MediaActions.getCoverPhotoPath(String.valueOf(gamma.getId())));
        assertEquals(200, cover.getWidth());
        assertEquals(200, cover.getHeight());
        Song stored = DataManager.getInstance().getDaoHelper().getSong(gamma.getId());
        // The database marks the song as having a custom photo named by its id.
        assertTrue(stored.getCphoto());
        assertEquals(String.valueOf(gamma.getId()), stored.getPhotoName());
    }

    @Test
    public void revertingAnAlbumCoverDeletesTheStoredFile() throws Exception {
        // An empty file is placed where the album cover for 1234 is kept, and the album name is
        // mapped to 1234 in settings.
        File old = new File(MediaActions.getAlbumCoverPath("1234"));
        old.createNewFile();
        SettingsStore.saveAlbumCover(main, "First Album", "1234");
        Album album = new Album(1, "First Album", "Artist One", 2, null);
        // Type 1 with the album object selects an album cover edit instead of a song one.
        Intent intent = new Intent(main, EditCoverActivity.class).putExtra("EDIT_COVER_TYPE_KEY", 1).putExtra("EDIT_COVER_OBJ", album);
        EditCoverActivity screen = Robolectric.buildActivity(EditCoverActivity.class, intent).setup().get();

        // Reverting to default and accepting deletes the stored file and clears the album name's
        // mapping.
        screen.findViewById(R.id.tv_revert_default).performClick();
        screen.findViewById(R.id.ll_bt_accept).performClick();
        assertFalse(old.exists());
        assertNull(SettingsStore.getAlbumCover(main, "First Album"));
    }
}
