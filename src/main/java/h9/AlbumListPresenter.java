/*
 * Keeps the library's albums sorted by the album sort setting and shows those that match the
 * search text. loadAlbums queries and sorts off the main thread, and onAlbumsLoaded stores and
 * filters the result. searchAlbums goes through a debounced subject to onQueryChanged, which
 * stores the query and filters the stored albums. Both paths pass albums and searchQuery through
 * filter, so a reload keeps the current search. The constructor registers on the EventBus, so
 * release must be called to unregister.
 */
package h9;

import android.content.Context;

import com.media.music.data.models.Album;
import com.media.music.data.models.sorts.AlbumSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.action.MediaLibraryQueries;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Loads the albums of the library, sorted as the album sort setting says, and filters them by the
 * search text.
 */
public class AlbumListPresenter extends ViewPresenter<AlbumListView> {
    private Context context;
    private PublishSubject<String> searchSubject;
    private List<Album> albums = new ArrayList<>();
    private String searchQuery = "";

    public AlbumListPresenter(Context context) {
        this.context = context;
        searchSubject = PublishSubject.create();
        // Only the last query after 300 ms without typing is filtered.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryChanged, throwable -> DebugLog.loge(throwable.getMessage()));
        EventBus.getDefault().register(this);
    }

    public void loadAlbums() {
        if (getAttachedView() == null) {
            return;
        }
        // map comes before subscribeOn, so sorting runs on the io thread too; storing and showing
        // happen on the main thread.
        MediaLibraryQueries.observeAllAlbums()
                .map(this::sortAlbums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumsLoaded, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    public void searchAlbums(String query) {
        searchSubject.onNext(query);
    }

    /**
     * The whole library, unfiltered by the search.
     */
    public List<Album> getAlbums() {
        // The stored list itself is returned, so a caller that changes it changes the presenter's
        // state.
        return albums;
    }

    private void onAlbumsLoaded(List<Album> albumList) {
        albums = albumList;
        if (getAttachedView() != null) {
            // Reapplies the current search, so a reload does not drop what the user typed.
            getAttachedView().showAlbums(filter(albumList, searchQuery));
        }
    }

    private void onQueryChanged(String query) {
        searchQuery = query;
        if (getAttachedView() != null) {
            getAttachedView().showAlbums(filter(albums, query));
        }
    }

    /**
     * Matches the album name with and without accents, ignoring case; an empty query keeps all.
     */
    private static List<Album> filter(List<Album> albumList, String query) {
        if (query == null || query.isEmpty()) {
            // The same list is returned, not a copy, so with no query the view holds the albums
            // list itself.
            return albumList;
        }
        // Example: query "Best" becomes "best", which keeps "The Best Of" but not "Greatest Hits".
        String q = query.toLowerCase();
        List<Album> result = new ArrayList<>();
        for (Album album : albumList) {
            String name = album.getAlbumName();
            if (UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(album);
            }
        }
        return result;
    }

    /**
     * Sorts in place and returns the same list. Ascending by tracks turns counts 3, 10, 1 into 1,
     * 3, 10, and descending turns them into 10, 3, 1. Any sort but NO_OF_TRACKS orders names with
     * the default locale's Collator.
     */
    private List<Album> sortAlbums(List<Album> albumList) {
        boolean isAsc = SettingsStore.isAlbumSortAscending(context);
        if (SettingsStore.getAlbumSort(context) == AlbumSort.NO_OF_TRACKS) {
            Collections.sort(albumList, (lhs, rhs) -> isAsc ? Integer.compare(lhs.getNoOfTracks(), rhs.getNoOfTracks())
                    : Integer.compare(rhs.getNoOfTracks(), lhs.getNoOfTracks()));
        } else {
            Collator collator = Collator.getInstance();
            Collections.sort(albumList, (lhs, rhs) -> isAsc ? collator.compare(lhs.getAlbumName(), rhs.getAlbumName())
                    : collator.compare(rhs.getAlbumName(), lhs.getAlbumName()));
        }
        return albumList;
    }

    @Override
    public void release() {
        super.release();
        // Completing the subject ends the debounced subscription, so no query is handled after
        // release.
        searchSubject.onComplete();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Events that arrive before the view is inflated are dropped, not queued.
        if (getAttachedView() == null || !getAttachedView().isInflated()) {
            return;
        }
        EventType type = event.getType();
        if (type == EventType.ALBUM_SORT) {
            // Sorts a copy because, with no query, the view holds the albums list itself, and an
            // in-place sort would reorder it before showAlbums runs.
            onAlbumsLoaded(sortAlbums(new ArrayList<>(albums)));
        } else if (type == EventType.GRID_VIEWS) {
            getAttachedView().onLayoutModeChanged(SettingsStore.isGridAlbum(context));
        } else if (type == EventType.ALBUM_LIST_CHANGED || type == EventType.ALBUM_CHANGED
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            loadAlbums();
        } else if (type == EventType.COVER_ALBUM_CHANGED) {
            loadAlbums();
            getAttachedView().refreshDetails();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            getAttachedView().showBannerAd();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().hideBannerAd();
        }
    }
}
