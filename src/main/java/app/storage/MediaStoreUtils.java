/*
 * Static helpers that keep the Android MediaStore in step with files on external storage. They
 * delete or rename audio files through FileOperations and then remove or update the matching
 * MediaStore rows, look up genres and the songs in a genre, and rewrite a song's path, album,
 * artist or full metadata. Rows are matched either by the DATA column against an absolute path or
 * by _ID against Song.cursorId. A file operation must succeed before its row is touched, and no
 * state is kept between calls.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.media.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.util.HashMap;

import ads.MediaActions;

public class MediaStoreUtils {

    /**
     * Deletes the file through FileOperations and, only if that succeeds, removes the audio row
     * whose DATA equals path. The result is true when both steps run without an exception, even if
     * no row matched. A null context or a failed file delete returns false and leaves MediaStore
     * untouched.
     */
    public static boolean deleteAudioFile(Context context, String path) {
        if (context != null) {
            FileOperations fileOperations = new FileOperations();
            OperationResult deleteResult = fileOperations.deleteFile(context, new File(path));
            if (deleteResult.isSuccess()) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    // The path goes in as a selection argument rather than being joined into the
                    // selection text, so quotes in file names do not break the query.
                    cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[] {path});
                    return true;
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        return false;
    }

    /**
     * Same flow as deleteAudioFile, but below API 21 the file is removed with File.delete
     * directly. An exception from either delete path is swallowed and leaves result false, so the
     * MediaStore row is kept.
     */
    public static boolean deleteAudioFileLegacy(Context context, String path) {
        if (context != null) {
            File file = new File(path);
            boolean result = false;
            try {
                if (Build.VERSION.SDK_INT < 21) {
                    result = file.delete();
                } else {
                    FileOperations fileOperations = new FileOperations();
                    OperationResult deleteResult = fileOperations.deleteFile(context, file);
                    result = deleteResult.isSuccess();
                }
            } catch (Exception e) {
            }
            if (result) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[] {path});
                    return true;
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        }
        return false;
    }

    /**
     * Maps each member's audio id, read as an int, to the same genreId. A query error is logged
     * and ends the loop, so the map holds whatever was read before it, possibly nothing. The
     * cursor is closed in every case.
     */
    public static HashMap<Integer, Long> getSongIdsByGenre(Context context, long genreId) {
        Cursor cursor = null;
        String[] params = {MediaStore.Audio.Genres.Members.AUDIO_ID};
        HashMap<Integer, Long> songIDs = new HashMap<Integer, Long>();
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                    params, null, null, null);
            // If the query returns a null cursor, moveToNext throws, and the catch below turns
            // that into an empty result.
            while (cursor.moveToNext()) {
                songIDs.put(cursor.getInt(0), genreId);
            }
        } catch (Exception e) {
            Log.d("Load genre", "load song of a genre get error: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        return songIDs;
    }

    /**
     * Looks in the given collection for a row whose DATA equals filePath and returns the
     * collection uri with the first match's id appended; for example, id 42 adds the path segment
     * 42. Returns null when nothing matches. Query exceptions are not caught here and reach the
     * caller, but the cursor is still closed.
     */
    public static Uri findAudioUri(Context context, Uri uri, String filePath) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    new String[] { MediaStore.Audio.Media._ID },
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[] { filePath }, null);
            if (cursor != null && cursor.moveToNext()) {
                return Uri.withAppendedPath(uri, "" + cursor.getInt(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Builds a map from genre id to trimmed name, skipping null or blank names; for example, "
     * Rock " is stored as "Rock" and "   " is dropped. Errors are logged, and the entries read so
     * far are returned.
     */
    public static HashMap<Long, String> getGenres(Context context) {
        Cursor cursor = null;
        String[] params = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
        HashMap<Long, String> songIDs = new HashMap<Long, String>();
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, params, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (name != null && !name.trim().isEmpty()) {
                    songIDs.put(cursor.getLong(0), name.trim());
                }
            }
        } catch (Exception e) {
            Log.d("Load genre", "load genre table get error: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return songIDs;
    }

    /**
     * Picks the MediaStore collection from the path's extension and deletes only its row, never
     * the file itself. The checks run in this order and the first match wins: list B goes to
     * images, audio files to audio, list C to video, and list A to the generic files table.
     * Returns the number of rows deleted, or -1 when no check matches.
     */
    public static int deleteMediaByPath(Context context, String path) {
        ContentResolver cr = context.getContentResolver();
        if (FileOperations.isInExtensionListB(path)) {
            return cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] {path});
        } else if (FileOperations.isAudioFile(path)) {
            return cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", new String[] {path});
        } else if (FileOperations.isInExtensionListC(path)) {
            return cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[] {path});
        } else if (FileOperations.isInExtensionListA(path)) {
            return cr.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[] {path});
        } else {
            return -1;
        }
    }

    /**
     * Returns 0 when the context is null or the rename fails, and shows a toast with the failure
     * message in the second case. Returns 1 when the file was renamed but its MediaStore row was
     * not updated, and 2 when both succeed.
     */
    public static int renameSong(Context context, Song song, String newFileName, String failMsg) {
        OperationResult renameResult;
        if (context == null) {
            return 0;
        }

        renameResult = FileOperations.renameFile(context, newFileName, song.getData());
        if (!renameResult.isSuccess()) {
            MediaActions.showToast(context, renameResult.getMessage(), "RENAME_FAILED");
            return 0;
        }

        // Keeps the old directory and swaps the file name; for example, "/music/a/old.mp3" with
        // "new.mp3" gives "/music/a/new.mp3". The song is changed before the MediaStore update, so
        // it holds the new path even when 1 is returned.
        String newPath = song.getData().substring(0, song.getData().lastIndexOf("/")) + File.separator +  newFileName;

        song.setNameFile(newFileName);
        song.setData(newPath);

        boolean updateSuccess = updateSongPath(context, song);
        if (!updateSuccess) {
            return 1;
        }

        return 2;
    }

    /**
     * Rewrites DATA for the row whose _ID equals song.cursorId. Exceptions are swallowed, so false
     * covers both a failure and a missing row.
     */
    public static boolean updateSongPath(Context context, Song song) {
        if (context == null) {
            return false;
        }

        Uri collection = Media.EXTERNAL_CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(Media.DATA, song.getData());

        int rowsUpdated = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            rowsUpdated = contentResolver.update(collection, values, Media._ID + "=?", new String[] {String.valueOf(song.cursorId)});
        } catch (Exception ignored) {
        }

        return rowsUpdated > 0;
    }

    /**
     * Writes only the album name, using the same _ID matching and false-on-error rule as
     * updateSongPath.
     */
    public static boolean updateSongAlbum(Context context, Song song) {
        if (context == null) {
            return false;
        }

        int rowsUpdated = 0;
        Uri collection = Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(Media.ALBUM, song.getAlbumName());
        try {
            ContentResolver contentResolver = context.getContentResolver();
            rowsUpdated = contentResolver.update(collection, values, Media._ID + "=?", new String[] {String.valueOf(song.cursorId)});
        } catch (Exception ignored) {
        }

        return rowsUpdated > 0;
    }

    /**
     * Writes only the artist name, using the same _ID matching and false-on-error rule as
     * updateSongPath.
     */
    public static boolean updateSongArtist(Context context, Song song) {
        if (context == null) {
            return false;
        }

        int rowsUpdated = 0;
        Uri collection = Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(Media.ARTIST, song.getArtistName());
        try {
            ContentResolver contentResolver = context.getContentResolver();
            rowsUpdated = contentResolver.update(collection, values, Media._ID + "=?", new String[] {String.valueOf(song.cursorId)});
        } catch (Exception ignored) {
        }

        return rowsUpdated > 0;
    }

    public static boolean updateSongAsMusic(Context context, Song song) {
        if (context == null) {
            return false;
        }

        Uri collection = Media.EXTERNAL_CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(Media.DATA, song.getData());
        values.put(Media.TITLE, song.getTitle());

        values.put(Media.MIME_TYPE, "audio/*");

        values.put(Media.ARTIST, song.getArtistName());
        values.put(Media.ALBUM, song.getAlbumName());

        values.put(Media.ALBUM_ID, Long.valueOf(song.getAlbumId()));
        values.put(Media.DURATION, Long.valueOf(song.getDuration()));

        values.put(Media.IS_RINGTONE, false);
        values.put(Media.IS_NOTIFICATION, false);
        values.put(Media.IS_ALARM, false);
        values.put(Media.IS_MUSIC, true);

        ContentResolver contentResolver = context.getContentResolver();
        int rowsUpdated = contentResolver.update(collection, values, MediaStore.Audio.Media._ID + "=?", new String[] {String.valueOf(song.cursorId)});
        FileOperations.updateSongTitleTag(song);

        return rowsUpdated > 0;
    }

    /**
     * Writes path, title, artist, album, album id and duration for the song's _ID. Once the
     * context is non-null it returns true every time, because the update count is ignored and
     * exceptions are swallowed.
     */
    public static boolean updateSongDetails(Context context, Song song) {
        if (context == null) {
            return false;
        }

        Uri collection = Media.EXTERNAL_CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(Media.DATA, song.getData());
        values.put(Media.TITLE, song.getTitle());
        values.put(Media.ARTIST, song.getArtistName());
        values.put(Media.ALBUM, song.getAlbumName());
        values.put(Media.ALBUM_ID, Long.valueOf(song.getAlbumId()));
        values.put(Media.DURATION, Long.valueOf(song.getDuration()));

        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.update(collection, values, Media._ID + "=?", new String[] {String.valueOf(song.cursorId)});
        } catch (Exception ignored) {
        }

        return true;
    }
}
