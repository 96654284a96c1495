/*
 * Gathers the file helpers of a music player: deciding whether a file is audio or video by suffix
 * or by probing it, renaming and deleting files, listing a folder's subfolders together with its
 * library songs, formatting sizes and dates, and finding a removable SD card. On API 21 and up,
 * files on the card go through a Storage Access Framework tree URI saved in SharedPreference,
 * reached by walking DocumentFile children one path segment at a time. Other paths use
 * java.io.File directly. isOnSdCard caches the card path in the static sdCardPath, and every card
 * search saves the card's last path segment under "SDCARD_NAME", which the path-trimming helper
 * reads back. Rename and delete report their outcome as an OperationResult with a localized
 * message.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import app.core.DataManager;
import androidx.documentfile.provider.DocumentFile;
import app.prefs.SettingsStore;
import app.views.OverlayView;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

/**
 * Rename, tagging, listing and formatting helpers are static, while the delete methods need an
 * instance.
 */
@SuppressLint("DefaultLocale")
public class FileOperations {
    /**
     * Holds a sentinel until isOnSdCard first runs findSdCardPath. After that it keeps the result,
     * even null, so the card search is not repeated for the rest of the process.
     */
    public static String sdCardPath = "INIT_VALUE_SDCARD";
    private long lastScanTime = 0;
    private long lastCheckTime = 0;
    private long lastUpdateTime = 0;
    private volatile boolean scanning = false;

    /**
     * Case-insensitive suffix match against FileExtensions.extensionListB that returns on the
     * first hit. Only the URL is lowercased, so list entries must already be lowercase to match.
     */
    public static boolean isInExtensionListB(String url) {
        for (int i = 0; i < FileExtensions.extensionListB.length; i++)
            if (url.toLowerCase().endsWith(FileExtensions.extensionListB[i]))
                return true;
        return false;
    }

    /**
     * Lowercases first, so "Track.MP3" counts. Only a ".3gp" suffix triggers the costly
     * isVideoFile probe, and such a file is audio only when no video track is found. ".3gpp" does
     * not end in ".3gp", so it is accepted without probing.
     */
    public static boolean isAudioFile(String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        if (lowerCaseFileName.endsWith(".3gp") && !isVideoFile(fileName)) return true;
        return lowerCaseFileName.endsWith(".aa") || lowerCaseFileName.endsWith(".aax") ||
                lowerCaseFileName.endsWith(".aiff") || lowerCaseFileName.endsWith(".ape") ||
                lowerCaseFileName.endsWith(".ra") ||
                lowerCaseFileName.endsWith(".rm") ||
                lowerCaseFileName.endsWith(".tta") ||
                lowerCaseFileName.endsWith(".vox") ||
                lowerCaseFileName.endsWith(".wav") ||
                lowerCaseFileName.endsWith(".aac") ||
                lowerCaseFileName.endsWith(".arm") ||
                lowerCaseFileName.endsWith(".amr") ||
                lowerCaseFileName.endsWith(".ogg") ||
                lowerCaseFileName.endsWith(".mp3") ||
                lowerCaseFileName.endsWith(".sln") ||
                lowerCaseFileName.endsWith(".flac") ||
                lowerCaseFileName.endsWith(".wav") ||
                lowerCaseFileName.endsWith(".wav") ||
                lowerCaseFileName.endsWith(".m4a") ||
                lowerCaseFileName.endsWith(".3gpp") ||
                lowerCaseFileName.endsWith(".act") ||
                lowerCaseFileName.endsWith(".aiff");
    }

    /**
     * Opens the file in a MediaPlayer and prepares it synchronously, which blocks the calling
     * thread while the container is parsed. A positive video height means a video track. Any
     * failure, such as a missing file or an unsupported format, leaves height at 0, so the answer
     * is false.
     */
    public static boolean isVideoFile(String s) {
        int height = 0;
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            File file = new File(s);
            FileInputStream inputStream = new FileInputStream(file);
            FileDescriptor fd = inputStream.getFD();
            mp.setDataSource(fd);
            mp.prepare();
            height = mp.getVideoHeight();
        } catch (Exception e) {
            return height > 0;
        } finally {
            // Releases the player on every path, including the return inside the catch block,
            // because finally runs after that return value is computed.
            if (mp != null) mp.release();
        }
        return height > 0;
    }

    /**
     * A file counts as on the card when its path starts with the card path:
     * "/storage/sdcard1/Music/a.mp3" lies under "/storage/sdcard1". A null or empty card path
     * means nothing is on the card. Exceptions, such as a null file, give false.
     */
    public static boolean isOnSdCard(Context context, String file) {
        try {
            if ("INIT_VALUE_SDCARD".equals(sdCardPath)) {
                sdCardPath = findSdCardPath(context);
            }
            return sdCardPath != null && !sdCardPath.isEmpty() && file.startsWith(sdCardPath);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return false;
    }

    /**
     * "…/tree/primary%3AMusic" splits into two pieces and is not a root. A URI ending in
     * "primary%3A" yields one piece, because split drops trailing empty strings, so it counts as a
     * root. A URI with no encoded colon also gives one piece, and a null argument gives false.
     */
    public static boolean isTreeUriRoot(String treeUri) {
        try {
            // %3A is ":" ==> split tree/document to find root tree
            String[] tree = treeUri.split("\\%3A");
            DebugLog.loge("treeUri: " + treeUri);
            DebugLog.loge("tree: " + tree.length);
            // only root tree length = 1
            if (tree.length == 1) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * On API 21 and up, card paths go to the DocumentFile route before any other check. Name
     * validation and the existence test below therefore apply only to plain file paths. Without a
     * saved tree that covers the card, the call fails with a request for card access.
     */
    public static OperationResult renameFile(Context context, String newName, String absolutePath) {
        if (isOnSdCard(context, absolutePath) && Build.VERSION.SDK_INT >= 21) {
            // On sdcard renamed by Tree Uri
            DebugLog.loge("SDCard : " + absolutePath);
            if (hasSdCardPermission(context)) {
                return renameFileOnSdCard(context, newName, absolutePath);
            }
            return new OperationResult(false, context.getString(R.string.msg_need_sdcard_access_permission));
        }
        File mFile = new File(absolutePath);
        // Check valid file name
        if (!isValidFileName(newName)) {
            DebugLog.loge("File " + mFile.getAbsolutePath() + " isValidName");
            return new OperationResult(false, context.getString(R.string.lbl_rename_file_failed));
        }
        if (!mFile.exists()) {
            DebugLog.loge("File " + mFile.getAbsolutePath() + " do not exist");
            return new OperationResult(false, context.getString(R.string.msg_file_do_not_exist));
        }
        // The File mFile must still exist
        try {
            File mNewFile = new File(mFile.getParent(), newName);
            if (mNewFile.exists()) {
                DebugLog.loge("File " + mNewFile.getAbsolutePath() + " Exist");
                return new OperationResult(false, context.getString(R.string.msg_file_name_exist));
            }
            // Walks the whole tree first; the collected paths are not used here
            listAllFiles(mFile.getPath());

            // The new File was built from the old parent, so renameTo keeps the file in its
            // directory and changes only the name.
            if (mFile.renameTo(mNewFile)) {
                return new OperationResult(true, context.getString(R.string.lbl_rename_file_success));
            } else {
                File file = new File(mFile.getPath());
                // A source that cannot be written clears the saved tree URI. hasSdCardPermission
                // then returns false, so the caller will ask for access again.
                if (!file.canWrite()) {
                    SharedPreference.setString(context, "com.media.music.mp3.musicplayer.proTREE_URI", "");
                    return new OperationResult(false, context.getString(R.string.message_permission_denied));
                }
                return new OperationResult(false, context.getString(R.string.lbl_rename_file_failed));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return new OperationResult(false, context.getString(R.string.lbl_rename_file_failed));
    }

    /**
     * Rejects a name that contains any of eight characters: backslash, colon, asterisk, question
     * mark, double quote, less-than, greater-than or pipe. The loop bound 8 equals the length of
     * that set, so adding a character means changing both. For example, "a:b.mp3" is rejected.
     */
    private static boolean isValidFileName(String newName) {
        char[] chars = "\\:*?\"<>|".toCharArray();
        for (int i = 0; i < 8; i++) {
            if (newName.contains(String.valueOf(chars[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for a name clash with java.io.File on the parent directory. It then resolves the file
     * inside the saved tree by splitting its path below the card name on "/" and calling findFile
     * for each segment, and renames that DocumentFile. Any segment that cannot be found clears the
     * saved tree URI and reports permission denied.
     */
    private static OperationResult renameFileOnSdCard(Context context, String newName, String absolutionPath) {
        try {
            // get path from /storage/sdcard1/Download/Xiaomi to Download/Xiaomi
            String pathAfterSdCard = getPathAfterSdCardName(context, absolutionPath);
            String parent = new File(absolutionPath).getParent();
            if (new File(parent, newName).exists()) {
                return new OperationResult(false, context.getString(R.string.msg_file_name_exist));
            }
            String string = SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proTREE_URI", "");
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(string));
            // An empty relative path skips the walk, which leaves documentFile at the root of the
            // granted tree, so that root document is what gets renamed.
            if (!pathAfterSdCard.isEmpty()) {
                String[] path = pathAfterSdCard.split("\\/");
                for (String p : path) {
                    documentFile = documentFile.findFile(p);
                    if (documentFile == null) {
                        SharedPreference.setString(context, "com.media.music.mp3.musicplayer.proTREE_URI", "");
                        return new OperationResult(false, context.getString(R.string.message_permission_denied));
                    }
                }
            }
            if (documentFile.renameTo(newName)) {
                return new OperationResult(true, context.getString(R.string.lbl_rename_file_success));
            }
            return new OperationResult(false, context.getString(R.string.lbl_rename_file_failed));
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return new OperationResult(false, context.getString(R.string.lbl_rename_file_failed));
    }

    /**
     * Adds a full-screen OverlayView on top of the activity's content, only when the context is a
     * BaseActivity and the device runs API 21 or later. Other contexts are ignored without any
     * signal.
     */
    public static void addContentOverlay(Context context) {
        final boolean onround = context instanceof BaseActivity;
        if (onround && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final boolean onround1 = onround;
            if (onround1) {
                OverlayView view = new OverlayView(context);
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                ((Activity) context).addContentView(view, params);
            }
        }
    }

    /**
     * Writes song.getTitle() into the TITLE field of the file at song.getData(), creating a
     * default tag if the file has none, and commits it to disk. Read, tag and write errors are
     * only printed, so the caller cannot tell whether the tag changed.
     */
    public static void updateSongTitleTag(Song song) {
        try {
            // Create audiofile object
            AudioFile audioFile = AudioFileIO.read(new File(song.getData()));
            // Get Tag of file
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, song.getTitle());
            // Write to file
            audioFile.commit();
        } catch (CannotReadException | IOException | TagException | ReadOnlyFileException
                | InvalidAudioFrameException | CannotWriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only on API 21 and up, when hasSdCardPermission is false and at least one
     * affected path is on the card. Albums and artists are expanded into their songs through the
     * DAO, and any one song on the card is enough. Folders and songs check their own path. Any
     * other item type gives false.
     */
    public static boolean hasSdCardContent(Context context, final Object item) {
        if (item instanceof Album) {
            Album album = (Album) item;
            List<Song> songs = DataManager.getInstance().getDaoHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (songs == null || songs.isEmpty())
                return false;
            // The song list is fetched before the permission check. An album or artist with no
            // songs therefore returns false without calling hasSdCardPermission, which runs its
            // own card search.
            if (hasSdCardPermission(context) || Build.VERSION.SDK_INT < 21)
                return false;
            for (Song song : songs) {
                if (isOnSdCard(context, song.data)) {
                    return true;
                }
            }
        } else if (item instanceof Artist) {
            Artist artist = (Artist) item;
            List<Song> songs = DataManager.getInstance().getDaoHelper().getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (songs == null || songs.isEmpty())
                return false;
            if (hasSdCardPermission(context) || Build.VERSION.SDK_INT < 21)
                return false;
            for (Song song : songs) {
                if (isOnSdCard(context, song.data)) {
                    return true;
                }
            }
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;
            if (hasSdCardPermission(context) || Build.VERSION.SDK_INT < 21)
                return false;
            if (isOnSdCard(context, folder.getPath())) {
                return true;
            }
        } else if (item instanceof Song) {
            Song song = (Song) item;
            if (hasSdCardPermission(context) || Build.VERSION.SDK_INT < 21)
                return false;
            if (isOnSdCard(context, song.data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the largest unit the size reaches, dividing by 1024 per step and printing two decimals.
     * For example, 1536 gives "1.50KB" and 5,242,880 gives "5.00MB". The KB branch needs more than
     * 1024, so exactly 1024 prints "1024B", and zero or a negative size prints "0KB". The int
     * products fit, since 1024³ is 1,073,741,824.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df2 = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (size >= 1024 * 1024 * 1024) {
            double fileSize = (double) size;
            fileSizeString = df2.format(fileSize / 1024 / 1024 / 1024) + "GB";
        } else if (size >= 1024 * 1024) {
            double fileSize = (double) size;
            fileSizeString = df2.format(fileSize / 1024 / 1024) + "MB";
        } else if (size > 1024) {
            double fileSize = (double) size;
            fileSizeString = df2.format(fileSize / 1024) + "KB";
        } else if (size > 0) {
            fileSizeString = size + "B";
        } else {
            fileSizeString = "0KB";
        }
        return fileSizeString;
    }

    /**
     * Removes the file's row from the external MediaStore Files table by matching the DATA column,
     * trying the canonical path first. If no row matched and the absolute path differs, for
     * example through a symbolic link, the absolute path is tried too. If canonicalising fails,
     * the absolute path is used from the start.
     */
    private static void deleteMediaStoreEntry(final ContentResolver cr, final File file) {
        String absoluteFilePath = null;
        try {
            absoluteFilePath = file.getCanonicalPath();
        } catch (IOException e) {
            absoluteFilePath = file.getAbsolutePath();
        }
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // Delete the entry from the media provider.
        int c = cr.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{absoluteFilePath});
        if (c == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(absoluteFilePath)) {
                cr.delete(filesUri, MediaStore.Files.FileColumns.DATA + "=?",
                        new String[]{absolutePath});
            }
        }
    }

    /**
     * Rebuilds the DocumentFile by walking the saved tree one segment at a time, skipping empty
     * segments such as those from doubled slashes, and then deletes it. A missing segment reports
     * that the file does not exist and leaves the saved URI in place, unlike the rename route.
     */
    private OperationResult deleteFileOnSdCard(Context context, File file) {
        try {
            DebugLog.loge("Path: " + file.getPath());
            String treeUri = SharedPreference.getString(context, "com.media.music.mp3.musicplayer.proTREE_URI", "");
            Uri treeUri2 = Uri.parse(treeUri);
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri2);
            // get path from /storage/sdcard1/Download/Xiaomi to Download/Xiaomi
            String pathAfterSdCard = getPathAfterSdCardName(context, file.getPath());
            // With an empty relative path the walk is skipped, and documentFile stays at the root
            // of the granted tree, which is then what gets deleted.
            if (!pathAfterSdCard.isEmpty()) {
                String[] path = pathAfterSdCard.trim().split("\\/");
                for (String p : path) {
                    if (!p.isEmpty()) {
                        documentFile = documentFile.findFile(p);
                        if (documentFile == null)
                            return new OperationResult(false, context.getString(R.string.msg_file_do_not_exist));
                    }
                }
                DebugLog.loge("Delete: " + path.length);
            }
            if (documentFile == null || !documentFile.delete()) {
                return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
            } else {
                DebugLog.loge("need Remove file in SDCard : " + documentFile.getUri().toString());
                // Only a successful delete reaches here. The MediaStore row is then matched by the
                // java.io.File path, not by the document URI.
                deleteMediaStoreEntry(context.getContentResolver(), file);

                return new OperationResult(true, context.getString(R.string.lbl_delete_file_success));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
    }

    /**
     * Deletes depth-first: subfolders recurse, each deleted file is also removed from the
     * MediaStore, and the directory itself goes last. The first file that cannot be deleted stops
     * the walk with a failure and leaves the remaining entries in place. The "Download" folder of
     * primary storage is emptied but never removed itself, and that case reports failure.
     */
    private OperationResult deleteDirectory(Context context, File mFileDir) {
        try {
            if (mFileDir.exists()) {
                // listFiles returns null for an unreadable directory. Indexing it then throws,
                // which lands in the catch and ends as a failure.
                File[] allFilesList = mFileDir.listFiles();
                for (int i = 0; i < allFilesList.length; i++) {
                    if (allFilesList[i].isDirectory()) {
                        deleteDirectory(context, allFilesList[i]);
                    } else {
                        if (allFilesList[i].delete()) {
                            // Delete from MediaStore
                            MediaStoreUtils.deleteMediaByPath(context, allFilesList[i].getAbsolutePath());
                        } else {
                            return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
                        }
                    }
                }
                String path = Environment.getExternalStorageDirectory() + "/Download";
                if (!mFileDir.getPath().equals(path)) {
                    if (mFileDir.delete()) {
                        return new OperationResult(true, context.getString(R.string.lbl_delete_file_success));
                    } else {
                        return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
                    }
                } else {
                    return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
    }

    /**
     * On API 21 and up, card paths go through deleteFileOnSdCard when access was granted and fail
     * otherwise. Every other path uses java.io.File, recursing for directories and removing single
     * files from the MediaStore as well. A null context fails early with a fixed English message,
     * because the localized messages need a context.
     */
    public OperationResult deleteFile(Context context, File file) {
        if (context == null) {
            return new OperationResult(false, "Context is NULL");
        }
        if (isOnSdCard(context, file.getPath()) && Build.VERSION.SDK_INT >= 21) {
            if (hasSdCardPermission(context)) {
                return deleteFileOnSdCard(context, file);
            }
            return new OperationResult(false, context.getString(R.string.msg_need_sdcard_access_permission));
        } else {
            try {
                if (file.isDirectory()) {
                    return deleteDirectory(context, file);
                } else {
                    if (file.delete()) {
                        // Delete from MediaStore
                        MediaStoreUtils.deleteMediaByPath(context, file.getAbsolutePath());

                        return new OperationResult(true, context.getString(R.string.lbl_delete_file_success));
                    } else {
                        return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached when the plain-file branch throws; the exception is discarded and a generic
        // failure is returned.
        return new OperationResult(false, context.getString(R.string.lbl_delete_file_failed));
    }

    /**
     * Absolute path of the root of primary shared storage.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A library song missing from this folder (the device's own storage) is gone for good; one
     * missing elsewhere (a removable card) is kept hidden for a while in case the card returns.
     */
    public static String getOutStoreMusicDir() {
        return getExternalStoragePath();
    }

    /**
     * Returns the readable, non-hidden subfolders sorted by name, followed by the songs the
     * library DAO holds for this folder in the user's saved sort order. Plain files on disk are
     * never listed themselves, so audio appears only if the library knows it. A missing folder
     * yields an empty list, and a folder unknown to the DAO yields only its subfolders.
     */
    public static ArrayList<FileInfo> listFolderContents(Context context, String folderpath) {
        File file;
        ArrayList<FileInfo> contents = new ArrayList<>();
        ArrayList<FileInfo> contentsTemp = new ArrayList<>();
        ArrayList<FileInfo> contentsTemp2 = new ArrayList<>();

        file = new File(folderpath);
        contents.clear();
        if (file.exists()) {
            String[] files = null;
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File file, String name) {
                    return isReadableEntry(file, name);
                }
            };
            try {
                // File.list returns null on an I/O error. That case, like any exception here,
                // leaves files null, so no subfolders are added.
                files = file.list(filter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (files != null) {
                for (String name : files) {
                    File newFile = new File(folderpath, name);
                    // Subfolders show their modification time in the locale pattern. Songs below
                    // show their date added through formatDateAdded, which turns today and
                    // yesterday into words.
                    FileInfo fileInfo = new FileInfo(newFile.getPath(), newFile.getName(),
                            formatLastModified(newFile.getPath(), getDateTimePattern(context)));
                    fileInfo.modifyTime = newFile.lastModified();
                    // Skip hidden entries and keep only folders
                    if (newFile.isHidden()) {
                        continue;
                    }
                    if (newFile.isDirectory()) {
                        fileInfo.isDirectory = true;
                        contentsTemp.add(fileInfo);
                    }
                }
            }

            // Uses case-sensitive String order, so "Zed" sorts before "abc". An exception during
            // comparison, such as a null name, yields 1.
            Collections.sort(contentsTemp, new Comparator<FileInfo>() {
                public int compare(FileInfo o1, FileInfo o2) {
                    // Sort folders by name
                    try {
                        return o1.getName().compareTo(o2.getName());
                    } catch (Exception e) {
                        return 1;
                    }
                }
            });
            contents.addAll(contentsTemp);
            // Add song
            Folder f = DataManager.getInstance().getDaoHelper().getFolderByPath(folderpath);
            if (f != null) {
                List<Song> songs = DataManager.getInstance().getDaoHelper().getSongListInFolder(f.getId(), SettingsStore
                        .getSongSort(context), SettingsStore.isSongSortFolderDetailsAscending(context));
                if (songs != null && songs.size() > 0) {
                    for (Song song : songs) {
                        FileInfo fileInfo = new FileInfo(song.getData(), song.getNameFile(),
                                formatDateAdded(context, song, getDateTimePattern(context)));
                        fileInfo.modifyTime = song.getDateModified();
                        fileInfo.isDirectory = false;
                        fileInfo.song = song;
                        contentsTemp2.add(fileInfo);
                    }
                }
            }
            contents.addAll(contentsTemp2);
        }
        return contents;
    }

    /**
     * Walks the tree with an explicit stack instead of recursion, so deep trees do not grow the
     * call stack. A plain file path returns just itself, an unreadable directory adds nothing, and
     * entries that are neither file nor directory are skipped. The list follows pop order, not
     * name order.
     */
    private static List<String> listAllFiles(String mFile) {
        // List all files in folder
        Stack<File> stack = new Stack<>();
        List<String> list = new ArrayList<>();
        File f = new File(mFile);
        if (f.isFile()) {
            list.add(mFile);
        } else {
            stack.push(f);
        }

        while (!stack.isEmpty()) {
            File child = stack.pop();
            File[] files = child.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.isDirectory()) {
                    stack.push(file);
                } else if (file.isFile()) {
                    list.add(file.getPath());
                }
            }
        }
        return list;
    }

    /**
     * Serves as the FilenameFilter: keeps an entry only if it is a regular file or a directory
     * that this process can read.
     */
    private static boolean isReadableEntry(File dir, String name) {
        File file = new File(dir, name);
        return (file.isFile() || file.isDirectory()) && file.canRead();
    }

    /**
     * Joins the user's localized date and time patterns with ", ", so "M/d/yy" and "h:mm a" give
     * "M/d/yy, h:mm a". The casts require the Android formatters to be SimpleDateFormat instances.
     */
    public static String getDateTimePattern(Context context) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        SimpleDateFormat dateFormat = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context);
        String datePattern = dateFormat.toLocalizedPattern();
        String timePattern = ((SimpleDateFormat) timeFormat).toLocalizedPattern();
        return new StringBuilder().append(datePattern).append(", ").append(timePattern).toString();
    }

    /**
     * Splits the tree document id on ":" and returns the second piece, so "ABCD-1234:Music/Rock"
     * gives "Music/Rock". An id with nothing after the colon, such as "primary:", gives the
     * separator.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getTreeDocumentPath(Uri contentUri) {
        final String docId = DocumentsContract.getTreeDocumentId(contentUri);
        final String[] split = docId.split(":");
        if ((split.length >= 2) && (split[1] != null))
            return split[1];
        else
            return File.separator;
    }

    /**
     * Returns the text after the last dot, lowercased: "Song.MP3" gives "mp3" and "a.tar.gz" gives
     * "gz". There is no extension (null) when the name has no dot or its only dot is the first
     * character, as in ".nomedia" or "README".
     */
    public static String getFileExtension(final String filename) {
        String ext = null;
        int s = filename.lastIndexOf('.');
        if (s > 0) {
            ext = filename.substring(s + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Turns a tree URI into a file-system path. It resolves the URI's volume id to a mount path
     * and appends the document path, trimming one trailing separator from each. A null URI gives
     * null, and an unresolvable volume gives File.separator. For example, volume "/storage/vol/"
     * and document "Music/" give "/storage/vol/Music", and an empty document path returns the
     * volume path alone.
     */
    public static String getTreeUriPath(Uri treeUri, Context context) {
        if (treeUri == null) {
            return null;
        }
        String volumePath = getVolumePathForUuid(getTreeVolumeId(treeUri), context);
        if (volumePath == null) {
            return File.separator;
        } else {
            if (volumePath.endsWith(File.separator))
                volumePath = volumePath.substring(0, volumePath.length() - 1);

            String documentPath = getTreeDocumentPath(treeUri);
            if (documentPath.endsWith(File.separator))
                documentPath = documentPath.substring(0, documentPath.length() - 1);

            if (documentPath.length() > 0) {
                // A document path without a leading separator gets one inserted, so "Music" and
                // "/Music" both produce "/storage/vol/Music".
                if (documentPath.startsWith(File.separator))
                    return volumePath + documentPath;
                else
                    return volumePath + File.separator + documentPath;
            } else {
                return volumePath;
            }
        }
    }

    /**
     * Formats the modification time of the file at the given path with the given pattern.
     * File.lastModified returns 0 for a missing file, which prints the epoch.
     */
    public static String formatLastModified(String lastmodified, String dateFormat) {
        File file = new File(lastmodified);
        Date date = new Date(file.lastModified());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(date);
    }

    /**
     * Shifts the time forward by a fixed 86,400,000 ms and asks DateUtils.isToday. Any instant in
     * the previous local calendar day qualifies; for example, 23:30 yesterday becomes 23:30 today.
     */
    public static boolean isYesterday(long date) {
        long mls = date + 24 * 60 * 60 * 1000; // next is today
        return DateUtils.isToday(mls);
    }

    /**
     * time is in seconds and is scaled to milliseconds. Today and yesterday print the matching
     * localized string, a comma and the device's time format. Anything older uses the given
     * pattern.
     */
    public static String formatDateSeconds(Context context, long time, String dateFormat) {
        Date date = new Date(time * 1000);

        if (DateUtils.isToday(time * 1000)) {
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            return context.getString(R.string.today_txt) + ", " + format.format(date);
        } else if (isYesterday(time * 1000)) {
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            return context.getString(R.string.yesterday_txt) + ", " + format.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Applies the rules of formatDateSeconds to song.dateAdded, which holds seconds. Casting to
     * long before multiplying keeps the product in 64-bit arithmetic.
     */
    public static String formatDateAdded(Context context, Song song, String dateFormat) {
        Date date = new Date((long) song.dateAdded * 1000);

        if (DateUtils.isToday((long) song.dateAdded * 1000)) {
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            return context.getString(R.string.today_txt) + ", " + format.format(date);
        } else if (isYesterday((long) song.dateAdded * 1000)) {
            java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
            return context.getString(R.string.yesterday_txt) + ", " + format.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Returns the piece before the first colon of the tree document id, which getVolumePathForUuid
     * matches either as "primary" or against a volume UUID.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getTreeVolumeId(Uri contentUri) {
        final String docId = DocumentsContract.getTreeDocumentId(contentUri);
        final String[] split = docId.split(":");
        if (split.length > 0)
            return split[0];
        else
            return null;
    }

    /**
     * Reaches StorageManager.getVolumeList and the StorageVolume getters through reflection, then
     * scans the volumes. The id "primary" matches the primary volume, and any other id must equal
     * a volume's UUID. Returns that volume's mount path, or null below API 21, when nothing
     * matches, or when any reflective call throws.
     */
    private static String getVolumePathForUuid(String volumeId, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return null;
        try {
            // "primary" is the internal storage alias
            StorageManager mStorageManager =
                    (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            //noinspection JavaReflectionMemberAccess
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getUuid = storageVolumeClazz.getMethod("getUuid");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
            Object result = getVolumeList.invoke(mStorageManager);

            int length = Array.getLength(result);

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
                // primary volume?
                if (primary && "primary".equals(volumeId))
                    return (String) getPath.invoke(storageVolumeElement);
                // other volumes?
                if (uuid != null && uuid.equals(volumeId))
                    return (String) getPath.invoke(storageVolumeElement);
            }
        } catch (Exception exception) {
        }

        return null;
    }

    /**
     * Looks the extension up in MimeTypeMap. Returns null when the name has no extension or the
     * map does not know it.
     */
    public static String getMimeType(String url) {
        String extension = getFileExtension(url);
        String type = null;
        if (extension != null) {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            type = myMime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Same suffix rule as isInExtensionListB, checked against extensionListA.
     */
    public static boolean isInExtensionListA(String url) {
        for (int i = 0; i < FileExtensions.extensionListA.length; i++) {
            if (url.toLowerCase().endsWith(FileExtensions.extensionListA[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same suffix rule as isInExtensionListB, checked against extensionListC.
     */
    public static boolean isInExtensionListC(String url) {
        for (int i = 0; i < FileExtensions.extensionListC.length; i++) {
            if (url.toLowerCase().endsWith(FileExtensions.extensionListC[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a detected card. On API 21 and up it also needs a saved tree URI whose resolved path
     * contains the card's folder name; below API 21 a detected card is enough. getSdCardName runs
     * a full card search on each call, here up to twice, and each search rewrites the
     * "SDCARD_NAME" preference.
     */
    public static boolean hasSdCardPermission(Context context) {
        if (context == null)
            return false;
        if (getSdCardName(context) == null) {
            return false;
        }
        String uri = SharedPreference.getString(context.getApplicationContext(), "com.media.music.mp3.musicplayer.proTREE_URI", null);
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        return uri != null && !uri.isEmpty() && getTreeUriPath(Uri.parse(uri), context).contains(getSdCardName(context));
    }

    /**
     * Tries findSecondaryStoragePath first and accepts it only if File.length() on it is nonzero.
     * Otherwise it cuts each secondary app-specific external dir at "/Android/data/" to get its
     * volume root, and returns the first root whose length is nonzero. The card's last path
     * segment is saved as "SDCARD_NAME". Returns null when nothing qualifies or anything throws.
     */
    public static String findSdCardPath(Context context) {
        String secondaryStorage;
        try {
            secondaryStorage = findSecondaryStoragePath(context);
            if (secondaryStorage.isEmpty()) {
                // Fall back to the volume roots of the secondary external files dirs
                File[] fs = ContextCompat.getExternalFilesDirs(context, "mounted");
                // The loop starts at index 1 because index 0 of getExternalFilesDirs is primary
                // storage. Null entries are volumes that are not currently available.
                if (fs != null && fs.length >= 2) {
                    for (int i = 1; i < fs.length; i++) {
                        if (fs[i] == null) {
                            continue;
                        }
                        String dir = fs[i].getPath();
                        String packageStr = "/Android/data/";
                        int cut = dir.indexOf(packageStr);
                        // "/storage/ABCD-1234/Android/data/app/files/mounted" cut at
                        // "/Android/data/" gives "/storage/ABCD-1234", and the saved name is
                        // "ABCD-1234".
                        String path = dir.substring(0, cut);
                        if (new File(path).length() != 0) {
                            try {
                                String[] sdcardStrlist = path.split("\\/");
                                SharedPreference.setString(context, "SDCARD_NAME", sdcardStrlist[sdcardStrlist.length - 1]);
                            } catch (Exception e) {
                            }
                            return dir.substring(0, cut);
                        }
                    }
                }
                return null;
            } else {
                DebugLog.logi("SD Card Path: " + secondaryStorage);
                if (new File(secondaryStorage).length() == 0)
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
        // Get name of sdcard
        try {
            String[] sdcardStrlist = secondaryStorage.split("\\/");
            SharedPreference.setString(context, "SDCARD_NAME", sdcardStrlist[sdcardStrlist.length - 1]);
            DebugLog.logi("SD Card Name: " + sdcardStrlist[sdcardStrlist.length - 1]);
        } catch (Exception e) {
        }
        return secondaryStorage;
    }

    /**
     * Retrieve the secondary storage path from SECONDARY_STORAGE or a list of known mount points
     */
    private static String findSecondaryStoragePath(Context context) {
        // SECONDARY_STORAGE wins when it names an existing path. An unset variable becomes new
        // File(""), which does not exist, so the fixed list is then tried in order and the first
        // existing entry is returned. On a device whose info contains "P01Y", "/storage/sdcard1"
        // is passed over. An empty result means no card was found.
        try {
            File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE") == null ?
                    "" : System.getenv("SECONDARY_STORAGE"));
            if (secondaryStorage.exists()) {
                return secondaryStorage.getAbsolutePath();
            }
            final String[] bannedpath = {
                    "/storage/sdcard1",
                    "/storage/extsdcard",
                    "/storage/sdcard0/external_sdcard",
                    "/mnt/extsdcard",
                    "/mnt/sdcard/external_sd",
                    "/mnt/external_sd",
                    "/mnt/media_rw/sdcard1",
                    "/removable/microsd",
                    "/mnt/emmc",
                    "/storage/external_SD",
                    "/storage/ext_sd",
                    "/storage/removable/sdcard1",
                    "/data/sdext",
                    "/data/sdext2",
                    "/data/sdext3",
                    "/data/sdext4",
                    "/sdcard1",
                    "/sdcard2",
                    "/storage/microsd"
            };
            for (String path : bannedpath) {
                try {
                    File fileStorage = new File(path);
                    if (fileStorage.exists()) {
                        String s = fileStorage.getPath();
                        String infoDevices = UtilsLib.getInfoDevices(context);
                        if (infoDevices.contains("P01Y") && s.contains("/storage/sdcard1")) {
                            continue;
                        } else {
                            return fileStorage.getAbsolutePath();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the last path segment of a fresh card search, so "/storage/sdcard1" gives "sdcard1",
     * or null when there is no card. The local variable shadows the static cache, so the search
     * runs on every call.
     */
    public static String getSdCardName(Context context) {
        String sdCardPath = findSdCardPath(context);
        if (sdCardPath != null) {
            File file = new File(sdCardPath);
            return file.getName();
        }
        return null;
    }

    /**
     * Cuts the absolute path right after the saved card name and drops the separator that follows.
     * With name "sdcard1", "/storage/sdcard1/Music/a.mp3" becomes "Music/a.mp3", and the card root
     * itself becomes "". Without a saved name, "extSdCard" is used. The first occurrence of the
     * name is taken, so the name must not appear earlier in the path.
     */
    private static String getPathAfterSdCardName(Context context, String absolute) {
        try {
            String sdcardName = SharedPreference.getString(context, "SDCARD_NAME", "extSdCard");
            int index = absolute.indexOf(sdcardName);
            String path = "";
            try {
                path = absolute.substring(index + sdcardName.length()).trim();
            } catch (Exception e) {
                DebugLog.loge(e);
            }
            if (path.length() > 0) {
                path = path.substring(1).trim();
            }
            return path;
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return "";
    }
}
