/*
 * The entry point to the greenDAO schema. Static helpers create or drop all eight tables, and the
 * constructor registers each table's DAO class under schema version 1. newSession opens a
 * DaoSession over those registrations. OpenHelper builds a new database with createAllTables.
 */
package com.media.music.data.models;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the library database: creates and drops all tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it makes Android call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists decides whether an existing table is skipped or makes the statement fail.
        SongDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        AudioBookDao.createTable(db, ifNotExists);
        JoinSongWithPlayListDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        PlayedPositionDao.createTable(db, ifNotExists);
        ScanDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Holds the same eight tables as createAllTables. A new table must be added here, there
        // and in the constructor.
        SongDao.dropTable(db, ifExists);
        PlaylistDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        AudioBookDao.dropTable(db, ifExists);
        JoinSongWithPlayListDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        PlayedPositionDao.dropTable(db, ifExists);
        ScanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SongDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(AudioBookDao.class);
        registerDaoClass(JoinSongWithPlayListDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(PlayedPositionDao.class);
        registerDaoClass(ScanDao.class);
    }

    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same row twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the schema in a new database; subclasses decide what an upgrade does. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because a brand-new database has no tables yet.
            createAllTables(db, false);
        }
    }
}
