/*
 * Keeps one shared DataManager that owns the greenDAO database, its session and GreenDAOHelper,
 * plus the external-storage folders for cover photos and lyrics. init first calls destroy, then
 * opens a writable database through DatabaseUpgradeHelper, builds a DaoSession on it, wraps that
 * in a GreenDAOHelper, and copies ad settings and string resources into UCropActivity's static
 * fields. obtainDaoHelper runs init on demand. getDaoHelper and isInitialized only read the
 * current state.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Environment;
import android.util.Log;

import com.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.DaoSession;
import com.media.music.mp3.musicplayer.pro.R;
import com.yalantis.ucrop.UCropActivity;

import ads.AdHelper;
import app.attrs.Flags;

import java.io.File;

public class DataManager {

    public static final String appName;
    private static DataManager instance = null;

    static {
        // The folder name depends on this flag, so the paths differ by build: when it is true, the
        // cover path is the external storage directory followed by "/CMusicPlayerPro/coverphoto".
        if (Flags.analyticsEnabled)
            appName = "CMusicPlayerPro";
        else
            appName = "CBlueMusicPlayer";
    }

    private org.greenrobot.greendao.database.Database database;
    private DatabaseUpgradeHelper upgradeHelper;
    private DaoSession daoSession;
    private GreenDAOHelper daoHelper;
    private Context context;
    private StringBuilder coverPhotoPath = null, lyricsPath = null;

    public static synchronized DataManager getInstance() {
        // The method is synchronized, so two threads cannot each create an instance. init and
        // destroy are not synchronized.
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    public void destroy() {
        Log.i("ApplicationModule", " godestroy");
        // destroy does nothing unless context is set, so a second call is a no-op. Context is
        // cleared first, so isInitialized reports false while the rest is torn down. The path
        // builders are left as they are.
        if (context != null) {
            context = null;
            if (upgradeHelper != null) {
                upgradeHelper.close();
                upgradeHelper = null;
            }
            if (daoSession != null) {
                daoSession.clear();
                daoSession = null;
            }
            if (database != null) {
                database.close();
                database = null;
            }
            daoHelper = null;
        }
    }

    public StringBuilder getCoverPhotoPath() {
        // This builds the path only once. The same StringBuilder is returned on every call, so
        // anything a caller appends stays in it for later calls.
        if (coverPhotoPath == null) {
            coverPhotoPath = new StringBuilder();
            coverPhotoPath.append(Environment.getExternalStorageDirectory() + File.separator + appName + File.separator + "coverphoto");
        }
        return coverPhotoPath;
    }

    public StringBuilder getLyricsPath() {
        if (lyricsPath == null) {
            lyricsPath = new StringBuilder();
            lyricsPath.append(Environment.getExternalStorageDirectory() + File.separator + appName + File.separator + "lyrics");
        }
        return lyricsPath;
    }

    public GreenDAOHelper obtainDaoHelper(Context context) {
        // daoHelper is null before the first init and after destroy, so this call opens the
        // database again in either case.
        if (daoHelper == null)
            init(context);
        return daoHelper;
    }

    public void init(Context context) {
        // Any earlier database and session are closed before new ones are opened, so repeated init
        // calls do not leave old handles open.
        destroy();
        this.context = context;
        upgradeHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        try {
            database = upgradeHelper.getWritableDb();
        } catch (SQLiteCantOpenDatabaseException ex) {
            // When the database cannot be opened, the process exits here, and the session is never
            // built on a null database.
            System.exit(0);
        }
        daoSession = new DaoMaster(database).newSession();
        daoHelper = new GreenDAOHelper(context.getApplicationContext(), daoSession);
        // Both paths are rebuilt with new builders on every init, replacing builders that the
        // getters handed out before.
        coverPhotoPath = new StringBuilder();
        coverPhotoPath.append(Environment.getExternalStorageDirectory() + File.separator + appName + File.separator + "coverphoto");
        lyricsPath = new StringBuilder();
        lyricsPath.append(Environment.getExternalStorageDirectory() + File.separator + appName + File.separator + "lyrics");

        // These statics are overwritten on each init, using this.context rather than the
        // application context.
        UCropActivity.banner_id = this.context.getString(R.string.native_ads_bottom_other);
        UCropActivity.canShowAds = AdHelper.canShowAds(this.context);
        UCropActivity.testAds = Flags.betaMode;
        UCropActivity.editTextTitle = this.context.getString(R.string.edit_intent);
        UCropActivity.rotatetxt = this.context.getString(R.string.rotate_txt);
        UCropActivity.zoomtxt = this.context.getString(R.string.zoom_txt);
    }

    /**
     * Returns null before init or after destroy, because unlike obtainDaoHelper it never calls
     * init.
     */
    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }

    public boolean isInitialized() {
        return context != null;
    }
}
