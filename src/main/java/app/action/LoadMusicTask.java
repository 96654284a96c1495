/*
 * Builds and refreshes the app's song library from the Android media store, from a walk of
 * external storage and the SD card, and from reading audio tags of files the media store does not
 * list. There are three entry points. startLoad prunes rows whose files are gone and reports
 * through onLoaded. startFullScan(boolean) reads the media store and then reconciles the database
 * in a second background pass, reporting through onScanResult. startFullScan() pairs the stored
 * songs with a directory walk and reports through onScanned. Work runs on RxJava's io scheduler
 * and results arrive on the main thread, while the listener's isCancelled is polled throughout;
 * the loading flag, the apeFiles set and the scan counters are shared between these paths.
 */
package app.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import app.core.DataManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import ads.MediaActions;

import app.storage.FileOperations;
import app.storage.MediaStoreUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.attrs.Flags;
import app.prefs.SettingsStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every result reaches the listener through one of the notify methods. Each of them clears loading
 * and then drops the result if the listener reports cancellation.
 */
public class LoadMusicTask {
    private final Context context;
    private final LoadListener listener;
    /**
     * Volatile because it is written on the main thread by the notify methods and on the caller's
     * thread by startFullScan(boolean), and may be read from any thread. Only
     * startFullScan(boolean) sets it true.
     */
    private volatile boolean loading = false;

    /**
     * Paths ending in .ape that the media scanner returned a uri for. readMediaStoreSongs removes
     * each path that shows up as a media store row, reads whatever is left directly through
     * scanSingleFile, and then clears the set.
     */
    private HashSet<String> apeFiles = new HashSet<>();

    public LoadMusicTask(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * isCancelled is polled by every long loop and by every notify method. onLoadStart fires when
     * an entry point begins; startFullScan(boolean) fires it only when shouldRescanMusic is true.
     */
    public interface LoadListener {
        boolean isCancelled();
        void onLoaded(List<Song> songs);
        void onScanningDir(String dirScanName);
        void onLoadStart();
        void onScanned(List<Song> songs);
        void onScanResult(SelectedItems selectedItems);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns true for a dot-named entry or for a directory holding a .nomedia file. scanDir uses
     * it to mark files for direct tag reading instead of the media scanner. Any exception, for
     * example a SecurityException from exists, counts as not hidden.
     */
    public boolean isHiddenDir(File file) {
        try {
            // Check if file name starts with "."
            if ((file.getName().startsWith("."))) {
                return true;
            }
            // Check if .nomedia file exists in directory
            return (new File(file, ".nomedia")).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The media store read feeds runScanAsync, which either reports right away for an empty
     * library or starts syncSongsWithDatabase as a second background pass.
     */
    public void startFullScan(boolean shouldRescanMusic) {
        this.loading = true;
        if (listener != null && shouldRescanMusic) {
            listener.onLoadStart();
        }
        // Read on the caller's thread before the query starts, because readMediaStoreSongs saves
        // what it finds, and the table would no longer look empty afterwards.
        final boolean isLibraryEmpty = DataManager.getInstance().getDaoHelper().isSongTableEmpty();
        // A failed media store read does not end the flow: onMediaStoreError continues the same
        // path with an empty song list.
        Observable.create(this::queryMediaStoreSongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onMediaStoreLoaded(isLibraryEmpty, songs), t -> onMediaStoreError(isLibraryEmpty, t));

    }

    /**
     * Fallback tag reader using jaudiotagger, tried only when the MediaMetadataRetriever reader
     * returns null. Any failure while reading, including a file name with no dot (lastIndexOf
     * gives -1 and substring throws), is logged and yields null.
     */
    private Song getOutStoreSongFromPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        Song song = null;
        File audioFile = new File(filePath);

        try {
            AudioFile audiofile = AudioFileIO.read(audioFile);
            Tag tag = audiofile.getTagOrCreateAndSetDefault();
            String album = tag.getFirst(FieldKey.ALBUM);
            String artist = tag.getFirst(FieldKey.ARTIST);
            String title = tag.getFirst(FieldKey.TITLE);
            if (title == null || title.isEmpty()) {
                // A missing title becomes the file name without its extension, for example
                // "intro.ape" becomes "intro".
                title = audioFile.getName().substring(0, (audioFile.getName().lastIndexOf(".")));
            }
            // dateAdded is in seconds, while dateModify from lastModified is in milliseconds.
            long dateAdded = System.currentTimeMillis() / 1000;
            long dateModify = audioFile.lastModified();
            // 9999999 is the marker for an unknown duration that the callers test for. If the
            // header gives a track length, it is converted from seconds, so 215 becomes 215000 ms.
            long duration = 9999999;
            try {
                int time = audiofile.getAudioHeader().getTrackLength();
                duration = time*1000;
            } catch (Exception e2) {}
            try {
                String strTrack = tag.getFirst(FieldKey.TRACK);
                Integer.parseInt(strTrack);
            } catch (Exception e4) {}
            try {
                String strYear = tag.getFirst(FieldKey.YEAR);
                Integer.parseInt(strYear);
            } catch (Exception e3) {}

            // -1 is passed for the song id and for the album and artist ids, and zero for track
            // and year. A null album or artist is stored as "<unknown>".
            song = new Song(-1, title, 0, 0, duration, filePath, dateModify, -1L, (album == null ? "<unknown>" : album), -1, (artist == null ? "<unknown>" : artist));
            song.setDateAdded(dateAdded);
        } catch (Exception e) {
            Log.d("LoadMusicTask", "getOutStoreSongFromPath error", e);
        }

        return song;
    }

    /**
     * Tag reader built on MediaMetadataRetriever and tried first by its callers. It produces the
     * same Song shape as getOutStoreSongFromPath, but the duration string is already in
     * milliseconds. The retriever is released in finally whether or not reading succeeded.
     */
    private Song getOutStoreSongFromPath1(String filePath) {
        if (filePath == null) {
            return null;
        }
        Song song = null;
        File audioFile = new File(filePath);

        MediaMetadataRetriever mmdr = null;
        try {
            mmdr = new MediaMetadataRetriever();
            mmdr.setDataSource(filePath);
            String album = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (title == null || title.isEmpty()) {
                title = audioFile.getName().substring(0, (audioFile.getName().lastIndexOf(".")));
            }
            long dateAdded = System.currentTimeMillis() / 1000;
            long dateModify = audioFile.lastModified();
            long duration = 9999999;
            try {
                String strDuration = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = Long.parseLong(strDuration);
            } catch (Exception e2) {}
            try {
                String strTrack = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                Integer.parseInt(strTrack);
            } catch (Exception e4){}
            try {
                String strYear = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                Integer.parseInt(strYear);
            } catch (Exception e3){}

            song = new Song(-1, title, 0, 0, duration, filePath, dateModify, -1L, (album == null ? "<unknown>" : album), -1, (artist == null ? "<unknown>" : artist));
            song.setDateAdded(dateAdded);
        } catch (Exception e) {
            Log.d("LoadMusicTask", "getOutStoreSongFromPath error", e);
        } finally {
            if (mmdr != null) {
                try {
                    mmdr.release();
                } catch (Exception e) {
                }
            }
        }

        return song;
    }

    /**
     * Reads one file directly and stores it as an out-of-store song. It tries the retriever first,
     * then jaudiotagger, and finally builds a bare Song from the file name with the
     * unknown-duration marker. The result is saved at once and returned, or null when the file is
     * missing, too short or too small.
     */
    private Song scanSingleFile(String path) {
        File fileMp3 = new File(path);
        if (!fileMp3.exists()) {
            return null;
        }
        Song sgTmp = getOutStoreSongFromPath1(path);
        if (sgTmp == null) {
            sgTmp = getOutStoreSongFromPath(path);
            if (sgTmp == null) {
                // A name without a dot makes substring throw here; the exception propagates to the
                // caller, whose loop catches it per file.
                String title = fileMp3.getName().substring(0, (fileMp3.getName().lastIndexOf(".")));
                sgTmp = new Song(-1, title, 0, 0, 9999999L, path, fileMp3.lastModified(), -1L, "<unknown>", -1, "<unknown>");
                sgTmp.setDateAdded(System.currentTimeMillis() / 1000);
            }
        }
        // Keeps only songs longer than 10 seconds. The unknown marker also passes this test, so
        // those files must be at least 50 KB: a 40 KB file with unknown duration is dropped, while
        // a 2 MB one is kept.
        if (sgTmp.getDuration() > 10000) {
            if (sgTmp.getDuration() == 9999999) {
                if (fileMp3.length() < 50 * 1024) {
                    return null;
                }
            }
            sgTmp.setOutStore(true);
            //add new folder
            File _f = new File(path).getParentFile();
            // The parent directory becomes a Folder row. An existing row is reused; otherwise a
            // new one is saved and its generated id is taken.
            Folder fdInDB = DataManager.getInstance().getDaoHelper().getFolderByPath(_f.getPath());
            if (fdInDB != null) {
                sgTmp.setFolderId(fdInDB.getId());
            } else {
                Folder f = new Folder(_f.getName(), _f.getPath(), _f.lastModified());
                f.setOutStore(true);
                DataManager.getInstance().getDaoHelper().saveFolder(f);
                sgTmp.setFolderId(f.getId());
            }

            // Out-of-store songs get negative cursor ids derived from the current maximum song id,
            // so they stay apart from media store row ids. If getMaxSongId returns 120, the song
            // gets -121.
            int cursorId = -(1 + (int) DataManager.getInstance().getDaoHelper().getMaxSongId());
            sgTmp.setCursorId(cursorId);

            List<Song> sgList = new ArrayList<>();
            sgList.add(sgTmp);
            DataManager.getInstance().getDaoHelper().saveSongsWithoutCheck(sgList);
            return sgTmp;
        }
        return null;
    }


    /**
     * Emits the whole song table once and completes. Nothing is emitted if the subscriber has
     * already disposed.
     */
    private static void loadSongsFromDb(ObservableEmitter<List<Song>> emitter) {
        List<Song> songsData = DataManager.getInstance().getDaoHelper().getAllSongInSongTable();

        if (!emitter.isDisposed()) {
            emitter.onNext(songsData);
            emitter.onComplete();
        }
    }

    /**
     * Walks primary external storage and then the SD card path, collecting audio files into one
     * list. Both counters are reset before each walk, so each walk reports its own top directories
     * and starts cancellation counting afresh. If the task is cancelled after the first walk, or
     * if an exception occurs, the partial list is still emitted so that the zip in startFullScan()
     * can complete.
     */
    private void scanStorageDirs(ObservableEmitter<List<ScannedFile>> emitter) {
        ArrayList<ScannedFile> scannedFile = new ArrayList<>();

        try {
            File f = Environment.getExternalStorageDirectory();
            String strScanFile = FileOperations.findSdCardPath(context);

            this.scanNotifyCount = 0;
            this.cancelCheckCount = 0;
            scanDir(f, scannedFile, false);
            if (isTaskCancelled()) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(scannedFile);
                    emitter.onComplete();
                }
                return;
            }
            if (strScanFile != null && !strScanFile.isEmpty()) {
                this.scanNotifyCount = 0;
                this.cancelCheckCount = 0;
                scanDir(new File(strScanFile), scannedFile, false);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(scannedFile);
            emitter.onComplete();
        }
    }

    /**
     * Passing false allows the incremental query. Songs or an error are emitted to the
     * startFullScan(boolean) chain.
     */
    private void queryMediaStoreSongs(ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songs = readMediaStoreSongs(false);
            emitter.onNext(songs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Only a non-null, non-empty list counts as having songs. When the task is cancelled nothing
     * is passed on.
     */
    private void onMediaStoreLoaded(boolean isEmptyDb, List<Song> storeSongs) {
        if (isTaskCancelled()) {
            return;
        }
        boolean hasSongs = storeSongs != null && storeSongs.size() > 0;
        runScanAsync(isEmptyDb, hasSongs, storeSongs);
    }

    /**
     * The error is logged and the flow continues as if the media store had no songs.
     */
    private void onMediaStoreError(boolean isEmptyDb, Throwable t) {
        DebugLog.loge(t.getMessage());
        if (isTaskCancelled()) {
            return;
        }
        runScanAsync(isEmptyDb, false, new ArrayList<>());
    }

    /**
     * Forces a full media store read and then deletes every stored row whose file no longer
     * exists. What is emitted is the media store list, not the pruned table. On cancellation the
     * same list is still emitted, so the subscriber always receives one result.
     */
    private void removeMissingSongs(ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songs = readMediaStoreSongs(true);
            if (isTaskCancelled()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            List<Song> oldSongs = DataManager.getInstance().getDaoHelper().getAllSongInSongTable();
            if (isTaskCancelled()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            List<Song> toDels = new ArrayList<>();
            int count = 0;
            // Cancellation is polled on the 101st row and on every 101st row after it, since count
            // resets to 0 after each check.
            int countInterupt = 100;
            for (Song s : oldSongs) {
                count++;
                if (count > countInterupt) {
                    if (isTaskCancelled()) {
                        emitter.onNext(songs);
                        emitter.onComplete();
                        return;
                    }
                    count = 0;
                }
                File file = new File(s.getData());
                if (!file.exists()) {
                    toDels.add(s);
                }
            }
            if (isTaskCancelled()) {
                emitter.onNext(songs);
                emitter.onComplete();
                return;
            }
            if (toDels.size() > 0) {
                DataManager.getInstance().getDaoHelper().deleteSongsJustInDBApp(toDels);
            }
            emitter.onNext(songs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * A failed load is reported as an empty list, so the listener still receives onLoaded.
     */
    private void onRemoveError(Throwable t) {
        DebugLog.loge(t.getMessage());
        notifyLoaded(new ArrayList<>());
    }

    private void notifyRemoveDone(List<Song> songs) {
        notifyLoaded(songs);
    }

    /**
     * Zip combiner for startFullScan(). Scanned files marked hidden (found under a dot-named or
     * .nomedia directory) are read directly and saved as out-of-store songs. The others, if their
     * path is not already stored, are handed to the media scanner, and the scanner's completion
     * restarts startFullScan(false).
     */
    private List mergeScannedSongs(List<Song> songsData, List<ScannedFile> scannedFilesList) {
        List<Song> songList = new ArrayList<Song>();

        List<String> dataAddList = new ArrayList<>();
        List<String> unAddList = new ArrayList<>();

        // True only when the table already has songs. When the table is empty, intialData stays
        // empty and every hidden file is read without checking for duplicates.
        boolean isShouldScanOutStore = false;
        if (isTaskCancelled()) {
            return songList;
        }

        for (ScannedFile scannedFile : scannedFilesList) {
            if (scannedFile.hidden) {
                dataAddList.add(scannedFile.path);
            } else {
                unAddList.add(scannedFile.path);
            }
        }


        if (songsData != null && songsData.size() > 0) {
            isShouldScanOutStore = true;
        }
        List<String> intialData = new ArrayList<>();
        if (isShouldScanOutStore) {
            for (int i=0;i<songsData.size();i++) {
                intialData.add(songsData.get(i).getData());
            }
        }

        List<String> dataAddedMore = new ArrayList<>();
        if (isShouldScanOutStore && dataAddList.size()>0) {
            for (int i=0;i<dataAddList.size();i++) {
                // A path matches only if it equals a stored song's data exactly; List.contains
                // makes this linear per file.
                if (!intialData.contains(dataAddList.get(i))) {
                    dataAddedMore.add(dataAddList.get(i));
                }
            }
        } else {
            dataAddedMore.addAll(dataAddList);
        }

        List<Folder> foldersParsed = new ArrayList<>();
        for (String strPath : dataAddedMore) {
            Song sg = getOutStoreSongFromPath1(strPath);
            if (sg == null) {
                sg = getOutStoreSongFromPath(strPath);
            }
            // The sentinel Song.EMPTY_SONG is skipped like null.
            if (sg != null && sg != Song.EMPTY_SONG) {
                if (sg.getDuration() > 10000) {
                    // With an unknown duration, a file is skipped if it is under 500 KB and its
                    // title contains "tone" in any case, or if it is under 50 KB. A 300 KB "Alarm
                    // Tone" is skipped, a 300 KB "Track 1" is kept, and a 30 KB file is always
                    // skipped.
                    if (sg.getDuration() == 9999999) {
                        //skip small files and ringtones when the duration is unknown
                        File f = new File(strPath);
                        if (f.length() < 500*1024 && sg.getTitle() != null && sg.getTitle().toLowerCase().contains("tone")) {
                            continue;
                        }
                        if (f.length() < 50*1024) {
                            continue;
                        }
                    }
                    sg.setOutStore(true);
                    songList.add(sg);
                    File _f = new File(strPath).getParentFile();
                    //add new folder
                    if (_f.exists() && !MediaActions.assignFolderId(_f.getPath(), foldersParsed, sg)) {
                        Folder f = new Folder(_f.getName(),_f.getPath(), _f.lastModified());
                        f.setOutStore(true);
                        Folder fdInDB = DataManager.getInstance().getDaoHelper().getFolderByPath(f.getPath());
                        if (fdInDB != null) {
                            sg.setFolderId(fdInDB.getId());
                            foldersParsed.add(fdInDB);
                        } else {
                            DataManager.getInstance().getDaoHelper().saveFolder(f);
                            sg.setFolderId(f.getId());
                            foldersParsed.add(f);
                        }
                    }
                }
            }
        }
        //assign cursorId for additional scanned files
        int cursorId = -(1+(int) DataManager.getInstance().getDaoHelper().getMaxSongId());
        // Ids count down from the negative start: with a maximum id of 120 the songs get -121,
        // -122 and so on.
        for (Song sg : songList) {
            sg.setCursorId(cursorId);
            cursorId--;
        }
        // The save happens before the cancellation check below, so everything already read is kept
        // even when the task is then cancelled.
        DataManager.getInstance().getDaoHelper().saveSongsWithoutCheck(songList);
        if (isTaskCancelled()) {
            return songList;
        }

        // hand files not yet known to the media store over to the media scanner
        List<String> unAdded = new ArrayList<>();
        // The check is against paths in the app's table, not against the media store.
        for (int i=0;i<unAddList.size();i++) {
            if (!intialData.contains(unAddList.get(i))) {
                unAdded.add(unAddList.get(i));
            }
        }
        if (unAdded.size() > 0) {
            String[] paths = new String[unAdded.size()];
            Object[] pathObjects = unAdded.toArray();
            String[] mimeTypes = new String[unAdded.size()];
            int j = 0;
            for (Object pathObject : pathObjects) {
                paths[j] = (String) pathObject;
                mimeTypes[j] = "audio/*";
                j++;
            }

            // The callback fires once per file. The restart is tied to the callback for the final
            // path of the array, and it runs only when the context is an Activity so that
            // runOnUiThread is available.
            String lastPath = paths[paths.length - 1];
            MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    DebugLog.logd("onScanCompleted:\n" + s + " uri: " + uri);
                    // An .ape file that the scanner accepted is remembered. If it still lacks a
                    // media store row on the next read, it is read directly.
                    if (s.toLowerCase().endsWith(".ape") && uri != null) {
                        apeFiles.add(s);
                    }
                    if (s.equals(lastPath)) {
                        if (isTaskCancelled()) {
                            return;
                        }
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(this::restartScan);
                        }
                    }
                }

                // Rerunning the media store path with shouldRescanMusic false lets the newly
                // indexed files be read into the library.
                private void restartScan() {
                    startFullScan(false);
                }
            });
        }

        return songList;
    }

    /**
     * The merged list is the out-of-store songs found in this pass, not the whole library.
     */
    private void onScanEnd(List songs) {
        DebugLog.logd("End Scan - shouldRescanMusic: ");
        notifyScanned(songs);
    }

    /**
     * Errors are swallowed so the listener gets an empty onScanned result. A failure inside that
     * call is only logged.
     */
    private void onScanError(Throwable t) {
        try {
            notifyScanned(new ArrayList<>());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Builds a map from genre id to name, then a map from song cursor id to genre id by querying
     * each genre's members. A song listed under several genres keeps whichever genre putAll wrote
     * last. If the media store has no genres, the songs are left unchanged.
     */
    private void applyGenres(List<Song> songs) {
        HashMap<Long, String> genreMap = MediaStoreUtils.getGenres(context);
        if (genreMap.isEmpty()) {
            return;
        }
        HashMap<Integer, Long> songIdGenreIdMap = new HashMap<>();
        for (Long genreId : genreMap.keySet()) {
            songIdGenreIdMap.putAll(MediaStoreUtils.getSongIdsByGenre(context, genreId));
        }
        for (Song song : songs) {
            Long matchedGenreId = songIdGenreIdMap.get(song.getCursorId());
            if (matchedGenreId != null) {
                song.setGenreId(matchedGenreId);
                song.setGenreName(genreMap.get(matchedGenreId));
            }
        }
    }

    /**
     * Looks up the media store row whose _ID equals the song's cursor id. It succeeds only if that
     * row exists and its file exists; the song then gets the row's path, file name, exclusion flag
     * and folder. An empty cursor leaves the loop without running it, so check stays false and
     * null is returned.
     */
    private Song matchSongInMediaStore(Song song) {
        if (context == null) {
            return null;
        }
        boolean check = false;
        ContentResolver contentResolver = context.getContentResolver();
        final List<Folder> fdList = DataManager.getInstance().getDaoHelper().getFoldersList();

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                            "_id",
                            MediaStore.Audio.Media.DATA
                    },
                    MediaStore.Audio.Media._ID + " = " + song.getCursorId(), null, null);
            if (cursor != null) {
                // Exclusion matches the parent directory path exactly, so a file in a subfolder of
                // an excluded folder is not excluded.
                final List<String> paths = ExcludedFolders.getExcludedFolders(context);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        int id = cursor.getInt(0);
                        String path = cursor.getString(1);
                        File fileMp3 = new File(path);
                        if (!fileMp3.exists()) {
                            DebugLog.logd("Path not exist: " + path);
                            break;
                        }
                        check = true;
                        song.setData(path);
                        song.setNameFile(fileMp3.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    //add new folder
                    try {
                        File _f = new File(song.getData()).getParentFile();
                        if (paths.size() != 0 && paths.contains(_f.getPath())) {
                            song.setExclude(true);
                        }
                        // A new folder is appended to fdList, the list read from the database
                        // above, so later lookups in this call can find it through assignFolderId.
                        if (!MediaActions.assignFolderId(_f.getPath(), fdList, song)) {
                            Folder f = new Folder(_f.getName(), _f.getPath(), _f.lastModified());
                            DataManager.getInstance().getDaoHelper().saveFolder(f);
                            song.setFolderId(f.getId());
                            fdList.add(f);
                        }
                    } catch (Exception e3) {
                    }
                    // Only the first row is used.
                    break;
                }
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        if (!check) {
            song = null;
        }

        return song;
    }

    /**
     * Reads audio rows from the media store, turns them into Songs, and saves them. When
     * Flags.adsEnabled is false every call is a full read. Otherwise, unless shouldRescanMusic is
     * set, only rows added or modified after the stored last scan time are read. It returns null
     * only when the context is null.
     */
    private List<Song> readMediaStoreSongs(boolean shouldRescanMusic) {
        boolean fullQuery = !Flags.adsEnabled;
        Context context1 = this.context;
        if (context1 == null) {
            return null;
        }
        ContentResolver contentResolver = context1.getContentResolver();
        final List<Song> songs = new ArrayList<>();

        List<Folder> foldersParsed = new ArrayList<>();

        Cursor songCursor = null;
        try {
            String selectionStatement;
            String[] selectionArgs = null;
            long lastScan = 0;
            // incremental query: only rows added or modified since the last scan
            if (!fullQuery && !shouldRescanMusic) {
                lastScan = DataManager.getInstance().getDaoHelper().getScanLastTime();
                // The media store date columns are in seconds, matching the now/1000 value saved
                // below. With a stored value of 1000, rows whose DATE_ADDED or DATE_MODIFIED
                // exceeds 1000 are returned. A zero value means no earlier scan, so the whole
                // table is read.
                if (lastScan > 0) {
                    selectionArgs = new String[]{String.valueOf(lastScan), String.valueOf(lastScan)};
                    selectionStatement = MediaStore.Audio.Media.DATE_ADDED + " > ? OR " + MediaStore.Audio.Media.DATE_MODIFIED + " > ?";
                } else {
                    selectionStatement = null;
                }
            } else {
                selectionStatement = null;
            }
            songCursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.YEAR,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DATE_MODIFIED,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DATE_ADDED
                    },
                    selectionStatement,
                    selectionArgs,
                    null);

            final long dateAdd = System.currentTimeMillis() / 1000;
            if (songCursor != null) {

                // These indexes follow the order of the projection above. Reordering the
                // projection without updating them would read the wrong columns.
                int columnIndexID = 0;
                int columnIndexTitle = 1;
                int columnIndexTrack = 2;
                int columnIndexYear = 3;
                int columnIndexDuration = 4;
                int columnIndexData = 5;
                int columnIndexDate = 6;
                int columnIndexAlbumID = 7;
                int columnIndexAlbum = 8;
                int columnIndexArtistID = 9;
                int columnIndexArtist = 10;
                int columnIndexDateAdded = 11;

                int count = 0;
                int countInterupt = 100;
                int songId, artistId, year1, track;
                long durationMs, albumId, dateModify, dateAdded;
                String albumTitle, artistTitle, pathFull, songTitle, title;
                List<String> blackListPaths = ExcludedFolders.getExcludedFolders(context);
                songCursor.moveToFirst();
                while (!songCursor.isAfterLast()) {
                    count++;
                    // A cancellation here returns before any save, so a cancelled pass writes no
                    // songs and does not advance the last scan time.
                    if (count > countInterupt) {
                        if (isTaskCancelled()) {
                            return songs;
                        }
                        count = 0;
                    }
                    try {
                        songId = songCursor.getInt(columnIndexID);
                        title = songCursor.getString(columnIndexTitle);
                        track = songCursor.getInt(columnIndexTrack);
                        year1 = songCursor.getInt(columnIndexYear);
                        durationMs = songCursor.getLong(columnIndexDuration);
                        pathFull = songCursor.getString(columnIndexData);
                        dateModify = songCursor.getLong(columnIndexDate);
                        albumId = songCursor.getLong(columnIndexAlbumID);
                        albumTitle = songCursor.getString(columnIndexAlbum);
                        artistId = songCursor.getInt(columnIndexArtistID);
                        artistTitle = songCursor.getString(columnIndexArtist);
                        dateAdded = songCursor.getLong(columnIndexDateAdded);
                        // A path the media store now lists no longer needs direct reading.
                        if (apeFiles.size() > 0) {
                            apeFiles.remove(pathFull);
                        }
                        File fileMp3 = new File(pathFull);
                        // An empty title becomes the file name including its extension, but only
                        // if the file exists.
                        if (title == null || title.isEmpty()) {
                            if (fileMp3.exists()) {
                                title = fileMp3.getName();
                            }
                        }
                        // A zero or negative duration becomes the unknown marker, which makes the
                        // row suspicious below.
                        if (durationMs <= 0) {
                            durationMs = 9999999;
                        }
                        songTitle = title;
                        albumTitle = (albumTitle == null ? "<unknown>" : albumTitle);
                        artistTitle = (artistTitle == null ? "<unknown>" : artistTitle);
                        Song song = new Song(songId, songTitle, track, year1, durationMs, pathFull, dateModify, albumId, albumTitle, artistId, artistTitle);
                        song.setDateAdded(dateAdded);
                        // entries without a real duration or title are checked against the file itself
                        boolean suspicious = durationMs == 9999999 || songTitle == null || songTitle.isEmpty();
                        boolean corrupted = false;
                        if (suspicious) {
                            // A suspicious row is dropped when its file is missing or under 50 KB,
                            // or under 500 KB with "tone" in its title.
                            if (!fileMp3.exists() || fileMp3.length() < 50 * 1024) {
                                corrupted = true;
                            }
                            if (!corrupted && fileMp3.length() < 500 * 1024 && song.getTitle() != null && song.getTitle().toLowerCase().contains("tone")) {
                                corrupted = true;
                            }
                        }
                        if (!corrupted) {
                            File _f = null;
                            try {
                                _f = new File(pathFull).getParentFile();
                                if (blackListPaths.size() != 0 && blackListPaths.contains(_f.getPath())) {
                                    song.setExclude(true);
                                }
                                // As in the other folder lookups, an unmatched parent directory is
                                // saved as a new Folder row. It is added to foldersParsed for
                                // later rows of this pass. A failure here is ignored, and the song
                                // is still added without a folder.
                                if (!MediaActions.assignFolderId(_f.getPath(), foldersParsed, song)) {
                                    Folder f = new Folder(_f.getName(), _f.getPath(), _f.lastModified());
                                    DataManager.getInstance().getDaoHelper().saveFolder(f);
                                    song.setFolderId(f.getId());
                                    foldersParsed.add(f);
                                }
                            } catch (Exception e3) {
                            }
                            if (song.duration < 0) {
                                DebugLog.loge("duration <0 : " + song.duration + " " + pathFull);
                            } else {
                                songs.add(song);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    songCursor.moveToNext();
                }
            }
            // Genres and title numbers are applied only to the rows read in this pass. The last
            // scan time is saved only in incremental mode, and only when at least one song was
            // found.
            if (songs.size() >= 1) {
                if (isTaskCancelled()) {
                    return songs;
                }
                applyGenres(songs);
                MediaActions.setTitleNumbers(songs);

                if (isTaskCancelled()) {
                    return songs;
                }
                DataManager.getInstance().getDaoHelper().saveSongs(songs);
                if (!fullQuery) {
                    DataManager.getInstance().getDaoHelper().saveScanLastTime(dateAdd);
                }
            }

            //scan ape
            if (apeFiles.size() > 0) {
                // Runs after the save above; scanSingleFile saves each of these songs itself.
                // Exceptions per file are ignored. The set is cleared even for files that were
                // rejected.
                for (String pathApe : apeFiles) {
                    try {
                        Song song = scanSingleFile(pathApe);
                        if (song != null) {
                            songs.add(song);
                        }
                    } catch (Exception e) {

                    }
                }
                apeFiles.clear();
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        } finally {
            if (songCursor != null) {
                try {
                    songCursor.close();
                } catch (Exception e) {
                }
            }
        }
        // One-time pass: while the settings flag is unset, title numbers are recomputed for the
        // entire song table and written back. The flag is then set, so later calls skip this.
        if (!SettingsStore.isUpdateTitleNum(context)) {
            GreenDAOHelper helper = DataManager.getInstance().getDaoHelper();
            List<Song> songTouch = helper.getAllSongInSongTable();
            MediaActions.setTitleNumbers(songTouch);
            helper.updateSongs(songTouch);
            SettingsStore.setUpdateTitleNum(context, true);
        }
        return songs;
    }

    /**
     * An empty library skips reconciliation and reports at once. Otherwise syncSongsWithDatabase
     * runs on the io scheduler and its result or error is reported on the main thread.
     */
    private void runScanAsync(boolean isEmptyDb, boolean hasSongs, List<Song> storeSongs) {
        if (isEmptyDb) {
            notifyScanResult(new SelectedItems(hasSongs, null, null));
        } else {
            Observable.create((ObservableEmitter<SelectedItems> emitter) -> syncSongsWithDatabase(storeSongs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selected -> handleScanResult(hasSongs, selected), t -> handleScanError(hasSongs, t));
        }
    }

    /**
     * The enabled flag also becomes true when the media store read returned songs, even if
     * reconciliation changed nothing.
     */
    private void handleScanResult(boolean hasSongs, SelectedItems selected) {
        selected.setEnabled(selected.isEnabled() || hasSongs);
        notifyScanResult(selected);
    }

    /**
     * A failed reconciliation is still reported, with no deleted ids and no updated songs.
     */
    private void handleScanError(boolean hasSongs, Throwable t) {
        DebugLog.loge(t.getMessage());
        notifyScanResult(new SelectedItems(hasSongs, null, null));
    }

    /**
     * Reconciles the song table with the file system. A stored song whose file is present and
     * whose status is 1 is reset to 0. A song whose file is missing goes into toDels. When ads are
     * enabled, each missing song is first looked up by its cursor id in the media store, and then
     * matched by equal duration and dateModified against the media store songs just read. When ads
     * are disabled, toDels is not examined, notMatched stays empty, and missing songs are neither
     * marked nor deleted.
     */
    private void syncSongsWithDatabase(List<Song> storeSongs, ObservableEmitter<SelectedItems> emitter) {
        try {
            List<Song> oldSongs = DataManager.getInstance().getDaoHelper().getAllSongInSongTable();
            List<Song> toDels = new ArrayList<>();

            String musicDirOut = FileOperations.getOutStoreMusicDir();
            List<Song> notMatched = new ArrayList<>();
            List<Song> deleteOutSong = new ArrayList<>();
            List<Song> moveToOut = new ArrayList<>();
            long time = System.currentTimeMillis();

            int count = 0;
            int countInterupt = 100;

            for (Song s : oldSongs) {
                count++;
                // As in removeMissingSongs, cancellation is polled on every 101st song. A
                // cancelled pass emits an empty result.
                if (count > countInterupt) {
                    if (isTaskCancelled()) {
                        emitter.onNext(new SelectedItems(false, null, null));
                        emitter.onComplete();
                        return;
                    }
                    count = 0;
                }
                File file = new File(s.getData());
                if (!file.exists()) {
                    toDels.add(s);
                } else {
                    if (s.getStatus() == 1) {
                        s.setStatus(0);
                        s.setLastUdStatus(time);
                        moveToOut.add(s);
                    }
                }
            }

            if (isTaskCancelled()) {
                emitter.onNext(new SelectedItems(false, null, null));
                emitter.onComplete();
                return;
            }

            List<Song> touchDb = new ArrayList<>();
            List<Song> updateInside = new ArrayList<>();
            List<AudioBook> audioBookToUpdate = new ArrayList<>();
            boolean isAnySongUpdated = false;
            if (toDels.size() > 0) {
                if (Flags.adsEnabled) {
                    List<Song> tmpSongs = new ArrayList<>();
                    for (Song s : toDels) {
                        // matchSongInMediaStore has already rewritten the song's path and folder
                        // when it returns non-null, so the song only needs saving.
                        Song songInMediaStore = matchSongInMediaStore(s);
                        if (songInMediaStore != null) {
                            updateInside.add(s);
                        } else {
                            tmpSongs.add(s);
                        }
                    }
                    // match missing songs with media store songs by duration and modification date
                    for (Song songDeleted : tmpSongs) {
                        boolean matched = false;
                        for (Song sgInMediaStore : storeSongs) {
                            // On a match, the old row takes over the media store song's cursor id,
                            // path, file name, folder and title. An audio book keyed by the old
                            // cursor id is repointed, and the matched media store song is deleted
                            // from the app table, so only the older row remains. The first match
                            // wins.
                            if (songDeleted.duration == sgInMediaStore.duration && songDeleted.dateModified == sgInMediaStore.dateModified) {
                                AudioBook ab = DataManager.getInstance().getDaoHelper().getAnAudioBook(songDeleted.getCursorId());
                                if (ab != null) {
                                    ab.setTrackId(sgInMediaStore.cursorId);
                                    audioBookToUpdate.add(ab);
                                }
                                songDeleted.setCursorId(sgInMediaStore.cursorId);
                                songDeleted.setData(sgInMediaStore.getData());
                                songDeleted.setNameFile(sgInMediaStore.getNameFile());
                                songDeleted.setFolderId(sgInMediaStore.getFolderId());
                                songDeleted.setTitle(sgInMediaStore.getTitle());
                                updateInside.add(songDeleted);
                                deleteOutSong.add(sgInMediaStore);
                                matched = true;
                                break;
                            }
                        }
                        if (!matched) {
                            notMatched.add(songDeleted);
                        }
                    }
                    if (deleteOutSong.size() > 0) {
                        DataManager.getInstance().getDaoHelper().deleteSongsJustInDBApp(deleteOutSong);
                        isAnySongUpdated = true;
                    }
                    if (updateInside.size() > 0) {
                        DataManager.getInstance().getDaoHelper().updateSongsNoEvt(updateInside);
                        isAnySongUpdated = true;
                    }
                    if (audioBookToUpdate.size() > 0) {
                        DataManager.getInstance().getDaoHelper().updateAudioBooksNoEvt(audioBookToUpdate);
                    }
                }
            }

            // Songs left unmatched and under the out-of-store music directory are deleted at once.
            // Others are first marked with status 1 and a timestamp, and deleted on a later pass
            // only once they have been missing for longer than 30 days. The long literal keeps 30
            // days (2,592,000,000 ms) from overflowing int arithmetic. A song whose file reappears
            // is reset to status 0 by the first loop.
            for (Song sOld : notMatched) {
                if (sOld.getData().startsWith(musicDirOut)) {
                    touchDb.add(sOld);
                } else {
                    //mark status 1
                    if (sOld.getStatus() == 0) {
                        sOld.setStatus(1);
                        sOld.setLastUdStatus(time);
                        moveToOut.add(sOld);
                    } else {
                        // missing for more than 30 days
                        if (time - sOld.getLastUdStatus() > 30L * 24 * 60 * 60 * 1000) {
                            touchDb.add(sOld);
                        }
                    }
                }
            }
            // The ids of deleted rows and the songs updated in place are handed to the listener
            // inside SelectedItems.
            List<Long> deletedId = new ArrayList<>();
            if (touchDb.size() > 0) {
                for (Song s : touchDb) {
                    deletedId.add(s.getId());
                }
                DataManager.getInstance().getDaoHelper().deleteSongsJustInDBApp(touchDb);
                isAnySongUpdated = true;
            }

            if (moveToOut.size() > 0) {
                DataManager.getInstance().getDaoHelper().updateSongsNoEvt(moveToOut);
                isAnySongUpdated = true;
            }

            // isAnySongUpdated is set by any delete or song update. Audio book updates alone do
            // not set it.
            emitter.onNext(new SelectedItems(isAnySongUpdated, deletedId, updateInside));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private Observable<List<Song>> dbSongsObservable() {
        // A method reference to the static loader, so this source needs no instance state.
        return Observable.create(LoadMusicTask::loadSongsFromDb);
    }

    private Observable<List<ScannedFile>> scannedFilesObservable() {
        // Unlike the database source, the walk needs this instance for the context, the counters
        // and the cancellation checks.
        return Observable.create(this::scanStorageDirs);
    }

    /**
     * scanNotifyCount rises on entry to scanDir and falls after each child directory returns, so
     * it tracks depth: only the starting directory and its direct subdirectories are reported to
     * the listener. cancelCheckCount is never decremented, so it counts every directory entered.
     */
    private int scanNotifyCount, cancelCheckCount; // Scanning count

    /**
     * Scanning dir
     *
     * @param folder directory whose files and subdirectories are scanned
     */
    public void scanDir(File folder, List<ScannedFile> all, boolean isSdCard) {
        // The work happens inside the FilenameFilter: accept recurses into directories and
        // collects audio files as a side effect, and the array returned by listFiles is discarded.
        // The isSdCard argument carries the hidden flag down the tree, so everything below a
        // hidden or .nomedia directory is collected as hidden.
        scanNotifyCount++;
        if (scanNotifyCount < 3 && context instanceof Activity) {
            ((Activity) context).runOnUiThread(() -> notifyScanningDir(folder));
        }
        // Check cancellation every 5 folders
        cancelCheckCount++;
        // The check runs on the sixth directory entered since the last reset. Returning here stops
        // only the current directory; the parent's listing continues with its remaining entries.
        if (cancelCheckCount > 5) {
            if (isTaskCancelled())
                return;
            cancelCheckCount = 0;
        }

        FilenameFilter filter = new FilenameFilter() { // Scan files and folders
            @Override
            public boolean accept(File dir, String name) {
                String pathFile = dir.getAbsolutePath() + "/" + name;
                String checkAcceptPathInsideFolder = pathFile.toLowerCase();
                // Rejects any path with a dot-named component, any Android directory, and any path
                // whose lowercase form contains ringtone, recording or callrecord.
                // Music/.cache/a.mp3 is skipped, while Podcasts/a.mp3 inside a directory holding
                // .nomedia is kept and marked hidden.
                if (!folder.canRead() || pathFile.contains("/.") || pathFile.contains("/Android/") || pathFile.endsWith("/Android") || checkAcceptPathInsideFolder.contains("ringtone") || checkAcceptPathInsideFolder.contains("recording") || checkAcceptPathInsideFolder.contains("callrecord")) {
                    return false;
                }
                boolean forceMedia = isSdCard;
                if (!forceMedia) {
                    forceMedia = dir.isHidden() || isHiddenDir(dir);
                }
                File currentFile = new File(dir, name);
                if (currentFile.isDirectory()) { // Scan folder contain audio file
                    scanDir(currentFile, all, forceMedia);
                    // Undoing the increment made inside the child call is what keeps
                    // scanNotifyCount equal to the current depth.
                    scanNotifyCount--;
                } else if (FileOperations.isAudioFile(currentFile.getPath())) { // Find audio files in this folder
                    all.add(new ScannedFile(forceMedia, currentFile.getPath()));
                }
                return true;
            }
        };
        try {
            folder.listFiles(filter);
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    /**
     * Called on the UI thread through runOnUiThread from scanDir.
     */
    private void notifyScanningDir(File file) {
        if (listener != null) {
            listener.onScanningDir(file.getAbsolutePath());
        }
    }

    /**
     * loading is cleared before the cancellation check, so a cancelled task no longer reports
     * itself as loading. If the listener throws, it is called once more with an empty
     * SelectedItems, and a second failure is only logged.
     */
    protected void notifyScanResult(SelectedItems items) {
        DebugLog.logd("End");
        this.loading = false;

        if (isTaskCancelled()) {
            return;
        }

        try {
            if (listener != null) {
                listener.onScanResult(items);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            try {
                if (listener != null) {
                    listener.onScanResult(new SelectedItems(false, null, null));
                }
            } catch (Exception e1) {
                DebugLog.loge(e1);
            }
        }
    }

    /**
     * Same pattern as notifyScanResult for onScanned. Here the retry with an empty list is not
     * wrapped, so an exception from it propagates to the caller.
     */
    protected void notifyScanned(List<Song> songs) {
        DebugLog.logd("End");
        this.loading = false;

        if (isTaskCancelled()) {
            return;
        }
        try {
            if (listener != null) {
                listener.onScanned(songs);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            if (listener != null) {
                listener.onScanned(new ArrayList<>());
            }
        }
        DebugLog.logi("TimeCount LoadMusicTask.onPostExecuteend: " + System.currentTimeMillis());
    }

    /**
     * Same pattern for onLoaded. A failing listener is retried once with an empty list, and that
     * retry is not wrapped.
     */
    protected void notifyLoaded(List<Song> songs) {
        DebugLog.logd("End");
        this.loading = false;

        if (isTaskCancelled()) {
            return;
        }

        try {
            if (listener != null) {
                listener.onLoaded(songs);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            if (listener != null) {
                listener.onLoaded(new ArrayList<>());
            }
        }
        DebugLog.logi("TimeCount LoadMusicTask.onPostExecuteend: " + System.currentTimeMillis());
    }

    /**
     * Does not set loading; the flag is only cleared when notifyLoaded runs.
     */
    public void startLoad() {
        DebugLog.logi("Start");
        if (listener != null) {
            listener.onLoadStart();
        }

        Observable.create(this::removeMissingSongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyRemoveDone, this::onRemoveError);
    }

    /**
     * The two sources are created without their own schedulers, so after subscribeOn both run on
     * the same io thread one after the other. mergeScannedSongs also runs there, and its result is
     * delivered on the main thread.
     */
    public void startFullScan() {
        DebugLog.logi("Start");
        if (listener != null) {
            listener.onLoadStart();
        }
        Observable.zip(
                dbSongsObservable(),
                scannedFilesObservable(),
                this::mergeScannedSongs
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanEnd, this::onScanError);
    }

    /**
     * Without a listener, a task can never be cancelled.
     */
    private boolean isTaskCancelled() {
        if (listener != null) {
            return listener.isCancelled();
        }
        return false;
    }
}
