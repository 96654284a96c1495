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

import data.DataManager;

import events.BusEvent;
import events.EventType;

import uc.c_2;
import uc.m_2;

import za.d_2;
import za.e_2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with the event bus on construction and unregisters in release. Release must be called,
 * or the bus keeps this presenter.
 */
public class ExcludeFolderPresenter extends ViewPresenter<ExcludeFolderView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public ExcludeFolderPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        c_2.c().p(this);
    }

    @Override
    public void release() {
        super.release();
        c_2.c().r(this);
    }

    /**
     * Runs on the main thread, so reloadExcludedFolders queries the DAO on that thread.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.HIDDEN_FOLDER_LIST_CHANGED) {
            reloadExcludedFolders();
        }
    }

    // Keeps only folders that contain at least one song longer than the configured duration
    private void filterFolders(List<Folder> folders, e_2<List<Folder>> emitter) {
        List<Folder> foldersFiltered = new ArrayList<>();
        for (Folder folder : folders) {
            if (isReleased()) {
                // Checking c() before emitting avoids emitting after the subscriber has gone.
                if (!emitter.c()) {
                    emitter.b(foldersFiltered);
                    emitter.a();
                }
                return;
            }
            List<Song> songs = folder.getSongList();
            for (Song song : songs) {
                // The threshold is read again for each song, and the comparison is strict, so a
                // song exactly at the threshold does not count.
                if (song.getDuration() > SettingsStore.getDurationThreshold(context)) {
                    foldersFiltered.add(folder);
                    break;
                }
            }
        }
        if (!emitter.c()) {
            emitter.b(foldersFiltered);
            emitter.a();
        }
    }

    private void deliverFolders(List<Folder> folders) {
        if (getAttachedView() != null) {
            getAttachedView().showFolders(folders);
        }
    }

    /**
     * Saves each path to ExcludedFolders before updating the DAO. The result is always true; a
     * failure reaches onExcludeError instead.
     */
    private void excludeFolders(List<Folder> folders, e_2<Boolean> emitter) {
        for (Folder folder : folders) {
            ExcludedFolders.addPath(context, folder.getPath());
        }
        daoHelper.excludeFolders(folders, false, false);
        // Flags the hosting activity so that it knows its song list changed.
        if (context instanceof ExcludeSongActivity) {
            ((ExcludeSongActivity) context).songListChanged = true;
        }
        if (!emitter.c()) {
            emitter.b(true);
            emitter.a();
        }
    }

    private void onFoldersExcluded(Boolean isSuccess) {
        if (getAttachedView() != null) {
            getAttachedView().onExcludeComplete();
        }
    }

    //------------------------------------------------------------------------------------------
    //                               PUBLIC FUNCTIONS
    //------------------------------------------------------------------------------------------
    public void loadFilteredFolders(List<Folder> folders) {
        // The work runs on the scheduler given to F and is delivered on the one given to A. The
        // subscription is not kept, so it cannot be cancelled here.
        d_2.<List<Folder>>n(emitter -> filterFolders(folders, emitter))
                .F(ub.a_2.b())
                .A(bb.a_2.a())
                .C(folderList -> {
                    deliverFolders(folderList);
                }, throwable -> {
                    onFilterError(throwable);
                });
    }

    public void excludeFoldersAsync(List<Folder> folders) {
        // A null list is ignored and no callback fires.
        if (folders != null) {
            d_2.<Boolean>n(emitter -> excludeFolders(folders, emitter))
                    .F(ub.a_2.b())
                    .A(bb.a_2.a())
                    .C(isSuccess -> {
                        onFoldersExcluded(isSuccess);
                    }, throwable -> {
                        onExcludeError(throwable);
                    });
        }
    }

    /**
     * Does nothing when no view is attached. Without the duration filter, the folders are shown
     * straight away.
     */
    public void reloadExcludedFolders() {
        if (getAttachedView() != null) {
            List<Folder> folders = daoHelper.getExcludeFolderNameASC();
            if (SettingsStore.isDurationFilterEnabled(context)) {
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
        DebugLog.loge(throwable.getMessage());
    }

    private static void onFilterError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }
}
