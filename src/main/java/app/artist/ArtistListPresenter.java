/*
 * Loads the artist library off the main thread, sorts it in place using the saved sort settings,
 * and hands it to an attached ArtistListView, optionally narrowed by a debounced search query. A
 * load runs loadArtists, then onArtistsLoaded, then updateArtists, which sorts on the io
 * scheduler. The result reaches onFilteredArtists on the main thread, which stores it in artists
 * and either shows it or re-runs the current search. A search runs search, then the debounced
 * searchSubject, then onQueryChanged and filterAndPublish, whose result is dropped if the query or
 * the list changed in the meantime. The constructor registers with EventBus and starts the search
 * pipeline, so release() must be called to complete the subject and unregister.
 */
package app.artist;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Artist;
import com.media.music.data.models.sorts.ArtistSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.core.DataManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.action.MediaLibraryQueries;

import app.music.lazyui.ViewPresenter;

import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import app.event.BusEvent;
import app.event.EventType;

public class ArtistListPresenter extends ViewPresenter<ArtistListView> {

    /**
     * Set when a library query starts and cleared in both its success and error callbacks, so
     * loadArtists skips a request while one is in flight.
     */
    private volatile boolean loading = false;
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Feeds raw search text into the debounced pipeline built in subscribeSearch; release() sets
     * it to null.
     */
    private PublishSubject<String> searchSubject;
    /**
     * Last full sorted list, which every search filters; the publish callbacks compare against
     * this reference to spot stale results.
     */
    private List<Artist> artists;
    /**
     * Latest debounced query, where empty means no filter; it starts empty so the first load shows
     * the full list.
     */
    private String searchQuery = "";

    public ArtistListPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        subscribeSearch();
        EventBus.getDefault().register(this);
    }

    private void subscribeSearch() {
        searchSubject = PublishSubject.create();
        // Only a query followed by 300 ms of quiet gets through: typing a, ab, abc at 100 ms
        // intervals delivers only abc.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> onQueryChanged(query), throwable -> logError(throwable));
    }

    private void onQueryChanged(String query) {
        // Stored before filtering so publishFiltered can match a result against it and
        // onFilteredArtists can re-apply it after a reload.
        searchQuery = query;
        filterAndPublish(query);
    }

    @SuppressWarnings("unchecked")
    private void onArtistsLoaded(List artists) {
        // Cleared before the attach check, so a load that finishes with no view still lets the
        // next loadArtists run.
        loading = false;
        if (getAttachedView() != null) {
            updateArtists(artists);
        }
    }

    private void onArtistsLoadError(Throwable throwable) {
        loading = false;
        DebugLog.loge(throwable.getMessage());
        if (getAttachedView() != null) {
        }
    }


    /**
     * Sorts the list in place and emits that same instance, so updateArtists' subscriber receives
     * artistList itself; nothing is emitted once the subscriber has disposed.
     */
    private void sortAndEmit(List<Artist> artistList, ObservableEmitter<List<Artist>> emitter) {
        long start = System.currentTimeMillis();
        sortArtists(artistList);
        long end = System.currentTimeMillis();
        if (!emitter.isDisposed()) {
            emitter.onNext(artistList);
            emitter.onComplete();
        }
    }

    /**
     * Runs on the main thread after sorting; filtered is the sorted list, and it becomes the base
     * for later searches.
     */
    private void onFilteredArtists(List<Artist> artistList, List filtered) {
        artists = filtered;
        if (getAttachedView() != null) {
            // With no active search the whole sorted list is shown; otherwise the stored query is
            // re-run against the new list so the view keeps showing matches.
            if (searchQuery.isEmpty()) {
                getAttachedView().showArtists(artistList);
            }
            else {
                filterAndPublish(searchQuery);
            }
        }
    }

    private void onFilterError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        if (getAttachedView() != null) {
        }
    }


    /**
     * Keeps artists whose name contains the query, ignoring case, checking both the name after
     * UtilsLib.removeAccents and the raw name. An empty or null list completes without emitting,
     * so the view is left as it was; a null or empty query emits the input list unchanged.
     */
    private static void filterByQuery(List<Artist> artistList, String query, ObservableEmitter<List<Artist>> emitter) {
        if (artistList == null || artistList.isEmpty()) {
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
            return;
        }

        List<Artist> result = new ArrayList<>();
        if (query == null || query.isEmpty()) {
            result = artistList;
        }
        else {
            // For the query AB, q is ab, so an artist named Abba matches through its lowercased
            // name.
            String q = query.toLowerCase();
            for (Artist artist : artistList) {
                String normalizedName = UtilsLib.removeAccents(artist.getArtistName()).toLowerCase();
                if (normalizedName.contains(q) || artist.getArtistName().toLowerCase().contains(q)) {
                    result.add(artist);
                }
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(result);
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    // Only publishes when neither the query nor the artist list changed meanwhile.
    private void publishFiltered(String query, List currentArtists, List<Artist> filtered) {
        // Identity check: loadArtists replaces artists with a new list, so a filter started on the
        // old list fails currentArtists == artists and is discarded even when its query still
        // matches.
        if (getAttachedView() != null && query.equals(searchQuery) && currentArtists == artists) {
            getAttachedView().showArtists(filtered);
        }
    }

    /**
     * When a filter for the still-current query and list fails, the view is cleared to an empty
     * list; an exception while doing so is logged, not rethrown into the Rx error path.
     */
    private void publishFilterError(String query, List currentArtists, Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if (getAttachedView() != null && query.equals(searchQuery) && currentArtists == artists) {
                getAttachedView().showArtists(new ArrayList<>());
            }
        }
        catch (Exception ex) {
            DebugLog.loge(ex);
        }

    }

    private void filterAndPublish(String query) {
        // Nothing is filtered before the first load finishes; the query stays in searchQuery and
        // is applied when onFilteredArtists runs.
        if (artists == null || artists.isEmpty()) {
            return;
        }

        // The filter iterates a copy, so an in-place re-sort of artists cannot disturb it, while
        // originalRef keeps the live reference for the staleness check.
        final List<Artist> current = new ArrayList<>(artists);
        List originalRef = artists;

        Observable.create((ObservableEmitter<List<Artist>> emitter) -> filterByQuery(current, query, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filtered -> publishFiltered(query, originalRef, filtered),
                        e -> publishFilterError(query, originalRef, e));
    }

    public void loadArtists() {
        // A detached view or an in-flight load makes this a no-op.
        if (getAttachedView() == null || loading) {
            return;
        }
        // If no helper was available at construction, DataManager is initialized here from the
        // application context and the helper is fetched again.
        if (daoHelper == null) {
            DataManager manager = DataManager.getInstance();
            if (!manager.isInitialized()) {
                manager.init(context.getApplicationContext());
            }
            daoHelper = manager.getDaoHelper();
        }
        loading = true;
        MediaLibraryQueries.observeArtists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onArtistsLoaded(list), throwable -> onArtistsLoadError(throwable));
    }

    /**
     * Reads the sort field and direction from SettingsStore on every call and sorts the list in
     * place; any other sort type leaves the order unchanged. Collections.sort is stable, so equal
     * counts keep their previous relative order. Synchronized so two background sorts on this
     * presenter run one after another.
     */
    public synchronized void sortArtists(List<Artist> artistList) {
        if (artistList == null) {
            return;
        }

        ArtistSort sortType = SettingsStore.getArtistSort(context);
        boolean isAsc = SettingsStore.isArtistSortAscending(context);

        if (sortType == ArtistSort.NAME) {
            if (isAsc) {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareNamesAsc(lhs, rhs);
                    }
                });
            }
            else {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareNamesDesc(lhs, rhs);
                    }
                });
            }

        }
        else if (sortType == ArtistSort.NO_OF_TRACKS) {
            if (isAsc) {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareTracksAsc(lhs, rhs);
                    }
                });
            }
            else {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareTracksDesc(lhs, rhs);
                    }
                });
            }

        }
        else if (sortType == ArtistSort.NO_OF_ALBUMS) {
            if (isAsc) {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareAlbumsAsc(lhs, rhs);
                    }
                });
            }
            else {
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist lhs, Artist rhs) {
                        return compareAlbumsDesc(lhs, rhs);
                    }
                });
            }

        }
    }


    /**
     * Sorts on the io scheduler and delivers to onFilteredArtists on the main thread; both a fresh
     * load and a sort change take this path.
     */
    public void updateArtists(List<Artist> artistList) {
        sortAsync(artistList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filtered -> onFilteredArtists(artistList, filtered),
                        throwable -> onFilterError(throwable));
    }


    @Override
    public void release() {
        super.release();
        // Completing the subject ends the debounce subscription, and afterwards search must not be
        // called because the subject is null.
        searchSubject.onComplete();
        searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Events are ignored while no view is attached or the view is inactive.
        if (getAttachedView() == null || !getAttachedView().isActive()) {
            return;
        }
        // A sort change re-sorts the list already loaded, while the other five events reload it
        // from the library.
        if (event.getType() == EventType.ARTIST_LIST_CHANGED ||
                event.getType() == EventType.ARTIST_CHANGED ||
                event.getType() == EventType.ARTIST_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED||
                event.getType() == EventType.COVER_ARTIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED) {
            if (event.getType() == EventType.ARTIST_SORT) {
                // Uses the new sort settings on the current list instead of querying the library
                // again.
                updateArtists(artists);
                getAttachedView().onSortChanged();
            }
            else {
                loadArtists();
            }
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            getAttachedView().showBannerAd();
        } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().hideBannerAd();
        }
    }

    /**
     * Shared error handler for the search pipeline; only the message is logged.
     */
    private static void logError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Descending by track count: lhs 5 and rhs 3 give -1, so the artist with 5 tracks comes first.
     */
    private static int compareTracksDesc(Artist lhs, Artist rhs) {
        return rhs.getNoOfTracks() < lhs.getNoOfTracks() ? -1
                : (rhs.getNoOfTracks() == lhs.getNoOfTracks() ? 0 : 1);
    }

    /**
     * Ascending by album count; equal counts give 0 and keep their order in the stable sort.
     */
    private static int compareAlbumsAsc(Artist lhs, Artist rhs) {
        return lhs.getNoOfAlbums() < rhs.getNoOfAlbums() ? -1
                : (lhs.getNoOfAlbums() == rhs.getNoOfAlbums() ? 0 : 1);
    }

    private static int compareAlbumsDesc(Artist lhs, Artist rhs) {
        return rhs.getNoOfAlbums() < lhs.getNoOfAlbums() ? -1
                : (rhs.getNoOfAlbums() == lhs.getNoOfAlbums() ? 0 : 1);
    }

    private static int compareNamesAsc(Artist lhs, Artist rhs) {
        // Collator compares by the default locale's ordering rather than by raw character codes.
        return Collator.getInstance().compare(lhs.getArtistName(), rhs.getArtistName());
    }

    private static int compareNamesDesc(Artist lhs, Artist rhs) {
        // Swapping the arguments reverses the ascending name order.
        return Collator.getInstance().compare(rhs.getArtistName(), lhs.getArtistName());
    }

    private static int compareTracksAsc(Artist lhs, Artist rhs) {
        return lhs.getNoOfTracks() < rhs.getNoOfTracks() ? -1
                : (lhs.getNoOfTracks() == rhs.getNoOfTracks() ? 0 : 1);
    }


    /**
     * Queries pass through the 300 ms debounce before any filtering; call this only before
     * release().
     */
    public void search(String query) {
        this.searchSubject.onNext(query);
    }

    public Observable<List<Artist>> sortAsync(List<Artist> artistList) {
        // Cold observable: the sort runs on the subscribing scheduler, once per subscription.
        return Observable.create(emitter -> sortAndEmit(artistList, emitter));
    }


    /**
     * Returns the last sorted full list, which is null before the first load, not the filtered
     * one.
     */
    public List<Artist> getArtists() {
        return artists;
    }
}
