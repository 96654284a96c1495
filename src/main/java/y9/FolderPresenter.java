/*
 * Drives the folder tab. It loads every folder from the database off the main thread, keeps the
 * full list, and shows the subset whose name matches the current search text; pin changes re-show
 * the stored pinned folders. The presenter registers on the default EventBus when it is built and
 * unregisters in release, and until then library and pin events trigger fresh loads.
 */
package y9;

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
import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Folder tab: all folders of the library, filtered by the search text, and the pinned folders.
 */
public class FolderPresenter extends ViewPresenter<FolderView> {
    private Context context;
    /**
     * This is the latest full list from the database; searchFolders always filters this list,
     * never the subset that is shown.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * The query is stored even while no view is attached, so the next load reapplies the same
     * filter.
     */
    private String searchQuery = "";

    public FolderPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadFolders() {
        if (getAttachedView() == null) {
            return;
        }
        // On an error the failure is only logged, and the view keeps whatever list it showed
        // before.
        Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getFoldersList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    searchFolders(searchQuery);
                }, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    /**
     * Pins are stored by path and name only; each row looks its folder up again by path.
     */
    public void loadRecentFolders() {
        if (getAttachedView() != null) {
            getAttachedView().showRecentFolders(SettingsStore.getFolderPins(context));
        }
    }

    /**
     * Matches the folder name with and without accents, ignoring case; an empty query shows all.
     */
    public void searchFolders(String query) {
        searchQuery = query;
        if (getAttachedView() == null) {
            return;
        }
        List<Folder> result = new ArrayList<>();
        // Only the query is lowercased, not stripped of accents, so an accented query such as "é"
        // can match only through the plain-name test.
        String q = query.toLowerCase();
        for (Folder folder : folders) {
            if (q.isEmpty() || UtilsLib.removeAccents(folder.getName()).toLowerCase().contains(q)
                    || folder.getName().toLowerCase().contains(q)) {
                result.add(folder);
            }
        }
        getAttachedView().showFolders(result);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Events that arrive while no view is attached, or before it has inflated, are dropped,
        // not queued.
        if (getAttachedView() == null || !getAttachedView().hasInflated()) {
            return;
        }
        EventType type = event.getType();
        // A pin change needs only the pins reloaded; each of the other listed events reloads both
        // the folder list and the pins.
        if (type == EventType.FOLDER_PIN_CHANGED) {
            loadRecentFolders();
        } else if (type == EventType.FOLDER_LIST_CHANGED || type == EventType.FOLDER_CHANGED
                || type == EventType.HIDDEN_FOLDER_LIST_CHANGED || type == EventType.SONG_LIST_CHANGED
                || type == EventType.SONG_DELETED) {
            loadFolders();
            loadRecentFolders();
        }
    }
}
