package app.folder.ui;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;

import data.DataManager;

import events.BusEvent;
import events.EventType;

import org.greenrobot.eventbus.ThreadMode;

import uc.c_2;
import uc.m_2;

import app.music.lazyui.ViewPresenter;

public class FolderPresenter extends ViewPresenter<FolderView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    private String currentPath;

    public FolderPresenter(Context context) {
        this.context = context;
        dbHelper = DataManager.getInstance().getGreenDAOHelper();
        c_2.c().p(this);
    }

    @Override
    public void release() {
        super.release();
        c_2.c().r(this);
    }

    public void loadFolder(String path) {
        if(path != null) {
            this.currentPath = path;
            if(dbHelper == null) {
                dbHelper = DataManager.getInstance().getGreenDAOHelper();
            }
            Folder folder = dbHelper.getFolderByPath(path);
            if(getAttachedView() != null) {
                if(folder != null)
                    folder.resetSongList();
                getAttachedView().showFolder(folder);
            }
        }
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if(event.getType() == EventType.SONG_DELETED || event.getType() == EventType.FOLDER_DETAILS_SORT ||
                event.getType() == EventType.FOLDER_CHANGED ||
                event.getType() == EventType.SONG_SORT || event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolder(currentPath);
        } else {
            if(event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
                getAttachedView().onAdsLoaded();
            } else if(event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
                getAttachedView().onAdsFailed();
            }
        }
    }

}
