/*
 * Records an operation type and its positional arguments so the operation can be run later with a
 * Context. ItemActions uses it this way when a rename touches SD-card content and is parked on a
 * BaseActivity. execute2 switches on the type, tests only the class of args[0], and casts the
 * other arguments directly, so callers must supply the layout each case expects.
 */
package app.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.tageditor.TagEditorDialogFragment;
import com.media.music.ui.tageditor.LyricsTagWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.playback.MusicPlayer;

import ads.MediaActions;

public class PendingAction {

    public ActionType type;
    /**
     * Layouts read by execute2: DELETE takes a Song or an ArrayList of songs. RENAME and
     * RENAMEFILE take a Song plus two Strings; RENAME alternatively takes any item plus a new
     * name. Both tag-edit types take a Song plus a Map of tags.
     */
    public Object[] args;

    public enum ActionType {
        DELETE,
        RENAME,
        EDITAG,
        EDITAGWIHTOUTARTWORK,
        RENAMEFILE
    }

    public PendingAction(ActionType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public void execute2(Context context) {
        switch (type) {
            case DELETE:
                if (args[0] instanceof Song) {
                    MusicPlayer.deleteSongFromDevice(context, (Song) args[0]);
                } else if (args[0] instanceof ArrayList<?>) {
                    try {
                        MediaActions.deleteSongs(context, (List<Song>) args[0]);
                    } catch (Exception e) {

                    }
                }
                break;
            case RENAME:
                if (args[0] instanceof Song) {
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                } else {
                    // A fresh ItemActions reruns the full rename, including the playlist
                    // duplicate-name check and the wait dialog.
                    ItemActions itemActions = new ItemActions(context);
                    itemActions.rename(args[0], (String)args[1]);
                }
                break;
            case RENAMEFILE:
                if (args[0] instanceof Song) {
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                }
                break;
            case EDITAG:
                if (args[0] instanceof Song) {
                    Song song = (Song) args[0];
                    Map map = (Map) args[1];
                    // onSave shows the success toast on whatever thread calls it; onComplete posts
                    // its toast to the main looper so it is safe from a background thread.
                    TagEditorDialogFragment.SaveCallback saveCallback = new TagEditorDialogFragment.SaveCallback() {
                        @Override
                        public void onSave() {
                            MediaActions.showToastRes(context, R.string.edit_tag_success, "edtag_ok");
                        }

                        @Override
                        public void onComplete() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MediaActions.showToastRes(context, R.string.edit_tag_fail, "edtag_not");
                                }
                            });
                        }
                    };
                    // Writes the tag map to the single file at the song's data path; the last
                    // parameter is passed as null.
                    new LyricsTagWriter(context, saveCallback)
                            .execute(new LyricsTagWriter.WriteParams(song,
                                    Collections.singletonList(song.getData()), map, null));
                }
                break;
            case EDITAGWIHTOUTARTWORK:
                if (args[0] instanceof Song) {
                    Song song = (Song) args[0];
                    Map map = (Map) args[1];
                    MediaActions.saveTagsAsync(context, song, map);
                }
                break;
        }
    }
}
