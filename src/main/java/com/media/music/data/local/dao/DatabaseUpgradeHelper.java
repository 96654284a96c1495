package com.media.music.data.local.dao;

import android.content.Context;

import com.media.music.data.models.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the library database; an older schema is dropped and created again (the next scan fills
 * it).
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Any version increase loses every table's rows, including playlists, audiobooks and
        // history, not only the scanned songs.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
