/*
 * Feeds an ExcludeFolderView with folders from the DAO's exclude list and runs the folder
 * exclusion on a background thread. The presenter registers on the EventBus when built and reloads
 * the list on each HIDDEN_FOLDER_LIST_CHANGED event. When the hide-song setting is on, folders are
 * filtered off the main thread before being shown; otherwise they are shown directly. Both
 * background jobs run on the io scheduler and report back on the main thread, where the view is
 * checked for attachment before use.
 */
package ui.folder;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import app.action.ExcludedFolders;

import app.music.lazyui.ViewPresenter;

import app.prefs.SettingsStore;

import app.core.DataManager;

import app.event.BusEvent;
import app.event.EventType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcludeFolderPresenter extends ViewPresenter<ExcludeFolderView> {
    private Context context;
    /**
     * Taken from the DataManager singleton once, in the constructor.
     */
    private GreenDAOHelper daoHelper;

    public ExcludeFolderPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        // Registration happens in the constructor, so release must be called to unregister; until
        // then the bus keeps delivering events to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN runs the reload on the main thread, including its synchronous DAO query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            reloadExcludedFolders();
        }
    }

    // Keeps only folders that contain at least one song longer than the configured duration
    private void filterFolders(List<Folder> folders, ObservableEmitter<List<Folder>> emitter) {
        List<Folder> foldersFiltered = new ArrayList<>();
        for (Folder folder : folders) {
            // Checked once per folder, so releasing the presenter stops the scan early and emits
            // the folders kept so far.
            if (isReleased()) {
                // Checking isDisposed() before emitting avoids emitting after the subscriber has gone.
                if (!emitter.isDisposed()) {
                    emitter.onNext(foldersFiltered);
                    emitter.onComplete();
                }
                return;
            }
            List<Song> songs = folder.getSongList();
            for (Song song : songs) {
                // The comparison is strict, so a song whose duration equals the setting does not
                // keep its folder. The setting is read again for each song.
                if (song.getDuration() > SettingsStore.getDurationHideSong(context)) {
                    foldersFiltered.add(folder);
                    break;
                }
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(foldersFiltered);
            emitter.onComplete();
        }
    }

    /**
     * Results arrive later on the main thread, by which time the view may have detached.
     */
    private void deliverFolders(List<Folder> folders) {
        if (getAttachedView() != null) {
            getAttachedView().showFolders(folders);
        }
    }

    /**
     * Removes each path from ExcludedFolders before updating the DAO. The result is always true; a
     * failure reaches onExcludeError instead.
     */
    private void excludeFolders(List<Folder> folders, ObservableEmitter<Boolean> emitter) {
        // Paths are removed before the DAO call. If the DAO throws, those removals stay, and the
        // error reaches onExcludeError through the Observable.
        for (Folder folder : folders) {
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
        }
        daoHelper.excludeFolders(folders, false, false);
        // The flag can be set only when the presenter was built with an ExcludeSongActivity as its
        // context.
        if (context instanceof ExcludeSongActivity) {
            ((ExcludeSongActivity) context).songListChanged = true;
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    }

    private void onFoldersExcluded(Boolean isSuccess) {
        if (getAttachedView() != null) {
            // The view hears about completion only while it is attached.
            getAttachedView().onExcludeComplete();
        }
    }

    //------------------------------------------------------------------------------------------
    //                               PUBLIC FUNCTIONS
    //------------------------------------------------------------------------------------------
    public void loadFilteredFolders(List<Folder> folders) {
        // The work runs on the io scheduler and is delivered on the main thread. The
        // subscription is not kept, so it cannot be cancelled here.
        Observable.<List<Folder>>create(emitter -> filterFolders(folders, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(folderList -> {
                    deliverFolders(folderList);
                }, throwable -> {
                    onFilterError(throwable);
                });
    }

    public void excludeFoldersAsync(List<Folder> folders) {
        // A null list does nothing, while an empty list still runs the DAO call and notifies the
        // view.
        if (folders != null) {
            Observable.<Boolean>create(emitter -> excludeFolders(folders, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isSuccess -> {
                        onFoldersExcluded(isSuccess);
                    }, throwable -> {
                        onExcludeError(throwable);
                    });
        }
    }

    public void reloadExcludedFolders() {
        if (getAttachedView() != null) {
            // The query runs on the calling thread; only the filtering step moves to the
            // background.
            List<Folder> folders = daoHelper.getExcludeFolderNameASC();
            if (SettingsStore.isHideSong(context)) {
                loadFilteredFolders(folders);
            } else {
                getAttachedView().showFolders(folders);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    //                               ERROR HANDLE
    //------------------------------------------------------------------------------------------
    private static void onExcludeError(Throwable throwable) {
        // Errors are only logged, so the view gets no callback when an exclusion fails.
        DebugLog.loge(throwable.getMessage());
    }

    private static void onFilterError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }
}
