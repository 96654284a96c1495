/*
 * Static facade over a bound MusicService. The public static field service holds the live service:
 * ConnectionWrapper sets it when the binder arrives, and disconnect or rebind paths clear it. Most
 * methods forward to it or return a fixed fallback (-1, 0, false, an empty list or
 * Song.EMPTY_SONG) while it is null. connectService and recreateService start the service through
 * a ContextWrapper and bind with a one-shot ConnectionWrapper. Queue-starting calls set shuffle
 * and repeat modes and then go through playQueueInternal, which reuses the current queue when the
 * requested list matches it. Rename, delete, favorites and playlist removal work through the DAO
 * helper, MediaStoreUtils and dialogs.
 */
package app.playback;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackSettings;
import com.media.music.ui.base.BaseActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import app.action.PendingAction;
import ads.MediaActions;
import audiobook.AudioBookUtils;
import audioeffect.AudioEffectController;
import app.core.DataManager;
import debug.BlurLog;
import app.context.ContextHelper;
import app.storage.FileOperations;
import app.storage.MediaStoreUtils;

public class MusicPlayer {
    private static final WeakHashMap<Context, ConnectionWrapper> connections = new WeakHashMap<>();

    private static void onRenameTextChanged(MaterialDialog materialDialog, CharSequence charSequence) {
    }

    /**
     * Shared by every method here. Most methods copy it into a local first, so a concurrent reset
     * to null between the null check and the call cannot throw inside that method.
     */
    public static MusicService service;

    /**
     * playSongListAt sets this to true, and nothing in this class sets it back to false.
     */
    public static boolean playQueueRequested = false;

    /**
     * playSongList sets this to true, and nothing in this class sets it back to false.
     */
    public static boolean shuffleRequested = false;

    /**
     * Returns -1 when there is no service. addToPlayingQueue adds one to this index to insert
     * songs just after the current entry.
     */
    public static int getQueuePosition() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getQueueIndex();
        }
        return -1;
    }

    /**
     * Calls setShuffleMode, not setShuffleModeAndReset as setPlaybackMode does. playSongList
     * passes 1 (the value isShuffleOn treats as on), and playSongListAt passes 0. The result only
     * says whether a service was present.
     */
    private static boolean setPlayMode(int mode) {
        MusicService mService = service;
        if (mService != null) {
            mService.setShuffleMode(mode);
            return true;
        }
        return false;
    }

    /**
     * removeSongFromQueue compares this index with the removed song's position in the original
     * queue.
     */
    public static int getNextIndex() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getNextIndex(false, false);
        }
        return -1;
    }

    public static void setPlaybackSpeed(float speed) {
        // isServiceReady also rejects a service that reports itself destroyed, which a plain null
        // check would not catch.
        if (!isServiceReady()) return;
        service.setPlaybackSpeed(speed);
    }

    public static int getRepeatMode() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getRepeatMode();
        }
        // The fallback of 1 makes getRepeatIconRes show the repeat-queue icon while no service is
        // bound.
        return 1;
    }

    public static void seekTo(long millis) {
        MusicService mService = service;
        if (mService != null) {
            // The long is narrowed to int, so values above Integer.MAX_VALUE milliseconds (about
            // 24.8 days) wrap around to negative.
            mService.seekTo((int) millis);
        }
    }

    public static int getShuffleMode() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getShuffleMode();
        }
        // The fallback of 0 makes isShuffleOn false and selects the shuffle-off icon.
        return 0;
    }

    /**
     * An activity hosted inside a parent activity is swapped for that parent as the base context.
     * The returned wrapper is the same context the callers then bind with, so starting and binding
     * share one base.
     */
    private static ContextWrapper startMusicService(Context context2) {
        ContextWrapper wrapper;

        if (context2 instanceof Activity) {
            Activity activity = (Activity) context2;
            // Prefer parent if exists, else fallback to activity itself
            Activity parent = activity.getParent();
            wrapper = new ContextWrapper(parent != null ? parent : activity);
        } else {
            wrapper = new ContextWrapper(context2);
        }

        // API 31+ starts the foreground service synchronously. On API 26–30 the start is posted to
        // the main looper, so when this is called on the main thread, the start runs after the
        // method returns and after the caller's bindService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= 31) {
                wrapper.startForegroundService(new Intent(wrapper, MusicService.class));
            } else {
                // post on main thread
                new Handler(Looper.getMainLooper())
                        .post(() -> startForegroundServiceNow(wrapper));
            }
        } else {
            // Below API 26 only startService exists. A started service keeps running after
            // ConnectionWrapper unbinds.
            wrapper.startService(new Intent(wrapper, MusicService.class));
        }

        return wrapper;
    }

    /**
     * Reached only through the runnable posted for API 26–30.
     */
    private static void startForegroundServiceNow(ContextWrapper wrapper) {
        wrapper.startForegroundService(new Intent(wrapper, MusicService.class));
    }

    public static int getAudioSessionId() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getAudioSessionId();
        }
        return -1;
    }

    /**
     * On API 30+ the rename waits for user consent and finishes outside this method. There the ext
     * argument is not passed on. Earlier versions rename in place and act on MediaStoreUtils'
     * numeric result.
     */
    public static void renameSong(Context context, Song song, String newName, String ext) {
        // Android 11+ (API 30+) requires user consent to rename files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestRenameAccess(context, song, newName);
        } else {
            // Android 10 and below can rename directly
            int result = MediaStoreUtils.renameSong(context, song, newName, ext);

            // Results 2 and 1 both update the stored song and push it to the service. Only 2 also
            // shows the success toast.
            if (result == 2) {
                DataManager.getInstance().getDaoHelper().updateSong(song);
                List<Song> oneSong = new ArrayList<>();
                oneSong.add(song);
                // replaceQueue hands this one-song list to the service's updateSongsAsync. It does
                // nothing if the service isn't ready.
                MusicPlayer.replaceQueue(oneSong);

                MediaActions.showToastRes(context, R.string.rename_file_ok, "edit_filesuc");
            } else if (result == 1) {
                DataManager.getInstance().getDaoHelper().updateSong(song);
                List<Song> oneSong = new ArrayList<>();
                oneSong.add(song);
                MusicPlayer.replaceQueue(oneSong);

            } else {
                // Any other result shows a failure dialog only for files on the SD card. Other
                // failures end without a message.
                if (FileOperations.isOnSdCard(context, song.getData()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaActions.showRenameFailed(context, context.getString(R.string.msg_rename_song_failed), context.getString(R.string.failed_reason), song, newName, ext);
                }
            }
        }
    }

    public static int getPositionMs() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getPositionMs();
        }
        return -1;
    }

    public static boolean stopPlayback() {
        MusicService mService = service;
        if (mService != null) {
            mService.stopPlayback();
            return true;
        }
        return false;
    }

    /**
     * The fallback is built with the two-argument constructor, unlike the three- and four-argument
     * fallbacks further down.
     */
    public static PlaybackSettings getPlayerInfo() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getPlaybackSettings();
        }
        return new PlaybackSettings(-1, false);
    }

    /**
     * Returns true when newQueue holds the same cursorIds, in the same order, as the current
     * queue. When shuffle is on, the comparison uses the unshuffled original queue. On a match it
     * moves playback inside the existing queue instead of reloading. force selects playIndex
     * through setQueueIndex, otherwise setPosition through setPlayPosition.
     */
    private static boolean isSameQueue(List<Song> newQueue, int position, boolean force) {
        boolean isequ = false;

        List<Song> curentQ = getPlayingQueue();

        if (getShuffleMode() == 1) {
            curentQ = getOriginalQueue();
        }
        // Lists of different sizes return false with playback untouched. Two empty lists count as
        // equal.
        if (curentQ.size() == newQueue.size()) {
            isequ = true;
            for (int i = 0; i < curentQ.size(); i++) {
                if (curentQ.get(i).getCursorId() != newQueue.get(i).getCursorId()) {
                    isequ = false;
                    break;
                }
            }
            if (isequ) {
                // Without shuffle, the original and playing orders are the same, so position is
                // used unchanged.
                if (getShuffleMode() != 1) {

                    if (force) {
                        setQueueIndex(position);
                    } else {
                        setPlayPosition(position);
                    }
                } else {
                    // With shuffle, the target is found by cursorId in the shuffled playing queue.
                    // For example, original [A,B,C], playing [C,A,B] and position 1 (B) give pos
                    // 2. A position of -1, or no match, leaves pos at 0.
                    int pos = 0;
                    if (position != -1) {
                        for (int i = 0; i < getPlayingQueue().size(); i++) {
                            if (getPlayingQueue().get(i).getCursorId()
                                    == newQueue.get(position).getCursorId()) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    if (force) {
                        setQueueIndex(pos);
                    } else {
                        setPlayPosition(pos);
                    }
                }

            }
        }

        return isequ;
    }

    public static PlaybackSettings getPlayState() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getTimedSettings();
        }
        return new PlaybackSettings(-1, -1, false);
    }

    public static PlaybackSettings getPlayStateFor(boolean savePrevious) {
        MusicService mService = service;
        if (mService != null) {
            return mService.fetchTimedSettings(savePrevious);
        }
        return new PlaybackSettings(-1, -1, false);
    }

    /**
     * Does nothing without a service, without a current song, for the EMPTY_SONG sentinel, or for
     * songs that AudioBookUtils doesn't classify as audiobooks. It stores song.getDuration()
     * against the song's cursorId.
     */
    public static void saveAudioBookPosition() {
        MusicService mService = service;

        if (mService != null) {
            Song song = mService.getCurrentSong();

            if (song != null && song != Song.EMPTY_SONG) {
                if (AudioBookUtils.isAudioBook(song)) {
                    DataManager.getInstance().getDaoHelper().updateSongInAudioBookPosition(song.cursorId, song.getDuration());
                }
            }
        }
    }

    /**
     * This fallback also carries a speed of 1f, matching getPlaybackSpeedValue's default.
     */
    public static PlaybackSettings getFullPlayState() {
        MusicService mService = service;
        if (mService != null) {
            return mService.fetchFullSettings();
        }
        return new PlaybackSettings(-1, -1, false, 1f);
    }

    public static void updateFavoriteState() {
        MusicService mService = service;
        if (mService != null) {
            // isSeekEnabled reduces to whether the service is currently playing.
            mService.updateFavoriteState(MusicPlayer.isSeekEnabled());
        }
    }

    public static boolean isPlaying() {
        MusicService mService = service;
        if (mService != null) {
            return mService.isPlaying();
        }
        return false;
    }

    public static void replaceQueue(List<Song> newQueue) {
        if (!isServiceReady()) return;

        service.updateSongsAsync(newQueue);
    }

    public static long getSleepTimerTarget() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getSleepTimerTarget();
        }
        return 0;
    }

    public static long getDuration() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getDurationMs();
        }
        return 0;
    }

    public static void setShakeEnabled(boolean enabled) {
        MusicService mService = service;
        if (mService != null) {
            mService.setShakeEnabled(enabled);
        }
    }

    /**
     * Also returns true when the service reports index -1. Returns false with no service.
     */
    public static boolean isAtFirstPosition() {
        MusicService mService = service;
        return mService != null && mService.getQueueIndex() < 1;
    }

    /**
     * Same check as isQueueLoaded.
     */
    public static boolean isPrepared() {
        MusicService mService = service;
        if (mService != null) {
            return mService.isQueueLoaded();
        }
        return false;
    }

    public static boolean isLoading() {
        MusicService mService = service;

        if (mService == null) {
            return false;
        } else {
            return mService.isBusy();
        }
    }

    /**
     * With no service, isPlaying and isPaused both return false.
     */
    public static boolean isPaused() {
        MusicService mService = service;
        if (mService != null) {
            return !mService.isPlaying();
        }
        return false;
    }

    /**
     * Needed because showRenameDialog turns off autoDismiss, so the Cancel button must close the
     * dialog itself.
     */
    private static void hideKeyboardAndDismiss(Context context, MaterialDialog dialog, DialogAction which) {
        // dialog.getInputEditText() is the dialog's input field; the keyboard is hidden before dismissing.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Positive-button handler. An empty name returns and leaves the dialog open. A name over 50
     * characters shows a toast and also leaves it open. A name equal to the current file name
     * closes the dialog with no change. Every other path ends by hiding the keyboard and
     * dismissing, even after an error toast or a caught exception.
     */
    private static void renameSongFromDialog(Context context, String ext, Song song, MaterialDialog dialog, DialogAction which) {
        String newName = dialog.getInputEditText().getText().toString().trim();
        if (newName.isEmpty()) {
            return;
        } else if (newName.length() > 50) {
            MediaActions.showToast(context, context.getString(R.string.lbl_alert_name_too_long), "name_too_long");
            return;
        }
        // The extension split off in showRenameDialog is put back. Example: file "song.mp3" edited
        // to "track" becomes "track.mp3" before the equality check.
        newName += ext;
        if (newName.equals(song.getNameFile())) {
            dialog.dismiss();
            return;
        }

        // The target is a sibling in the song's current directory. An existing file there blocks
        // the rename.
        File file = new File(new File(song.data).getParent() + File.separator + newName);
        if (file.exists()) {
            // show msg error;
            MediaActions.showToastRes(context, R.string.msg_song_name_exist, "song_exist1");
        } else {
            try {
                // When the song has SD-card content and the context is a BaseActivity, a RENAME
                // PendingAction is stored on the activity and the content overlay is shown. The
                // rename is carried out from there.
                if (FileOperations.hasSdCardContent(context, song) && context instanceof BaseActivity) {
                    ((BaseActivity) context).setPendingOperation(new PendingAction(PendingAction.ActionType.RENAME, song, newName, ""));
                    FileOperations.addContentOverlay(context);
                } else {
                    // ext is passed as "" because newName already ends with the extension.
                    renameSong(context, song, newName, "");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The flag 1 is Context.BIND_AUTO_CREATE. On API < 31, recreateService posts this method to
     * run later.
     */
    private static void bindWithListener(Context context, RecreateCallback connectionListener) {
        ContextWrapper contextWrapper = startMusicService(context);
        ConnectionWrapper mConnectionWrapper = new ConnectionWrapper(connectionListener, contextWrapper);
        contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), mConnectionWrapper, 1);
    }

    public static void moveQueueItem(final int from, final int to) {
        MusicService mService = service;
        if (mService != null) {
            mService.moveQueueItem(from, to);
        }
    }

    /**
     * Clears repeat-current or stop-after-current and turns shuffle on before loading. The queue
     * is sent straight to setQueueAndPlay with start index -1, which skips prepareForNewQueue and
     * the isSameQueue check.
     */
    public static void playSongList(Context context, final List<Song> queue, boolean playImmediately) {
        if (!isServiceReady()) return;

        // After this, shuffleRequested is true whatever its previous value.
        if (!MusicPlayer.shuffleRequested) {
            shuffleRequested = true;
        }

        resetShuffleIfNeeded(context);

        setPlayMode(1);

        MusicService mService = service;
        if (mService != null) {
            mService.setQueueAndPlay(queue, -1, playImmediately);
        }
    }

    /**
     * Unlike playSongListAt, this leaves shuffle and repeat modes as they are. context is not
     * used.
     */
    public static void playFromQueue(Context context, final List<Song> newQueue, final int position, boolean playImmediately) {

        if (!isServiceReady()) return;

        playQueueInternal(newQueue, position, playImmediately);
    }

    /**
     * prepareForNewQueue runs first. If the service is busy, the comparison and load are deferred
     * through postWhenReady, so isSameQueue sees the queue as it stands when the runnable runs,
     * not as it was at call time.
     */
    private static void playQueueInternal(final List<Song> newQueue, final int startPosition, boolean playImmediately) {
        MusicService mService = service;
        if (mService != null) {
            mService.prepareForNewQueue();
        }

        MusicService mService1 = service;
        if (mService1 != null) {
            if (mService1.isBusy()) {
                // defer until the service is ready to take the new queue
                service.postWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSameQueue(newQueue, startPosition, playImmediately)) {
                            service.setQueueAndPlay(newQueue, startPosition, playImmediately);
                        }
                    }
                });
            } else {
                if (!isSameQueue(newQueue, startPosition, playImmediately))
                    service.setQueueAndPlay(newQueue, startPosition, playImmediately);
            }
        }
    }

    /**
     * Shuffle is forced to 0 before the queue is compared, so isSameQueue matches against the
     * playing queue and uses position as a direct index.
     */
    public static void playSongListAt(Context context, final List<Song> listSong, int position, boolean playImmediately) {
        if (!isServiceReady()) return;

        if (!playQueueRequested) {
            playQueueRequested = true;
        }

        setPlayMode(0);

        resetShuffleIfNeeded(context);

        playQueueInternal(listSong, position, playImmediately);
    }

    /**
     * Creates the favorites playlist the first time it is missing. A song already in it is not
     * joined again, and a different toast is shown instead. Both toasts use the service as their
     * context.
     */
    public static void addSongToFavorites(Song song) {
        if (song == null) return;
        Playlist favorite = DataManager.getInstance().getDaoHelper().getFavoritesPlaylist();
        if (favorite == null) {
            DataManager.getInstance().getDaoHelper().saveFavoritesPlaylist();
            favorite = DataManager.getInstance().getDaoHelper().getFavoritesPlaylist();
        }
        boolean isExist = DataManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), favorite.getId());

        if (!isExist) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(favorite.getId());
            join.setSongId(song.getId());
            DataManager.getInstance().getDaoHelper().saveJoin(join, true);
            MediaActions.showToastRes(service, R.string.msg_added_song_to_favorite, "add_fav");
        } else {
            MediaActions.showToastRes(service, R.string.msg_song_exist_in_playlist, "existed_pl");
        }
    }

    public static void resetQueue() {
        if (!isServiceReady()) return;

        service.clearQueue();
    }

    public static void attachHandle(MusicPlayer.ServiceHandle handle) {
    }

    /**
     * Stops the service completely and then drops the reference. clearServiceReference only drops
     * it.
     */
    public static void disconnectService() {
        MusicService mService = service;
        if (mService != null) {
            mService.stopFully();
            service = null;
        }
    }

    /**
     * A live service means no new binding. The listener is posted to the calling thread's looper
     * with null name and binder, and null is returned. Otherwise the service is started and bound,
     * and a ServiceHandle is returned only when bindService succeeds.
     */
    public static ServiceHandle connectService(Context context, ServiceConnection connectionListener) {
        MusicService mService = service;
        if (mService != null && !mService.isDestroyed()) {
            if (connectionListener != null) {
                // new Handler() with no arguments uses the calling thread's Looper, so a thread
                // without one throws here.
                new Handler().post(() -> {
                    connectionListener.onServiceConnected(null, null);
                });
            }
            return null;
        }

        Log.d("MusicPlayer", "service is not exist. create service");
        service = null;
        ContextWrapper contextWrapper = startMusicService(context);
        ConnectionWrapper mConnectionWrapper = new ConnectionWrapper(connectionListener, contextWrapper);
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), mConnectionWrapper, 1)) {
            Log.d("MusicPlayer", "call bindService return true");
            MusicPlayer.ServiceHandle instance = new MusicPlayer.ServiceHandle(contextWrapper);
            return instance;
        }
        return null;
    }

    /**
     * Changes the caller's list. The current song is removed from it (only its first occurrence).
     * The songs are taken out of the service's lists and then inserted right after the current
     * entry. Example: queue index 3 with a real current song inserts at 4, and EMPTY_SONG inserts
     * at 3. An empty queue starts a new one at index 0 without starting playback.
     */
    public static boolean addToPlayingQueue(List<Song> psongList) {
        if (isServiceReady()) {
            if (getPlayingQueue().size() > 0) {
                psongList.remove(getCurrentSong());
                service.removeSongsFromLists(psongList);
                service.addSongsAt(getQueuePosition() + ((getCurrentSong() != Song.EMPTY_SONG) ? 1 : 0), psongList);
            } else {
                playQueueInternal(psongList, 0, false);
            }

            // The count is taken after the current song was removed, so a list holding only the
            // current song reports "0". A count of 1 uses the single-title message instead.
            String msg = ContextHelper.getContext(service).getString(R.string.added) + " " + psongList.size() + " " + ContextHelper.getContext(service).getString(R.string.added_x_titles_to_playing_queue);
            if (psongList.size() == 1)
                msg = ContextHelper.getContext(service).getString(R.string.added_title_to_playing_queue);
            MediaActions.showToast(service, msg, "added_atitle_q");
            return true;
        }
        return false;
    }

    /**
     * Clears the queue before stopping. Returns false only when there is no service.
     */
    public static boolean stopAndRelease() {
        MusicService mService = service;
        if (mService != null) {
            mService.clearQueue();
            service.stopPlayback();
            return true;
        }
        return false;
    }

    /**
     * Shuffle mode 1 is the value isShuffleOn treats as on.
     */
    public static void enableShuffle() {
        if (!isServiceReady()) return;

        service.setShuffleModeAndReset(1);
    }

    public static AudioEffectController getPlaybackSession() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getAudioEffect();
        }
        return null;
    }

    /**
     * Repeat mode 1 is the one getRepeatIconRes shows as repeating the queue.
     */
    public static void enableRepeatAll() {
        if (!isServiceReady()) return;

        service.setRepeatModeAndSave(1);
    }

    public static boolean pauseMusic() {
        MusicService mService = service;
        if (mService != null) {
            mService.pause();
            return true;
        }
        return false;
    }

    /**
     * Calls the service's playIndex. isSameQueue uses it when force is true.
     */
    public static void setQueueIndex(final int position) {
        if (!isServiceReady()) return;

        service.playIndex(position);
    }

    public static void deleteSongFromDevice(Context context, Song song) {
        // The song leaves the queue before the delete is attempted, whatever the outcome. The
        // stored song record is removed only when the file delete succeeds.
        removeSongFromQueue(song);
        if (MediaStoreUtils.deleteAudioFile(context, song.getData())) {

            DataManager.getInstance().getDaoHelper().deleteSong(song);
            MediaActions.showToastRes(context, R.string.msg_delete_song_ok, "del_song_ok");

        } else {//delete failed. show error msg
            MediaActions.showMessageDialog(context, context.getString(R.string.msg_delete_song_failed), context.getString(R.string.failed_reason));
        }
    }

    public static void prepareNext() {
        MusicService mService = service;
        if (mService != null) {
            mService.ensureGaplessPreload();
        }
    }

    public static boolean removeSongsByIds(List<Long> ids, List<Song> listSongRemoved) {
        MusicService mService = service;
        if (mService != null) {
            // Playback state is captured before removal. When songs remain, it was playing and the
            // removal stopped it, togglePlayPause is called so playback resumes, presumably on the
            // new current song.
            boolean wasPlaying = mService.isPlaying();
            // notifyPositionChanged runs only when the service reports that the queue actually
            // changed.
            if (service.removeSongsFromQueue(ids, listSongRemoved))
                service.notifyPositionChanged();
            // The method returns true whenever a service exists, whether or not anything was
            // removed.
            if (service.getQueueSize() != 0 && wasPlaying && !service.isPlaying()) {
                service.togglePlayPause();
            }

            return true;
        }
        return false;
    }

    /**
     * The song, URI and new name are kept in static BaseActivity fields across the system consent
     * screen. The outcome comes back to the activity with request code 2233. Any context other
     * than a BaseActivity only gets the failure toast.
     */
    private static void requestRenameAccess(Context context, Song song, String newName) {
        // Opens the system UI asking the user to permit the write
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Ask the user for permission to rename
            Uri fileUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getCursorId());
            List<Uri> uriList = new ArrayList<>();
            uriList.add(fileUri);
            PendingIntent editPendingIntent = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);

            try {
                // Ask user for permission
                BaseActivity.currentSong = song;
                BaseActivity.pendingFileUri = fileUri;
                BaseActivity.pendingFileName = newName;
                activity.startIntentSenderForResult(editPendingIntent.getIntentSender(), 2233, null, 0, 0, 0);

            } catch (Exception e) {
                MediaActions.showToastRes(context, R.string.lbl_rename_file_failed, "edit_filefail1");
            }
        } else {
            MediaActions.showToastRes(context, R.string.lbl_rename_file_failed, "edit_filefail2");
        }
    }

    public static void removeSongFromPlaylist(Song song, long playlistId) {
        if (song == null) {
            return;
        }
        // -789 marks the audiobook list
        if (playlistId == -789L) {
            DataManager.getInstance().getDaoHelper().removeSongInAudioBook(song.getCursorId());
        } else {
            // Regular playlists are matched by song id, while the audiobook branch above uses
            // cursorId.
            DataManager.getInstance().getDaoHelper().removeSongOutPlaylist(song.getId(), playlistId);
        }
    }

    /**
     * Removes the current song from the caller's list, then appends the rest at the end of the
     * queue, unlike addToPlayingQueue, which inserts after the current entry. A list that ends up
     * empty, or an unready service, returns false with no toast.
     */
    public static boolean addSongsToQueue(List<Song> songs) {
        if (songs.contains(getCurrentSong())) {
            songs.remove(getCurrentSong());
        }

        if (songs.size() > 0) {
            if (isServiceReady()) {
                if (getPlayingQueue().size() > 0) {
                    service.removeSongsFromLists(songs);
                    service.addSongs(songs);
                } else {
                    playQueueInternal(songs, 0, false);
                }

                String msg = ContextHelper.getContext(service).getString(R.string.added) + " " + songs.size() + " " + ContextHelper.getContext(service).getString(R.string.added_x_titles_to_playing_queue);
                if (songs.size() == 1)
                    msg = ContextHelper.getContext(service).getString(R.string.added_title_to_playing_queue);
                MediaActions.showToast(service, msg, "added_1title_q");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever a service exists. A position refresh is sent when the song sat before
     * the next index. Playback is toggled once if the queue is non-empty and the removed song was
     * the one playing, without checking whether playback is still running.
     */
    public static boolean removeSongFromQueue(Song song) {
        MusicService mService = service;
        if (mService != null) {
            int index = getNextIndex();
            // Stays 99999 only if indexOf throws. That value never counts as "before".
            int indexOrigin = 99999;
            try {
                indexOrigin = getOriginalQueue().indexOf(song);
            } catch (Exception ignored) {

            }

            boolean isBefore = false;
            // A song missing from the original queue gives indexOf -1, which also counts as before
            // any non-negative next index.
            if (index != -1 && indexOrigin < index) {
                isBefore = true;
            }

            Song currentSong = getCurrentSong();
            boolean isPlaying = false;
            if (currentSong != null) {
                // The current song is matched by cursorId, not by equals.
                isPlaying = (currentSong.cursorId == song.cursorId);
            }

            boolean wasPlaying = service.isPlaying() && isPlaying;

            service.removeSongFromQueue(song);

            if (isBefore) {
                service.notifyPositionChanged();
            }

            if (service.getQueueSize() != 0 && wasPlaying) {
                service.togglePlayPause();
            }

            return true;
        }
        return false;
    }

    public static AudioEffectController getAltPlaybackSession() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getNextAudioEffect();
        }
        return null;
    }

    public static boolean updateQueueSongs(List<Song> songs) {
        MusicService mService = service;
        if (mService != null) {
            boolean wasPlaying = mService.isPlaying();
            // removeSongsFromLists reports whether anything changed. The position refresh is sent
            // only after playback has been resumed.
            boolean isQueueChanged = service.removeSongsFromLists(songs);
            if (service.getQueueSize() != 0 && wasPlaying && !service.isPlaying()) {
                service.togglePlayPause();
            }

            if (isQueueChanged)
                service.notifyPositionChanged();

            return true;
        }
        return false;
    }

    /**
     * Uses the service's display index, which can differ from getQueueIndex as returned by
     * getQueuePosition.
     */
    public static int getCurrentSongIndex() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getDisplayIndex();
        }
        return -1;
    }

    public static void showRenameDialog(Context context, final Song itemSong) {

        String fileName;
        String ext;

        // Splits at the last dot. Example: "song.live.mp3" gives "song.live" and ".mp3". index > 0
        // means a name like ".mp3", or one without a dot, keeps the whole name and no extension.
        int index = itemSong.getNameFile().lastIndexOf(".");
        if (index > 0) {
            fileName = itemSong.getNameFile().substring(0, index);
            ext = itemSong.getNameFile().substring(index);
        } else {
            fileName = itemSong.getNameFile();
            ext = "";
        }

        // cancelable(false) together with autoDismiss(false) leaves the two button handlers as the
        // only way to close the dialog.
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.edit_file_name) + " " + itemSong.getNameFile())
                .title(context.getString(R.string.s_song_name) + itemSong.getTitle())
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .input(context.getString(R.string.lbl_name), fileName,
                        (dialog, input) -> onRenameTextChanged(dialog, input))
                .negativeText(R.string.msg_cancel)
                .autoDismiss(false)
                .onNegative((dialog, action) -> hideKeyboardAndDismiss(context, dialog, action))
                .positiveText(R.string.lbl_change)
                .onPositive((dialog, action) -> renameSongFromDialog(context, ext, itemSong, dialog, action))
                .build()
                .show();
    }

    /**
     * Returns the shared EMPTY_SONG sentinel when there is no service. Callers here test for it by
     * reference.
     */
    public static Song getCurrentSong() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getCurrentSong();
        }
        return Song.EMPTY_SONG;
    }

    public static float getPlaybackSpeedValue() {
        MusicService mService = service;
        if (mService != null) {
            return mService.playbackSpeed;
        }
        return 1f;
    }

    public static void togglePlayPause() {
        if (!isServiceReady()) return;

        service.togglePlayPause();
    }

    /**
     * Mode 1 is shuffle on. Any other value, including the 0 fallback, shows the off icon.
     */
    public static int getShuffleIconRes() {
        return getShuffleMode() == 1 ? R.drawable.auto_ic_shuffle_on : R.drawable.auto_ic_shuffle_off;
    }

    public static int getRepeatIconRes() {
        int repeatMode = getRepeatMode();
        int repeatIcon = R.drawable.ic_auto_next_to_endqueue;
        // Repeat modes 0–3 each map to an icon. Any other value keeps the end-of-queue default.
        switch (repeatMode) {
            case 0:
                repeatIcon = R.drawable.ic_auto_next_to_endqueue;
                break;
            case 1:
                repeatIcon = R.drawable.ic_auto_next_n_repeatqueue;
                break;
            case 2:
                repeatIcon = R.drawable.ic_repeat_current;
                break;

            case 3:
                repeatIcon = R.drawable.ic_stop_w_current_end;
                break;
        }
        return repeatIcon;
    }

    /**
     * Without a service, a new empty list is returned each time, so changes made to it are lost.
     */
    public static List<Song> getOriginalQueue() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getOriginalQueue();
        }
        return new ArrayList<>();
    }

    /**
     * Changes only the repeat mode. Modes 2 and 3 (repeat-current and stop-after-current in
     * getRepeatIconRes) fall back to 0. context is not used.
     */
    private static void resetShuffleIfNeeded(Context context) {
        if (!isServiceReady()) return;

        if (service.getRepeatMode() == 2 || service.getRepeatMode() == 3)
            service.setRepeatModeAndSave(0);
    }

    public static List<Song> getPlayingQueue() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getPlayingQueue();
        }
        return new ArrayList<>();
    }

    public static boolean isQueueEmpty() {
        return getPlayingQueue() == null || getPlayingQueue().isEmpty();
    }

    public static boolean setRepeatMode(int mode) {
        DebugLog.loge("repeatMode: " + mode);
        MusicService mService = service;
        if (mService != null) {
            mService.setRepeatModeAndSave(mode);
            return true;
        }
        return false;
    }

    /**
     * Guards the methods that read the field directly. Methods that only null-check a local copy
     * still forward calls to a destroyed service.
     */
    public static boolean isServiceReady() {
        return service != null && !service.isDestroyed();
    }

    /**
     * Goes through setShuffleModeAndReset, unlike the private setPlayMode.
     */
    public static boolean setPlaybackMode(int mode) {
        MusicService mService = service;
        if (mService != null) {
            mService.setShuffleModeAndReset(mode);
            return true;
        }
        return false;
    }

    /**
     * Equivalent to isPlaying.
     */
    public static boolean isSeekEnabled() {
        MusicService mService = service;
        return mService != null && mService.isPlaying();
    }

    public static boolean isShuffleOn() {
        return getShuffleMode() == 1;
    }

    /**
     * Drops the reference without stopping the service, unlike disconnectService.
     */
    public static void clearServiceReference() {
        service = null;
    }

    /**
     * One-shot binding. It publishes the service into MusicPlayer.service, forwards the callback
     * to the optional delegate, and then unbinds from the context it was created with.
     */
    public static final class ConnectionWrapper implements ServiceConnection {
        private final ServiceConnection delegate;
        private Context context;

        public ConnectionWrapper(ServiceConnection conn, Context context) {
            delegate = conn;
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName cls, IBinder binder) {
            MusicBinder musicBinder = null;
            try {
                // A binder of any other type ends the process through System.exit(0).
                musicBinder = (MusicBinder) binder;
            } catch (ClassCastException e) {
                System.exit(0);
            }
            // Set before the delegate runs, so the delegate's callback can already use
            // MusicPlayer's methods.
            MusicPlayer.service = musicBinder.getService();
            if (delegate != null) {
                delegate.onServiceConnected(cls, binder);
            }

            // Unbinding here does not stop the service, because it was also started with
            // startService or startForegroundService. After unbindService, this connection
            // receives no further callbacks.
            context.unbindService(this);

        }

        @Override
        public void onServiceDisconnected(ComponentName cls) {
            if (delegate != null) {
                delegate.onServiceDisconnected(cls);
            }
            // The delegate is told first, and the shared reference is cleared after.
            MusicPlayer.service = null;
        }
    }

    /**
     * Holds the wrapper context that connectService bound through.
     */
    public static final class ServiceHandle {

        public ServiceHandle(ContextWrapper contextWrapper) {
            wrapper = contextWrapper;
        }

        public ContextWrapper wrapper;
    }

    /**
     * A ServiceConnection that also receives onRecreate before a new bind starts.
     */
    public interface RecreateCallback extends ServiceConnection {
        void onRecreate();
    }

    /**
     * Does nothing while a live service exists. Otherwise it clears the reference, calls
     * onRecreate and rebinds. API 31+ starts and binds at once, inside a try that discards any
     * exception, including refusals of the foreground start. Older versions post bindWithListener
     * to the calling thread's looper.
     */
    public static void recreateService(Context context, final RecreateCallback cb) {
        MusicService mService = service;
        if (mService == null || mService.isDestroyed()) {
            Log.d("MusicPlayer", "recreate service");
            service = null;
            if (cb != null) {
                cb.onRecreate();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    // These BlurLog fields are set right before the start attempt. They are
                    // written whether or not the start succeeds.
                    BlurLog.lastEvent = "Basemusicactivty onresume";
                    BlurLog.lastClassName = context.getClass().getName();
                    BlurLog.lastTimestamp = System.currentTimeMillis();
                    ContextWrapper contextWrapper = startMusicService(context);
                    ConnectionWrapper mConnectionWrapper = new ConnectionWrapper(cb, contextWrapper);
                    contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), mConnectionWrapper, 1);
                } catch (Exception ignored) {
                }
            } else {
                new Handler().post(() -> bindWithListener(context, cb));
            }
        }
    }

    public static long getLastChangeMs() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getLastChangeMs();
        }
        return 0;
    }

    /**
     * Falls back to null, not EMPTY_SONG as getCurrentSong does.
     */
    public static Song getNextSong() {
        MusicService mService = service;
        if (mService != null) {
            return mService.getNextSong();
        }
        return null;
    }

    /**
     * Returns the service's int result from seekTo(pos, true), or -1 without a service.
     */
    public static int playAtPosition(int pos) {
        MusicService mService = service;
        if (mService != null) {
            return mService.seekTo(pos, true);
        }
        return -1;
    }

    /**
     * Calls the service's setPosition. isSameQueue uses it when force is false.
     */
    public static void setPlayPosition(int pos) {
        if (!isServiceReady()) return;

        service.setPosition(pos);
    }

    public static void play() {
        if (!isServiceReady()) return;

        service.play();
    }

    public static void playNext() {
        if (!isServiceReady()) return;

        service.skipToNext(true);
    }

    public static void playPrevious() {
        if (!isServiceReady()) return;

        service.previous(true);
    }

    public static boolean isLastSong() {
        MusicService mService = service;
        return mService != null && mService.isLastSong();
    }

    public static boolean isQueueLoaded() {
        MusicService mService = service;
        return mService != null && mService.isQueueLoaded();
    }

    public static void cycleRepeatMode() {
        if (!isServiceReady()) return;

        service.cycleRepeatMode();
    }

    public static void toggleShuffle() {
        if (!isServiceReady()) return;

        service.toggleShuffle();
    }

    public static void refreshCurrentSongInfo() {
        if (!isServiceReady()) return;

        // Passes the metachanged action string to the service's notifyChange, so current-song
        // details are announced again without changing the song.
        service.notifyChange("com.media.music.mp3.musicplayer.pro.metachanged");
    }

}
