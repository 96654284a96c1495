/*
 * Loads every album off the main thread and shows the ones whose name contains the search text.
 * reload fetches the list and then re-runs search with the last query, so a fresh list keeps the
 * current filter. search stores the query even when no view is attached. The constructor registers
 * with the EventBus, so release must be called to unregister it. Bus events either switch the grid
 * mode or trigger a reload.
 */
package a9;

import android.content.Context;

import com.media.music.data.models.Album;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.MediaLibraryQueries;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the library's albums, sorted as the album sort setting says, and filters them by the
 * search text for AlbumBrowView.
 */
public class AlbumBrowPresenter extends ViewPresenter<AlbumBrowView> {
    private Context context;
    private List<Album> albums = new ArrayList<>();
    /**
     * Last search text, starting empty so that every album shows; reload applies it again to each
     * new list.
     */
    private String query = "";

    public AlbumBrowPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void reload() {
        // The query runs on the io scheduler, and the result is handled on the main thread, so
        // albums is only replaced there.
        Observable.fromCallable(() -> MediaLibraryQueries.getAlbums(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    albums = list;
                    search(query);
                }, error -> DebugLog.loge(error.getMessage()));
    }

    /**
     * Matches the album name with and without accents, ignoring case; an empty query keeps all.
     */
    public void search(String query) {
        this.query = query;
        // The query is already stored, so a search made while detached is applied on the next
        // reload.
        if (getAttachedView() == null) {
            return;
        }
        String q = query.toLowerCase();
        List<Album> result = new ArrayList<>();
        for (Album album : albums) {
            String name = album.getAlbumName();
            // Only the album name is accent-stripped, not the query: "cafe" matches "Café" through
            // the first test, and "é" matches "Café" through the plain lowercase name.
            if (UtilsLib.removeAccents(name).toLowerCase().contains(q) || name.toLowerCase().contains(q)) {
                result.add(album);
            }
        }
        getAttachedView().setAlbums(result);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        EventType type = event.getType();
        // A grid change only switches the layout; sort and library changes fetch the albums again.
        if (type == EventType.GRID_VIEWS && getAttachedView() != null) {
            getAttachedView().setGridMode(SettingsStore.isGridAlbum(context));
        } else if (type == EventType.ALBUM_SORT || type == EventType.ALBUM_LIST_CHANGED
                || type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) {
            reload();
        }
    }
}
