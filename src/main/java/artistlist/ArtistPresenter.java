/*
 * Loads the library's artists on an io thread, keeps the full list, and shows only those whose
 * names match the last search text. loadArtists replaces the artists field on the main thread and
 * then reapplies the stored query, so a reload started by the bus keeps the user's current filter.
 * The presenter registers with the default EventBus when built and reloads on artist-sort,
 * artist-list, song-list and song-deleted events. release unregisters it.
 */
package artistlist;

import android.content.Context;

import com.media.music.data.models.Artist;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.MediaLibraryQueries;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the library's artists, sorted as the artist sort setting says, and filters them by the
 * search text for the add-from-artist picker.
 */
public class ArtistPresenter extends ViewPresenter<ArtistListener> {
    private Context context;
    /**
     * Starts empty, so a search before the first load shows an empty list.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * The empty string is contained in every name, so the first load shows all artists.
     */
    private String query = "";

    public ArtistPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadArtists() {
        Observable.fromCallable(() -> MediaLibraryQueries.getArtists(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    artists = list;
                    searchArtists(query);
                }, error -> DebugLog.loge(error.getMessage()));
    }

    /**
     * Matches the artist name with and without accents, ignoring case; an empty query keeps all.
     */
    public void searchArtists(String query) {
        // The query is stored before the view check, so a search made while detached is applied by
        // the next loadArtists.
        this.query = query;
        if (getAttachedView() == null) {
            return;
        }
        // Only the names are lowercased and accent-stripped, never the query.
        String q = query.toLowerCase();
        List<Artist> result = new ArrayList<>();
        for (Artist artist : artists) {
            String name = artist.getArtistName();
            // Because the query itself keeps its accents, an accented query can match only through
            // the plain lowercase name.
            if (UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(artist);
            }
        }
        getAttachedView().onArtistsLoaded(result);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        EventType type = event.getType();
        if (type == EventType.ARTIST_SORT || type == EventType.ARTIST_LIST_CHANGED
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            // Each of these events queries the full list again and refilters it with the stored
            // query.
            loadArtists();
        }
    }
}
