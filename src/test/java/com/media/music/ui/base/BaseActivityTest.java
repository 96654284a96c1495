/*
 * Tests two deferred flows of BaseActivity, using ExcludeSongActivity as the screen and the real
 * DAO for songs. In the first, a system delete request whose result comes back OK removes the
 * pending songs from the song table and clears the static pendingDeleteSongs. In the second, an
 * operation waiting for SD card tree access replays once the document-tree result arrives, and the
 * tree URI is saved. pendingDeleteSongs is static and shared across tests, so setUp clears it
 * before each one.
 */
package com.media.music.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.utility.SharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.action.PendingAction;
import app.core.DataManager;
import app.storage.FileOperations;
import app.views.OverlayView;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private Context context;
    private GreenDAOHelper dao;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dao = DataManager.getInstance().getDaoHelper();
        // Without this reset, songs left pending by a previous test would show up in this test's
        // assertions.
        BaseActivity.pendingDeleteSongs = null;
    }

    /**
     * Inserts a song whose path is built from its title; the tests compare songs by title.
     */
    private Song addSong(String title) {
        Song song = new Song();
        song.setTitle(title);
        song.setData("/music/" + title + ".mp3");
        dao.insertOrReplaceSong(song);
        return song;
    }

    /**
     * ExcludeSongActivity is used as the concrete BaseActivity under test.
     */
    private BaseActivity startScreen() {
        return Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
    }

    @Test
    public void systemDeleteResultRemovesTheSongsFromTheLibrary() {
        Song kept = addSong("kept");
        Song deleted = addSong("deleted");
        List<Song> songs = new ArrayList<>();
        songs.add(deleted);
        BaseActivity activity = startScreen();

        // Stores the songs in pendingDeleteSongs and raises the system delete request; the test
        // supplies the answer by hand.
        MediaActions.deleteSongsViaMediaStore(activity, songs);
        // Answers request code 2255 the way the system would, with RESULT_OK and no data. Only
        // after this answer are the songs dropped from the table.
        activity.onActivityResult(2255, Activity.RESULT_OK, null);

        List<Song> left = dao.getAllSongInSongTable();
        assertEquals(1, left.size());
        assertEquals(kept.getTitle(), left.get(0).getTitle());
        assertNull(BaseActivity.pendingDeleteSongs);
    }

    @Test
    public void waitingOperationRunsOnceSdCardAccessIsGranted() {
        BaseActivity activity = startScreen();
        ArrayList<Song> songs = new ArrayList<>();
        songs.add(addSong("onCard"));
        // The delete waits on the activity until storage access is granted.
        activity.setPendingOperation(new PendingAction(PendingAction.ActionType.DELETE, songs));

        FileOperations.addContentOverlay(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view, which is where
        // addContentOverlay placed it.
        OverlayView overlay = (OverlayView) content.getChildAt(content.getChildCount() - 1);
        // Tapping the grant text starts the document-tree picker for a result.
        clickText(overlay, context.getString(R.string.lbl_grant));

        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // Returns the tree as though the user had picked it. The main looper must idle before the
        // URI is saved and the pending delete replays.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        ShadowLooper.idleMainLooper();

        // The URI is stored in shared preferences under a key made of the package name followed by
        // TREE_URI.
        assertEquals(tree.toString(), SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proTREE_URI", null));
        // The replayed delete goes on to the system delete request.
        assertSame(songs, BaseActivity.pendingDeleteSongs);
    }

    /**
     * A depth-first walk that clicks every TextView whose text equals the given one, not only the
     * first it meets.
     */
    private static void clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
