/*
 * Runs the app on Robolectric over a real folder of audio files, then prints the tab titles, the
 * visible song rows and the mini player text, and writes a PNG of the whole window. The order
 * matters: each file's length is first registered with ShadowMediaPlayer, then
 * LocalMediaStoreProvider is pointed at the folder and registered, storage is granted and the
 * service provided, and only then is MainActivity started, so all of it is in place when the
 * activity starts. The folder, settle time and PNG path come from the system properties
 * launch.folder, launch.settleMs and launch.png, with defaults.
 */
package com.media.music.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.music.hoststore.LocalMediaStoreProvider;
import com.media.music.mp3.musicplayer.pro.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on Robolectric over a folder of audio files, as a phone starts it from the launcher,
 * prints what the main screen shows and saves a screenshot. Not part of `mvn test`'s run (the class
 * name matches none of surefire's test patterns); README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchMainScreen {

    @Test
    public void launch() throws Exception {
        // Made absolute so every path found under it, and so every media info key registered
        // below, is absolute too; the default "music" resolves against the working directory.
        File folder = new File(System.getProperty("launch.folder", "music")).getAbsoluteFile();
        for (File file : audioFiles(folder, new ArrayList<>())) {
            try {
                // getPreciseTrackLength gives seconds as a double; times 1000 and truncated gives
                // milliseconds, e.g. 3.2505 s becomes 3250 ms.
                long ms = (long) (AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
                // A shadow player given this path reports this duration; the second MediaInfo
                // argument is a preparation delay of 0.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
            } catch (Exception e) {
                // Any file jaudiotagger cannot read, including a non-audio file, is only reported
                // and gets no media info; the run goes on.
                System.out.println("unreadable: " + file);
            }
        }
        LocalMediaStoreProvider.setFolder(folder);
        // "media" is MediaStore's authority, so the app's MediaStore queries reach the local
        // provider.
        Robolectric.setupContentProvider(LocalMediaStoreProvider.class, "media");
        AppHost.grantStorage();
        AppHost.provideService();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Wall-clock wait (default 4000 ms) that runs the main looper in 20 ms steps while the
        // app's own threads work.
        AppHost.settle(Long.getLong("launch.settleMs", 4000L));

        // The SmartTabLayout's first child is the strip; each strip child is cast to TextView to
        // read its title.
        LinearLayout tabs = (LinearLayout) ((SmartTabLayout) activity.findViewById(R.id.pager_tab)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("tabs: " + titles);
        View songs = activity.findViewById(R.id.rv_songs);
        // Titles and artists are collected separately and paired by index below; a missing list
        // leaves both empty and prints zero rows.
        List<String> rows = songs == null ? new ArrayList<>() : AppHost.texts(songs, R.id.tv_item_song_title);
        List<String> lines = songs == null ? new ArrayList<>() : AppHost.texts(songs, R.id.tv_item_song_artist);
        System.out.println("song rows (" + rows.size() + " visible):");
        for (int i = 0; i < rows.size(); i++) {
            System.out.println("  " + rows.get(i) + " - " + (i < lines.size() ? lines.get(i) : ""));
        }
        View mini = activity.findViewById(R.id.fr_player_controls);
        // An empty list means the mini player's title view is not shown; an empty title means it
        // is shown with nothing queued.
        List<String> playing = AppHost.texts(mini, R.id.crp_tv_song_title);
        System.out.println("mini player: " + (playing.isEmpty() ? "not shown" : playing.get(0).isEmpty()
                ? "shown, nothing queued" : playing.get(0) + " - " + AppHost.texts(mini, R.id.crp_tv_item_song_artist).get(0)));

        View decor = activity.getWindow().getDecorView();
        // Sized by the layout under the w411dp-h891dp qualifiers; native graphics mode is what
        // makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/main-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /**
     * Depth-first, adding every non-directory file whatever its extension into the same list it
     * returns; listFiles gives null for a missing folder or a plain file, so a missing folder
     * yields an empty list and the app starts with an empty library.
     */
    private static List<File> audioFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    audioFiles(file, out);
                } else {
                    out.add(file);
                }
            }
        }
        return out;
    }
}
