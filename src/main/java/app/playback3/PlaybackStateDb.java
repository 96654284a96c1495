/*
 * Persists playback queues in SQLite, in two tables with the same columns: "playing_queue" and
 * "original_playing_queue". A save empties the target table in one transaction, then inserts the
 * songs in transactions of up to 20 rows each. A read fetches every column of every row and builds
 * each Song by column position, so the column order set by createTable and the upgrade steps must
 * match the indexes in songFromCursor. getInstance hands out one shared helper built on the
 * application context. Schema upgrades add columns step by step, while a downgrade drops and
 * recreates both tables.
 */
package app.playback3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.music.data.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlaybackStateDb extends SQLiteOpenHelper {

    /**
     * Set lazily by getInstance; the synchronized method keeps two threads from each building a
     * helper.
     */
    private static PlaybackStateDb instance;

    public PlaybackStateDb(final Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized PlaybackStateDb getInstance(final Context context) {
        if (instance == null) {
            // Using the application context keeps the shared helper from holding on to whichever
            // component asked for it first.
            instance = new PlaybackStateDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds a song from the current row of the cursor
     *
     * @param mCursor  the cursor, positioned on a row
     * @param fullLoad whether the caller asked for a full load
     * @return the song
     */
    private static Song songFromCursor(Cursor mCursor, boolean fullLoad) {
        // Indexes follow createTable's column order: 0 _id, 1 title, 2 track, 3 year, 4 duration,
        // 5 _data, 6 date_modified, 7 album_id, 8 album, 9 artist_id, 10 artist, 11
        // green_dao_song_id, 12 CPHOTO, 13 date_added, 14 IS_OUT_STORE, 15 PHOTO_NAME.
        String uri = mCursor.getString(5);

        Song song =  new Song(
                mCursor.getInt(0),
                mCursor.getString(1),
                mCursor.getInt(2),
                mCursor.getInt(3),
                mCursor.getLong(4),
                uri,
                mCursor.getLong(6),
                mCursor.getLong(7),
                mCursor.getString(8),
                mCursor.getInt(9),
                mCursor.getString(10));

        // The id set here comes from green_dao_song_id, not _id; queryMatchingSongs matches on
        // this value.
        song.setId(mCursor.getLong(11));
        // Flags are stored as integers, so only the value 1 reads as true.
        song.setCphoto(mCursor.getInt(12) == 1);
        song.setDateAdded(mCursor.getLong(13));
        song.setOutStore(mCursor.getInt(14) == 1);
        song.setPhotoName(mCursor.getString(15));
        return song;
    }

    /**
     * Reads every row of the cursor into a list and closes the cursor. A null or empty cursor
     * yields an empty list.
     */
    private ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        long startMs = System.currentTimeMillis();
        if (cursor != null && cursor.moveToFirst()) {
            // Rows whose position is below this count are built with fullLoad true. By default
            // that covers the first 300 rows.
            int partialLoadCount = 300;
            do {
                // The check runs only once, when exactly 150 songs are loaded. If reaching that
                // point took more than 1200 ms, the limit drops to 150. For example, at 1500 ms
                // every row from position 150 on gets fullLoad false. At 900 ms the limit stays
                // 300.
                if (songs.size() == 150 && System.currentTimeMillis() - startMs > 1200) {
                    partialLoadCount = songs.size();
                }
                Song song = songFromCursor(cursor, songs.size() < partialLoadCount);
                if (song != null) {
                    songs.add(song);
                }
            }
            while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    /**
     * Replaces a table's rows with the given list. Synchronized on the helper, so two saves never
     * interleave their delete and insert steps.
     */
    private synchronized void saveSongs(String tableName, ArrayList<Song> packageSongs) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            // The delete commits on its own before any insert. If a later batch fails, the batches
            // that already committed stay in the table.
            db.delete(tableName, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // TODO handle exception
        } finally {
            db.endTransaction();
        }

        // Example with 45 songs: the batches cover indexes 0–19, 20–39 and 40–44, each in its own
        // transaction. An exception rolls back only its own batch, because endTransaction runs
        // without setTransactionSuccessful.
        final int batchSize = 20;
        for (int i = 0; i < packageSongs.size(); i += batchSize) {
            db.beginTransaction();
            try {
                for (int j = i; j < packageSongs.size() && j < i + batchSize; j++) {
                    Song packageSong = packageSongs.get(j);
                    ContentValues values = new ContentValues(4);
                    values.put("_id", packageSong.cursorId);
                    values.put("title", packageSong.title);
                    values.put("track", packageSong.trackNumber);
                    values.put("year", packageSong.year);
                    values.put("duration", packageSong.duration);
                    values.put("_data", packageSong.data);
                    values.put("date_modified", packageSong.dateModified);
                    values.put("album_id", packageSong.albumId);
                    values.put("album", packageSong.albumName);
                    values.put("artist_id", packageSong.artistId);
                    values.put("artist", packageSong.artistName);
                    values.put("green_dao_song_id", packageSong.getId());
                    values.put("CPHOTO", packageSong.getCphoto()? 1 : 0);
                    values.put("date_added", packageSong.dateAdded );
                    values.put("IS_OUT_STORE", packageSong.isOutStore() );
                    values.put("PHOTO_NAME", packageSong.getPhotoName() );

                    // SQLiteDatabase.insert returns -1 rather than throwing when a constraint
                    // fails. A song with null in a NOT NULL column is therefore skipped, and the
                    // rest of the batch is still saved.
                    db.insert(tableName, null, values);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // TODO handle exception
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Declares the columns in the order songFromCursor reads them. Adding, removing or reordering
     * a column here means updating those indexes and the insert in saveSongs. IF NOT EXISTS lets
     * onCreate run over existing tables without error.
     */
    private void createTable(SQLiteDatabase db, String tableName) {
        final StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append("(");

        builder.append("_id");
        builder.append(" INT NOT NULL,");

        builder.append("title");
        builder.append(" STRING NOT NULL,");

        builder.append("track");
        builder.append(" INT NOT NULL,");

        builder.append("year");
        builder.append(" INT NOT NULL,");

        builder.append("duration");
        builder.append(" LONG NOT NULL,");

        builder.append("_data");
        builder.append(" STRING NOT NULL,");

        builder.append("date_modified");
        builder.append(" LONG NOT NULL,");

        builder.append("album_id");
        builder.append(" INT NOT NULL,");

        builder.append("album");
        builder.append(" STRING NOT NULL,");

        builder.append("artist_id");
        builder.append(" INT NOT NULL,");

        builder.append("artist");
        builder.append(" STRING NOT NULL,");

        builder.append("green_dao_song_id");
        builder.append(" LONG NOT NULL,");

        // These last four columns have defaults, so they can also be appended to older tables by
        // onUpgrade.
        builder.append("CPHOTO");
        builder.append(" INTEGER DEFAULT 0,");

        builder.append("date_added");
        builder.append(" INTEGER DEFAULT 0,");

        builder.append("IS_OUT_STORE");
        builder.append(" INTEGER DEFAULT 0,");

        builder.append("PHOTO_NAME");
        builder.append(" STRING DEFAULT NULL");

        builder.append(");");

        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share one schema, so either can be saved and read by the same helpers.
        createTable(db, "playing_queue");
        createTable(db, "original_playing_queue");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards both saved queues and starts again with empty tables.
        db.execSQL("DROP TABLE IF EXISTS playing_queue");
        db.execSQL("DROP TABLE IF EXISTS original_playing_queue");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 4) {
            // Exceptions are swallowed, for example if a column already exists. Within one block,
            // a throw skips that block's remaining statements.
            try {
                db.execSQL("ALTER TABLE playing_queue ADD CPHOTO INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD CPHOTO INTEGER DEFAULT 0");
            }catch (Exception e) {

            }
        }
        if (oldVersion <= 5) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD date_added INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD date_added INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE playing_queue ADD IS_OUT_STORE INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE original_playing_queue ADD IS_OUT_STORE INTEGER DEFAULT 0");
            }catch (Exception e) {

            }
        }
        if (oldVersion <= 6) {
            try {
                db.execSQL("ALTER TABLE playing_queue ADD PHOTO_NAME STRING DEFAULT NULL");
                db.execSQL("ALTER TABLE original_playing_queue ADD PHOTO_NAME STRING DEFAULT NULL");
            }catch (Exception e) {

            }
        }
        if (oldVersion <= 7) {
            try {
                // Only playing_queue is emptied on this step; original_playing_queue keeps its
                // rows.
                db.execSQL("DELETE FROM playing_queue");
            }catch (Exception e) {

            }
        }
    }

    public static final String DB_NAME = "music_playback_state.db";

    private ArrayList<Song> querySongs(String tableName) {
        // No columns, filter or order are given, so every column comes back in table order and
        // rows come back in SQLite's default order.
        return readSongs(getReadableDatabase().query(tableName, null, null, null, null, null, null));
    }

    /**
     * Matching happens in Java: the whole table is read and a row is kept if its green_dao_song_id
     * is among the given songs' ids. The result keeps the table's order, not the order of the
     * input list. Duplicate rows produce duplicate entries, and an empty input scans the table and
     * returns nothing.
     */
    private ArrayList<Song> queryMatchingSongs(String tableName, ArrayList<Song> songs) {
        ArrayList<Song> matched = new ArrayList<>();
        HashSet<Long> ids = new HashSet<>(songs.size());
        for (Song song : songs) {
            ids.add(song.getId());
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(tableName, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Unlike querySongs, every row here is built with fullLoad false.
                    Song song = songFromCursor(cursor, false);
                    if (song != null && ids.contains(song.getId())) {
                        matched.add(song);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return matched;
    }

    /**
     * Gets the saved playing queue entries whose ids are among the given songs
     *
     * @return the matching part of the playing queue
     */
    public ArrayList<Song> getMatchingPlayingQueue(ArrayList<Song> songs) {
        // The match uses each song's getId value against green_dao_song_id, not the _id column.
        return queryMatchingSongs("playing_queue", songs);
    }

    /**
     * Gets the original playing queue
     *
     * @return the original playing queue
     */
    public ArrayList<Song> getOriginalPlayingQueue() {
        return querySongs("original_playing_queue");
    }

    /**
     * Saves the queue
     *
     * @param packageSongs The queue to save
     */
    public void savePlayingQueue(ArrayList<Song> packageSongs) {
        saveSongs("playing_queue", packageSongs);
    }

    /**
     * Saves the current playing queue and the original queue
     *
     * @param playingQueue  The queue currently playing
     * @param originalQueue The original queue (before shuffling)
     */
    public synchronized void savePlayingAndOriginalQueues(ArrayList<Song> playingQueue, ArrayList<Song> originalQueue) {
        // An empty playing queue leaves the previously saved playing_queue rows in place.
        if (playingQueue.size() > 0) {
            saveSongs("playing_queue", playingQueue);
        }
        // The original queue is always rewritten, so an empty list clears the table.
        saveSongs("original_playing_queue", originalQueue);
    }

    /**
     * Updates rows of original_playing_queue only, matching on the _id column. Failures are caught
     * and ignored, with no result reported to the caller.
     */
    public void updateOriginalSongPhoto(int songID, boolean isCustomPhoto, String photoName) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // Define new values to update
            ContentValues values = new ContentValues();
            values.put("CPHOTO", isCustomPhoto ? 1 : 0);
            values.put("PHOTO_NAME", photoName);

            // Perform the update operation
            db.update(
                    "original_playing_queue",
                    values,
                    "_id=" + songID,
                    null
            );
        } catch (Exception e) {
        }
    }

    /**
     * Builds an IN list from each song's cursor id. For example, ids 3 and 7 give "(3,7)" and the
     * clause "_id in (3,7)". For an empty list the builder holds only "(", so the update throws
     * and the catch absorbs it, leaving every row unchanged.
     */
    public void updateOriginalSongsPhoto(List<Song> list, boolean isCustomPhoto, String photoName) {
        SQLiteDatabase db = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            for(int i = 0; i < list.size(); i ++){
                Song song = list.get(i);
                builder.append(song.getCursorId());
                if(i < list.size() - 1){
                    builder.append(",");
                }else {
                    builder.append(")");
                }
            }
            db = getWritableDatabase();

            // Define new values to update
            ContentValues values = new ContentValues();
            values.put("CPHOTO", isCustomPhoto ? 1 : 0);
            values.put("PHOTO_NAME", photoName);

            // Perform the update operation
            db.update(
                    "original_playing_queue",
                    values,
                    "_id in " + builder,
                    null
            );
        } catch (Exception e) {
        }
    }

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file to decide
     * whether to call onUpgrade or onDowngrade.
     */
    private static final int VERSION = 8;
}
