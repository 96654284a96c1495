/*
 * Loads the full folder list and the recently played list on the io scheduler and delivers them to
 * the attached FolderListView on the main thread. The last search text is kept in query, so each
 * new full list is filtered again before it is shown. Bus events about folders or songs trigger
 * both loads, or are deferred through pendingTask while pendingFlag is set. release leaves the bus
 * that the constructor joined.
 */
package folder;

import android.content.Context;

import com.media.music.data.models.Folder;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.core.DataManager;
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
 * Add-from-folder picker: the library's folders by name, filtered by the search text, and the
 * recently played folders. Library changes that arrive while paused (markPending) are reloaded
 * by runPending.
 */
public class FolderPresenter extends ViewPresenter<FolderListView> {
    private Context context;
    private List<Folder> folders = new ArrayList<>();
    /**
     * The last search text is kept even while no view is attached, so the next load shows results
     * filtered by it.
     */
    private String query = "";

    public FolderPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void reloadSortedFolders() {
        Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getFoldersList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    // Re-running the stored query shows the new list already filtered.
                    submitQuery(query);
                }, error -> DebugLog.loge(error.getMessage()));
    }

    public void refreshFolders() {
        Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getRecentlyFoldersList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A view detached before the load finishes gets nothing, and this list is not
                    // kept.
                    if (getAttachedView() != null) {
                        getAttachedView().showFolders(list);
                    }
                }, error -> DebugLog.loge(error.getMessage()));
    }

    /**
     * Matches the folder name with and without accents, ignoring case; an empty query keeps all.
     */
    public void submitQuery(String query) {
        this.query = query;
        if (getAttachedView() == null) {
            return;
        }
        String q = query.toLowerCase();
        List<Folder> result = new ArrayList<>();
        for (Folder folder : folders) {
            // With the name Música and the query musica, the accent-free name matches. With the
            // query música, the raw name matches.
            if (UtilsLib.removeAccents(folder.getName()).toLowerCase().contains(q) || folder.getName().toLowerCase().contains(q)) {
                result.add(folder);
            }
        }
        getAttachedView().showSearchResults(result);
    }

    private void reload() {
        reloadSortedFolders();
        refreshFolders();
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        EventType type = event.getType();
        if (type == EventType.FOLDER_LIST_CHANGED || type == EventType.FOLDER_CHANGED
                || type == EventType.HIDDEN_FOLDER_LIST_CHANGED || type == EventType.SONG_LIST_CHANGED
                || type == EventType.SONG_DELETED) {
            // While pending, only the latest reload is stored, so several events in a row cost one
            // reload later.
            if (pendingFlag) {
                pendingTask = this::reload;
            } else {
                reload();
            }
        }
    }
}
