/*
 * Loading reads the non-hidden folders by name on the io scheduler; on the main thread it stores
 * them and re-runs the last search, so the view always gets a filtered list. Hiding writes the
 * excluded paths and then the song flags off the main thread, and clears the view's selection once
 * both succeed. Bus events about hidden folders or the song list reload the list.
 */
package folders;

import android.content.Context;
import android.text.TextUtils;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.action.ExcludedFolders;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists the folders that are not hidden, filters them by the typed text and hides the chosen
 * ones. Registers with the event bus on construction and unregisters in release.
 */
public class FolderPresenter extends ViewPresenter<PlaybackState> {
    private final Context context;
    private final GreenDAOHelper daoHelper;
    private List<Folder> folders = new ArrayList<>();
    /**
     * The last search text is kept so that reloads apply it again.
     */
    private String query = "";

    public FolderPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    public void loadFolders() {
        Observable.fromCallable(() -> daoHelper.getIncludeFolderNameASC())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    folders = list;
                    // Reapplies the stored text, so a reload after hiding shows the remaining
                    // folders still filtered.
                    search(query);
                }, e -> DebugLog.loge(e.getMessage()));
    }

    /**
     * Keeps the folders whose name or path contains the text, ignoring case.
     */
    public void search(String text) {
        // A null text is stored as empty, which keeps every folder.
        query = text == null ? "" : text;
        if (getAttachedView() == null) return;
        // Typing "  Rock " searches for rock and matches a folder named Rock as well as the path
        // /storage/music/Rock. A folder with a null name or path is checked on the other field
        // only.
        String search = query.trim().toLowerCase();
        List<Folder> result = new ArrayList<>();
        for (Folder folder : folders) {
            if (TextUtils.isEmpty(search) || (folder.getName() != null && folder.getName().toLowerCase().contains(search))
                    || (folder.getPath() != null && folder.getPath().toLowerCase().contains(search))) {
                result.add(folder);
            }
        }
        getAttachedView().showFolders(result);
    }

    /**
     * Hides the folders: their paths join ExcludedFolders and their songs are flagged excluded,
     * which posts HIDDEN_FOLDER_LIST_CHANGED.
     */
    public void includeFolders(List<Folder> list) {
        if (list == null) return;
        Observable.fromCallable(() -> {
                    for (Folder folder : list) {
                        // Paths are stored before the songs are flagged, so the excluded list is
                        // already written if the database step then throws.
                        ExcludedFolders.addExcludedFolder(context, folder.getPath());
                    }
                    daoHelper.excludeFolders(list, true, false);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    // When the presenter lives in ExcludeSongActivity, that activity's
                    // songListChanged flag is set after success.
                    if (context instanceof ExcludeSongActivity) {
                        ((ExcludeSongActivity) context).songListChanged = true;
                    }
                    // Selection is cleared only on success; a failure is only logged, and the
                    // selection stays.
                    if (getAttachedView() != null) getAttachedView().clearSelection();
                }, e -> DebugLog.loge(e.getMessage()));
    }
}
