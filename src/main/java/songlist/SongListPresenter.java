/*
 * Shows the device song list and filters it by a search query. The list is loaded on an RxJava io
 * thread, and every result is delivered to the view on the main thread. Text input passes through
 * a debounced PublishSubject into applyQuery. filterByQuery runs on a background thread and drops
 * results whose query or song list has since been replaced. EventBus events trigger reloads,
 * deletions, sort changes and ad banner display. While the inherited pendingFlag is set, reloads
 * and banners are only flagged, and runPending applies them later. showOptionsDialog starts a full
 * scan through LoadMusicTask, and the scan callbacks post SONG_LIST_CHANGED, which comes back here
 * as a reload.
 */
package songlist;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.action.LoadMusicTask;
import app.action.SelectedItems;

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

import app.prefs.SettingsStore;

import app.event.BusEvent;
import app.event.EventType;

public class SongListPresenter extends ViewPresenter<SongListView> implements LoadMusicTask.LoadListener {
    private Context context;
    private GreenDAOHelper daoHelper;
    private LoadMusicTask optionsDialog;
    /**
     * Holds the last query that passed the debounce. The empty string means the full list is shown
     * unfiltered.
     */
    private String query = "";
    /**
     * Replaced by each reload; filter results are compared to this reference to detect that they
     * are stale.
     */
    private List<Song> songs;
    /**
     * Set when a song added after a cut starts a scan, and cleared once the scan reports its
     * files.
     */
    private boolean pendingCutRefresh = false;
    /**
     * Deferred actions recorded while pendingFlag is set and consumed by applyPendingUpdates.
     */
    private boolean pendingReload = false;
    private boolean pendingBanners = false;
    private PublishSubject<String> searchSubject;

    public SongListPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        initSearch();
        EventBus.getDefault().register(this);
    }

    private void initSearch() {
        // Only the last value after 400 ms without input passes through. Typing a, ab and abc
        // quickly yields only abc, and applyQuery then runs on the main thread.
        searchSubject = PublishSubject.create();
        // debounce search input before filtering
        searchSubject.debounce(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyQuery, SongListPresenter::logDebounceError);
    }

    public void onQueryChanged(String query) {
        searchSubject.onNext(query);
    }

    private static void logDebounceError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    private void applyQuery(String query) {
        this.query = query;
        filterByQuery(query);
    }

    private void applyPendingUpdates() {
        // Each flag is cleared after its action, so one deferred reload or banner runs once,
        // however many events set it.
        if (pendingReload) {
            reloadSongs();
            pendingReload = false;
        }
        if (pendingBanners) {
            getAttachedView().showAdBanner();
            pendingBanners = false;
        }
    }

    public void reloadSongs() {
        if (getAttachedView() == null) {
            return;
        }
        // The DAO helper is fetched again lazily, and the DataManager is initialized with the
        // application context first if that has not happened yet.
        if (daoHelper == null) {
            DataManager dm = DataManager.getInstance();
            if (!dm.isInitialized()) {
                dm.init(context.getApplicationContext());
            }
            daoHelper = dm.getDaoHelper();
        }
        Observable.create(this::loadSongsFromDb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsLoaded, SongListPresenter::logLoadError);
    }

    /**
     * The emitted Boolean only signals completion; the loaded list is passed through the songs
     * field. The emit is skipped once the subscription is disposed.
     */
    private void loadSongsFromDb(ObservableEmitter<Boolean> em) {
        songs = daoHelper.getSongList(
                SettingsStore.getSongSort(context),
                SettingsStore.isSongSortAscending(context)
        );
        if (!em.isDisposed()) {
            em.onNext(true);
            em.onComplete();
        }
    }

    private void onSongsLoaded(Boolean loaded) {
        if (getAttachedView() == null) {
            return;
        }
        // With an active query, the fresh list is filtered again instead of being shown whole.
        if (query.isEmpty()) {
            getAttachedView().showSongs(songs, false);
        } else {
            filterByQuery(query);
        }
    }

    private static void logLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Used for deletion errors: after logging, the view gets an empty list, and any exception
     * thrown while showing it is caught and logged.
     */
    private void onLoadError(Throwable error) {
        DebugLog.loge(error.getMessage());
        try {
            if (getAttachedView() != null) {
                getAttachedView().showSongs(new ArrayList<>(), false);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Removes only the first song whose data path equals path. The loop breaks right after the
     * removal, so the for-each iterator is not advanced over a modified list. An empty or null
     * list emits nothing and only completes.
     */
    private void removeSongByPath(String path, ObservableEmitter<List<Song>> em) {
        if (songs != null && !songs.isEmpty()) {
            for (Song song : songs) {
                if (song.getData().equals(path)) {
                    songs.remove(song);
                    break;
                }
            }
            if (!em.isDisposed()) {
                em.onNext(songs);
            }
        }
        if (!em.isDisposed()) {
            em.onComplete();
        }
    }

    private void showList(List list) {
        if (getAttachedView() != null) {
            if (query.isEmpty()) {
                getAttachedView().showSongs(list, false);
            } else {
                filterByQuery(query);
            }
        }
    }

    public void showOptionsDialog() {
        // A new full scan is started only if none exists or the previous one is no longer loading;
        // calls during a scan are ignored.
        if (optionsDialog == null || !optionsDialog.isLoading()) {
            optionsDialog = new LoadMusicTask(context, this);
            optionsDialog.startFullScan(true);
        }
    }

    @Override
    public void release() {
        super.release();
        // Completing the subject ends the debounce pipeline, and unregistering stops the EventBus
        // from delivering further events.
        searchSubject.onComplete();
        searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onScanningDir(String directory) {

    }

    @Override
    public void runPending() {
        super.runPending();
        // Deferred updates run after the base class has handled its own pending work.
        applyPendingUpdates();
    }

    @Override
    public void onScanned(List<Song> files) {
        if (getAttachedView() != null) {
            getAttachedView().onListRefreshed();
        }
        pendingCutRefresh = false;
        // This presenter receives its own SONG_LIST_CHANGED event and reloads if its view is
        // attached and visible.
        EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onScanResult(SelectedItems scanResult) {
        if (getAttachedView() != null) {
            getAttachedView().onListRefreshed();
            // The change event is posted only when the scan result is enabled and a view is
            // attached.
            if (scanResult.isEnabled()) {
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    @Override
    public void onLoaded(List<Song> files) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Handled even when the view is hidden or detached. Every other event requires an
        // attached, visible view.
        if (event.getType() == EventType.A_SONG_ADDED_AFTER_CUT) {
            showOptionsDialog();
            pendingCutRefresh = true;
        } else if (getAttachedView() != null && getAttachedView().isVisible()) {
            if (event.getType() == EventType.SONG_LIST_CHANGED ||
                    event.getType() == EventType.SONG_SORT) {
                if (pendingFlag) {
                    pendingReload = true;
                } else {
                    reloadSongs();
                }
                if (event.getType() == EventType.SONG_SORT) {
                    // The sort notice goes to the view right away, even when the reload itself is
                    // deferred.
                    getAttachedView().onSortChanged();
                }
            } else if (event.getType() == EventType.SONG_DELETED ) {
                onSongDeleted(event.getValue());
            } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
                if (pendingFlag) {
                    pendingBanners = true;
                } else {
                    getAttachedView().showAdBanner();
                }
            } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
                getAttachedView().showAdError();
            }
        }
    }

    private void onSongDeleted(String path) {
        Observable.create((ObservableEmitter<List<Song>> em) -> removeSongByPath(path, em))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showList, this::onLoadError);
    }

    private void filterByQuery(String query) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        // The copy lets the background filter iterate while songs may be replaced. original keeps
        // the exact reference used to detect a reload that happened in between.
        List source = new ArrayList<>(songs);
        List original = songs;
        Observable.create((ObservableEmitter<List> em) -> SongListPresenter
                .filterSongs(source, query, em)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onFilterResult(query, original, list),
                        error -> onFilterError(query, original, error));
    }

    /**
     * Matches case-insensitively on title, album, artist and file name. For example, the query
     * Rock matches an artist named Rockers. The checkbox selection is cleared on every song in the
     * source, and because the copied list shares its Song objects, this also clears the selection
     * shown in songs. An empty query emits the source unchanged.
     */
    private static void filterSongs(List source, String query, ObservableEmitter<List> em) {
        if (source != null && !source.isEmpty()) {
            List list = source;
            if (query != null && !query.isEmpty()) {
                list = new ArrayList<>();
                String search = query.toLowerCase();
                for (Song song : (List<Song>) source) {
                    song.isCheckBoxSelected = false;
                    if (song.getTitle().toLowerCase().contains(search)
                            || song.getAlbumName().toLowerCase().contains(search)
                            || song.getArtistName().toLowerCase().contains(search)
                            || song.getNameFile().toLowerCase().contains(search)) {
                        list.add(song);
                    }
                }
            } else {
                for (Song song : (List<Song>) source) {
                    song.isCheckBoxSelected = false;
                }
            }
            // A null or empty source emits no list and only completes, so the view is left as it
            // was.
            if (!em.isDisposed()) {
                em.onNext(list);
            }
        }
        if (!em.isDisposed()) {
            em.onComplete();
        }
    }

    private void onFilterResult(String query, List original, List result) {
        if (getAttachedView() == null) {
            return;
        }
        // drop results of an outdated query or song list
        if (!query.equals(this.query) || original != songs) {
            return;
        }
        if (query.isEmpty()) {
            getAttachedView().showSongs(result, false);
        } else {
            // The second argument tells the view whether the list shown is a search result.
            getAttachedView().showSongs(result, true);
        }
    }

    private void onFilterError(String query, List original, Throwable error) {
        DebugLog.loge(error.getMessage());
        try {
            if (getAttachedView() == null) {
                return;
            }
            // Same staleness check as for results, so an outdated failure cannot clear a newer
            // list.
            if (!query.equals(this.query) || original != songs) {
                return;
            }
            getAttachedView().showSongs(new ArrayList<>(), false);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    @Override
    public boolean isCancelled() {
        // The loading task sees the scan as cancelled once this presenter has been released.
        return isReleased();
    }
}
