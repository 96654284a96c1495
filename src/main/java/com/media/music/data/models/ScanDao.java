/*
 * Maps Scan objects, an id and a time value, to the two-column SCAN table for greenDAO's
 * AbstractDao. As in the other DAOs, the property ordinals 0 and 1, the bind indices 1 and 2 and
 * the cursor reads at offset+0 and offset+1 must all follow the column order of createTable. This
 * DAO keeps no session of its own, so loaded entities get nothing beyond what the base class does.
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
 * greenDAO data access object for the Scan row in the SCAN table, which holds the time of the last library scan.
 */
public class ScanDao extends AbstractDao<Scan, Long> {

    public static final String TABLENAME = "SCAN";

    /** Column descriptors; ordinals match the column order of createTable. */
    public static class Properties {
        /**
         * Primary key on "_id"; null means the row has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
    }

    public ScanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; no field keeps it here.
     */
    public ScanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "_id" is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite picks one more than the
        // highest id in use and may reuse the id of a deleted top row; TIME can never be NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SCAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL );"); // 1: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Scan entity) {
        // Cleared first because the statement is reused; a null id then stays unbound and SQLite
        // assigns the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The time is a primitive long, so it is always bound, even when it is 0.
        stmt.bindLong(2, entity.getTime());
    }

    /**
     * Mirrors the DatabaseStatement overload; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Scan entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Scan readEntity(Cursor cursor, int offset) {
        // A NULL id becomes null; the time is read as a long.
        return new Scan(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // time
        );
    }

    @Override
    public void readEntity(Cursor cursor, Scan entity, int offset) {
        // Refills an existing entity with the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(Scan entity, long rowId) {
        // Writes the inserted row id back onto the entity, so a Scan inserted with a null id then
        // has hasKey true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Scan entity) {
        // A null entity yields a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Scan entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update a loaded Scan row.
        return true;
    }
}
