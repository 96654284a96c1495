/*
 * Maps PlayedPosition records to the keyless PLAYED_POSITION table for greenDAO: it creates and
 * drops the table, binds songId and timeFinished to statements, and builds or refills
 * PlayedPosition objects from cursor rows. The key type is Void and every key method returns null
 * or false, so rows are reached by querying on SONG_ID rather than loaded by key.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO data access object for PlayedPosition rows in the PLAYED_POSITION table (songId is the
 * song's cursorId); the table has no key.
 */
public class PlayedPositionDao extends AbstractDao<PlayedPosition, Void> {

    public static final String TABLENAME = "PLAYED_POSITION";

    /** Column descriptors; ordinals match the column order of createTable. */
    public static class Properties {
        public final static Property SongId = new Property(0, long.class, "songId", false, "SONG_ID");
        public final static Property TimeFinished = new Property(1, long.class, "timeFinished", false, "TIME_FINISHED");
    }

    public PlayedPositionDao(DaoConfig config) {
        super(config);
    }

    public PlayedPositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both columns are NOT NULL; with no primary key or unique index, the schema allows
        // several rows for one SONG_ID.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"PLAYED_POSITION\" (" +
                "\"SONG_ID\" INTEGER NOT NULL ," + // 0: songId
                "\"TIME_FINISHED\" INTEGER NOT NULL );"); // 1: timeFinished
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYED_POSITION\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlayedPosition entity) {
        // Both fields are primitive longs and always bound, at indexes 1 and 2 for column ordinals
        // 0 and 1.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimeFinished());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlayedPosition entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getSongId());
        stmt.bindLong(2, entity.getTimeFinished());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so no key is read.
        return null;
    }

    @Override
    public PlayedPosition readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal so the pair can sit inside a wider cursor.
        return new PlayedPosition(
            cursor.getLong(offset + 0), // songId
            cursor.getLong(offset + 1) // timeFinished
        );
    }

    @Override
    public void readEntity(Cursor cursor, PlayedPosition entity, int offset) {
        entity.setSongId(cursor.getLong(offset + 0));
        entity.setTimeFinished(cursor.getLong(offset + 1));
    }

    // No key: rows are always read fresh (no identity scope entry) and save() always inserts.
    @Override
    protected final Void updateKeyAfterInsert(PlayedPosition entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(PlayedPosition entity) {
        return null;
    }

    @Override
    public boolean hasKey(PlayedPosition entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
