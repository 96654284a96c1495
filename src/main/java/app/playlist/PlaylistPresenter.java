/*
 * Backs a single playlist screen: loadPlaylist fetches a stored playlist by id, or builds one of
 * three virtual playlists for ids -1, -2 and -3, and hands it to the attached PlaylistView. Bus
 * events about history, most played, the recently added cutoff, songs or playlists re-run
 * loadPlaylist with the remembered playlistId. createPlaylist saves a new playlist and copies the
 * current one's songs into it on the io scheduler, while saveSongOrder writes a reordered list on
 * a shared single-thread executor. It also acts as the listener for a full LoadMusicTask scan. The
 * constructor registers with EventBus, so release() must be called to unregister.
 */
package app.playlist;

import android.content.Context;
import android.util.Log;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;

import app.core.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.action.LoadMusicTask;
import app.action.SelectedItems;

import app.music.lazyui.ViewPresenter;

import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.settings.TimeFilterPrefs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.event.BusEvent;
import app.event.EventType;
import app.event.FavoritesChangedEvent;
import app.event.HistoryChangedEvent;

public class PlaylistPresenter extends ViewPresenter<PlaylistView> implements LoadMusicTask.LoadListener {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Last playlist loaded; it is the source for createPlaylist's song copy and for the favorite
     * check, and it is null if the stored id had no row.
     */
    private Playlist playlist;
    /**
     * Id of the screen's playlist; every loadPlaylist call sets it, even with no view attached,
     * and the event handlers and saveSongOrder read it.
     */
    private long playlistId;
    private LoadMusicTask dialog;
    /**
     * Shared by all presenter instances and created lazily; its single thread runs order saves one
     * at a time in submission order.
     */
    private static ExecutorService saveExecutor;
    /**
     * Most recently submitted save, kept so that a newer reorder can cancel it.
     */
    private SaveOrderTask saveOrderTask;

    public PlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    private void addSongsToPlaylist(Playlist playlist) {
        // Copies the songs off the main thread; onSongsInserted then notifies the view.
        Observable.create((ObservableEmitter<Boolean> emitter) -> insertSongs(playlist, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inserted -> onSongsInserted(inserted), throwable -> logError(throwable));
    }

    /**
     * Picks the source songs by the current playlist's id: history sorted by the song sort
     * settings for -1, most played for -2, songs added after the TimeFilterPrefs cutoff for -3,
     * and otherwise the playlist's own songs.
     */
    private void insertSongs(Playlist newPlaylist, ObservableEmitter<Boolean> emitter) {
        if (this.playlist != null) {
            List<Song> songs;
            if (this.playlist.getId() == -1) {
                songs = daoHelper.getSongListInHistory(SettingsStore.getSongSort(context),
                        SettingsStore.isSongSortAscending(context));
            } else if (this.playlist.getId() == -2) {
                songs = daoHelper.getSongListMostPlayed();
            } else if (this.playlist.getId() == -3) {
                long date = TimeFilterPrefs.getInstance(context).getCutoffTime();
                songs = daoHelper.getLastAddedSongList(date);
            }  else {
                songs = this.playlist.getSongList();
            }

            if (songs != null && !songs.isEmpty()) {
                long playlistId = newPlaylist.getId();
                List<JoinSongWithPlayList> joinSongWithPlayLists = new ArrayList<>();
                // New joins go after the target's highest position and skip songs already in it:
                // with a max position of 4 and sources A, B, C where B is present, A gets 5 and C
                // gets 6.
                int pos = daoHelper.getMaxPosOfPlaylist(playlistId) + 1;
                for (Song song : songs) {
                    if (!daoHelper.isExistSongInPlayList(song.getId(), playlistId)) {
                        JoinSongWithPlayList rel = new JoinSongWithPlayList();
                        rel.setPlaylistId(playlistId);
                        rel.setSongId(song.getId());
                        rel.setPos(pos);
                        joinSongWithPlayLists.add(rel);
                        pos++;
                    }
                }
                daoHelper.saveJoins(joinSongWithPlayLists);
            }
        }

        // Emits true even when no song was copied or there was no source playlist, so the view is
        // told songs were added unless an exception occurs.
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    private void onSongsInserted(Boolean inserted) {
        if (getAttachedView() != null) {
            getAttachedView().onSongsAdded();
        }
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        // Sorted manually and ascending; it is saved before the copy, which reads this playlist's
        // id as the target.
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
        addSongsToPlaylist(playlist);
    }

    public void saveSongOrder(ArrayList<Song> songs) {
        // Cancelling stops only a task that has not started yet; a task already running finishes
        // its write.
        if (saveOrderTask != null) {
            saveOrderTask.cancel();
        }
        // The songs are copied so later changes to the caller's list don't alter what is saved;
        // the current playlistId is fixed into the task.
        saveOrderTask = new SaveOrderTask(new ArrayList<Song>(songs), playlistId, daoHelper);
        if (saveExecutor == null) {
            saveExecutor = Executors.newSingleThreadExecutor();
        }
        saveExecutor.submit(saveOrderTask);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isCancelled() {
        // Tells LoadMusicTask the work is cancelled once this presenter is released.
        return isReleased();
    }

    @Override
    public void onLoadStart() {
        if (getAttachedView() != null) {
            getAttachedView().showEmptyState();
        }
    }

    @Override
    public void onLoaded(List<Song> songs) {
    }

    @Override
    public void onScanningDir(String directory) {
    }

    @Override
    public void onScanned(List<Song> songs) {
        if (getAttachedView() != null) {
            getAttachedView().updateActivityState();
        }
    }

    @Override
    public void onScanResult(SelectedItems selectedItems) {
        if (getAttachedView() != null) {
            getAttachedView().updateActivityState();
            // Posting SONG_LIST_CHANGED makes this presenter's onMessageEvent reload the playlist,
            // and makes ArtistListPresenter reload artists when its view is active.
            if (selectedItems.isEnabled()) {
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Checks run in order and each reload returns, so banner ad events are handled only when
        // no reload branch matched; history and most-played updates reload only their own virtual
        // playlist.
        if (event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED) {
            if (playlistId == -1) {
                loadPlaylist(playlistId);
                return;
            }

        }
        if (event.getType() == EventType.MOSTPLAYED_LIST_UPDATED) {
            if (playlistId == -2) {
                loadPlaylist(playlistId);
                return;
            }
        }

        // A change to the set of playlists only matters here for the virtual negative ids.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
            loadPlaylist(playlistId);
            return;
        }

        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED) {
            loadPlaylist(playlistId);
            return;
        }

        else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            // Reloads for this playlist's id or for -11101; other ids are ignored, and the branch
            // returns either way.
            if ((event.getId() ==  playlistId || event.getId() ==  -11101)) {
                loadPlaylist(playlistId);
            }
            return;
        }

        if (event.getType() == EventType.OPTION_TIME_CUTOFF_UPDATED) {
            if (playlistId == -3) {
                loadPlaylist(playlistId);
                return;
            }

        }

        // Only ad events need the view here; the reload branches above go through loadPlaylist,
        // which checks the view itself.
        if (getAttachedView() == null) {
            return;
        }
        if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            getAttachedView().showBannerAd();
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().hideBannerAd();
        }
    }



    private static void logError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    public void loadPlaylist(long playlistId) {
        // Stored before the view check, so events received while detached reload the right
        // playlist later.
        this.playlistId = playlistId;

        if (getAttachedView() == null) {
            return;
        }
        if (daoHelper == null) {
            DataManager manager = DataManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(context.getApplicationContext());
            }
            daoHelper = manager.getDaoHelper();
        }
        // Ids other than -1, -2 and -3 are read from the database; if none is found, playlist
        // becomes null and nothing is shown.
        if (playlistId != -1 && playlistId != -2 && playlistId != -3) {
            playlist = daoHelper.getPlaylist(playlistId);
            if (playlist != null) {
                playlist.resetSongList();
                getAttachedView().showPlaylist(playlist);
            }
        }
        else {
            // Virtual playlists are rebuilt on every call and named from string resources; no
            // songs are attached here.
            if (playlistId == -3) {
                playlist = new Playlist(Long.valueOf(-3), context.getString(R.string.s_recently_added), false, 0, 0, 0, 1, false, 0);

            }

            if (playlistId == -2) {
                playlist = new Playlist(Long.valueOf(-2), context.getString(R.string.s_most_played), false, 0, 0, 0, 1, false, 0);
            }

            if (playlistId == -1) {
                playlist = new Playlist(Long.valueOf(-1), context.getString(R.string.s_recently_played), false, 0, 0, 0, 1, false, 0);
            }

            getAttachedView().showPlaylist(playlist);
        }
    }

    public void showPlaylistDialog() {
        // A second scan is not started while one is still loading.
        if (dialog != null && dialog.isLoading()) {
            return;
        }
        dialog = new LoadMusicTask(context, this);
        dialog.startFullScan(true);
    }


    private void reloadSongs() {
        loadPlaylist(playlistId);
    }

    private void reloadSongsOnFavorite() {
        loadPlaylist(playlistId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HistoryChangedEvent event) {
        // When pendingFlag is set, the reload is stored in pendingTask instead of running now, and
        // a later event overwrites an earlier stored task.
        if (playlistId == -1) {
            if(pendingFlag) {
                pendingTask = () -> reloadSongs();
            }
            else {
                loadPlaylist(playlistId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoritesChangedEvent event) {
        // Reacts only when the playlist on screen is a favorite one.
        if (playlist != null && playlist.getFavorite()) {
            if(pendingFlag) {
                pendingTask = () -> reloadSongsOnFavorite();
            }
            else {
                loadPlaylist(playlistId);
            }
        }
    }


    /**
     * True when getPlaylistByName finds a playlist with this name.
     */
    public boolean playlistExists(String playlistName) {
        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        if (playlist != null) {
            return true;
        }
        return false;
    }

    /**
     * Writes one song order for one playlist id. The volatile flag lets a cancel from the main
     * thread be seen on the executor thread, and failures are logged rather than lost in the
     * discarded Future.
     */
    private class SaveOrderTask implements Runnable {
        private ArrayList<Song> songs;
        private long playlistId;
        private volatile boolean cancelled = false;
        private GreenDAOHelper daoHelper;

        public SaveOrderTask(ArrayList<Song> songs, long playlistId, GreenDAOHelper daoHelper) {
            this.songs = songs;
            this.playlistId = playlistId;
            this.daoHelper = daoHelper;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                daoHelper.saveSongOrderInPlaylist(songs, playlistId);
            }
            catch (Exception e) {
                Log.e("music", "save order fail: " + e.getMessage(), e);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
