// Stand-in for the device's media store (authority "media"), which the host (Robolectric) lacks:
// serves the audio files found under one folder to the MediaStore.Audio queries the app makes
// (audio/media, audio/genres, audio/genres/#/members, and deletes through files/images/video).
// Rows live in an in-memory SQLite table, so selection, arguments and sort order work as on a
// device; the table follows the folder on every call (new or changed files are read again,
// vanished files dropped). Tags come from jaudiotagger where the file has them, else the title is
// the file name; the duration is the file's own. A delete request (API 30+) is confirmed at once.
// Register it as Robolectric registers a provider: Robolectric.setupContentProvider(
// LocalMediaStoreProvider.class, "media"), after setFolder(folder).
package com.media.music.hoststore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocalMediaStoreProvider extends ContentProvider {
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".wav", ".m4a", ".aac", ".ogg", ".flac",
            ".amr", ".3gp", ".3gpp", ".aiff", ".ape", ".wma", ".opus"};
    private static final int AUDIO = 1, AUDIO_ID = 2, GENRES = 3, GENRE_MEMBERS = 4, OTHER_FILES = 5;
    private static File folder;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;
    private String lastGenre;

    /** The folder whose audio files the store serves. */
    public static void setFolder(File musicFolder) {
        folder = musicFolder;
    }

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "*/audio/media", AUDIO);
        matcher.addURI("media", "*/audio/media/#", AUDIO_ID);
        matcher.addURI("media", "*/audio/genres", GENRES);
        matcher.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        matcher.addURI("media", "*/file", OTHER_FILES);
        matcher.addURI("media", "*/images/media", OTHER_FILES);
        matcher.addURI("media", "*/video/media", OTHER_FILES);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                + " artist_id INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " track INTEGER, year INTEGER, _size INTEGER, mime_type TEXT, relative_path TEXT,"
                + " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_genres (audio_id INTEGER, genre_id INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        sync();
        switch (matcher.match(uri)) {
            case AUDIO:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case AUDIO_ID:
                return db.query("audio", projection, and("_id=?", selection),
                        withArg(ContentUris.parseId(uri), selectionArgs), null, null, sortOrder);
            case GENRES:
                return db.query("genres", projection, selection, selectionArgs, null, null, sortOrder);
            // Unlike MediaStore, whose Genres.Members rows carry the audio columns such as title
            // and artist, a member row here has only audio_id and genre_id, so a projection that
            // names any audio column fails in SQLite.
            case GENRE_MEMBERS:
                return db.query("audio_genres", projection,
                        and("genre_id=?", selection), withArg(uri.getPathSegments().get(3), selectionArgs), null, null, sortOrder);
            default:
                return null;
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        sync();
        // Only the row changes, unlike MediaStore, which moves or renames the file when
        // relative_path or _display_name is updated; here _data keeps naming the old file, and
        // once that file's modification second changes, sync overwrites the columns that read()
        // fills.
        switch (matcher.match(uri)) {
            case AUDIO:
                return db.update("audio", values, selection, selectionArgs);
            case AUDIO_ID:
                return db.update("audio", values, and("_id=?", selection), withArg(ContentUris.parseId(uri), selectionArgs));
            default:
                return 0;
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        sync();
        switch (matcher.match(uri)) {
            case AUDIO:
            case OTHER_FILES:
                // Only rows go here, while MediaStore also deletes the file a removed row names;
                // the file stays in the folder, so the next sync reads it in again under a new
                // _id.
                return db.delete("audio", selection, selectionArgs);
            case AUDIO_ID:
                return db.delete("audio", and("_id=?", selection), withArg(ContentUris.parseId(uri), selectionArgs));
            default:
                return 0;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        sync();
        if (matcher.match(uri) != AUDIO) return null;
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_data") && folder != null) {
            String relative = row.getAsString("relative_path");
            File dir = relative == null ? folder : new File(folder, relative);
            dir.mkdirs();
            row.put("_data", new File(dir, row.getAsString("_display_name")).getPath());
        }
        row.put("date_added", System.currentTimeMillis() / 1000);
        // Unlike MediaStore, which keeps such a row, a row whose file is not written before the
        // next call is dropped by that call's sync. openFile does not sync, so writing through it
        // in a "w" mode creates the file in time.
        long id = db.insert("audio", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only single audio rows open here, while MediaStore also opens files through its image
        // and video item Uris.
        if (matcher.match(uri) == AUDIO_ID) {
            try (Cursor c = db.query("audio", new String[]{"_data"}, "_id=?",
                    withArg(ContentUris.parseId(uri), null), null, null, null)) {
                if (c.moveToFirst()) {
                    return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        // MediaStore.createDeleteRequest / createWriteRequest: the user is taken to agree.
        if (method.startsWith("create_") && method.endsWith("_request")) {
            ClipData uris = extras.getParcelable("clip_data");
            if ("create_delete_request".equals(method) && uris != null) {
                for (int i = 0; i < uris.getItemCount(); i++) {
                    long id = ContentUris.parseId(uris.getItemAt(i).getUri());
                    try (Cursor c = db.query("audio", new String[]{"_data"}, "_id=?", withArg(id, null), null, null, null)) {
                        if (c.moveToFirst()) new File(c.getString(0)).delete();
                    }
                    db.delete("audio", "_id=?", withArg(id, null));
                }
            }
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0,
                    new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every Uri, where MediaStore gives the MIME type of the rows, such as the audio
        // directory type for audio/media.
        return null;
    }

    private static String and(String condition, String selection) {
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    /** The value of and()'s condition, ahead of the caller's selection arguments. */
    private static String[] withArg(Object value, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(value);
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }

    /** Brings the table in line with the files now in the folder. */
    private void sync() {
        if (folder == null) return;
        Set<String> present = new HashSet<>();
        collect(folder, present);
        for (String path : present) {
            File file = new File(path);
            long modified = file.lastModified() / 1000;
            try (Cursor c = db.query("audio", new String[]{"_id", "date_modified"}, "_data=?",
                    new String[]{path}, null, null, null)) {
                if (c.moveToFirst()) {
                    if (c.getLong(1) == modified) continue;
                    db.update("audio", read(file), "_id=?", withArg(c.getLong(0), null));
                } else {
                    ContentValues row = read(file);
                    row.put("date_added", System.currentTimeMillis() / 1000);
                    db.insert("audio", null, row);
                }
            }
            setGenre(path, lastGenre);
        }
        try (Cursor c = db.query("audio", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!new File(c.getString(1)).exists()) {
                    db.delete("audio", "_id=?", withArg(c.getLong(0), null));
                    db.delete("audio_genres", "audio_id=?", withArg(c.getLong(0), null));
                }
            }
        }
    }

    private static void collect(File dir, Set<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String ext : AUDIO_EXTENSIONS) {
                    if (name.endsWith(ext)) {
                        out.add(f.getPath());
                        break;
                    }
                }
            }
        }
    }

    private ContentValues read(File file) {
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("date_modified", file.lastModified() / 1000);
        row.put("mime_type", "audio/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        String title = null, artist = null, album = null;
        lastGenre = null;
        try {
            AudioFile audio = AudioFileIO.read(file);
            row.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
            Tag tag = audio.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                lastGenre = tag.getFirst(FieldKey.GENRE);
                row.put("track", number(tag.getFirst(FieldKey.TRACK)));
                row.put("year", number(tag.getFirst(FieldKey.YEAR)));
            }
        } catch (Exception e) {
            row.put("duration", 0);
        }
        row.put("title", empty(title) ? name.substring(0, name.lastIndexOf('.')) : title);
        row.put("artist", empty(artist) ? "<unknown>" : artist);
        row.put("album", empty(album) ? file.getParentFile().getName() : album);
        row.put("artist_id", idOf("artists", row.getAsString("artist")));
        row.put("album_id", idOf("albums", row.getAsString("album")));
        return row;
    }

    private void setGenre(String path, String genre) {
        try (Cursor c = db.query("audio", new String[]{"_id"}, "_data=?", new String[]{path}, null, null, null)) {
            if (!c.moveToFirst()) return;
            long audioId = c.getLong(0);
            db.delete("audio_genres", "audio_id=?", withArg(audioId, null));
            if (!empty(genre)) {
                ContentValues member = new ContentValues();
                member.put("audio_id", audioId);
                member.put("genre_id", idOf("genres", genre));
                db.insert("audio_genres", null, member);
            }
        }
    }

    private long idOf(String table, String name) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor c = db.query(table, new String[]{"_id"}, "name=?", new String[]{name}, null, null, null)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.split("/")[0].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
