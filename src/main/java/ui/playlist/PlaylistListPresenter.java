/*
 * Loads the user and system playlists for a list screen and keeps them current. Database reads run
 * on the RxJava io scheduler and results reach the attached view on the main thread. On a first
 * run with an empty database it imports playlists from two content providers, merges them and
 * copies them into the database. EventBus events either trigger a reload at once or, while
 * pendingFlag is set, set bits on one PendingReload so that running it later does a single
 * combined reload. Search text is debounced and filtered off the main thread, and reorders are
 * saved on a shared single-thread executor.
 */
package ui.playlist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.music.lazyui.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import app.core.DataManager;

import app.event.BusEvent;
import app.event.EventType;
import app.event.FavoritesChangedEvent;
import app.event.HistoryChangedEvent;

import app.prefs.SettingsStore;

import app.settings.TimeFilterPrefs;

/**
 * getAttachedView() can return null once the view detaches, so every callback that runs after
 * background work checks it again before touching the view.
 */
public class PlaylistListPresenter extends ViewPresenter<PlaylistView> {
    /**
     * Set in the constructor; loadPlaylists sets it again from DataManager if it is null,
     * initialising DataManager first when needed.
     */
    private GreenDAOHelper dbHelper;
    private Context context;
    /**
     * User playlists from the last completed load; null until then. Its object identity is
     * compared in deliverFilteredResults and onFilterError to drop filter results computed from an
     * older list.
     */
    private List<Playlist> playlists;
    /**
     * Replaced by a full load on the io thread; the count reloads change its Playlist objects in
     * place and then show this same list.
     */
    private List<Playlist> systemPlaylists = new ArrayList<>();
    private PublishSubject<String> searchSubject;
    /**
     * Last debounced query; empty means no filter, which onPlaylistsLoaded uses to choose between
     * showing the list as is or filtering it again.
     */
    private String searchQuery = "";
    /**
     * Static, so every presenter instance shares one thread, and order saves from all of them run
     * one after another in submit order.
     */
    private static ExecutorService saveExecutor;
    /**
     * Latest submitted save, kept so that the next call to savePlaylistOrder can cancel it.
     */
    private SaveOrderTask saveTask;

    /**
     * Writes one playlist order snapshot to the database on the executor thread.
     */
    private class SaveOrderTask implements Runnable {
        private ArrayList<Playlist> orderedPlaylists;
        private GreenDAOHelper helper;
        /**
         * Volatile because cancel() is called on the caller's thread while run() reads the flag on
         * the executor thread.
         */
        private volatile boolean cancelled = false;

        public SaveOrderTask(ArrayList<Playlist> orderedPlaylists, GreenDAOHelper helper) {
            this.orderedPlaylists = orderedPlaylists;
            this.helper = helper;
        }

        @Override
        public void run() {
            // Cancelling only stops a task that has not started yet; a save that is already
            // running is not interrupted.
            if (cancelled) return;
            try {
                helper.saveOrderInPlaylistTable(orderedPlaylists);
            } catch (Exception ex) {
                // A failed save is only logged; the caller is not told, and the next reorder
                // submits a new snapshot anyway.
                Log.e("music", "save order fail: " + ex.getMessage(), ex);
            }
        }
        // 支持外部提前取消（如果需要）
        public void cancel() { cancelled = true; }
    }

    /**
     * A playlist marked favorite does not count as taken, so a user playlist may share its name.
     */
    public boolean playlistNameExists(String name) {
        Playlist playlist =  dbHelper.getPlaylistByName(name);
        return playlist != null && !playlist.getFavorite();
    }

    /**
     * New playlists start in manual sort order with isSortAsc set to 1, and their created and
     * modified times are both set to the current time.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        dbHelper.savePlayList(playlist);
    }

    /**
     * Registers with EventBus, so release() must be called to unregister it and to complete the
     * search subject.
     */
    public PlaylistListPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getDaoHelper();
        setupSearchDebounce();
        EventBus.getDefault().register(this);
    }

    /**
     * When the user reorders quickly, each call cancels the previous task, and the list is copied
     * into a new ArrayList so later changes to the caller's list do not change what is written;
     * the Playlist objects inside are still shared.
     */
    public void savePlaylistOrder(List<Playlist> playlists) {
        // 取消之前的保存任务
        if (saveTask != null) {
            saveTask.cancel();
        }
        // 1. 复制数据
        final ArrayList<Playlist> snapshot = new ArrayList<>(playlists);

        // 2. 创建新任务
        saveTask = new SaveOrderTask(snapshot, dbHelper);

        // 3. 提交到单线程池
        if (saveExecutor == null) {
            // The executor is created lazily on the first save and never shut down here.
            saveExecutor = Executors.newSingleThreadExecutor();
        }

        // With one thread, a queued task that was cancelled is skipped and the newest snapshot is
        // written last.
        saveExecutor.submit(saveTask);
    }

    /**
     * Updates only the system playlist with id -2, whose count comes from getSongListMostPlayed,
     * and shows the whole system list again.
     */
    public void reloadMostPlayedCounts() {
        Observable.create((ObservableEmitter<List<Playlist>> e) -> {
            for (Playlist playlist : systemPlaylists) {
                if (playlist.getId() == -2) {
                    playlist.setNoOfTracks(dbHelper.getSongListMostPlayed().size());
                    break;
                }
            }

            // Emitting after disposal would be pointless, so each emitter here checks isDisposed
            // first.
            if (!e.isDisposed()) {
                e.onNext(systemPlaylists);
                e.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSystemPlaylists,
                        PlaylistListPresenter::onMostPlayedError
                );
    }


    /**
     * The time cutoff is read from TimeFilterPrefs on every call, so a changed option is used at
     * once for the playlist with id -3.
     */
    public void reloadRecentAddedCounts() {
        Observable.create((ObservableEmitter<List<Playlist>> e) -> {
            for (Playlist playlist : systemPlaylists) {
                if (playlist.getId() == -3) {
                    long timeCutoff = TimeFilterPrefs.getInstance(context).getCutoffTime();
                    playlist.setNoOfTracks(dbHelper.getLastAddedSongList(timeCutoff).size());
                    break;
                }
            }
            if (!e.isDisposed()) {
                e.onNext(systemPlaylists);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSystemPlaylists,
                        PlaylistListPresenter::onRecentAddedError
                );
    }


    /**
     * Recounts the history playlist (id -1) and every playlist with id 0 or more; the most-played
     * (-2) and recently added (-3) entries keep their old counts.
     */
    public void reloadAllCounts() {
        Observable.create((ObservableEmitter<List<Playlist>> e) -> {
            for (Playlist playlist : systemPlaylists) {
                if (playlist.getId() == -1) {
                    int countInHistory = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
                    playlist.setNoOfTracks(countInHistory);
                } else if (playlist.getId() >= 0) {
                    // resetSongList comes before getSongShowInPlaylist so the count is taken from
                    // fresh data rather than a cached song list.
                    playlist.resetSongList();
                    playlist.setNoOfTracks(playlist.getSongShowInPlaylist().size());
                }
            }

            if (!e.isDisposed()) {
                e.onNext(systemPlaylists);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSortedPlaylists,

                        PlaylistListPresenter::onAllCountsError
                );
    }


    /**
     * A history change can also change the most-played list, so both -1 and -2 are recounted here.
     */
    public void reloadHistoryCounts() {
        Observable.create((ObservableEmitter<List<Playlist>> e) -> {
            for (Playlist playlist : systemPlaylists) {
                if (playlist.getId() == -1) {
                    int countInHistory = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
                    playlist.setNoOfTracks(countInHistory);
                } else if (playlist.getId() == -2) {
                    playlist.setNoOfTracks(dbHelper.getSongListMostPlayed().size());
                }
            }

            if (!e.isDisposed()) {
                e.onNext(systemPlaylists);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCountedPlaylists,

                        PlaylistListPresenter::onCountsLoadError
                );
    }




    /**
     * Called from the constructor; a burst of input is reduced to its last value, for example "r",
     * "ro", "roc" typed within 300 ms reach onSearchQuery only as "roc".
     */
    private void setupSearchDebounce() {
        searchSubject = PublishSubject.create();
        // RxJava's timed debounce emits on its own scheduler, and observeOn then moves the result
        // to the main thread.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSearchQuery, PlaylistListPresenter::onSearchError);
    }

    /**
     * Each imported join holds an external audio id in songId; this maps it to the library song
     * and writes rows linking that song to the new playlist.
     */
    private void saveJoinSongs(Playlist playlist) {
        List<JoinSongWithPlayList> joinSongs = new ArrayList<>();

        for(JoinSongWithPlayList joinSong : playlist.getListSongIds()) {
            // The id is narrowed with intValue() before the lookup by cursor id.
            Song song = DataManager.getInstance().getDaoHelper().getSongByCursorId(joinSong.getSongId().intValue());
            // A track with no matching song in the library is skipped.
            if (song != null && song.getId() != null) {
                // Changes the imported join object in place, replacing the external id with the
                // library id.
                joinSong.setSongId(song.getId());
                joinSongs.add(joinSong);
            }
        }

        if (!joinSongs.isEmpty()) {
            // Playlist id assigned by savePlayListWithoutFireEvent in copyPlaylistsToDb.
            long playListId = playlist.getId();
            List<JoinSongWithPlayList> joins = new ArrayList<>();

            for (JoinSongWithPlayList join : joinSongs) {
                // Songs already linked to this playlist are skipped, so running the import again
                // does not duplicate rows; the position from the source is kept.
                if (!DataManager.getInstance().getDaoHelper().isExistSongInPlayList(join.getSongId(), playListId)) {
                    JoinSongWithPlayList newJoin = new JoinSongWithPlayList();
                    newJoin.setPlaylistId(playListId);
                    newJoin.setSongId(join.getSongId());
                    newJoin.setPos(join.getPos());
                    joins.add(newJoin);
                }
            }

            // No event is fired per save; copyPlaylistsToDb posts one PLAYLIST_LIST_CHANGED when
            // all playlists are done.
            DataManager.getInstance().getDaoHelper().saveJoinsWithoutFireEvent(joins);
        }
    }

    /**
     * Must not be called after release(), which sets searchSubject to null.
     */
    public void updateSearchText(String text) {
        searchSubject.onNext(text);
    }

    /**
     * Stores the query before filtering so that later loads and staleness checks see the current
     * term.
     */
    private void onSearchQuery(String query) {
        searchQuery = query;
        filterPlaylists(query);
    }

    /**
     * Snapshots the list reference on the main thread so the background filter never iterates the
     * field while a load replaces it.
     */
    private void filterPlaylists(String query) {
        final String searchTerm = query;
        final List<Playlist> originalPlaylists = playlists;
        // A null list, which means nothing is loaded yet, is treated as empty and gives an empty
        // result.
        final List<Playlist> currentPlaylists =  (originalPlaylists == null) ? new ArrayList<>() : new ArrayList<>(playlists);

        Observable.create((ObservableEmitter<List<Playlist>> e) -> filterPlaylistsByName(currentPlaylists, searchTerm, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredPlaylists -> deliverFilteredResults(searchTerm, originalPlaylists, filteredPlaylists),
                        throwable -> onFilterError(searchTerm, originalPlaylists, throwable)
                );
    }

    /**
     * Chooses between reading the database and running a one-time import, which happens when
     * neither the imported flag nor a close-hint count of 2 or more is stored and
     * getPlaylistQuickly returns nothing.
     */
    public void loadPlaylists(boolean force) {
        // Does nothing without a view, so a load asked for while detached is simply skipped.
        if (getAttachedView() == null) return;
        if (dbHelper == null) {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) {
                dataManager.init(context.getApplicationContext());
            }
            dbHelper = dataManager.getDaoHelper();
        }

        // Once either setting is stored, the import is never tried again.
        if (SettingsStore.isImportedGooglePlaylist(context) || SettingsStore.getCloseImportPlaylistHint(context) >= 2) {
            loadPlaylistsFromDb(force);
        } else {
            // This local hides the systemPlaylists field; it only decides whether the database
            // already has playlists.
            List<Playlist> systemPlaylists = this.dbHelper.getPlaylistQuickly();
            if (systemPlaylists != null && systemPlaylists.size() != 0) {
                loadPlaylistsFromDb(force);
            } else {
                // The flag is set before importing, so a failing or empty import is not retried on
                // the next load.
                SettingsStore.setImportedGooglePlaylist(context, true);
                List<Playlist> googleMusicPlaylists = readGoogleMusicPlaylists();
                List<Playlist> mediaStoreMusicPlaylists = readMediaStorePlaylists();
                // Playlists from the first source keep their names when two names clash; the
                // second source's copy gets a numbered suffix.
                List<Playlist> mergedPlaylists = mergePlaylists(googleMusicPlaylists, mediaStoreMusicPlaylists);
                if (mergedPlaylists != null && !mergedPlaylists.isEmpty()) {
                    // No load happens directly here: saving posts PLAYLIST_LIST_CHANGED, which
                    // leads through onMessageEvent back to loadPlaylists (if a view is attached
                    // and active), and with the flag now set that pass reads from the database.
                    savePlaylists(mergedPlaylists, false);
                } else {
                    loadPlaylistsFromDb(force);
                }
            }
        }
    }


    /**
     * force true means a cached load: only user playlists are reloaded and the system list is
     * neither replaced nor shown again.
     */
    public void loadPlaylistsFromDb(boolean force) {
        Observable.create((ObservableEmitter<PlaylistLoadResult> e) -> loadPlaylistsInBackground(force, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPlaylistsLoaded(force, result),
                        PlaylistListPresenter::onLoadError
                );
    }

    /**
     * Reads playlist ids and names from a fixed content URI and then the SourceId of each
     * playlist's members; any failure of the first query gives an empty list.
     */
    public List<Playlist> readGoogleMusicPlaylists() {
        Uri playlistUri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        List<Playlist> googlePlaylists = new ArrayList<>();

        try (Cursor cursor = context.getContentResolver().query(
                playlistUri, new String[]{"_id", "playlist_name"},
                null, null, null)) {

            // The content resolver returns null when no provider serves the URI, which is treated
            // as no playlists.
            if (cursor == null) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                // Ids here are the provider's own ids; copyPlaylistsToDb stores new rows and does
                // not reuse them.
                Playlist item = new Playlist(id, name, false,
                        System.currentTimeMillis(), System.currentTimeMillis(),
                        SongSort.MANUAL.getType(), 1, false, 0);
                item.setNoOfTracks(0);
                googlePlaylists.add(item);
            }
        } catch (Exception e) {
            // Returning from inside try-with-resources still closes the cursor.
            return new ArrayList<>();
        }

        // 播放列表数量达到 100 时直接返回空列表
        if (googlePlaylists.size() >= 100) {
            // An empty result leaves mergePlaylists to use only the MediaStore list.
            return new ArrayList<>();
        }

        // 加载 track 列表
        for (Playlist playlist : googlePlaylists) {
            // Member URIs are built as the playlists URI plus "/<id>/members".
            try (Cursor trackCursor = context.getContentResolver().query(
                    Uri.parse(playlistUri.toString() + "/" + playlist.getId() + "/members"),
                    new String[]{"SourceId"},
                    null, null, null)) {

                if (trackCursor != null) {
                    List<JoinSongWithPlayList> joins = new ArrayList<>();
                    while (trackCursor.moveToNext()) {
                        // This source gives no order column, so every join gets position 0.
                        joins.add(new JoinSongWithPlayList(0L, trackCursor.getLong(0), 0L, 0));
                    }
                    playlist.setListSongIds(joins);
                    playlist.setNoOfTracks(joins.size());
                }
            } catch (Exception ignore) {
                // 单个 playlist 加载失败不影响全局
            }
        }

        // 过滤空
        List<Playlist> result = new ArrayList<>();
        for (Playlist p : googlePlaylists) {
            // Playlists whose member query failed keep the count of 0 set above and are dropped
            // here together with truly empty ones.
            if (p.getNoOfTracks() > 0) result.add(p);
        }
        return result;
    }

    /**
     * Same flow as readGoogleMusicPlaylists, reading from MediaStore audio playlists on external
     * storage.
     */
    public List<Playlist> readMediaStorePlaylists() {
        Uri existsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        List<Playlist> mediaStorePlaylists = new ArrayList<>();

        try (Cursor cursor = context.getContentResolver().query(
                existsUri,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, null)) {

            if (cursor == null) {
                return new ArrayList<>();
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                Playlist item = new Playlist(id, name, false,
                        System.currentTimeMillis(), System.currentTimeMillis(),
                        SongSort.MANUAL.getType(), 1, false, 0);
                item.setNoOfTracks(0);
                mediaStorePlaylists.add(item);
            }
        } catch (Exception ignore) {
            return new ArrayList<>();
        }

        // With 100 or more playlists the whole source is skipped rather than partly imported.
        if (mediaStorePlaylists.size() >= 100) {
            return new ArrayList<>();
        }

        for (Playlist playlist : mediaStorePlaylists) {
            // Members are read through the per-playlist MediaStore members URI.
            try (Cursor trackCursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getId()),
                    new String[]{
                            MediaStore.Audio.Playlists.Members.AUDIO_ID,
                            MediaStore.Audio.Playlists.Members.PLAY_ORDER
                    },
                    null, null, null)) {

                if (trackCursor != null) {
                    List<JoinSongWithPlayList> joins = new ArrayList<>();
                    while (trackCursor.moveToNext()) {
                        // Member PLAY_ORDER becomes the join position, so the imported order
                        // follows the source.
                        joins.add(new JoinSongWithPlayList(0L, trackCursor.getLong(0), 0L, trackCursor.getInt(1)));
                    }
                    playlist.setListSongIds(joins);
                    playlist.setNoOfTracks(joins.size());
                }
            } catch (Exception ignore) {}
        }

        // Only playlists with at least one member are kept.
        List<Playlist> result = new ArrayList<>();
        for (Playlist p : mediaStorePlaylists) {
            if (p.getNoOfTracks() > 0) result.add(p);
        }
        return result;
    }

    /**
     * If either list is null or empty, the other one is returned as it is, which may itself be
     * null.
     */
    public List<Playlist> mergePlaylists(List<Playlist> list1, List<Playlist> list2) {
        if (list1 == null || list1.isEmpty()) return list2;
        if (list2 == null || list2.isEmpty()) return list1;

        int capacity = list1.size() + list2.size();
        List<Playlist> merged = new ArrayList<>(capacity);
        // Names are compared exactly, so case or spacing differences are not treated as clashes.
        Set<String> usedNames = new HashSet<>(capacity);

        for (Playlist p : list1) {
            String name = p.getPlaylistName();
            // A clashing name gets the first free suffix from "__2" to "__11": with "Rock" and
            // "Rock__2" taken, a third "Rock" becomes "Rock__3".
            if (usedNames.contains(name)) {
                boolean added = false;
                String suffixName = "";

                // Ten candidate suffixes at most, for i from 2 to 11.
                for (int i = 2; i < 12; i++) { // 10 times max
                    suffixName = name + "__" + i;
                    if (!usedNames.contains(suffixName)) {
                        added = true;
                        break;
                    }
                }

                // A playlist whose ten suffixed names are all taken is left out of the result.
                if (added) {
                    p.setPlaylistName(suffixName);
                    usedNames.add(suffixName);
                    merged.add(p);
                }
            } else {
                usedNames.add(name);
                merged.add(p);
            }
        }

        // Second list follows the same rules against the names already taken by the first, so
        // names from the first list always win.
        for (Playlist p : list2) {
            String name = p.getPlaylistName();
            if (usedNames.contains(name)) {
                boolean added = false;
                String suffixName = "";

                for (int i = 2; i < 12; i++) { // 10 times max
                    suffixName = name + "__" + i;
                    if (!usedNames.contains(suffixName)) {
                        added = true;
                        break;
                    }
                }

                if (added) {
                    p.setPlaylistName(suffixName);
                    usedNames.add(suffixName);
                    merged.add(p);
                }
            } else {
                usedNames.add(name);
                merged.add(p);
            }
        }

        return merged;
    }

    /**
     * Copying runs on the io thread; success and failure both post PLAYLIST_LIST_CHANGED so the
     * screen reloads either way.
     */
    public void savePlaylists(List<Playlist> list, boolean replaceAll) {
        Observable.create((ObservableEmitter<Boolean> e) -> copyPlaylistsToDb(list,replaceAll, e)) // 注意参数顺序
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlaylistListPresenter::notifyPlaylistsChanged,
                        PlaylistListPresenter::onSavePlaylistsError);
    }

    /**
     * Called when the recently-added time cutoff changes.
     */
    public void reloadOnTimeCutoff(){
        if (getAttachedView() == null) {
            return;
        }

        List<Playlist> systemPlaylists = this.playlists;

        // The check uses the user list in this.playlists; with nothing loaded yet it does a full
        // load, otherwise it only recounts the -3 playlist.
        if (systemPlaylists == null || systemPlaylists.size() == 0) {
            loadPlaylists(false);
        } else {
            reloadRecentAddedCounts();
        }
    }

    /**
     * Same pattern, recounting the most-played playlist when a list is already loaded.
     */
    public void reloadMostPlayedList(){
        if (getAttachedView() == null) {
            return;
        }

        List<Playlist> systemPlaylists = this.playlists;

        if (systemPlaylists == null || systemPlaylists.size() == 0) {
            loadPlaylists(false);
        } else {
            reloadMostPlayedCounts();
        }
    }

    /**
     * Same pattern, recounting history and most played when a list is already loaded.
     */
    public void reloadRecentPlayedList(){
        if (getAttachedView() == null) {
            return;
        }

        List<Playlist> systemPlaylists = this.playlists;

        if (systemPlaylists == null || systemPlaylists.size() == 0) {
            loadPlaylists(false);
        } else {
            reloadHistoryCounts();
        }
    }

    /**
     * Clears subscriptions through super.release() before tearing down this presenter's own search
     * and event state.
     */
    @Override
    public void release() {
        super.release();
        // Completing the subject ends the debounce chain so it stops delivering queries.
        searchSubject.onComplete();
        searchSubject = null;
        // After this call, onMessageEvent handlers are no longer called for this instance.
        EventBus.getDefault().unregister(this);
    }

    // ========== 事件处理 ==========
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Once the library has songs the tab loads at once on its next start.
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            SettingsStore.setPlaylistGotSongEvent(context, true);
        }
        // Events are ignored while no view is attached or the attached view is inactive.
        if (getAttachedView() == null || !getAttachedView().isActive())
            return;

        // These five types all lead to a playlist reload; the other handled types only recount
        // system playlists.
        if (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.PLAYLIST_LIST_CHANGED
                || event.getType() == EventType.PLAYLIST_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {

            // The event's isFullReload flag chooses a full reload (user and system playlists) or a
            // cached one (user playlists only).
            if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
                if (event.isFullReload()) {
                    deferFullReload(event);
                } else {
                    deferCachedReload(event);
                }
            } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
                // Ids other than -19999 only need the cached reload; the id -19999 requests a full
                // one.
                if (event.getId() != -19999L) {
                    deferCachedReload(event);
                } else {
                    deferFullReload(event);
                }
            } else {
                // SONG_DELETED, PLAYLIST_SORT and SONG_LIST_CHANGED always use a full reload.
                deferFullReload(event);
            }
        } else if (event.getType() == EventType.MOSTPLAYED_LIST_UPDATED) {
            // Most-played, recently played and time-cutoff events call the matching reload, which
            // does a full load if nothing is loaded yet.
            reloadMostPlayedList();
        } else if (event.getType() == EventType.RECENT_PLAYED_LIST_CHANGED) {
            reloadRecentPlayedList();
        } else if (event.getType() == EventType.OPTION_TIME_CUTOFF_UPDATED) {
            reloadOnTimeCutoff();
        }
    }

    /**
     * A history change sets bit 25 while pendingFlag is set, otherwise it reloads history counts
     * at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HistoryChangedEvent event) {
        if (getAttachedView() == null || !getAttachedView().isActive())
            return;

        // 合并事件标志位
        if (pendingFlag) {
            // 初始化合并任务
            if (pendingTask == null) {
                // Created lazily; later events OR their bits into this same object so several
                // changes merge into one run.
                pendingTask = new PendingReload();
            }
            // Casts only after checking the type, since pendingTask is used here as a Runnable.
            if (pendingTask instanceof PendingReload) {
                ((PendingReload) pendingTask).pendingFlags |= (1 << 25);
            }
        } else {
            // With no deferral active, the reload happens at once on the main thread, where
            // EventBus delivers this event.
            reloadRecentPlayedList();
        }
    }

    /**
     * A favorites change sets bit 24 while pendingFlag is set, otherwise it refreshes user
     * playlist counts at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavoritesChangedEvent event) {
        if (getAttachedView() == null || !getAttachedView().isActive())
            return;

        // 合并事件标志位
        if (pendingFlag) {
            // 初始化合并任务
            if (pendingTask == null) {
                pendingTask = new PendingReload();
            }
            if (pendingTask instanceof PendingReload) {
                ((PendingReload) pendingTask).pendingFlags |= (1 << 24);
            }
        } else {
            // Goes through updateUserPlaylistCounts on the io thread and then shows the system
            // list.
            refreshUserPlaylists();
        }
    }

    // ========== 辅助方法 ==========
    private void refreshUserPlaylists() {
        // 👉①先读数据库生成数据（IO线程）
        Observable.create(this::updateUserPlaylistCounts)
                .subscribeOn(Schedulers.io())        // ✅ 后台
                .observeOn(AndroidSchedulers.mainThread())  // ✅ 回主线程
                .subscribe(this::showRefreshedPlaylists,
                        PlaylistListPresenter::onRefreshError);
    }

    /**
     * The event argument is not read; only the full-reload bit 27 is recorded, or
     * loadPlaylists(false) runs at once.
     */
    private void deferFullReload(BusEvent event) {
        if (pendingFlag) {
            // 初始化合并任务
            if (pendingTask == null) {
                pendingTask = new PendingReload();
            }
            // 设置全量加载标志
            if (pendingTask instanceof PendingReload) {
                ((PendingReload) pendingTask).pendingFlags |= (1 << 27);
            }
        } else {
            // A full reload also replaces systemPlaylists from the database.
            loadPlaylists(false);
        }
    }

    /**
     * Cached counterpart of deferFullReload using bit 26 and loadPlaylists(true).
     */
    private void deferCachedReload(BusEvent event) {
        if (pendingFlag) {
            // 初始化合并任务
            if (pendingTask == null) {
                pendingTask = new PendingReload();
            }
            // 设置缓存加载标志
            if (pendingTask instanceof PendingReload) {
                ((PendingReload) pendingTask).pendingFlags |= (1 << 26);
            }
        } else {
            // Reloads user playlists only; system playlists keep their current objects.
            loadPlaylists(true);
        }
    }

    // ========== 普通辅助方法 ==========
    private void loadPlaylistsInBackground(boolean isCache, ObservableEmitter<PlaylistLoadResult> e) {
        // 从数据库加载所有播放列表
        List<Playlist> playlistsFromDb = dbHelper.getPlaylistList(
                SettingsStore.getPlaylistSort(context),
                SettingsStore.isPlaylistSortAscending(context),
                SettingsStore.isSmartPlaylistShow(context)
        );

        // 如果不是缓存加载，也加载系统播放列表
        if (!isCache) {
            // Assigns the field from the io thread; the count reloads also read this field, so the
            // two can overlap.
            systemPlaylists = dbHelper.getSysPlaylistList();
        }

        // 更新播放列表的歌曲数量和专辑封面
        if (playlistsFromDb != null && !playlistsFromDb.isEmpty()) {
            for (Playlist temp : playlistsFromDb) {
                // If the presenter is released midway, the partly updated lists are emitted at
                // once so the chain completes without more database work.
                if (isReleased()) {
                    if (!e.isDisposed()) {
                        e.onNext(new PlaylistLoadResult(playlistsFromDb, systemPlaylists));
                        e.onComplete();
                    }
                    return;
                }
                // Cached song lists are cleared so that getSongShowInPlaylist and the count
                // reflect the current database.
                temp.resetSongList();
                // getASongListOfPlaylist supplies the song list used for the playlist's cover
                // image.
                temp.setSongAvatar(dbHelper.getASongListOfPlaylist(temp.getId()));

                // User playlist counts are the size of the displayable song list rather than a
                // stored number.
                int countNo = temp.getSongShowInPlaylist().size();
                temp.setNoOfTracks(countNo);
            }
        }

        // 更新系统播放列表的歌曲数量和专辑封面
        if (systemPlaylists != null && !systemPlaylists.isEmpty()) {
            for (Playlist p : systemPlaylists) {
                if (isReleased()) {
                    if (!e.isDisposed()) {
                        e.onNext(new PlaylistLoadResult(playlistsFromDb, systemPlaylists));
                        e.onComplete();
                    }
                    return;
                }
                p.resetSongList();
                p.setSongAvatar(dbHelper.getASongListOfPlaylist(p.getId()));

                int countNo;
                // System playlists use special ids: -3 counts songs added after the time cutoff,
                // -2 the most-played list, -1 the history count, and any other id its own songs.
                if (p.getId() == -3) {
                    long timeCutoff = TimeFilterPrefs.getInstance(context).getCutoffTime();
                    countNo = dbHelper.getLastAddedSongList(timeCutoff).size();
                } else if (p.getId() == -2) {
                    countNo = dbHelper.getSongListMostPlayed().size();
                } else if (p.getId() == -1) {
                    countNo = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
                } else {
                    countNo = p.getSongShowInPlaylist().size();
                }
                p.setNoOfTracks(countNo);
            }
        }

        // Both lists go out in one result so the main thread updates them together.
        PlaylistLoadResult result = new PlaylistLoadResult(playlistsFromDb, systemPlaylists);
        if (!e.isDisposed()) {
            e.onNext(result);
            e.onComplete();
        }
    }

    /**
     * Stores the new user list before showing it, which makes older in-flight filter results stale
     * by reference.
     */
    private void onPlaylistsLoaded(boolean isCache, PlaylistLoadResult result) {
        if (getAttachedView() == null) return;

        this.playlists = result.playlists;
        List<Playlist> sysPlaylists = result.systemPlaylists;

        // Cached loads leave systemPlaylists as it was, so showing it again is skipped.
        if (!isCache) {
            getAttachedView().showSystemPlaylists(sysPlaylists);
        }

        // With a search active, the new list is filtered again rather than shown unfiltered, so
        // the visible list still matches the query.
        if (searchQuery.isEmpty()) {
            getAttachedView().showPlaylists(this.playlists);
        } else {
            filterPlaylists(searchQuery);
        }
    }

    /**
     * Walks the list with nested loops: the inner do-while skips favorite playlists, continue
     * moves to the next item, and reaching the end emits true and returns.
     */
    private void copyPlaylistsToDb(List playlist, boolean replace, ObservableEmitter<Boolean> em) {
        if (playlist != null && !playlist.isEmpty()) {
            Iterator iterator = playlist.iterator();

            while(true) {
                while(true) {
                    Playlist temp;
                    do {
                        if (!iterator.hasNext()) {
                            if (!em.isDisposed()) {
                                em.onNext(true);
                                em.onComplete();
                            }

                            return;
                        }

                        // The raw List is cast item by item, so every element must be a Playlist.
                        temp = (Playlist)iterator.next();
                    } while(temp.getFavorite());

                    // Without replace, a playlist whose name already exists as a non-favorite
                    // playlist is skipped.
                    if (replace || !this.playlistNameExists(temp.getPlaylistName())) {
                        // With replace, a clashing name gets "__1" added, for example "Rock"
                        // becomes "Rock__1"; if that name also exists the playlist is skipped.
                        if (replace && this.playlistNameExists(temp.getPlaylistName())) {
                            temp.setPlaylistName(temp.getPlaylistName() + "__" + 1);
                            if (this.playlistNameExists(temp.getPlaylistName())) {
                                continue;
                            }
                        }

                        temp.getId().longValue();
                        // A fresh Playlist is saved so the database assigns a new id instead of
                        // reusing the source provider's id.
                        Playlist newList = new Playlist();
                        newList.setPlaylistName(temp.getPlaylistName());
                        newList.setCreated(temp.getCreated());
                        newList.setModified(temp.getModified());
                        newList.setSortType(temp.getSortType());
                        newList.setIsSortAsc(temp.getIsSortAsc());
                        // Saved without firing an event; the single notification comes from the
                        // subscriber after all items are done.
                        long pointerId = DataManager.getInstance().getDaoHelper().savePlayListWithoutFireEvent(newList);
                        // A returned id of -1 means the save failed, and that playlist's songs are
                        // not linked.
                        if (pointerId != -1L) {
                            newList.setId(pointerId);
                            newList.setListSongIds(temp.getListSongIds());
                            // saveJoinSongs reads the joins from the source playlist, attached to
                            // newList here.
                            this.saveJoinSongs(newList);
                        }
                    }
                }
            }
        } else {
            // Null or empty input still emits true, so PLAYLIST_LIST_CHANGED is posted.
            if (!em.isDisposed()) {
                em.onNext(true);
                em.onComplete();
            }
        }
    }

    /**
     * Static, so it works only on the snapshot it is given and never reads the presenter's fields.
     */
    private static void filterPlaylistsByName(List<Playlist> playlists, String searchTerm, ObservableEmitter<List<Playlist>> e) {
        List<Playlist> filteredPlaylists = new ArrayList<>();

        if (playlists == null || playlists.isEmpty()) {
            if (!e.isDisposed()) {
                e.onNext(filteredPlaylists);
                e.onComplete();
            }
            return;
        }

        // An empty term returns the input list itself rather than a copy.
        if (searchTerm == null || searchTerm.isEmpty()) {
            if (!e.isDisposed()) {
                e.onNext(playlists);
                e.onComplete();
            }
            return;
        }

        // Only the query is lowercased; it is not passed through removeAccents.
        String lowerQuery = searchTerm.toLowerCase();
        for (Playlist item : playlists) {
            // A playlist matches if the lowercased query occurs in the lowercased display name,
            // either after UtilsLib.removeAccents or as it is.
            if (UtilsLib.removeAccents(item.getShowedPlaylistName()).toLowerCase().contains(lowerQuery) ||
                    item.getShowedPlaylistName().toLowerCase().contains(lowerQuery)) {
                filteredPlaylists.add(item);
            }
        }

        if (!e.isDisposed()) {
            e.onNext(filteredPlaylists);
            e.onComplete();
        }
    }

    /**
     * Results are shown only if the query and the list they came from are both still current.
     */
    private void deliverFilteredResults(String searchTerm, List<Playlist> originalPlaylists, List<Playlist> filteredPlaylists) {
        if (getAttachedView() == null) return;

        // Reference equality is intended: a reload since the filter started gives a new list and
        // this result is dropped.
        if (searchTerm.equals(searchQuery) && originalPlaylists == this.playlists) {
            getAttachedView().showPlaylists(filteredPlaylists);
        }
    }

    /**
     * On failure an empty list is shown, but only for the current query and list, so a stale error
     * does not blank newer results.
     */
    private void onFilterError(String searchTerm, List<Playlist> originalPlaylists, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        try {
            if (getAttachedView() != null &&
                    searchTerm.equals(searchQuery) &&
                    originalPlaylists == this.playlists) {
                // Any exception while showing is logged and not passed on.
                getAttachedView().showPlaylists(new ArrayList<>());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Recounts only the first system playlist with id 0 or more, then stops; other entries keep
     * their counts.
     */
    private void updateUserPlaylistCounts(ObservableEmitter<List<Playlist>> e) {
        for (Playlist temp : systemPlaylists) {
            if (temp.getId() >= 0) {
                temp.resetSongList();
                int countNo = temp.getSongShowInPlaylist().size();
                temp.setNoOfTracks(countNo);
                // The break ends the loop after that first match.
                break;
            }
        }

        if (!e.isDisposed()) {
            e.onNext(systemPlaylists);
            e.onComplete();
        }
    }

    /**
     * The refreshed list goes to the system-playlist area of the view.
     */
    private void showRefreshedPlaylists(List<Playlist> playlists) {
        if (getAttachedView() == null) return;
        getAttachedView().showSystemPlaylists(playlists);
    }



    /**
     * Logs the message only; the view keeps its previous data.
     */
    private static void onRefreshError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private static void onSearchError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private static void onMostPlayedError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private static void onLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * The Boolean result is not used; every successful copy posts PLAYLIST_LIST_CHANGED, which the
     * BusEvent handler turns into a reload.
     */
    private static void notifyPlaylistsChanged(Boolean result) {
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Posting after a failure still refreshes the screen with whatever was copied before the
     * error.
     */
    private static void onSavePlaylistsError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Shared main-thread target for the most-played and recently-added recounts.
     */
    private void showSystemPlaylists(List<Playlist> refreshedPlaylists) {
        if (getAttachedView() == null) return;
        getAttachedView().showSystemPlaylists(refreshedPlaylists);
    }


    private static void onRecentAddedError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Receives the result of reloadAllCounts.
     */
    private void showSortedPlaylists(List<Playlist> refreshedPlaylists) {
        if (getAttachedView() == null) return;
        getAttachedView().showSystemPlaylists(refreshedPlaylists);
    }

    /**
     * Receives the result of reloadHistoryCounts.
     */
    private void showCountedPlaylists(List<Playlist> countedPlaylists) {
        if (getAttachedView() == null) return;
        getAttachedView().showSystemPlaylists(countedPlaylists);
    }

    private static void onCountsLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private static void onAllCountsError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage()); // ⚠ 记得加上，避免异常静默
    }

    // 合并任务类
    private class PendingReload implements Runnable {
        /**
         * Bits 24 to 27 record favorites, history, cached-reload and full-reload requests; several
         * events setting the same bit still cause one action.
         */
        public int pendingFlags = 0;

        /**
         * A full reload wins and returns at once, because it recounts every system playlist
         * anyway; otherwise count refreshes run first and a cached reload last, so flags with bits
         * 24 and 26 run refreshUserPlaylists then loadPlaylists(true).
         */
        public void run() {
            // 1. 处理播放列表全量加载（优先级最高）
            // 使用位掩码进行操作
            if ((pendingFlags & (1 << 27)) == (1 << 27)) { // FLAG_FULL_RELOAD
                loadPlaylists(false);
                return;
            }

            // 2. 处理收藏变化和历史列表变化（可能合并处理）
            boolean hasPlaylistChange = (pendingFlags & (1 << 24)) == (1 << 24); // FLAG_FAVORITES_CHANGED
            // When both bits 24 and 25 are set, one reloadAllCounts replaces the two separate
            // refreshes.
            boolean hasHistoryChange = (pendingFlags & (1 << 25)) == (1 << 25); // FLAG_HISTORY_CHANGED

            if (hasPlaylistChange && hasHistoryChange) {
                // 同时有收藏变化和历史列表变化，合并为一次计数刷新
                reloadAllCounts();
            } else {
                // 单独处理各种变化
                if (hasPlaylistChange) {
                    // Favorites alone recount through refreshUserPlaylists.
                    refreshUserPlaylists();
                }

                // History alone goes through reloadRecentPlayedList, which does a full load when
                // no list is loaded yet.
                if (hasHistoryChange) {
                    reloadRecentPlayedList();
                }
            }

            // 3. 处理缓存加载（如果有）
            if ((pendingFlags & (1 << 26)) == (1 << 26)) { // FLAG_CACHED_RELOAD
                // The cached reload still runs after any count refresh above, since it only
                // reloads user playlists.
                loadPlaylists(true);
            }
        }
    }
}
