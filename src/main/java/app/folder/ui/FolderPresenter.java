/*
 * Presenter that loads a folder by path through the DAO helper and hands it to the attached
 * FolderView, reloading when bus events arrive. It registers with EventBus in the constructor and
 * unregisters in release, so release must be called to stop receiving events. currentPath keeps
 * the last requested path for those reloads.
 */
package app.folder.ui;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;

import app.core.DataManager;

import app.event.BusEvent;
import app.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.music.lazyui.ViewPresenter;

public class FolderPresenter extends ViewPresenter<FolderView> {
    private Context context;
    /**
     * Taken again in loadFolder if it was null at construction.
     */
    private GreenDAOHelper dbHelper;
    private String currentPath;

    public FolderPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String path) {
        if(path != null) {
            this.currentPath = path;
            if(dbHelper == null) {
                dbHelper = DataManager.getInstance().getDaoHelper();
            }
            Folder folder = dbHelper.getFolderByPath(path);
            // The folder is looked up even with no view attached. resetSongList runs only before
            // showing, and a null folder is passed to the view as it is.
            if(getAttachedView() != null) {
                if(folder != null)
                    folder.resetSongList();
                getAttachedView().showFolder(folder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Song and folder change or sort events reload currentPath on the main thread. loadFolder
        // ignores a null path, so such events before the first load do nothing. Ad events reach
        // the view only when one is attached.
        if(event.getType() == EventType.SONG_DELETED || event.getType() == EventType.FOLDER_DETAILS_SORT ||
                event.getType() == EventType.FOLDER_CHANGED ||
                event.getType() == EventType.SONG_SORT || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(currentPath);
        } else {
            if(getAttachedView() == null) {
                return;
            }
            if(event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
                getAttachedView().onAdsLoaded();
            } else if(event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
                getAttachedView().onAdsFailed();
            }
        }
    }

}
