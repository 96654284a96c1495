/*
 * Fetches the trashed songs on the io thread with the stored trash sort, order and cutoff time,
 * keeps them in songs, and shows them through filterSongs with the stored query. filterSongs can
 * run before any load, since it stores the query first and the query is applied again when the
 * data arrives. The constructor registers on the EventBus, and detachView both releases and
 * unregisters.
 */
package presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.media.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;
import app.settings.TimeFilterPrefs;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import presenters.SongListView;

/**
 * Loads the trashed songs with the stored trash sort and time filter, filters them by the typed
 * text, and reloads when the trash, its sort or the song list changes.
 */
public class TrashPresenter extends ViewPresenter<SongListView> {
    private final Context context;
    private List<Song> songs = new ArrayList<>();
    private String query = "";

    public TrashPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Must be called once the view is gone, or the bus keeps delivering events to this presenter.
     */
    public void detachView() {
        release();
        EventBus.getDefault().unregister(this);
    }

    public void loadData(Bundle extras) {
        Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getSongListOfTrash(
                        SettingsStore.getTrashSongSort(context), SettingsStore.isTrashSongSortAscending(context),
                        TimeFilterPrefs.getInstance(context).getTrashCutoffTime()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    songs = list;
                    // Reapplies the last query, so a reload keeps the list filtered.
                    filterSongs(query);
                }, e -> DebugLog.loge(e.getMessage()));
    }

    /**
     * Keeps the songs whose title, album, artist or file name contains the text, ignoring case.
     */
    public void filterSongs(String filter) {
        // The query is stored before the view check, so a filter typed with no view still applies
        // to the next load.
        query = filter == null ? "" : filter;
        if (getAttachedView() == null) return;
        // Example: "  Rock " becomes "rock", which matches a title "Rock Anthem" or an artist "The
        // Rockers".
        String search = query.trim().toLowerCase();
        List<Song> result = new ArrayList<>();
        for (Song song : songs) {
            if (TextUtils.isEmpty(search) || contains(song.getTitle(), search) || contains(song.getAlbumName(), search)
                    || contains(song.getArtistName(), search) || contains(song.getNameFile(), search)) {
                result.add(song);
            }
        }
        getAttachedView().showSongs(result);
    }

    private static boolean contains(String text, String search) {
        // A null field never matches.
        return text != null && text.toLowerCase().contains(search);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.TRASH_LIST_CHANGED || event.getType() == EventType.TRASH_SONG_SORT
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            // All three events reload from the database; no view check is needed here since
            // filterSongs makes it.
            loadData(null);
        }
    }
}
