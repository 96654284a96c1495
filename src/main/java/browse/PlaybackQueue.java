/*
 * Lists a storage folder for a browsing screen. loadFiles reads the folder on an io thread through
 * FileOperations.listFolderContents, then refills the shared files list on the main thread and
 * passes it to the view. The last path is remembered so song-list and song-deleted events reload
 * the same folder. A folder-pin event refreshes the pinned folders from SettingsStore. release
 * undoes the EventBus registration.
 */
package browse;

import android.content.Context;

import com.media.music.data.models.FileInfo;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;
import app.storage.FileOperations;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists one storage folder (subfolders, then its library songs) for a storage-tree screen, and the
 * pinned folders. getFiles is one list, refilled in place on every load.
 */
public class PlaybackQueue extends ViewPresenter<FolderBrowseListener> {
    private Context context;
    /**
     * The same list object goes to the view and comes back from getFiles, so anyone holding it
     * sees each reload without needing a new reference.
     */
    private List<FileInfo> files = new ArrayList<>();
    private String path;

    public PlaybackQueue(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadFiles(String path) {
        // Set before the load starts, so an event during the load reloads the newer path.
        this.path = path;
        Observable.fromCallable(() -> FileOperations.listFolderContents(context, path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Cleared and refilled on the main thread even when no view is attached, which
                    // keeps getFiles current.
                    files.clear();
                    files.addAll(list);
                    if (getAttachedView() != null) {
                        getAttachedView().onFilesLoaded(path, files);
                    }
                }, error -> DebugLog.loge(error.getMessage()));
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    /**
     * Reads the pins on the calling thread, unlike loadFiles.
     */
    public void loadRecentFolders() {
        if (getAttachedView() != null) {
            getAttachedView().onRecentFoldersLoaded(SettingsStore.getFolderPins(context));
        }
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        EventType type = event.getType();
        if (type == EventType.FOLDER_PIN_CHANGED) {
            loadRecentFolders();
        } else if ((type == EventType.SONG_LIST_CHANGED || type == EventType.SONG_DELETED) && path != null) {
            loadFiles(path);
        }
    }
}
