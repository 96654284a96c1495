package testsupport;

import android.content.Context;
import android.os.Environment;

import com.media.music.hoststore.LocalMediaStoreProvider;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.action.LoadMusicTask;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;


/**
 * A small library of real audio files for Robolectric tests (all areas).
 *
 * <pre>
 *   List&lt;File&gt; files = TestMedia.createLibrary();  // the files below, served as the media store
 *   TestMedia.scanLibrary(context);                   // the app's own scan (LoadMusicTask) into its DB
 *   TestMedia.writeSong(TestMedia.musicDir(), "x.wav", "T", "Ar", "Al", "Genre", 3000); // one more
 * </pre>
 * createLibrary writes tagged PCM WAV files into &lt;external storage&gt;/Music, registers the
 * media-store stand-in over that folder and gives Robolectric's MediaPlayer each file's duration:
 * <table>
 *   <tr><td>Music/Rock/b_song.wav</td><td>"Beta"</td><td>"Artist One"</td><td>"First Album"</td><td>Rock</td><td>4 s</td></tr>
 *   <tr><td>Music/Rock/a_song.wav</td><td>"Alpha"</td><td>"Artist One"</td><td>"First Album"</td><td>Rock</td><td>3 s</td></tr>
 *   <tr><td>Music/Pop/c_song.wav</td><td>"Gamma"</td><td>"Artist Two"</td><td>"Second Album"</td><td>Pop</td><td>2 s</td></tr>
 *   <tr><td>Music/Pop/d_short.wav</td><td>"Delta"</td><td>"Artist Two"</td><td>"Second Album"</td><td>Pop</td><td>0.5 s</td></tr>
 * </table>
 * "Delta" is the one "hide short songs" hides with a 1 s limit (SettingsStore.setDurationHideSong).
 * Note that the app hides songs under 10 s by default: tests set the limit they need.
 */
public final class TestMedia {
    public static final int SAMPLE_RATE = 8000;

    private TestMedia() {
    }

    public static File musicDir() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    public static List<File> createLibrary() throws Exception {
        // Bound clicks may still be off after the previous test (see Clicks).
        Clicks.enable();
        // Turns off jaudiotagger's logging for every read and commit below.
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        File music = musicDir();
        List<File> files = new ArrayList<>();
        files.add(writeSong(new File(music, "Rock"), "b_song.wav", "Beta", "Artist One", "First Album", "Rock", 4000));
        files.add(writeSong(new File(music, "Rock"), "a_song.wav", "Alpha", "Artist One", "First Album", "Rock", 3000));
        files.add(writeSong(new File(music, "Pop"), "c_song.wav", "Gamma", "Artist Two", "Second Album", "Pop", 2000));
        files.add(writeSong(new File(music, "Pop"), "d_short.wav", "Delta", "Artist Two", "Second Album", "Pop", 500));
        // The provider is registered under "media" only after all files exist, so it serves the
        // complete folder.
        LocalMediaStoreProvider.setFolder(music);
        Robolectric.setupContentProvider(LocalMediaStoreProvider.class, "media");
        return files;
    }

    /** Writes a mono 8-bit WAV of the given length with the given tags (null = no such tag). */
    public static File writeSong(File dir, String fileName, String title, String artist, String album,
                                 String genre, int durationMs) throws Exception {
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Sample count = 8000 * ms / 1000. For example 3000 ms gives 24000 samples and 500 ms
        // gives 4000. The product stays within int only up to 268,435 ms.
        writeWav(file, SAMPLE_RATE * durationMs / 1000);
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTagOrCreateAndSetDefault();
        if (title != null) tag.setField(FieldKey.TITLE, title);
        if (artist != null) tag.setField(FieldKey.ARTIST, artist);
        if (album != null) tag.setField(FieldKey.ALBUM, album);
        if (genre != null) tag.setField(FieldKey.GENRE, genre);
        audio.commit();
        // Robolectric's MediaPlayer has no decoder, so it is told each file's duration directly,
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /**
     * Runs the app's library scan (LoadMusicTask.startFullScan, as the main screen does) to its end
     * on this thread; Rx io and main-thread work run in place from here on (RxJavaPlugins.reset()
     * and RxAndroidPlugins.reset() undo it).
     */
    public static void scanLibrary(Context context) {
        // trampoline runs scheduled work in place on the calling thread, so the scan has finished
        // when startFullScan returns. The handlers stay set afterwards.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        new LoadMusicTask(context, null).startFullScan(true);
        ShadowLooper.idleMainLooper();
    }

    /**
     * 44-byte header followed by one byte per sample. The RIFF size is 36 + samples. For 8-bit
     * mono PCM, the byte rate equals the sample rate and the block align is 1.
     */
    private static void writeWav(File file, int samples) throws IOException {
        byte[] data = new byte[44 + samples];
        put(data, 0, "RIFF");
        putInt(data, 4, 36 + samples);
        put(data, 8, "WAVEfmt ");
        putInt(data, 16, 16);
        data[20] = 1; // PCM
        data[22] = 1; // mono
        putInt(data, 24, SAMPLE_RATE);
        putInt(data, 28, SAMPLE_RATE); // bytes per second
        data[32] = 1; // block align
        data[34] = 8; // bits per sample
        put(data, 36, "data");
        putInt(data, 40, samples);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine with amplitude 40 around 128, the silence level of unsigned 8-bit
            // audio, so bytes stay between 88 and 168.
            data[44 + i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static void put(byte[] data, int at, String text) {
        for (int i = 0; i < text.length(); i++) data[at + i] = (byte) text.charAt(i);
    }

    private static void putInt(byte[] data, int at, int value) {
        // Little-endian: the lowest byte goes first, as WAV requires.
        for (int i = 0; i < 4; i++) data[at + i] = (byte) (value >> (8 * i));
    }
}
