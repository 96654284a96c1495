/*
 * Tests RingtoneEditActivity on a test library file. It marks 1.00 to 3.00 s, saves, checks that
 * the written file lasts about 2 s, and checks that its first bytes equal the source's from the
 * start marker on. It then takes the after-save choice that sets the file as the default ringtone,
 * after which the activity finishes. read() compares raw bytes, and setTime() types a marker
 * value. Clicks.enable() runs both before and after each test.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.EditText;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import testsupport.Clicks;
import testsupport.TestMedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {

    /**
     * Reads exactly length bytes from the offset. readFully throws EOFException if the file ends
     * first, which fails the test.
     */
    private static byte[] read(File file, long from, int length) throws Exception {
        byte[] data = new byte[length];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(data);
        }
        return data;
    }

    /**
     * The field takes focus before its text changes, as it would when a user types into it.
     */
    private static void setTime(EditText field, String seconds) {
        field.requestFocus();
        field.setText(seconds);
    }

    @Before
    public void setUp() {
        Clicks.enable();
    }

    @After
    public void tearDown() {
        Clicks.enable();
    }

    @Test
    public void marksARangeCutsItAndSavesItAsTheDefaultRingtone() throws Exception {
        List<File> library = TestMedia.createLibrary();
        File source = library.get(0); // 4 s, 8 kHz mono 8 bit
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(source.getPath()));
        RingtoneEditActivity activity = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup().get();
        // The markers can only be set once the waveform has loaded the sound file.
        AppHost.waitFor(() -> activity.mWaveformView.hasSoundFile());

        setTime(activity.mStartText, "1.00");
        setTime(activity.mEndText, "3.00");
        activity.findViewById(R.id.btn_save_preview).performClick();
        // The latest dialog is the save dialog, and its positive button confirms the save.
        AlertDialog save = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The cut is written to Ringtones under the music folder and keeps the source's file name.
        File saved = new File(new File(TestMedia.musicDir(), "Ringtones"), "b_song.wav");
        AppHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AfterSaveActionDialog);
        SoundFile cut = SoundFile.create(saved.getPath(), f -> true);
        SoundFile whole = SoundFile.create(source.getPath(), f -> true);
        // Duration is frames × samples per frame ÷ sample rate. For the span 1.00 to 3.00 s this
        // should be 2.0, within 0.15.
        double seconds = (double) cut.getNumFrames() * cut.getSamplesPerFrame() / cut.getSampleRate();
        assertEquals(2.0, seconds, 0.15);
        // The cut holds the source's samples from the start marker on.
        int start = activity.mWaveformView.secondsToFrames(activity.mWaveformView.pixelsToSeconds(activity.mWaveformView.getStart()));
        // Each offset comes from that file's own frame table, so header sizes cancel out. At 8 kHz
        // mono 8 bit, 2000 bytes is 0.25 s of audio.
        assertArrayEquals(read(source, whole.getFrameByteOffset(start), 2000), read(saved, cut.getFrameByteOffset(0), 2000));

        // The save has replaced the latest dialog with the after-save dialog, whose positive
        // button sets the default ringtone.
        AlertDialog after = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        after.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone must now point into the media store's content URIs.
        assertTrue(String.valueOf(ringtone).startsWith("content://media/"));
        assertTrue(activity.isFinishing());
    }
}
