/*
 * Tests that an audiobook resumes from its saved position. Beta is added to the audiobook list
 * from the audiobook tab, and its saved position is then set directly in the DAO. Tapping its row
 * must start playback near that position rather than at zero. The list is awaited twice, first for
 * the row and then for the position text, because both update only after the data changes.
 */
package com.media.music.ui.audiobook;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.LibraryTabs;
import com.media.music.ui.main.AppHost;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import ads.MediaActions;
import app.core.DataManager;
import app.playback.MusicPlayer;
import testsupport.TestMedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = LibraryTabs.SCREEN)
public class BookFragmentTest {

    @Before
    public void setUp() throws Exception {
        LibraryTabs.setUp();
    }

    @After
    public void tearDown() {
        LibraryTabs.tearDown();
    }

    @Test
    public void anAudiobookResumesWhereItWasLeft() {
        MainActivity activity = LibraryTabs.start(LibraryTabs.AUDIOBOOKS);
        Song beta = DataManager.getInstance().getDaoHelper().getSongByPath(new File(TestMedia.musicDir(), "Rock/b_song.wav").getPath());
        // The song comes from the DAO by file path, so it carries the cursor id that the position
        // update keys on.
        MediaActions.addSongsToAudioBook(activity, Collections.singletonList(beta));
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title).size() == 1);
        // Saves 1800 ms for Beta under its cursor id. The row's duration text then shows a
        // position joined by " / ", which the next wait checks for.
        DataManager.getInstance().getDaoHelper().updateSongInAudioBookPosition(beta.getCursorId(), 1800);
        AppHost.waitFor(() -> LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_duration).get(0).contains(" / "));
        assertEquals(Arrays.asList("Beta"), LibraryTabs.rows(activity, R.id.rv_pl_detail, R.id.tv_item_song_title));

        // The saved spot is 1.8 s; playback goes on 1 s before it.
        LibraryTabs.tapRow(activity, R.id.rv_pl_detail, 0);
        AppHost.waitFor(MusicPlayer::isPlaying);
        // 1800 − 1000 = 800, so a position of at least 800 ms shows playback did not begin at
        // zero.
        assertTrue(MusicPlayer.getPositionMs() >= 800);
    }
}
