/*
 * Keeps the library's genres sorted by the genre sort setting and shows the ones that match the
 * search text. loadGenres queries and sorts off the main thread, stores the result in genres, and
 * redraws. searchGenres feeds a debounced subject that stores searchQuery and redraws. Both
 * redraws go through showGenres, which filters genres with searchQuery. Bus events re-sort, reload
 * or switch the banner. The constructor registers on the EventBus, so release must be called to
 * unregister.
 */
package genrelist;

import android.content.Context;

import com.media.music.data.models.Genre;
import com.media.music.data.models.sorts.GenreSort;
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
 * Loads the genres of the library in the genre sort and filters them by the search text.
 */
public class GenrePresenter extends ViewPresenter<GenreView> {
    private Context context;
    /**
     * Typed queries go in here; only the last one after 300 ms without a new one reaches
     * onQueryChanged, on the main thread.
     */
    private PublishSubject<String> searchSubject;
    private List<Genre> genres = new ArrayList<>();
    private String searchQuery = "";

    public GenrePresenter(Context context) {
        this.context = context;
        searchSubject = PublishSubject.create();
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryChanged, throwable -> DebugLog.loge(throwable.getMessage()));
        EventBus.getDefault().register(this);
    }

    public void loadGenres() {
        if (getAttachedView() == null) {
            return;
        }
        // map comes before subscribeOn, so the sort also runs on the io thread; storing and
        // showing the result happen on the main thread.
        MediaLibraryQueries.observeGenres()
                .map(this::sortGenres)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGenresLoaded, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    public void searchGenres(String query) {
        searchSubject.onNext(query);
    }

    private void onGenresLoaded(List<Genre> genreList) {
        genres = genreList;
        showGenres();
    }

    private void onQueryChanged(String query) {
        searchQuery = query;
        showGenres();
    }

    /**
     * Matches the genre name with and without accents, ignoring case; an empty query keeps all.
     */
    private void showGenres() {
        if (getAttachedView() == null) {
            return;
        }
        List<Genre> result = new ArrayList<>();
        // The query is lowercased but not trimmed, so a trailing space must also appear in the
        // name.
        String q = searchQuery.toLowerCase();
        for (Genre genre : genres) {
            String name = genre.getGenreName();
            // Example: query "Rock" lowercases to "rock" and keeps "Hard Rock" and "Rock and
            // Roll".
            if (q.isEmpty() || UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(genre);
            }
        }
        getAttachedView().showGenres(result);
        getAttachedView().updateAlphabet();
    }

    /**
     * Sorts the given list in place and returns that same list. Example, ascending by tracks:
     * counts 3, 10, 1 become 1, 3, 10; descending swaps the arguments and gives 10, 3, 1. Any sort
     * other than NO_OF_TRACKS orders by name with the default locale's Collator.
     */
    private List<Genre> sortGenres(List<Genre> genreList) {
        boolean isAsc = SettingsStore.isGenreSortAscending(context);
        if (SettingsStore.getGenreSort(context) == GenreSort.NO_OF_TRACKS) {
            Collections.sort(genreList, (lhs, rhs) -> isAsc ? Integer.compare(lhs.getNoOfTracks(), rhs.getNoOfTracks())
                    : Integer.compare(rhs.getNoOfTracks(), lhs.getNoOfTracks()));
        } else {
            Collator collator = Collator.getInstance();
            Collections.sort(genreList, (lhs, rhs) -> isAsc ? collator.compare(lhs.getGenreName(), rhs.getGenreName())
                    : collator.compare(rhs.getGenreName(), lhs.getGenreName()));
        }
        return genreList;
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
        if (type == EventType.GENRE_SORT) {
            // Re-sorts a copy of the stored genres with the new setting and redraws with the
            // current query, without querying the library again.
            onGenresLoaded(sortGenres(new ArrayList<>(genres)));
        } else if (type == EventType.GENRE_LIST_CHANGED || type == EventType.GENRE_CHANGED
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            loadGenres();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            getAttachedView().loadBannerAd();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().clearBanner();
        }
    }
}
