/*
 * Maps Song objects to rows of the SONG SQLite table for greenDAO's AbstractDao, keyed by a
 * nullable Long id. Properties lists 27 columns in an order that createTable, both bindValues
 * overloads and both readEntity overloads depend on: a statement's bind index is the property
 * ordinal plus one, and a cursor index is the offset plus the ordinal. Each of the two underscore
 * query methods lazily builds one cached Query under the DAO's lock. It then hands each calling
 * thread its own copy with the key bound. Adding or reordering a column means changing all of
 * these places together.
 */
package com.media.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class SongDao extends AbstractDao<Song, Long> {

    /**
     * createTable and dropTable write "SONG" literally rather than reading this constant, so a
     * rename must touch all three.
     */
    public static final String TABLENAME = "SONG";

    /**
     * The first argument of each Property is its ordinal, which readEntity adds to its cursor
     * offset, so the values must stay 0 to 26 with no gaps and follow the CREATE TABLE order. Only
     * Id is marked as the primary key, and it maps to the "_id" column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CursorId = new Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ArtistName = new Property(3, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property TrackNumber = new Property(6, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static Property Year = new Property(7, int.class, "year", false, "YEAR");
        public final static Property DateModified = new Property(8, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property DateAdded = new Property(9, long.class, "dateAdded", false, "DATE_ADDED");
        public final static Property AlbumId = new Property(10, long.class, "albumId", false, "ALBUM_ID");
        public final static Property ArtistId = new Property(11, int.class, "artistId", false, "ARTIST_ID");
        public final static Property GenreName = new Property(12, String.class, "genreName", false, "GENRE_NAME");
        public final static Property GenreId = new Property(13, long.class, "genreId", false, "GENRE_ID");
        /**
         * Boolean properties like this one are stored as INTEGER 1 or 0 and read back as true for
         * any nonzero value.
         */
        public final static Property IsOutStore = new Property(14, boolean.class, "isOutStore", false, "IS_OUT_STORE");
        /**
         * DATA is the only text column declared NOT NULL UNIQUE, so a plain insert of a second
         * Song with the same data value violates the unique constraint.
         */
        public final static Property Data = new Property(15, String.class, "data", false, "DATA");
        public final static Property NameFile = new Property(16, String.class, "nameFile", false, "NAME_FILE");
        public final static Property ExcludeOnlySongList = new Property(17, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static Property Exclude = new Property(18, boolean.class, "exclude", false, "EXCLUDE");
        public final static Property FolderId = new Property(19, long.class, "folderId", false, "FOLDER_ID");
        public final static Property Cphoto = new Property(20, boolean.class, "cphoto", false, "CPHOTO");
        public final static Property Trash = new Property(21, boolean.class, "trash", false, "TRASH");
        public final static Property TimeGoTrash = new Property(22, long.class, "timeGoTrash", false, "TIME_GO_TRASH");
        public final static Property Status = new Property(23, int.class, "status", false, "STATUS");
        public final static Property LastUdStatus = new Property(24, long.class, "lastUdStatus", false, "LAST_UD_STATUS");
        public final static Property PhotoName = new Property(25, String.class, "photoName", false, "PHOTO_NAME");
        public final static Property TitleNum = new Property(26, int.class, "titleNum", false, "TITLE_NUM");
    }

    /**
     * Built on the first call to _queryPlaylist_SongList and reused afterwards; creation is
     * guarded by synchronized(this).
     */
    private Query<Song> playlist_SongListQuery;

    /**
     * Same lazy, lock-guarded cache, used by _queryFolder_SongList.
     */
    private Query<Song> folder_SongListQuery;

    public SongDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO is created through a DaoSession; the one-argument form passes no session
     * to AbstractDao.
     */
    public SongDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Every column backed by a primitive field is NOT NULL, while the String columns other
        // than DATA accept NULL. AUTOINCREMENT on _id keeps SQLite from reusing the ids of deleted
        // rows. Passing ifNotExists as true makes repeated calls harmless.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SONG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"ARTIST_NAME\" TEXT," + // 3: artistName
                "\"ALBUM_NAME\" TEXT," + // 4: albumName
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," + // 6: trackNumber
                "\"YEAR\" INTEGER NOT NULL ," + // 7: year
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 8: dateModified
                "\"DATE_ADDED\" INTEGER NOT NULL ," + // 9: dateAdded
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 10: albumId
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 11: artistId
                "\"GENRE_NAME\" TEXT," + // 12: genreName
                "\"GENRE_ID\" INTEGER NOT NULL ," + // 13: genreId
                "\"IS_OUT_STORE\" INTEGER NOT NULL ," + // 14: isOutStore
                "\"DATA\" TEXT NOT NULL UNIQUE ," + // 15: data
                "\"NAME_FILE\" TEXT," + // 16: nameFile
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," + // 17: excludeOnlySongList
                "\"EXCLUDE\" INTEGER NOT NULL ," + // 18: exclude
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 19: folderId
                "\"CPHOTO\" INTEGER NOT NULL ," + // 20: cphoto
                "\"TRASH\" INTEGER NOT NULL ," + // 21: trash
                "\"TIME_GO_TRASH\" INTEGER NOT NULL ," + // 22: timeGoTrash
                "\"STATUS\" INTEGER NOT NULL ," + // 23: status
                "\"LAST_UD_STATUS\" INTEGER NOT NULL ," + // 24: lastUdStatus
                "\"PHOTO_NAME\" TEXT," + // 25: photoName
                "\"TITLE_NUM\" INTEGER NOT NULL );"); // 26: titleNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Passing ifExists as true avoids an error when the table is absent; dropping the table
        // deletes every stored song.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }


    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(long folderId) {
        // The lock covers only the creation of the shared query. forCurrentThread below returns a
        // per-thread instance, so setParameter on it does not disturb other threads.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real folder id is bound on each
                // call by setParameter.
                queryBuilder.where(Properties.FolderId.eq(null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        Query<Song> query = folder_SongListQuery.forCurrentThread();
        // For example, folderId 5 is bound to slot 0, so list() returns every row whose FOLDER_ID
        // is 5, or an empty list if there is none.
        query.setParameter(0, folderId);
        return query.list();
    }

    /** Internal query to resolve the "songList" to-many relationship of PlayList. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // Joins SONG to the join entity's SongId on Song's primary key and filters on
                // PlaylistId. The playlistId given on the very first call is only the initial
                // value of parameter 0.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        Query<Song> query = playlist_SongListQuery.forCurrentThread();
        // Rebinding here makes each call use its own playlistId rather than the one captured when
        // the query was first built.
        query.setParameter(0, playlistId);
        return query.list();
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays NULL and SQLite assigns a new rowid, which
            // updateKeyAfterInsert later writes back.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());
 
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        // true is stored as 1 and false as 0, the form readEntity expects.
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
        // Unlike the other Strings, this value has no null check: bindString rejects null and the
        // column is NOT NULL, so getData must return a value.
        stmt.bindString(16, entity.getData());
 
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());
 
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        // TITLE_NUM is the last column, bound at slot 27, which matches ordinal 26.
        stmt.bindLong(27, entity.getTitleNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());
 
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
        stmt.bindString(16, entity.getData());
 
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());
 
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        stmt.bindLong(27, entity.getTitleNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and maps NULL to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Song readEntity(Cursor cursor, int offset) {
        Song entity = new Song(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cursorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artistName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.getLong(offset + 5), // duration
            cursor.getInt(offset + 6), // trackNumber
            cursor.getInt(offset + 7), // year
            cursor.getLong(offset + 8), // dateModified
            cursor.getLong(offset + 9), // dateAdded
            cursor.getLong(offset + 10), // albumId
            cursor.getInt(offset + 11), // artistId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // genreName
            cursor.getLong(offset + 13), // genreId
            cursor.getShort(offset + 14) != 0, // isOutStore
            cursor.getString(offset + 15), // data
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nameFile
            cursor.getShort(offset + 17) != 0, // excludeOnlySongList
            cursor.getShort(offset + 18) != 0, // exclude
            cursor.getLong(offset + 19), // folderId
            cursor.getShort(offset + 20) != 0, // cphoto
            cursor.getShort(offset + 21) != 0, // trash
            cursor.getLong(offset + 22), // timeGoTrash
            cursor.getInt(offset + 23), // status
            cursor.getLong(offset + 24), // lastUdStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // photoName
            cursor.getInt(offset + 26) // titleNum
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtistName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setTrackNumber(cursor.getInt(offset + 6));
        entity.setYear(cursor.getInt(offset + 7));
        entity.setDateModified(cursor.getLong(offset + 8));
        entity.setDateAdded(cursor.getLong(offset + 9));
        entity.setAlbumId(cursor.getLong(offset + 10));
        entity.setArtistId(cursor.getInt(offset + 11));
        entity.setGenreName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGenreId(cursor.getLong(offset + 13));
        entity.setIsOutStore(cursor.getShort(offset + 14) != 0);
        // DATA is read without a null check, relying on its NOT NULL column.
        entity.setData(cursor.getString(offset + 15));
        entity.setNameFile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExcludeOnlySongList(cursor.getShort(offset + 17) != 0);
        entity.setExclude(cursor.getShort(offset + 18) != 0);
        entity.setFolderId(cursor.getLong(offset + 19));
        entity.setCphoto(cursor.getShort(offset + 20) != 0);
        entity.setTrash(cursor.getShort(offset + 21) != 0);
        entity.setTimeGoTrash(cursor.getLong(offset + 22));
        entity.setStatus(cursor.getInt(offset + 23));
        entity.setLastUdStatus(cursor.getLong(offset + 24));
        entity.setPhotoName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTitleNum(cursor.getInt(offset + 26));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // greenDAO passes the new SQLite rowid here after an insert, and storing it makes hasKey
        // true for later updates. For example, the first insert into an empty table gets rowid 1,
        // so the entity's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Song entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // Unlike getKey, this dereferences entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
