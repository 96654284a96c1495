/*
 * Wraps a greenDAO session to read and write the music library's songs, folders, playlists,
 * playlist joins, audio book entries, play history, saved play positions and the last scan time.
 * Most song list queries follow one pattern. They map a SongSort to a column and apply the
 * Exclude, Trash and usually Status filters. They add a minimum duration taken from the hide-short
 * setting, which is kept in the shared time field. Name sorts put TitleNum ahead of Title, and
 * file-name sorts pass through adjustAlphabeFileName. History and audio book rows are matched to a
 * song through its cursor id, while playlist joins use the song's row id. Many writes post a
 * BusEvent, FavoritesChangedEvent or HistoryChangedEvent afterwards, and initSongFrgList fills a
 * one-shot cache that the next getSongList(SongSort, boolean) call returns.
 */
package com.media.music.data.local.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import app.context.ContextHelper;
import app.event.BusEvent;
import app.event.EventType;
import app.event.FavoritesChangedEvent;
import app.event.HistoryChangedEvent;
import debug.BlurLog;
import app.prefs.SettingsStore;
import app.storage.MediaStoreUtils;

import com.media.music.data.models.AudioBook;
import com.media.music.data.models.AudioBookDao;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.Folder;
import com.media.music.data.models.FolderDao;
import com.media.music.data.models.History;
import com.media.music.data.models.HistoryDao;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.JoinSongWithPlayListDao;
import com.media.music.data.models.PlayedPosition;
import com.media.music.data.models.PlayedPositionDao;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.PlaylistDao;
import com.media.music.data.models.Scan;
import com.media.music.data.models.ScanDao;
import com.media.music.data.models.Song;
import com.media.music.data.models.SongDao;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;

import ads.MediaActions;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Data-access layer for the music library. Every public method tolerates a null session by
 * returning an empty list, null, 0, a fixed boolean or doing nothing. Many methods post a change
 * event on the EventBus after a write, and callers rely on those events to refresh their lists.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GreenDAOHelper {
    // Log tag, used by the timing message in getSongListOfFolderRecursive.
    public static final String TAG = "GreenDAOHelper";
    // Fixed primary key of the Scan row that saveScanLastTime updates or inserts, so the scan
    // table is meant to hold a single row; getScanLastTime reads whichever row the query returns
    // first.
    public static final long SCAN_ID_UNIQUE = 1;
    // Row cap for getSongListInHistory and getSongListMostPlayed_old; because
    // getSongCountInHistory counts the capped list, it never reports more than this value.
    public static final int HISTORY_LIMIT = 200;
    // Cap on the folders that getRecentlyFoldersList returns; its cursor loop stops once this many
    // folders have been added.
    public static final int RECENT_FOLDER_LIMIT = 20;
    // Minimum duration that the song queries filter on, compared against the Duration column with
    // gt (or >= in getSongListMostPlayed); 0 means no duration filter. Every method that reads it
    // first reloads it from SettingsStore, so the value stored here between calls is only the last
    // one loaded.
    long time = 0;
    // Context passed in by the creator; used for SettingsStore lookups, string resources and
    // MediaStoreUtils file deletion.
    private Context mContext;
    // Session behind every DAO call; when it is null, each public method falls back to its empty,
    // null, zero or fixed-boolean result.
    private DaoSession mDaoSession;

    // Keeps both references as given; neither argument is checked here, so a null session only
    // shows up later as the no-op paths of each method.
    public GreenDAOHelper(Context appContext, DaoSession daoSession) {
        mContext = appContext;
        this.mDaoSession = daoSession;
    }

    // Set by initSongFrgList and cleared by the next getSongList(SongSort, boolean) call, which
    // then returns songFrgList instead of running a query, whatever sort it is passed.
    private boolean isFirstTime = false;
    // Song list prepared by initSongFrgList for that one cached read; it starts as an empty list
    // so the cached return is never null.
    private List<Song> songFrgList = new ArrayList<>();
    // Runs the main song query ahead of time and stores the result for the next
    // getSongList(SongSort, boolean) call. The filters are Exclude false, Trash false and, when
    // hide-short is on, Duration above the configured time; unlike getSongList(SongSort, boolean),
    // this query does not filter on Status and does not apply the FILE_NAME adjustment.
    public void initSongFrgList(SongSort songSort, boolean isASC) {
        isFirstTime = true;
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }

        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();

            // A null sort falls back to NAME, which orders by TitleNum and then Title.
            if (songSort == null) songSort = SongSort.NAME;

            // Maps the sort to a Song column. Sorts missing from this chain, such as MANUAL, leave
            // property null, and the query below then has no ORDER BY at all.
            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder;
            // With no duration limit the Duration condition is left out entirely, so songs of any
            // length, including 0, are kept.
            if (time == 0) {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false)
                        );

            } else {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Duration.gt(time)
                        );
            }
            // Name sorts order by TitleNum first and Title second, so titles are grouped by the
            // number that updateSong stores from MediaActions.parseTrackNumber before they are
            // compared as text; both keys use the same direction.
            if (isASC) {
                if (property == SongDao.Properties.Title) {
                    builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) builder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) builder.orderDesc(property);
                }
            }
            List<Song> songList = builder.build().list();
            songFrgList = songList;
        } else {
            // Without a session the cache becomes an empty list, and the next
            // getSongList(SongSort, boolean) call returns that empty list.
            songFrgList = new ArrayList<>();
        }
    }

    // Rewrites audio book TrackId values after a rescan changed song cursor ids. The map is keyed
    // by old cursor id and gives the new one: for the entry {57: 91}, every book with TrackId 57
    // is loaded, set to 91 and collected. All collected books are then written in one transaction.
    // It is called from saveSongs after the songs themselves are saved.
    private void updateAudioBookCursorChanged(HashMap<Integer, Integer> map) {
        if (mDaoSession == null || map == null || map.size() <= 0) return;
        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        // When there are no audio books, nothing can need remapping, so the per-entry queries are
        // skipped.
        if (audioBookDao.count() <= 0) return;
        List<AudioBook> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            List<AudioBook> audioBookList = audioBookDao.queryBuilder().where(
                    AudioBookDao.Properties.TrackId.eq(entry.getKey())).build().list();
            if (audioBookList != null && audioBookList.size() > 0) {
                for (AudioBook audioBook : audioBookList) {
                    audioBook.setTrackId(entry.getValue());
                }
                list.addAll(audioBookList);
            }
        }
        // All changed books are written in a single updateInTx so the remap is applied as one
        // transaction.
        if (list.size() > 0) audioBookDao.updateInTx(list);
    }

    /**
     * Save last song played into Db
     *
     * @param songId
     * @param timeFinish
     */
    public void addSongInPlayedPosition(long songId, long timeFinish) {
        // Nothing is stored unless the user setting for saving played songs is on, so
        // getPlayedPosition then keeps returning whatever was saved before, or 0.
        if (!SettingsStore.isSavePlayedSong(mContext)) return;
        if (null != mDaoSession) {
            // Removing any existing row first keeps at most one PlayedPosition per song, so
            // getPlayedPosition's limit(1) lookup reads the latest time.
            if (isExistSongInPlayedPosition(songId)) {
                deleteSongInPlayedPosition(songId);
            }
            PlayedPosition entity = new PlayedPosition(songId, timeFinish);
            PlayedPositionDao playedDao = mDaoSession.getPlayedPositionDao();
            playedDao.save(entity);
        }
    }

    // Adds the song to the favorites playlist. The playlist is created first through
    // saveFavoritesPlaylist if none exists, which also posts PLAYLIST_LIST_CHANGED. A song already
    // joined to favorites is skipped, so calling twice adds one join. The join is saved through
    // saveJoin with isFromFavorite true, which posts FavoritesChangedEvent instead of
    // PLAYLIST_CHANGED.
    public void addToFavorite(Song song) {
        if (song == null) return;
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }
        // The join links the song's row id with the playlist id; this check against both keeps
        // duplicate joins out of the favorites playlist.
        if (!isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList entity = new JoinSongWithPlayList();
            entity.setPlaylistId(playlist.getId());
            entity.setSongId(song.getId());
            saveJoin(entity, true);
        }
    }

    // Same steps as addToFavorite, except the join is saved straight through the join DAO and
    // FavoritesChangedEvent is posted here, without going through saveJoin.
    public void addToFavoriteFromService(Song song) {
        if (song == null) return;
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null) {
            saveFavoritesPlaylist();
            playlist = getFavoritesPlaylist();
        }
        if (!isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList entity = new JoinSongWithPlayList();
            entity.setPlaylistId(playlist.getId());
            entity.setSongId(song.getId());
            JoinSongWithPlayListDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            joinSongWithPlayListDao.save(entity);
            EventBus.getDefault().post(new FavoritesChangedEvent());
        }
    }

    /**
     * Sort the first run of songs whose file name starts with a digit by that number,
     * keeping the other songs in place.
     */
    public List<Song> adjustAlphabeFileName(List<Song> songList, boolean isAsc) {
        // Finds the first run of consecutive songs whose file name begins with a digit and
        // reorders just that run by the number MediaActions.parseTrackNumber reads from each name.
        // The other songs keep their positions. Example with names [a, 10 x, 2 y, b] and ascending
        // order: start = 1, end = 2, the run [10 x, 2 y] becomes [2 y, 10 x], and the result is
        // [a, 2 y, 10 x, b]. Digit-led names after the first non-digit name that follows the run
        // are not moved.
        if (songList == null || songList.size() < 2) return songList;
        List<Song> numberList = new ArrayList<>();
        int start = -1, end = -1;
        boolean startFound = false;
        for (int i = 0; i < songList.size(); i++) {
            Song song = songList.get(i);
            // Each song in the run gets numInFileName set here; the comparators below read that
            // field, so it has to be filled before sorting.
            if (song.getNameFile() != null && Character.isDigit(song.getNameFile().charAt(0))) {
                if (!startFound) {
                    startFound = true;
                    start = i;
                }
                song.numInFileName = MediaActions.parseTrackNumber(song.getNameFile());
                numberList.add(song);
            } else if (startFound) {
                end = i - 1;
                break;
            }
        }
        // When the run reaches the last song, no non-digit song closes it, so end is set to the
        // last index here; without this, end stays -1 and the tail loop would copy the whole list
        // again after the run.
        if (start != -1 && end == -1) {
            end = songList.size() - 1;
        }
        // A run of one song, or no run at all, needs no reordering, so the original list object is
        // returned unchanged.
        if (numberList.size() <= 1) return songList;
        if (isAsc) {
            Collections.sort(numberList, (o1, o2) -> o1.numInFileName - o2.numInFileName);
        } else {
            Collections.sort(numberList, (o1, o2) -> o2.numInFileName - o1.numInFileName);
        }
        List<Song> finalList = new ArrayList<>();
        // Rebuilds the list as the songs before start, then the sorted run, then the songs after
        // end; this only works because the run is contiguous, so start and end bound exactly the
        // songs in numberList.
        for (int i = 0; i < start; i++) {
            finalList.add(songList.get(i));
        }
        finalList.addAll(numberList);
        for (int i = end + 1; i < songList.size(); i++) {
            finalList.add(songList.get(i));
        }
        return finalList;
    }

    // Removes every saved play position at once; getPlayedPosition returns 0 for all songs
    // afterwards.
    public void clearSongInPlayedPosition() {
        if (null != mDaoSession) {
            PlayedPositionDao playedDao = mDaoSession.getPlayedPositionDao();
            playedDao.deleteAll();
        }
    }

    /**
     * Delete all songs of album
     *
     * @param albumName
     */
    public boolean deleteAlbum(String albumName) {
        // Selects every song whose AlbumName equals albumName, including excluded, trashed and
        // any-status songs, and passes them to deleteSongs, which deletes the audio files as well
        // as the rows and their playlist joins. It returns true in both branches.
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder().where(
                    SongDao.Properties.AlbumName.eq(albumName));
            List<Song> songs = builder.build().list();
            if (songs != null && !songs.isEmpty()) {
                deleteSongs(songs);
            }
            return true;
        }
        return true;
    }

    /**
     * Remove all folder in DB
     */
    public void deleteAllFolders() {
        // Removes every folder row in one call; it posts no event and does not touch the songs
        // that referenced those folders.
        if (null != mDaoSession) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            folderDao.deleteAll();
        }
    }

    /**
     * Delete all Song in Db
     */
    public void deleteAllSongs() {
        // Clears the whole song table and then posts SONG_LIST_CHANGED so song lists reload.
        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();
            songDao.deleteAll();
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * Delete all songs of artist
     *
     * @param artistName
     */
    public boolean deleteArtist(String artistName) {
        // Same flow as deleteAlbum, selecting songs by ArtistName instead; the files are deleted
        // through deleteSongs and the method returns true in both branches.
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder().where(
                    SongDao.Properties.ArtistName.eq(artistName));
            List<Song> songs = builder.build().list();
            if (songs != null && !songs.isEmpty()) {
                deleteSongs(songs);
            }
            return true;
        }
        return true;
    }

    // Deletes one audio book row without posting an event; removeSongInAudioBook is the variant
    // that posts AUDIO_BOOK_LIST_CHANGED.
    public void deleteAudioBook(AudioBook entity) {
        if (mDaoSession != null && entity != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            dao.delete(entity);
        }
    }

    // Deletes the books one at a time, each as its own delete rather than a single transaction,
    // and posts no event.
    public void deleteAudioBooks(List<AudioBook> entities) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            for (AudioBook entity : entities) {
                dao.delete(entity);
            }
        }
    }

    // Delegates to deleteFolder(long), which also deletes the folder's songs and their files.
    public void deleteFolder(Folder entity) {
        if (mDaoSession == null || entity == null) return;
        deleteFolder(entity.getId());
    }

    /**
     * Delete all songs of genre
     *
     * @param genreName
     */
    public boolean deleteGenre(String genreName) {
        // Same flow as deleteAlbum, selecting songs by GenreName; it returns true in both
        // branches.
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder().where(
                    SongDao.Properties.GenreName.eq(genreName));
            List<Song> songs = builder.build().list();
            if (songs != null && !songs.isEmpty()) {
                deleteSongs(songs);
            }
            return true;
        }
        return true;
    }

    /**
     * Delete all folders that are not marked as out of store
     */
    public void deleteInStoreFolders() {
        // Bulk-deletes the folders whose IsOutStore is false, leaving out-of-store folders in
        // place. The bulk delete leaves cached entities in the session, so mDaoSession.clear()
        // follows to empty the identity scopes; without it, later loads could return cached Folder
        // objects for rows that no longer exist.
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder().where(
                    FolderDao.Properties.IsOutStore.eq(false));
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * Delete all joins of one playlist
     *
     * @param playlistId
     */
    public void deleteJoinPlayListByPlaylistId(long playlistId) {
        // Removes every join of one playlist. When the playlist has no joins, it returns before
        // posting, so PLAYLIST_CHANGED is posted only when rows were actually deleted.
        if (mDaoSession == null) return;
        AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
        List<JoinSongWithPlayList> joinList = joinDao.queryBuilder().where(
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).build().list();
        if (joinList == null || joinList.isEmpty()) return;
        for (JoinSongWithPlayList join : joinList) {
            joinDao.delete(join);
        }
        BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
        event.setPlaylistId(playlistId);
        EventBus.getDefault().post(event);
    }

    /**
     * Delete join song with playlist by songId
     */
    public void deleteJoinPlayListBySongId(long songId) {
        // Removes the joins of one song, matched by the song's row id, across every playlist. The
        // deleted joins may belong to several playlists, and the event carries the fixed id -11101
        // instead of any one of their ids.
        if (mDaoSession == null) return;
        AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
        List<JoinSongWithPlayList> joinList = joinDao.queryBuilder().where(
                JoinSongWithPlayListDao.Properties.SongId.eq(songId)).build().list();
        if (joinList == null || joinList.isEmpty()) return;
        for (JoinSongWithPlayList join : joinList) {
            joinDao.delete(join);
        }
        BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
        event.setPlaylistId(-11101L);
        EventBus.getDefault().post(event);
    }

    // Delegates to deletePlayList(long) when both the session and the playlist exist; the result
    // is true either way.
    public boolean deletePlayList(Playlist playList) {
        if (null != mDaoSession && playList != null) {
            deletePlayList(playList.getId());
        }
        return true;
    }

    // Deletes only the song's row, not its file. SONG_DELETED carries the path, album and artist
    // so listeners can update those views. Then the song's playlist joins are removed, which posts
    // PLAYLIST_CHANGED only if the song was in some playlist.
    public void deleteSong(Song song) {
        if (mDaoSession == null || song == null) return;
        // delete from song table
        long songId = song.getId();
        SongDao songDao = mDaoSession.getSongDao();
        songDao.deleteByKey(song.getId());
        BusEvent event = new BusEvent(EventType.SONG_DELETED);
        event.setSongPath(song.getData());
        event.setAlbumName(song.getAlbumName());
        event.setArtistName(song.getArtistName());
        EventBus.getDefault().post(event);
        // delete song in playlist
        deleteJoinPlayListBySongId(songId);
    }

    /**
     * Delete a song on history
     *
     * @param songId
     */
    public void deleteSongHistory(long songId) {
        if (null != mDaoSession) {
            // The songId is compared with History.SongId, which the history queries join against
            // Song.CursorId, so callers pass a cursor id here. As in deleteInStoreFolders, the
            // bulk delete is followed by clear() so that stale History entities are not served
            // from the identity scope.
            QueryBuilder<History> queryBuilder = mDaoSession.queryBuilder(History.class);
            queryBuilder.where(HistoryDao.Properties.SongId.eq(songId));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    public void deleteSongInPlayedPosition(long songId) {
        if (null != mDaoSession) {
            // Bulk-deletes the saved position of one song, then clears the session so that a
            // cached PlayedPosition for that song is not returned by a later query.
            QueryBuilder<PlayedPosition> queryBuilder = mDaoSession.queryBuilder(
                    PlayedPosition.class
            );
            queryBuilder.where(PlayedPositionDao.Properties.SongId.eq(songId));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * @param songs
     * @return number of deleted songs
     */
    public int deleteSongs(List<Song> songs) {
        // Deletes each song's audio file through MediaStoreUtils and, only when that reports
        // success, counts it and deletes its row. A second pass removes the playlist joins of each
        // deleted song. The returned count is the number of songs whose file deletion succeeded;
        // for example, 3 songs with one failure return 2 and leave the failed song's row and joins
        // in place.
        int numberDeleted = 0;
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            List<Long> listSong = new ArrayList<>();
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                // The song's row is removed only after its file deletion reports success, so the
                // table does not lose a song whose file is still present.
                if (MediaStoreUtils.deleteAudioFile(mContext, song.getData())) {
                    numberDeleted++;
                    listSong.add(song.getId());
                    songDao.delete(song);
                }
            }
            // Joins are matched by song row id, the key playlists use, and deleted one by one.
            if (listSong != null && !listSong.isEmpty()) {
                for (Long id : listSong) {
                    AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
                    List<JoinSongWithPlayList> joinList = joinDao.queryBuilder().where(
                            JoinSongWithPlayListDao.Properties.SongId.eq(id)).build().list();
                    if (joinList == null || joinList.isEmpty()) continue;
                    for (JoinSongWithPlayList join : joinList) {
                        joinDao.delete(join);
                    }
                }
            }
            // Posted whenever the input list was non-empty, even if every file deletion failed and
            // nothing changed.
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
        return numberDeleted;
    }

    // Deletes the files of trashed songs through MediaStoreUtils.deleteAudioFileLegacy and marks
    // each song's isDeletedSuccess so the caller can tell which ones failed. The database cleanup
    // then runs only for the songs whose file was deleted. It returns how many files were deleted
    // and posts no event.
    public int deleteSongsInTrash(List<Song> songs) {
        int numberDeleted = 0;
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            List<Song> listSong = new ArrayList<>();
            List<Long> listSongId = new ArrayList<>();
            SongDao songDao = mDaoSession.getSongDao();

            List<Song> realDeletedSongs = new ArrayList<>();
            for (Song song : songs) {
                // The isDeletedSuccess flag is set on the caller's own Song objects, true or
                // false, for each song in the list.
                if (MediaStoreUtils.deleteAudioFileLegacy(mContext, song.getData())) {
                    numberDeleted++;
                    song.isDeletedSuccess = true;
                    realDeletedSongs.add(song);
                } else {
                    song.isDeletedSuccess = false;
                }
            }
            // Only songs with a deleted file reach the database cleanup; an empty list there is a
            // no-op.
            deleteSongsJustInDBApp(realDeletedSongs);
        }
        return numberDeleted;
    }

    // Removes songs from the app database only, leaving files alone. For each song it gathers the
    // playlist joins, matched by song row id, and the audio book entries, matched by cursor id.
    // Then it deletes joins, books and songs, each in one transaction. No event is posted, so
    // callers refresh their views on their own.
    public void deleteSongsJustInDBApp(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinList = new ArrayList<>();
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBookList = new ArrayList<>();
            // Joins and books are collected first and deleted in bulk afterwards, so the loop runs
            // only queries and the writes happen in three transactions.
            for (Song song : songs) {
                // check in playlist
                List<JoinSongWithPlayList> joinSongList = joinDao.queryBuilder().where(
                        JoinSongWithPlayListDao.Properties.SongId.eq(song.getId())).build().list();
                if (joinSongList != null && joinSongList.size() > 0) {
                    joinList.addAll(joinSongList);
                }
                // check in audio book
                List<AudioBook> listAudioBooks = audioBookDao.queryBuilder().where(
                        AudioBookDao.Properties.TrackId.eq(song.getCursorId())).list();
                if (listAudioBooks != null && listAudioBooks.size() > 0) {
                    audioBookList.addAll(listAudioBooks);
                }
            }
            // The empty checks skip a deleteInTx call with nothing to delete.
            if (!joinList.isEmpty()) {
                joinDao.deleteInTx(joinList);
            }
            if (!audioBookList.isEmpty()) {
                audioBookDao.deleteInTx(audioBookList);
            }
            // Songs are removed last, after the rows that point to them.
            songDao.deleteInTx(songs);
        }
    }

    // Sets or clears the Exclude flag on every song whose FolderId equals the folder's id, writes
    // them in one transaction and posts SONG_LIST_CHANGED. ExcludeOnlySongList is left as it was.
    public void excludeFolder(Folder folder, boolean isExcluded) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            songBuilder.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> listSong = songBuilder.build().list();
            for (Song song : listSong) {
                song.setExclude(isExcluded);
            }
            songDao.updateInTx(listSong);
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    // Collects the songs of all given folders, sets Exclude on each and writes them in one
    // transaction. The event depends on includeList: SONG_LIST_CHANGED when true,
    // HIDDEN_FOLDER_LIST_CHANGED when false. Nothing is written or posted when the folders hold no
    // songs.
    public void excludeFolders(List<Folder> folders, boolean isExcluded, boolean includeList) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();

            List<Song> listSongExcluded = new ArrayList<>();
            for (Folder folder : folders) {
                QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
                songBuilder.where(SongDao.Properties.FolderId.eq(folder.getId()));
                List<Song> listSong = songBuilder.build().list();
                if (listSong != null && listSong.size() > 0) listSongExcluded.addAll(listSong);
            }

            if (listSongExcluded.size() > 0) {
                for (Song song : listSongExcluded) {
                    song.setExclude(isExcluded);
                }
                songDao.updateInTx(listSongExcluded);
                if (includeList) {
                    EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
                } else {
                    EventBus.getDefault().post(new BusEvent(EventType.HIDDEN_FOLDER_LIST_CHANGED));
                }
            }
        }
    }

    // Marks each song excluded and records isExcludeOnlySongList on it, then writes them with
    // saveInTx, which updates rows with a key and inserts the rest. includeSongs reverses both
    // flags.
    public void excludeSongs(List<Song> songs, boolean isExcludeOnlySongList) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setExclude(true);
                song.setExcludeOnlySongList(isExcludeOnlySongList);
            }
            songDao.saveInTx(songs);
            BusEvent event = new BusEvent(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * @param path
     * @return isExist or not
     */
    public boolean existFolderPathInStore(String path) {
        // True when some folder with exactly this path has IsOutStore false; a folder stored with
        // IsOutStore true does not count.
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder().where(
                    FolderDao.Properties.Path.eq(path),
                    FolderDao.Properties.IsOutStore.eq(false));
            List<Folder> folders = builder.build().list();
            if (folders != null && folders.size() >= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param playlistId
     * @return one song of the playlist
     */
    public Song getASongListOfPlaylist(Long playlistId) {

        // Returns one visible song of the playlist, or null when it has none. The join matches
        // JoinSongWithPlayList.SongId to the song's primary key, and with no ORDER BY, which song
        // comes back is up to the database.
        DaoSession session = mDaoSession;
        if (session == null) return null;

        SongDao songDao = session.getSongDao();

        QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder()
                .limit(1);

        songBuilder.where(
                SongDao.Properties.Exclude.eq(false),
                SongDao.Properties.Trash.eq(false),
                SongDao.Properties.Status.eq(0)
        );

        // The join links the song's primary key to the join table's SongId, so only songs with a
        // join row for playlistId pass.
        Join joinBuilder = songBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId);

        joinBuilder.where(
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)
        );

        // limit(1) keeps unique() to at most one row.
        return songBuilder.build().unique();
    }

    // Songs flagged IsOutStore, regardless of exclude, trash, status or duration.
    public List<Song> getAllOutStoreSongList() {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder()
                    .where(SongDao.Properties.IsOutStore.eq(true));
            return songBuilder.build().list();
        }
        return new ArrayList<>();
    }

    // Every song row with no filter and no ordering.
    public List<Song> getAllSongInSongTable() {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder();
            return builder.build().list();
        }
        return new ArrayList<>();
    }

    // Every non-trashed song, including excluded ones and any status, shortest first; the
    // hide-short setting is not applied.
    public List<Song> getAllSongNotTrashDuractionASC() {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder()
                    .where(SongDao.Properties.Trash.eq(false));
            songBuilder.orderAsc(SongDao.Properties.Duration);
            return songBuilder.build().list();
        }
        return new ArrayList<>();
    }

    // Songs linked to audio book entries, with posInPlaylist set from each book's Order. The
    // method also deletes any book rows whose song no longer exists in the song table.
    public List<Song> getAllSongsInAudioBook(SongSort songSort, boolean isASC) {
        // MANUAL is missing from the column mapping below, so property stays null for it, and the
        // order then comes from the AudioBook Order column in the raw ORDER BY.
        if (mDaoSession == null) return new ArrayList<>();
        if (songSort == null) songSort = SongSort.NAME;

        Property property = null;
        if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
        else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
        else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
        else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
        else if (songSort == SongSort.DATE_MODIFIED)
            property = SongDao.Properties.DateAdded;
        else if (songSort == SongSort.DATE_MODIFIED_REAL)
            property = SongDao.Properties.DateModified;
        else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

        // The books are loaded ordered by Order ascending. With none, the method returns an empty
        // list without querying songs or deleting anything.
        List<AudioBook> listAudioBook = getAudioBooks();
        if (listAudioBook == null || listAudioBook.isEmpty()) {
            return new ArrayList<>();
        }

        QueryBuilder<Song> builder = mDaoSession.getSongDao()
                .queryBuilder()
                .preferLocalizedStringOrder()
                .where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false));
        Join joinBuilder = null;
        // Joins Song.CursorId to AudioBook.TrackId, so a book points at a song by its cursor id,
        // not its row id.
        joinBuilder = builder.join(SongDao.Properties.CursorId, AudioBook.class,
                AudioBookDao.Properties.TrackId);
        // A manual sort orders by the book's Order column, written as raw SQL: the join's table
        // alias, a dot, the quoted column name, then ASC or DESC.
        if (songSort == SongSort.MANUAL) {
            StringBuilder builderSORT = new StringBuilder(joinBuilder.getTablePrefix());
            builderSORT.append(".\"");
            builderSORT.append(AudioBookDao.Properties.Order.columnName);
            builderSORT.append("\" ");
            String prefix = builderSORT.toString();

            StringBuilder orderSql = new StringBuilder(prefix);

            orderSql.append(
                    isASC ? "ASC" : "DESC"
            );
            builder.orderRaw(orderSql.toString());
        } else {
            if (property != null) {
                if (isASC) {
                    if (property == SongDao.Properties.Title) {
                        builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                    } else {
                        builder.orderAsc(property);
                    }
                } else {
                    if (property == SongDao.Properties.Title) {
                        builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                    } else {
                        builder.orderDesc(property);
                    }
                }
            }
        }

        List<Song> listSong = builder.build().list();
        if (listSong != null && listSong.size() > 0) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            // drop audio book entries whose song no longer exists
            List<AudioBook> listDeleteBook = new ArrayList<>();
            // Any book whose TrackId matches no returned song and no stored song is treated as
            // orphaned. Books of songs hidden by exclude or trash are kept.
            for (AudioBook book : listAudioBook) {
                boolean found = false;
                for (Song song : listSong) {
                    // The TrackId is compared with the song's cursorId field, matching the key of
                    // the join above.
                    if (book.getTrackId() == song.cursorId) {
                        found = true;
                        break;
                    }
                }
                if (!found && getSongByCursorId(book.getTrackId()) == null) {
                    listDeleteBook.add(book);
                }
            }
            if (listDeleteBook.size() > 0) {
                // Removing the deleted books here keeps them out of the map built next.
                listAudioBook.removeAll(listDeleteBook);
                audioBookDao.deleteInTx(listDeleteBook);
            }
            // Maps TrackId to book. Because the books come ordered by Order ascending, a TrackId
            // held by two books keeps the one with the higher Order, as the later put overwrites
            // the earlier one.
            HashMap<Integer, AudioBook> mapAudioBook = new HashMap<>();
            for (AudioBook book : listAudioBook) {
                mapAudioBook.put(book.getTrackId(), book);
            }
            List<Song> listSongReturn = new ArrayList<>();
            for (Song song : listSong) {
                // The SQL query has no Status filter, so songs with a non-zero Status are dropped
                // here instead. Each kept song gets its book's Order as posInPlaylist, or 0 when
                // no book is mapped, and is flagged as coming from the audio book list.
                if (song.getStatus() == 0) {
                    AudioBook book = mapAudioBook.get(song.getCursorId());
                    if (book != null) {
                        song.setPosInPlaylist(book.getOrder());
                    } else {
                        song.setPosInPlaylist(0);
                    }
                    song.setFromAudioBook(true);
                    listSongReturn.add(song);
                }
            }
            // File-name sorts get the numeric run reordering; other sorts return the list in query
            // order.
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(listSongReturn, isASC);
            } else {
                return listSongReturn;
            }
        } else {
            // An empty join result means no book has a visible song. Only book rows whose song no
            // longer exists are removed; those of excluded or trashed songs are kept.
            List<AudioBook> listDeleteBook = new ArrayList<>();
            for (AudioBook book : listAudioBook) {
                if (getSongByCursorId(book.getTrackId()) == null) {
                    listDeleteBook.add(book);
                }
            }
            if (!listDeleteBook.isEmpty()) {
                mDaoSession.getAudioBookDao().deleteInTx(listDeleteBook);
            }
        }
        return new ArrayList<>();
    }

    // Returns the first book whose TrackId equals trackId, or null when none matches or there is
    // no session; removeSongInAudioBook and updateSongInAudioBookPosition both find their book
    // this way.
    public AudioBook getAnAudioBook(long trackId) {
        if (mDaoSession != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            // TrackId holds the song's cursor id.
            return (AudioBook) dao.queryBuilder().limit(1).where(AudioBookDao.Properties.TrackId.eq(
                    trackId)).build().unique();
        }
        return null;
    }

    // All books ordered by Order ascending; getAllSongsInAudioBook relies on this order when it
    // builds its TrackId map.
    public List<AudioBook> getAudioBooks() {
        if (mDaoSession != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            return dao.queryBuilder().orderAsc(AudioBookDao.Properties.Order).list();
        }
        return new ArrayList<>();
    }

    // Folders that contain at least one song that is excluded and not trashed. A folder also
    // holding included songs appears here as well as in getIncludeFolder.
    public List<Folder> getExcludeFolder() {
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder().preferLocalizedStringOrder();
            Join joinBuilder =
                    builder.join(Song.class, SongDao.Properties.FolderId);
            joinBuilder.where(
                    SongDao.Properties.Exclude.eq(true),
                    SongDao.Properties.Trash.eq(false)
            );
            // The join yields one row per matching song, so distinct() collapses them to one row
            // per folder.
            return builder.distinct().list();
        }

        return new ArrayList<>();
    }

    /**
     * @return excluded folders sorted by name
     */
    public List<Folder> getExcludeFolderNameASC() {

        // Like getExcludeFolder but also requires Status 0 and sorts by folder Name ascending.
        DaoSession session = mDaoSession;
        if (null != session) {
            FolderDao folderDao = session.getFolderDao();
            QueryBuilder<Folder> folderBuilder = folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name);

            Join joinBuilder = folderBuilder.join(Song.class, SongDao.Properties.FolderId);
            joinBuilder.where(SongDao.Properties.Exclude.eq(true),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));
            return folderBuilder.distinct().list();
        }

        return new ArrayList<>();
    }

    // Lists excluded, non-trashed songs in the chosen order. FILE_NAME results are returned
    // without the adjustAlphabeFileName step that the other list methods apply.
    public List<Song> getExcludeSongList(SongSort songSort, boolean isASC) {
        if (null != mDaoSession) {

            SongDao songDao = mDaoSession.getSongDao();

            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            // Unlike the other list queries, this one ignores the hide-short filter and Status. It
            // skips the TitleNum pre-sort. A null property, for example from MANUAL, leaves the
            // rows unordered.
            QueryBuilder<Song> builder = songDao.queryBuilder()
                    .where(
                            SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false)
                    );
            if (isASC) {
                if (property != null) builder.orderAsc(property);
            } else {
                if (property != null) builder.orderDesc(property);
            }
            List<Song> songList = builder.build().list();
            return songList;
        }
        return new ArrayList<>();
    }

    /**
     * @return playlist
     */
    public Playlist getFavoritesPlaylist() {
        // Returns the first playlist flagged Favorite, or null. Any exception from the query is
        // swallowed and also gives null, so callers cannot tell a failed query from a missing
        // playlist.
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getPlaylistDao();
            try {
                return (Playlist) dao.queryBuilder().limit(1).where(PlaylistDao.Properties.Favorite.eq(
                        true)).build().unique();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return playlist
     */
    public Playlist getFavoritesPlaylistWithoutFireEvent() {
        // Returns the favorites playlist, creating it when missing. It is built the same way as in
        // saveFavoritesPlaylist, but without posting PLAYLIST_LIST_CHANGED. It reloads through
        // getFavoritesPlaylist after the save, so the returned object is what the query finds.
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null && mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playlist = new Playlist();
            playlist.setFavorite(true);
            // The stored name is the localized favorites title followed by the current time in
            // milliseconds, so it never equals the bare title; getPlaylistByName has a fallback
            // for that case.
            playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title)
                    + System.currentTimeMillis());
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            playlist = getFavoritesPlaylist();
        }
        return playlist;
    }

    /**
     * @param folderId Long
     * @return Folder
     */
    public Folder getFolder(long folderId) {
        // load returns the folder with this primary key, or null when no row has it.
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            return folderDao.load(folderId);
        }
        return null;
    }

    /**
     * @param path
     * @return Folder
     */
    public Folder getFolderByPath(String path) {
        // Looks up a folder by exact path. Null or empty paths and query exceptions all return
        // null, as does a path with no folder.
        if (null != mDaoSession && path != null && !path.isEmpty()) {
            AbstractDao dao = mDaoSession.getFolderDao();
            try {
                QueryBuilder<Folder> builder = dao.queryBuilder().limit(1).where(
                        FolderDao.Properties.Path.eq(path));
                return builder.build().unique();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * @return list folder
     */
    public List<Folder> getFoldersList() {
        // Every folder ordered by Name ascending, using localized string order, with no filter.
        if (null != mDaoSession) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> folderBuilder = folderDao.queryBuilder().preferLocalizedStringOrder().orderAsc(FolderDao.Properties.Name);
            return folderBuilder.build().list();
        }
        return new ArrayList<>();
    }

    // Folders that contain at least one included, non-trashed song, collapsed with distinct() to
    // one row per folder.
    public List<Folder> getIncludeFolder() {
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder().preferLocalizedStringOrder();
            Join joinBuilder = builder.join(
                    Song.class, SongDao.Properties.FolderId);
            joinBuilder.where(
                    SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false)
            );
            return builder.distinct().list();
        }
        return new ArrayList<>();
    }

    /**
     * @return included folders sorted by name
     */
    public List<Folder> getIncludeFolderNameASC() {

        // Like getIncludeFolder but also requires Status 0 and sorts by Name ascending.
        DaoSession session = mDaoSession;
        if (null != session) {
            FolderDao folderDao = session.getFolderDao();
            QueryBuilder<Folder> folderBuilder = folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name);

            Join joinBuilder = folderBuilder.join(Song.class, SongDao.Properties.FolderId);
            joinBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));
            return folderBuilder.distinct().list();
        }

        return new ArrayList<>();
    }

    /**
     * @return last added song
     */
    public List<Song> getLastAddedSongList(long dateAdded) {
        // Returns visible songs added after dateAdded, newest first. The comparison is gt, so a
        // song whose DateAdded equals the argument is left out. The value has to be in the same
        // unit as the DateAdded column.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();
            List<Song> listSong;
            // The two branches differ only in the extra Duration condition; chained where calls
            // are combined with AND.
            if (time == 0) {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(SongDao.Properties.DateAdded
                                .gt(dateAdded)
                        )
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0)
                        )
                        .orderDesc(SongDao.Properties.DateAdded);
                listSong = builder.build().list();

            } else {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(SongDao.Properties.Duration.gt(time),
                                SongDao.Properties.DateAdded
                                        .gt(dateAdded)
                        )
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0)
                        )
                        .orderDesc(SongDao.Properties.DateAdded);
                listSong = builder.build().list();
            }
            return listSong;

        } else {
            return new ArrayList<>();
        }
    }

    // Returns the highest Order among audio books, or 0 when there are none. It reads every book
    // ordered by Order descending and keeps the first.
    public int getMaxPosOfAudioBook() {
        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        List<AudioBook> audioList = audioBookDao.queryBuilder().orderDesc(
                AudioBookDao.Properties.Order).list();
        if (audioList != null && audioList.size() > 0) {
            return audioList.get(0).getOrder();
        }
        return 0;
    }

    /**
     * @param playlistId
     * @return int
     */
    public int getMaxPosOfPlaylist(long playlistId) {
        // Reads the largest Pos of the playlist's joins with raw SQL and returns 0 when the cursor
        // has no row.
        int current = 0;
        AbstractDaoSession session = mDaoSession;
        if (null != session) {
            // For playlistId 7 the SQL reads: select max(<Pos column>) from
            // JOIN_SONG_WITH_PLAY_LIST where <PlaylistId column>=7. The id is a long, so it is
            // written into the text directly.
            String sql = "select max(" + JoinSongWithPlayListDao.Properties.Pos.columnName + ")" +
                    " from " + "JOIN_SONG_WITH_PLAY_LIST" +
                    " where " + JoinSongWithPlayListDao.Properties.PlaylistId.columnName +
                    "=" + playlistId;
            Cursor c = session.getDatabase().rawQuery(sql, null);
            if (c.moveToNext()) {
                current = c.getInt(0);
            }
            c.close();
        }
        return current;
    }
    /**
     * @return the highest song id
     */
    public long getMaxSongId() {

        // Highest song primary key, read by ordering on Id descending with limit 1; 0 when the
        // table is empty or there is no session.
        long maxSongId = 0;

        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder().orderDesc(SongDao.Properties.Id).limit(1);
            List<Song> songList = builder.build().list();
            if (songList != null && songList.size() >= 1) {
                maxSongId = songList.get(0).getId();
            }

        }
        return maxSongId;
    }

    /**
     * @return play time
     */
    public long getPlayedPosition(long songId) {
        // Returns the saved finish time for the song, or 0 when no position is stored, the query
        // throws or there is no session; addSongInPlayedPosition keeps one row per song, which
        // makes the limit(1) read unambiguous.
        if (null != mDaoSession) {
            try {
                AbstractDao dao = mDaoSession.getPlayedPositionDao();
                PlayedPosition entity = (PlayedPosition) dao.queryBuilder().limit(1).where(
                        PlayedPositionDao.Properties.SongId.eq(songId)).unique();
                if (entity != null) {
                    return entity.getTimeFinished();
                }
            } catch (Exception ex) {
                return 0;
            }

        }
        return 0;
    }

    /**
     * @param playlistId
     * @return playlist
     */
    public Playlist getPlaylist(long playlistId) {
        // Loads by primary key; null when no playlist has this id.
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            return (Playlist) playlistDao.load(playlistId);
        }
        return null;
    }

    /**
     * @param playlistName
     * @return playlist
     */
    public Playlist getPlaylistByName(String playlistName) {
        // Finds a playlist by exact name. The favorites playlist is stored as its title plus a
        // timestamp, so a lookup with just the localized favorites title misses. For that one
        // name, the fallback returns getFavoritesPlaylist instead. Query exceptions are swallowed
        // and fall through to the same check.
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                Playlist playlist = (Playlist) playlistDao.queryBuilder().limit(1).where(
                        PlaylistDao.Properties.PlaylistName.eq(playlistName)).build().unique();
                if (playlist != null) return playlist;
            } catch (Exception e) {
            }
            if (ContextHelper.getContext(mContext).getString(
                    R.string.tab_favorite_title).equals(playlistName)) {
                return getFavoritesPlaylist();
            }
        }
        return null;
    }

    /**
     * @return all playlist
     */
    public List<Playlist> getPlaylistList(PlaylistSort playlistSort, boolean isAsc,
                                          boolean inCloudService) {
        // Non-favorite playlists ordered by name, creation time, modification time or manual Pos;
        // a null sort falls back to NAME. The inCloudService argument is not read.
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();

            if (playlistSort == null) playlistSort = PlaylistSort.NAME;

            Property property = null;
            if (playlistSort == PlaylistSort.NAME) property = PlaylistDao.Properties.PlaylistName;
            else if (playlistSort == PlaylistSort.DATE_ADDED)
                property = PlaylistDao.Properties.Created;
            else if (playlistSort == PlaylistSort.DATE_MODIFIED)
                property = PlaylistDao.Properties.Modified;
            else if (playlistSort == PlaylistSort.MANUAL)
                property = PlaylistDao.Properties.Pos;

            QueryBuilder<Playlist> builder = playlistDao.queryBuilder().preferLocalizedStringOrder();
            // The favorites playlist is left out here; getPlaylistsWFavorite adds it back at the
            // front.
            builder.where(PlaylistDao.Properties.Favorite.notEq(true));
            if (isAsc) {
                builder.orderAsc(property);
            } else {
                builder.orderDesc(property);
            }
            List<Playlist> listPlaylist = builder.build().list();
            return listPlaylist == null ? new ArrayList<>() : listPlaylist;
        }
        return new ArrayList<>();
    }

    // Every playlist, favorites included, with no ordering and no filter.
    public List<Playlist> getPlaylistQuickly() {
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            QueryBuilder<Playlist> builder = playlistDao.queryBuilder();
            return builder.list();
        }
        return new ArrayList<>();
    }

    /**
     * get all favorite + playlist
     *
     * @return all favorite + playlist
     */
    public List<Playlist> getPlaylistsWFavorite(PlaylistSort playlistSort, boolean isAsc) {
        // Runs the same query as getPlaylistList and then puts the favorites playlist at index 0
        // when one exists, so it stays first whatever the sort.
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();

            if (playlistSort == null) playlistSort = PlaylistSort.NAME;

            Property property = null;
            if (playlistSort == PlaylistSort.NAME) property = PlaylistDao.Properties.PlaylistName;
            else if (playlistSort == PlaylistSort.DATE_ADDED)
                property = PlaylistDao.Properties.Created;
            else if (playlistSort == PlaylistSort.DATE_MODIFIED)
                property = PlaylistDao.Properties.Modified;
            else if (playlistSort == PlaylistSort.MANUAL)
                property = PlaylistDao.Properties.Pos;

            QueryBuilder<Playlist> builder = playlistDao.queryBuilder().preferLocalizedStringOrder();
            builder.where(PlaylistDao.Properties.Favorite.notEq(true));
            if (isAsc) {
                builder.orderAsc(property);
            } else {
                builder.orderDesc(property);
            }
            List<Playlist> listPlaylist = builder.build().list();
            if (listPlaylist == null) listPlaylist = new ArrayList<>();
            // getFavoritesPlaylist returns null when none exists; this method does not create one.
            Playlist favoritePlaylist = getFavoritesPlaylist();
            if (favoritePlaylist != null) {
                listPlaylist.add(0, favoritePlaylist);
            }
            return listPlaylist;
        }
        return new ArrayList<>();
    }

    // Returns up to 20 folders that hold recently played visible songs, most recent first, by
    // running raw SQL over the folder, song and history tables. Each row becomes a new Folder
    // object built from its id, name, path and created columns. Any exception ends the read and
    // keeps the folders collected so far.
    public List<Folder> getRecentlyFoldersList() {
        if (mDaoSession != null) {
            List<Folder> listFolder = new ArrayList<>();
            if (mDaoSession != null) {
                // SONG joins HISTORY on the song's cursor id, matching the key History.SongId
                // holds. Grouping by the four folder columns gives one row per folder, and
                // MAX(TimePlayed) orders folders by the latest play of any of their songs.
                String sql = "select" +
                        " FOLDER." + FolderDao.Properties.Id.columnName +
                        ", " + "FOLDER." + FolderDao.Properties.Name.columnName +
                        ", " + "FOLDER." + FolderDao.Properties.Path.columnName +
                        ", " + "FOLDER." + FolderDao.Properties.Created.columnName +

                        " from(" + "( " + "FOLDER" +
                        " INNER JOIN " + "SONG" + " on " +
                        "FOLDER" + "." + FolderDao.Properties.Id.columnName + " = " +
                        "SONG" + "." + SongDao.Properties.FolderId.columnName +
                        " ) INNER JOIN " + "HISTORY" + " on " +
                        "SONG" + "." + SongDao.Properties.CursorId.columnName + " = " +
                        "HISTORY" + "." + HistoryDao.Properties.SongId.columnName +
                        " ) " +
                        " where " +
                        "SONG" + "." + SongDao.Properties.Status.columnName + "=" + 0 +
                        " and " + "SONG" + "." + SongDao.Properties.Trash.columnName + "=" + 0 +
                        " and " + "SONG" + "." + SongDao.Properties.Exclude.columnName + "=" + 0 +
                        " GROUP BY " + "FOLDER" + "." + FolderDao.Properties.Id.columnName + ", " +
                        "FOLDER" + "." + FolderDao.Properties.Name.columnName + ", " +
                        "FOLDER" + "." + FolderDao.Properties.Path.columnName + ", " +
                        "FOLDER" + "." + FolderDao.Properties.Created.columnName +
                        " ORDER BY MAX(" + "HISTORY" + "." +
                        HistoryDao.Properties.TimePlayed.columnName + ") DESC";

                Cursor cursor = null;
                try {
                    cursor = mDaoSession.getDatabase().rawQuery(sql, null);
                    int limit = 0;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        String name = cursor.getString(1);
                        String path = cursor.getString(2);
                        long created = cursor.getLong(3);
                        Folder folder = new Folder(id, name, path, created, false);
                        listFolder.add(folder);

                        // The check runs after the add, so with limit counting from 0 the break
                        // happens on the 20th folder: rows 1 to 20 are kept, and the loop stops
                        // without reading a 21st.
                        if (limit >= RECENT_FOLDER_LIMIT - 1) break;
                        limit++;
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }

            return listFolder;
        }
        return new ArrayList<>();
    }

    /**
     * @return lastTime
     */
    public long getScanLastTime() {

        // Returns the time from the first Scan row, or 0 when there is none; saveScanLastTime
        // keeps that row at id 1.
        DaoSession session = mDaoSession;
        if (null != session) {
            ScanDao songDao = session.getScanDao();
            List<Scan> scans = songDao.queryBuilder().list();
            if (scans != null && scans.size() >= 1) {
                return scans.get(0).getTime();
            }
        }

        return 0;
    }

    /**
     * @param songId
     * @return song
     */
    public Song getSong(long songId) {

        // load returns null when no row has this id; only the missing-session case gives
        // Song.EMPTY_SONG.
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            return songDao.load(songId);
        }
        return Song.EMPTY_SONG;
    }

    /**
     * @param cursorId
     * @return song
     */
    public Song getSongByCursorId(int cursorId) {
        // Finds a song by cursor id. It returns null when none matches, and Song.EMPTY_SONG when
        // the query throws or there is no session, so callers that test only for null treat the
        // failure case as found.
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();
            try {
                QueryBuilder<Song> builder = songDao.queryBuilder().limit(1).where(
                        SongDao.Properties.CursorId.eq(cursorId));
                return builder.build().unique();
            } catch (Exception e) {
                return Song.EMPTY_SONG;
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * @param path
     * @return song
     */
    public Song getSongByPath(String path) {
        // Finds a song by its file path in the Data column. It returns null when none matches, and
        // Song.EMPTY_SONG for a null or empty path, a query exception or a missing session.
        if (null != mDaoSession && path != null && !path.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            try {
                QueryBuilder<Song> builder = songDao.queryBuilder().limit(1).where(
                        SongDao.Properties.Data.eq(path));
                return builder.build().unique();
            } catch (Exception ex) {
                return Song.EMPTY_SONG;
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * @param folderId : Long
     * @return number of songs in folder
     */
    public long getSongCountInFolder(Long folderId) {
        // Counts the folder's non-trashed songs, applying the hide-short duration filter. Excluded
        // songs and songs with a non-zero Status are counted too, so the number can exceed the
        // size of getSongListInFolder.
        if (folderId == null) return 0;
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder();
            if (time == 0) {
                builder.where(
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId)
                );
            } else {
                builder.where(
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time)
                );
            }
            // buildCount runs SELECT COUNT instead of loading the rows.
            return builder.buildCount().count();
        }
        return 0;
    }

    // Counts the capped history list, so the result is at most HISTORY_LIMIT (200).
    public long getSongCountInHistory() {
        List<Song> list = getSongListInHistory(SongSort.NAME, false);
        return list == null ? 0 : list.size();
    }

    // Counts the rows of getSongListMostPlayed, which loads every played song, so this costs a
    // full query.
    public long getSongCountMostPlayed() {
        List<Song> list = getSongListMostPlayed();
        return list == null ? 0 : list.size();
    }
    /**
     * @return list of song
     */
    public List<Song> getSongList() {
        // Visible songs (not excluded, not trashed, Status 0) with the hide-short filter, unsorted
        // apart from the database's own order.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (session != null) {
            SongDao songDao = session.getSongDao();
            if (time == 0) {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0)
                        );
                List<Song> listSong = builder.build().list();
                return listSong;
            } else {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Duration.gt(time),
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0)
                        );
                List<Song> listSong = builder.build().list();
                return listSong;
            }
        }
        return new ArrayList<>();
    }

    // Songs longer than the hide-short time, longest first. It has no Exclude, Trash or Status
    // filter, and when time is 0 the gt(0) condition still drops songs whose Duration is 0.
    public List<Song> getSongListByDurationDesc() {
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder()
                    .preferLocalizedStringOrder().where(SongDao.Properties.Duration.gt(time))
                    .orderDesc(SongDao.Properties.Duration);
            return builder.build().list();
        }

        return new ArrayList<>();
    }

    /**
     * @return list of all song
     */
    public List<Song> getSongListDontHideShort() {
        // Every song row, ignoring hide-short, exclude, trash and status;
        // scanAndDeleteSongsDoestNotExist scans this list.
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            QueryBuilder<Song> builder = songDao.queryBuilder();
            return builder.list();
        }

        return new ArrayList<>();
    }

    /**
     * @param albumName
     * @param songSort
     * @return all song in Album
     */
    public List<Song> getSongListInAlbum(String albumName, SongSort songSort, boolean isASC) {
        // Visible songs of one album. ALBUM sorting is turned into NAME because every song shares
        // the album. ORDER_IN_ALBUM sorts by TrackNumber, and FILE_NAME results go through
        // adjustAlphabeFileName.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();

            // Example: a request sorted by ALBUM ascending ends up ordered by TitleNum and Title
            // ascending.
            if (songSort == null || songSort == SongSort.ALBUM) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM) property = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();

            if (time == 0) {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.AlbumName.eq(albumName)
                );
            } else {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.AlbumName.eq(albumName),
                        SongDao.Properties.Duration.gt(time)
                );
            }
            if (isASC) {
                if (property == SongDao.Properties.Title) {
                    builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) builder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) builder.orderDesc(property);
                }
            }

            List<Song> rsList = builder.build().list();
            // The numeric run reordering runs after the query, so it works on rows already sorted
            // by NameFile.
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(rsList, isASC);
            } else {
                return rsList;
            }
        }

        return new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public List<Song> getSongListInAlbumWithoutSort(String albumName) {
        // Every song of the album, with no filter on exclude, trash, status or duration and no
        // ordering.
        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();

            QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
            builder.where(
                    SongDao.Properties.AlbumName.eq(albumName)
            );

            return builder.build().list();
        }

        return new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public List<Song> getSongListInArtistWithoutSort(String artistName) {
        // Every song of the artist, with no filter on exclude, trash, status or duration and no
        // ordering.
        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();

            QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
            builder.where(
                    SongDao.Properties.ArtistName.eq(artistName));
            return builder.build().list();
        }

        return new ArrayList<>();
    }

    /**
     * @param songSort
     * @param folderId : long
     * @return all song with sort
     */
    public List<Song> getSongListInFolder(Long folderId, SongSort songSort, boolean isASC) {
        // Non-excluded, non-trashed songs of one folder, with the hide-short filter. There is no
        // Status condition, unlike the album, artist and genre lists.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            // Detaching every cached Song makes the query below build fresh objects from the
            // database instead of returning instances cached by earlier loads.
            songDao.detachAll();
            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM) property = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                songBuilder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId)
                );
            } else {
                songBuilder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time)
                );
            }
            if (isASC) {
                if (property == SongDao.Properties.Title) {
                    songBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) songBuilder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    songBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) songBuilder.orderDesc(property);
                }
            }
            List<Song> listSong = songBuilder.build().list();
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(listSong, isASC);
            } else {
                return listSong;
            }
        }

        return new ArrayList<>();
    }

    public List<Song> getSongListInFolderIgnoreExcluded(
            Long folderId, SongSort songSort, boolean isASC) {
        // Like getSongListInFolder but keeps excluded songs, and name sorts order by Title alone,
        // without the TitleNum pre-sort.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (null != session) {
            SongDao songDao = session.getSongDao();
            songDao.detachAll();
            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM) property = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                songBuilder.where(
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId)
                );
            } else {
                songBuilder.where(
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(folderId),
                        SongDao.Properties.Duration.gt(time)
                );
            }
            // A null property, for example from MANUAL or TIME_GO_TRASH, leaves the rows
            // unordered.
            if (isASC) {
                if (property != null) songBuilder.orderAsc(property);
            } else {
                if (property != null) songBuilder.orderDesc(property);
            }
            List<Song> listSong = songBuilder.build().list();
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(listSong, isASC);
            } else {
                return listSong;
            }
        }

        return new ArrayList<>();
    }

    /**
     * Get all song in history by using join table
     *
     * @return list of song
     */
    public List<Song> getSongListInHistory(SongSort songSort, boolean isASC) {
        // Up to 200 visible songs that have a history row, most recently played first. The
        // hide-short setting is not applied, and any exception gives an empty list.
        if (null != mDaoSession) {
            try {
                SongDao songDao = mDaoSession.getSongDao();
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0)
                );
                // Song.CursorId is joined to History.SongId, so history rows refer to songs by
                // cursor id.
                Join joinBuilder =
                        builder.join(SongDao.Properties.CursorId, History.class,
                                HistoryDao.Properties.SongId);
                StringBuilder builderSORT = new StringBuilder(joinBuilder.getTablePrefix());
                builderSORT.append(".\"");
                builderSORT.append(HistoryDao.Properties.TimePlayed.columnName);
                builderSORT.append("\" ");
                String prefix = builderSORT.toString();
                // TimePlayed lives on the joined table, so the order is written as raw SQL with
                // the join's alias, the quoted column name and DESC.
                builder.orderRaw(prefix + "DESC");
                List<Song> listSong = builder.limit(HISTORY_LIMIT).build().list();
                return listSong;
            } catch (Exception ignored) {

            }

        }
        return new ArrayList<>();
    }

    // Visible songs whose history PlayCount is above 0, highest count first, with no row cap. Each
    // row is read from a raw cursor into a new Song, with playCount filled from the aliased
    // column, because the query returns a history column along with the song columns.
    public List<Song> getSongListMostPlayed() {
        if (mDaoSession != null) {
            List<Song> listSong = new ArrayList<>();
            if (mDaoSession != null) {
                // SONG.* keeps the song columns under their own names, which the
                // getColumnIndexOrThrow lookups below depend on, and HISTORY's play count is added
                // as PLAY_COUNT.
                String sql =
                        "select " +
                                "SONG" + ".*, " +
                                "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName +
                                " as " + "PLAY_COUNT" + " " +
                                "from( " + "SONG" +
                                " INNER JOIN " + "HISTORY" + " on " +
                                "SONG" + "." + SongDao.Properties.CursorId.columnName + " = " +
                                "HISTORY" + "." + HistoryDao.Properties.SongId.columnName +
                                " ) " +
                                "where " +
                                "SONG" + "." + SongDao.Properties.Status.columnName + "=" + 0 +
                                " and " +
                                "SONG" + "." + SongDao.Properties.Trash.columnName + "=" + 0 +
                                " and " +
                                "SONG" + "." + SongDao.Properties.Exclude.columnName + "=" + 0 +
                                " and " +
                                "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName + ">" + 0 + " ";

                if (SettingsStore.isHideSong(mContext)) {
                    time = SettingsStore.getDurationHideSong(mContext);
                } else {
                    time = 0;
                }

                // Here the limit uses >=, so a song exactly as long as the hide-short time is
                // kept, while the QueryBuilder lists use gt and drop it.
                if (time > 0) {
                    sql += "and " +
                            "SONG" + "." + SongDao.Properties.Duration.columnName + ">=" + time + " ";
                }

                sql += "order by " + "HISTORY" + "." + HistoryDao.Properties.PlayCount.columnName + " DESC";

                Cursor cursor = null;
                try {
                    SongDao songDao = mDaoSession.getSongDao();
                    cursor = mDaoSession.getDatabase().rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        // Every column is located by name; if one is missing,
                        // getColumnIndexOrThrow throws, the catch ends the loop and the list holds
                        // only the songs read before that row.
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.Id.columnName));
                        int cursorId = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.CursorId.columnName));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.Title.columnName));
                        String albumName = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumName.columnName));
                        String artistName = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistName.columnName));
                        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.Duration.columnName));
                        int track = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.TrackNumber.columnName));
                        int year = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Year.columnName));
                        long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.DateModified.columnName));
                        long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.DateAdded.columnName));
                        long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumId.columnName));
                        int artistId = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistId.columnName));
                        String genreName = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.GenreName.columnName));
                        long genreId = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.GenreId.columnName));
                        boolean isOutStore = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.IsOutStore.columnName)) != 0;
                        String data = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.Data.columnName));
                        String nameFile = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.NameFile.columnName));
                        boolean excludeOnlySongList = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.ExcludeOnlySongList.columnName)) != 0;
                        boolean exclude = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Exclude.columnName)) != 0;
                        long folderId = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.FolderId.columnName));
                        boolean cphoto = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Cphoto.columnName)) != 0;
                        boolean trash = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Trash.columnName)) != 0;
                        long timeGoTrash = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.TimeGoTrash.columnName));
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Status.columnName));
                        long lastUdStatus = cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.LastUdStatus.columnName));
                        String photoName = cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.PhotoName.columnName));
                        int titleNum = cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.TitleNum.columnName));
                        // getColumnIndex returns -1 when the alias is absent, and the count then
                        // defaults to 0.
                        int playCount = cursor.getColumnIndex("PLAY_COUNT");
                        long play_count = playCount > -1 ? cursor.getLong(playCount) : 0;

                        Song song = new Song();
                        song.setId(id);
                        song.setCursorId(cursorId);
                        song.setTitle(title);
                        song.setAlbumName(albumName);
                        song.setArtistName(artistName);
                        song.setDuration(duration);
                        song.setTrackNumber(track);
                        song.setYear(year);
                        song.setDateModified(dateModified);
                        song.setDateAdded(dateAdded);
                        song.setAlbumId(albumId);
                        song.setArtistId(artistId);
                        song.setGenreName(genreName);
                        song.setGenreId(genreId);
                        song.setOutStore(isOutStore);
                        song.setData(data);
                        song.setNameFile(nameFile);
                        song.setExcludeOnlySongList(excludeOnlySongList);
                        song.setExclude(exclude);
                        song.setFolderId(folderId);
                        song.setCphoto(cphoto);
                        song.setTrash(trash);
                        song.setTimeGoTrash(timeGoTrash);
                        song.setStatus(status);
                        song.setLastUdStatus(lastUdStatus);
                        song.setPhotoName(photoName);
                        song.setTitleNum(titleNum);
                        song.setPlayCount(play_count);
                        listSong.add(song);
                    }
                } catch (Exception ignored) { } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {}
                    }
                }

            }
            return listSong;
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unused")
    public List<Song> getSongListMostPlayed_old() {
        // Older play-count query built with QueryBuilder. It differs from getSongListMostPlayed in
        // keeping at most 200 songs, ignoring hide-short and not filling playCount.
        if (mDaoSession != null) {
            try {
                SongDao songDao = mDaoSession.getSongDao();
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0)
                );
                Join joinBuilder =
                        builder.join(SongDao.Properties.CursorId,
                                History.class, HistoryDao.Properties.SongId);
                joinBuilder.where(HistoryDao.Properties.PlayCount.gt(0));

                StringBuilder builderSORT = new StringBuilder(joinBuilder.getTablePrefix());
                builderSORT.append(".\"");
                builderSORT.append(HistoryDao.Properties.PlayCount.columnName);
                builderSORT.append("\" ");
                String prefix = builderSORT.toString();
                builder.orderRaw(prefix + "DESC");
                List<Song> songList = builder.limit(HISTORY_LIMIT).build().list();

                return songList;
            } catch (Exception ex) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * @param artistName
     * @return all song of the artist
     */
    public List<Song> getSongListOfArtist(String artistName, SongSort songSort, boolean isASC) {
        // Visible songs of one artist. ARTIST sorting is turned into NAME because every song
        // shares the artist, and ORDER_IN_ALBUM sorts by TrackNumber.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();

            if (songSort == null || songSort == SongSort.ARTIST) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM) property = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.ArtistName.eq(artistName));
            } else {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.ArtistName.eq(artistName),
                        SongDao.Properties.Duration.gt(time));
            }
            if (isASC) {
                if (property == SongDao.Properties.Title) {
                    builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) builder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) builder.orderDesc(property);
                }
            }

            // Album sorting adds TrackNumber ascending as a second key, so songs keep track order
            // inside each album whatever the album direction; with albums B and A descending, B's
            // tracks 1, 2, 3 come before A's tracks 1, 2, 3.
            if (songSort == SongSort.ALBUM) {
                builder.orderAsc(SongDao.Properties.TrackNumber);
            }

            List<Song> songList = builder.build().list();
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(songList, isASC);
            } else {
                return songList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * @param folderPath
     * @return all song under the folder path
     */
    public List<Song> getSongListOfFolderRecursive(String folderPath) {
        // Visible songs whose Data path starts with folderPath, so songs in subfolders at any
        // depth are included. No ordering is applied, and the elapsed query time is logged under
        // TAG.
        long lastTimeQuery = System.currentTimeMillis();
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();

            QueryBuilder<Song> builder;
            if (time == 0) {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Data.like(folderPath + "%")
                        );
            } else {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Duration.gt(time),
                                SongDao.Properties.Data.like(folderPath + "%")
                        );
            }

            List<Song> listSong = builder.build().list();
            Log.d(TAG, "getSongList(songSort) time: "
                    + (System.currentTimeMillis() - lastTimeQuery));

            return listSong;
        }
        return new ArrayList<>();
    }

    /**
     * @param genreName
     * @param songSort
     * @return all song of the genre
     */
    public List<Song> getSongListOfGenre(String genreName, SongSort songSort, boolean isASC) {
        // Visible songs of one genre. As in getSongListOfArtist, ALBUM sorting adds TrackNumber
        // ascending as a second key. An ALBUM request is not remapped here, because songs of one
        // genre can span albums.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();

            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.ORDER_IN_ALBUM) property = SongDao.Properties.TrackNumber;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (time == 0) {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.GenreName.eq(genreName));
            } else {
                builder.where(
                        SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Status.eq(0),
                        SongDao.Properties.GenreName.eq(genreName),
                        SongDao.Properties.Duration.gt(time));
            }
            if (isASC) {
                if (property == SongDao.Properties.Title) {
                    builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) builder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) builder.orderDesc(property);
                }
            }

            if (songSort == SongSort.ALBUM) {
                builder.orderAsc(SongDao.Properties.TrackNumber);
            }

            List<Song> songList = builder.build().list();

            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(songList, isASC);
            } else {
                return songList;
            }
        }

        return new ArrayList<>();
    }

    /**
     * @param playlistId
     * @return songs of the playlist
     */
    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort songSort, boolean isASC) {
        // Visible songs of one playlist, joined through JoinSongWithPlayList on the song's primary
        // key. No hide-short filter is applied. Only the MANUAL sort sets posInPlaylist; the other
        // sorts return before that step, so their songs keep whatever posInPlaylist they already
        // had.
        DaoSession session = mDaoSession;
        if (null != session) {
            AbstractDao songDao = session.getSongDao();

            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> songBuilder = songDao.queryBuilder().preferLocalizedStringOrder();

            songBuilder.where(
                    SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0)
            );

            Join joinBuilder = songBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId);

            joinBuilder.where(
                    JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)
            );

            // The manual order comes from the join row's Pos column, written as raw SQL with the
            // join alias, since QueryBuilder order methods take Song properties.
            if (songSort == SongSort.MANUAL) {
                StringBuilder builderSORT = new StringBuilder(joinBuilder.getTablePrefix());
                builderSORT.append(".\"");
                builderSORT.append(JoinSongWithPlayListDao.Properties.Pos.columnName);
                builderSORT.append("\" ");
                String prefix = builderSORT.toString();

                StringBuilder orderSql = new StringBuilder(prefix);

                orderSql.append(
                        isASC ? "ASC" : "DESC"

                );
                songBuilder.orderRaw(orderSql.toString());
            } else {
                if (property != null) {
                    if (isASC) {
                        if (property == SongDao.Properties.Title) {
                            songBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                        } else {
                            songBuilder.orderAsc(property);
                        }
                    } else {
                        if (property == SongDao.Properties.Title) {
                            songBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                        } else {
                            songBuilder.orderDesc(property);
                        }
                    }
                }
            }

            List<Song> listSong = songBuilder.build().list();

            if (songSort != SongSort.MANUAL) {
                if (songSort == SongSort.FILE_NAME) {
                    return adjustAlphabeFileName(listSong, isASC);
                } else {
                    return listSong;
                }
            }

            // All joins of the playlist are mapped by song row id. A song joined twice keeps the
            // Pos of the join the query returned last.
            List<JoinSongWithPlayList> listJoin = session.getJoinSongWithPlayListDao().queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).list();

            HashMap<Long, JoinSongWithPlayList> mapJoin = new HashMap<>();
            for (JoinSongWithPlayList joinSongWithPlayList : listJoin) {
                mapJoin.put(joinSongWithPlayList.getSongId(), joinSongWithPlayList);
            }

            for (Song song : listSong) {
                JoinSongWithPlayList join = mapJoin.get(song.getId());
                if (join != null) {
                    song.setPosInPlaylist(join.getPos());
                } else {
                    song.setPosInPlaylist(0);
                }
            }

            return listSong;
        }
        return new ArrayList<>();
    }

    /**
     * @return all song in trash
     */
    public List<Song> getSongListOfTrash(SongSort songSort, boolean isASC, long timeGoTrash) {
        // Trashed, non-excluded songs with Status 0 and the hide-short filter. A non-zero
        // timeGoTrash keeps only songs trashed after it. putSongsToTrash stores that time in
        // seconds, so the argument must be in seconds too.
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }

        DaoSession session = mDaoSession;
        if (null != session) {
            AbstractDao songDao = session.getSongDao();
            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.TIME_GO_TRASH) property = SongDao.Properties.TimeGoTrash;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder;
            if (time == 0) {
                // timeGoTrash 0 turns the trash-time condition off, giving four query variants
                // from the two optional filters.
                if (timeGoTrash == 0) {
                    builder = songDao.queryBuilder().preferLocalizedStringOrder()
                            .where(
                                    SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.Status.eq(0)
                            );
                } else {
                    builder = songDao.queryBuilder().preferLocalizedStringOrder()
                            .where(
                                    SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.TimeGoTrash.gt(timeGoTrash),
                                    SongDao.Properties.Status.eq(0)
                            );
                }
            } else {
                if (timeGoTrash == 0) {
                    builder = songDao.queryBuilder().preferLocalizedStringOrder()
                            .where(
                                    SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.Duration.gt(time),
                                    SongDao.Properties.Status.eq(0)
                            );
                } else {
                    builder = songDao.queryBuilder().preferLocalizedStringOrder()
                            .where(
                                    SongDao.Properties.Exclude.eq(false),
                                    SongDao.Properties.Trash.eq(true),
                                    SongDao.Properties.TimeGoTrash.gt(timeGoTrash),
                                    SongDao.Properties.Duration.gt(time),
                                    SongDao.Properties.Status.eq(0)
                            );
                }
            }
            if (isASC) {
                if (property != null) builder.orderAsc(property);
            } else {
                if (property != null) builder.orderDesc(property);
            }
            List<Song> listSong = builder.build().list();
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(listSong, isASC);
            } else {
                return listSong;
            }
        }
        return new ArrayList<>();
    }

    // Builds the fixed playlist entries shown ahead of user playlists. The favorites playlist is
    // created first if missing, which posts PLAYLIST_LIST_CHANGED. The other three are in-memory
    // Playlist objects with the fixed ids -1, -2 and -3 and localized names; they are never saved.
    public List<Playlist> getSysPlaylistList() {
        List<Playlist> playLists = new ArrayList<>();
        if (getFavoritesPlaylist() == null) {
            saveFavoritesPlaylist();
        }
        Playlist favorite = getFavoritesPlaylist();

        // Each add goes to index 0, so the final order is the reverse of the calls: favorites,
        // recently added (-3), most played (-2), recently played (-1).
        playLists.add(0, new Playlist((long) -1, mContext.getString(R.string.s_recently_played),
                false, 0L, 0L, 0, 1, false, 0));
        playLists.add(0, new Playlist((long) -2, mContext.getString(R.string.s_most_played),
                false, 0L, 0L, 0, 1, false, 0));
        playLists.add(0, new Playlist((long) -3, mContext.getString(R.string.s_recently_added),
                false, 0L, 0L, 0, 1, false, 0));

        if (favorite != null) {
            playLists.add(0, favorite);
        }
        return playLists;
    }

    // Finds the stored folder for the song's parent directory. It returns null when the directory
    // no longer exists on disk, as well as when no folder has that path.
    public Folder getTheFolderOfSong(Song song) {
        if (mDaoSession != null && song != null) {
            File folderFile = new File(song.data).getParentFile();
            if (folderFile.exists()) {
                return getFolderByPath(folderFile.getPath());
            }
        }
        return null;
    }

    // Clears both the Exclude and ExcludeOnlySongList flags, reversing excludeSongs, then updates
    // the rows in one transaction and posts SONG_LIST_CHANGED.
    public void includeSongs(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setExclude(false);
                song.setExcludeOnlySongList(false);
            }
            songDao.updateInTx(songs);
            BusEvent event = new BusEvent(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(event);
        }
    }

    // Adds one to the song's play count. It reads the first history row for songId and writes
    // count + 1 through SQL; for example, a stored count of 4 becomes 5. With no history row,
    // nothing happens and no event is posted, so saveSongHistory has to create the row before
    // plays can be counted.
    public void increasePlayCountSongHistory(long songId) {
        if (null != mDaoSession) {
            History history = null;
            AbstractDao dao = mDaoSession.getHistoryDao();
            QueryBuilder<History> builder = dao.queryBuilder().limit(1).where(
                    HistoryDao.Properties.SongId.eq(songId));
            List<History> histories = builder.build().list();
            if (histories != null && histories.size() > 0) {
                history = histories.get(0);
            }
            if (history != null) {
                long maxCount = history.getPlayCount() + 1;
                // The update matches on SongId alone, so every history row of the song receives
                // the new count.
                String insertSql = "update " + "HISTORY" + " set " +
                        HistoryDao.Properties.PlayCount.columnName + "=? where " +
                        HistoryDao.Properties.SongId.columnName + "=?";

                if (null != mDaoSession) {
                    Object[] paramsInsert = new Object[]{
                            maxCount, songId
                    };

                    mDaoSession.getDatabase().execSQL(insertSql, paramsInsert);
                    BusEvent event = new BusEvent(EventType.MOSTPLAYED_LIST_UPDATED);
                    EventBus.getDefault().post(event);
                }
            }

        }
    }

    // Ties the song to the folder of its parent directory, creating and saving that folder when
    // the directory exists on disk but has no row. It then inserts the song or replaces the row
    // with the same key, and posts SONG_LIST_CHANGED. When the directory does not exist, the song
    // keeps whatever FolderId it already had.
    public void insertOrReplaceSong(Song song) {
        if (mDaoSession == null || song == null) return;
        File folderFile = new File(song.data).getParentFile();
        if (folderFile.exists()) {
            Folder folder = getFolderByPath(folderFile.getPath());
            if (folder == null) {
                folder = new Folder(folderFile.getName(), folderFile.getPath(),
                        folderFile.lastModified());
                saveFolder(folder);
            }
            song.setFolderId(folder.getId());
        }
        SongDao songDao = mDaoSession.getSongDao();
        // Detaching cached songs first means later loads return the replaced row's values instead
        // of a cached object from before the write.
        songDao.detachAll();
        songDao.insertOrReplace(song);
        EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * @param folderId : Long
     */
    public boolean isExcludeFolder(long folderId) {
        // True when the folder has at least one excluded, non-trashed song; a folder with both
        // excluded and included songs counts as excluded.
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getFolderDao();
            QueryBuilder<Folder> builder = dao.queryBuilder().preferLocalizedStringOrder();
            Join joinBuilder =
                    builder.join(Song.class, SongDao.Properties.FolderId);
            joinBuilder.where(
                    SongDao.Properties.Exclude.eq(true),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.FolderId.eq(folderId)
            );
            List<Folder> folderList = builder.distinct().list();
            return folderList.size() > 0;

        }
        return false;
    }

    /**
     * @param path : String
     * @return whether a folder with this path exists
     */
    public boolean isExistFolder(String path) {
        // Exact path match against the folder table. Without a session it returns true.
        if (mDaoSession != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            Folder folder = folderDao.queryBuilder().limit(1).where(
                    FolderDao.Properties.Path.eq(path)).build().unique();
            return folder != null;
        }
        return true;
    }

    /**
     * @param songId : Long
     * @return whether the song is in favorites
     */
    public boolean isExistSongInFavorites(long songId) {
        // False when no favorites playlist exists; otherwise true when a join links this song row
        // id to the favorites playlist id.
        if (mDaoSession != null) {
            Playlist favorite = getFavoritesPlaylist();
            if (favorite == null) return false;
            JoinSongWithPlayListDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            QueryBuilder<JoinSongWithPlayList> joinBuilder = joinDao.queryBuilder();
            joinBuilder.where(
                    JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                    JoinSongWithPlayListDao.Properties.PlaylistId.eq(favorite.getId())
            );
            List<JoinSongWithPlayList> joinList = joinBuilder.build().list();
            if (joinList != null && joinList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param songId : Long
     * @return whether the song is in history
     */
    public boolean isExistSongInHistory(long songId) {
        // songId is compared with History.SongId, the column the history queries join to
        // Song.CursorId.
        if (mDaoSession != null) {
            HistoryDao historyDao = mDaoSession.getHistoryDao();
            History history = historyDao.queryBuilder().limit(1).where(
                    HistoryDao.Properties.SongId.eq(songId)).build().unique();
            return history != null;
        }
        return false;
    }

    /**
     * @param songId     : Long
     * @param playlistId : Long
     * @return whether the song is in the playlist
     */
    public boolean isExistSongInPlayList(long songId, long playlistId) {
        // Without a session the result is true, so the add-to-favorites paths, which add only when
        // this returns false, skip the add.
        boolean flag;
        if (null != mDaoSession) {
            AbstractDao dao = mDaoSession.getJoinSongWithPlayListDao();
            flag = false;
            List<JoinSongWithPlayList> list = dao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                    JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).build().list();
            if (list != null && list.size() > 0) flag = true;
        } else {
            flag = true;
        }

        return flag;
    }

    // True when a saved play position exists for the song; addSongInPlayedPosition uses it to
    // delete the old row before saving.
    public boolean isExistSongInPlayedPosition(long songId) {
        if (mDaoSession != null) {
            PlayedPositionDao playedDao = mDaoSession.getPlayedPositionDao();
            PlayedPosition entity = playedDao.queryBuilder().limit(1).where(
                    PlayedPositionDao.Properties.SongId.eq(songId)).build().unique();
            return entity != null;
        }
        return false;
    }

    /**
     * @param songName : String
     * @return whether a song with this title exists
     */
    @SuppressWarnings("unused")
    public boolean isExistSongName(String songName) {
        // Exact title match; without a session it returns true.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            Song song = (Song) songDao.queryBuilder().limit(1).where(
                    SongDao.Properties.Title.eq(songName)).build().unique();
            return song != null;
        }
        return true;
    }

    // Without a session this reports false, while isSongTableEmpty reports true for the same case.
    public boolean isFolderTableEmpty() {
        if (null != mDaoSession) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            return folderDao.count() == 0;
        }
        return false;
    }

    // True when there is no session or the song table has no rows.
    public boolean isSongTableEmpty() {
        if (null != mDaoSession) {
            SongDao songDao = mDaoSession.getSongDao();
            return !(null != songDao && songDao.count() > 0);
        }
        return true;
    }

    // Marks the songs as trashed and stamps TimeGoTrash in seconds; for example, 12,345 ms gives
    // 12. The rows are updated in one transaction and no event is posted.
    public void putSongsToTrash(List<Song> songs) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(true);
                song.setTimeGoTrash(System.currentTimeMillis() / 1000);
            }
            songDao.updateInTx(songs);
        }
    }

    // trackId is the song's cursor id. When no book matches, nothing is deleted.
    public void removeSongInAudioBook(long trackId) {
        if (mDaoSession != null) {
            AudioBook book = getAnAudioBook(trackId);
            AbstractDao dao = mDaoSession.getAudioBookDao();
            // AUDIO_BOOK_LIST_CHANGED is posted only when a book was found and deleted.
            if (dao != null && book != null) {
                dao.delete(book);
                BusEvent event = new BusEvent(EventType.AUDIO_BOOK_LIST_CHANGED);
                EventBus.getDefault().post(event);
            }
        }
    }

    @SuppressWarnings("unused")
    public void removeSongListFromAudioBook(List<Song> songListRemove) {
        // Collects the audio book entries of all given songs, matched by cursor id, then deletes
        // them in one transaction. The event is posted only when at least one entry was found.
        if (mDaoSession != null) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooks = new ArrayList<>();
            for (Song song : songListRemove) {
                List<AudioBook> books = audioBookDao.queryBuilder().where(
                        AudioBookDao.Properties.TrackId.eq(song.getCursorId())).build().list();
                if (books != null && books.size() > 0) {
                    audioBooks.addAll(books);
                }
            }
            if (audioBooks.size() > 0) {
                audioBookDao.deleteInTx(audioBooks);
                BusEvent event = new BusEvent(EventType.AUDIO_BOOK_LIST_CHANGED);
                EventBus.getDefault().post(event);
            }
        }
    }

    // Deletes the joins between the given songs, matched by row id, and one playlist, in one
    // transaction. When the playlist is favorites, FavoritesChangedEvent is posted instead of
    // PLAYLIST_CHANGED; with nothing to delete, no event is posted.
    public void removeSongListFromPlaylist(List<Song> songListRemove, long playlistId) {
        if (mDaoSession != null) {
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            for (Song song : songListRemove) {
                List<JoinSongWithPlayList> list = joinDao.queryBuilder().where(
                        JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()),
                        JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).build().list();
                if (list != null && list.size() > 0) {
                    joins.addAll(list);
                }
            }
            if (joins.size() > 0) {
                joinDao.deleteInTx(joins);
                Playlist playlist = getPlaylist(playlistId);
                // A playlist that no longer loads is treated as a normal playlist and gets
                // PLAYLIST_CHANGED.
                if (playlist != null && playlist.getFavorite()) {
                    EventBus.getDefault().post(new FavoritesChangedEvent());
                } else {
                    BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
                    event.setPlaylistId(playlistId);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * @param songId : Long
     */
    public void removeSongOutFavorite(long songId) {
        // Deletes the song's joins with the favorites playlist and posts FavoritesChangedEvent
        // when any were found; it does nothing if favorites does not exist yet.
        if (mDaoSession != null) {
            Playlist favorite = getFavoritesPlaylist();
            if (favorite == null) return;
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinList = joinDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(favorite.getId()))
                    .build().list();
            if (joinList != null && joinList.size() > 0) {
                for (JoinSongWithPlayList join : joinList) {
                    joinDao.delete(join);
                }
                EventBus.getDefault().post(new FavoritesChangedEvent());
            }
        }
    }

    /**
     * @param songId : Long
     */
    public void removeSongOutFavoriteFromService(long songId) {
        // Same steps and event as removeSongOutFavorite.
        if (mDaoSession != null) {
            Playlist favorite = getFavoritesPlaylist();
            if (favorite == null) return;
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joinList = joinDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(favorite.getId()))
                    .build().list();
            if (joinList != null && joinList.size() > 0) {
                for (JoinSongWithPlayList join : joinList) {
                    joinDao.delete(join);
                }
                EventBus.getDefault().post(new FavoritesChangedEvent());
            }
        }
    }

    /**
     * @param songId     : Long
     * @param playlistId : Long
     */
    public void removeSongOutPlaylist(long songId, long playlistId) {
        // Deletes the song's joins with one playlist. As in removeSongListFromPlaylist, favorites
        // gets FavoritesChangedEvent and any other playlist gets PLAYLIST_CHANGED with its id.
        // Nothing is posted when the song was not in the playlist.
        if (null != mDaoSession) {
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            QueryBuilder<JoinSongWithPlayList> joinBuilder = joinDao.queryBuilder();
            joinBuilder.where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                    JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
            List<JoinSongWithPlayList> resultList = joinBuilder.build().list();
            if (resultList != null && resultList.size() > 0) {
                for (JoinSongWithPlayList join : resultList) {
                    joinDao.delete(join);
                }
                Playlist playlist = getPlaylist(playlistId);
                if (playlist != null && playlist.getFavorite()) {
                    EventBus.getDefault().post(new FavoritesChangedEvent());
                } else {
                    BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
                    event.setPlaylistId(playlistId);
                    EventBus.getDefault().post(event);
                }
            }

        }
    }

    // Clears the trash flag and resets TimeGoTrash to 0, writes the rows in one transaction and
    // posts SONG_LIST_CHANGED; putSongsToTrash posts nothing, but restoring does.
    public void restoreSongsOutTrash(List<Song> songs) {
        if (mDaoSession != null) {
            SongDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(false);
                song.setTimeGoTrash(0L);
            }
            songDao.updateInTx(songs);
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    // Inserts or updates one audio book row without posting an event.
    @SuppressWarnings("unused")
    public void saveAudioBook(AudioBook entity) {
        if (mDaoSession != null && entity != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            dao.save(entity);
        }
    }

    // Saves the books in one transaction, inserting those without a key and updating the rest.
    // AUDIO_BOOK_LIST_CHANGED is posted after the if block, so it goes out even when the list is
    // empty or the session is null.
    public void saveAudioBooks(List<AudioBook> entities) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            dao.saveInTx(entities);
        }
        EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
    }

    // Creates a favorites playlist, named with the localized title plus the current milliseconds,
    // sorted manually in ascending order, then posts PLAYLIST_LIST_CHANGED flagged as a favorites
    // change. It does not check for an existing one, so callers check getFavoritesPlaylist first.
    public void saveFavoritesPlaylist() {
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            Playlist playlist = new Playlist();
            playlist.setFavorite(true);
            playlist.setPlaylistName(mContext.getString(R.string.tab_favorite_title)
                    + System.currentTimeMillis());
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            BusEvent event = new BusEvent(EventType.PLAYLIST_LIST_CHANGED);
            event.setFavorite(true);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Save a folder, reusing the id of a stored folder with the same path
     */
    public void saveFolder(Folder folder) {
        // When a folder with the same path is stored, its id is copied onto the given folder, so
        // save updates that row instead of inserting a second one with the same path. Exceptions
        // are printed and swallowed, leaving the folder unsaved.
        if (mDaoSession != null && folder != null) {
            FolderDao dao = mDaoSession.getFolderDao();
            try {
                List<Folder> listFolder = dao.queryBuilder().where(FolderDao.Properties.Path.eq(
                        folder.getPath())).list();
                Folder folderOld = null;
                if (listFolder != null && listFolder.size() >= 1) {
                    folderOld = listFolder.get(0);
                }

                if (folderOld != null) {
                    folder.setId(folderOld.getId());
                }
                dao.save(folder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Saves a normal playlist join, so PLAYLIST_CHANGED is posted with the join's playlist id.
    public void saveJoin(JoinSongWithPlayList entity) {
        saveJoin(entity, false);
    }

    // Saves the joins in one transaction. They may span several playlists, so the event carries
    // the fixed id -11101 instead of any single playlist id.
    public void saveJoins(List<JoinSongWithPlayList> entities) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            JoinSongWithPlayListDao dao = mDaoSession.getJoinSongWithPlayListDao();
            dao.saveInTx(entities);
            BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
            event.setPlaylistId(-11101L);
            EventBus.getDefault().post(event);
        }
    }

    // Saves joins of one playlist and posts PLAYLIST_CHANGED with that id.
    public void saveJoinsForOnePlaylist(List<JoinSongWithPlayList> entities, long playlistId) {
        saveJoinsForOnePlaylist(entities, false, playlistId);
    }

    // Saves the joins in one transaction without posting any event, so the caller is responsible
    // for refreshing.
    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> entities) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            JoinSongWithPlayListDao dao = mDaoSession.getJoinSongWithPlayListDao();
            dao.saveInTx(entities);
        }
    }

    // Stores each playlist's list index as its Pos, so the MANUAL playlist sort reproduces this
    // order; for [A, B, C], A gets 0, B 1 and C 2. Rows are updated in one transaction, with no
    // event.
    @SuppressWarnings("unused")
    public void saveOrderInPlaylistTable(List<Playlist> playlistList) {
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            HashMap<Long, Integer> orderMap = new HashMap<>();
            for (int i = 0; i < playlistList.size(); i++) {
                orderMap.put(playlistList.get(i).getId(), i);
            }

            for (Playlist playlist : playlistList) {
                Integer pos = orderMap.get(playlist.getId());
                if (pos != null) {
                    playlist.setPos(pos);
                }
            }

            playlistDao.updateInTx(playlistList);
        }
    }

    // Saves and posts PLAYLIST_LIST_CHANGED.
    public void savePlayList(Playlist playlist) {
        savePlayList(playlist, true);
    }

    // Saves the playlist and then reads it back by name to return its id; a playlist sharing that
    // name can be the one returned. Without a session or playlist it returns -1, and no event is
    // posted.
    public long savePlayListWithoutFireEvent(Playlist playList) {
        long id = -1;
        if (null != mDaoSession && playList != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.save(playList);
            Playlist savedPlayList = getPlaylistByName(playList.getPlaylistName());
            id = savedPlayList.getId();
        }

        return id;
    }

    // Writes the scan time into the single Scan row with id 1, updating it when present and
    // inserting it otherwise, so repeated calls never add rows.
    public void saveScanLastTime(long time) {

        DaoSession session = mDaoSession;
        if (null != session) {

            AbstractDao scanDao = session.getScanDao();
            Scan entity = new Scan(SCAN_ID_UNIQUE, time);

            List<Scan> listScan = scanDao.queryBuilder()
                    .where(ScanDao.Properties.Id.eq(SCAN_ID_UNIQUE)).list();
            Scan scanOld = null;
            if (listScan != null && listScan.size() >= 1) {
                scanOld = listScan.get(0);
            }

            if (scanOld != null) {
                scanDao.update(entity);
            } else {
                scanDao.insert(entity);
            }
        }
    }

    /**
     * Save a song
     */
    public void saveSong(Song song) {
        // Inserts or updates one song without posting an event.
        if (mDaoSession != null && song != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.save(song);
        }
    }

    /**
     * @param songId Long
     */
    public void saveSongHistory(long songId) {
        // Records that a song was played now. An existing history row gets a new TimePlayed
        // through SQL; otherwise a row is inserted with play count 0. HistoryChangedEvent is
        // posted in both cases.
        if (null != mDaoSession) {

            AbstractDao dao = mDaoSession.getHistoryDao();
            List<History> histories = dao.queryBuilder().limit(1).where(
                    HistoryDao.Properties.SongId.eq(songId)).build().list();
            History historyOld = null;
            if (histories != null && histories.size() > 0) {
                historyOld = histories.get(0);
            }
            if (historyOld != null) {
                String insertSql = "update " + "HISTORY" + " set " +
                        HistoryDao.Properties.TimePlayed.columnName + "=? where " +
                        HistoryDao.Properties.SongId.columnName + "=?";

                if (null != mDaoSession) {
                    Object[] paramsInsert = new Object[]{
                            System.currentTimeMillis(), songId
                    };

                    mDaoSession.getDatabase().execSQL(insertSql, paramsInsert);
                }
            } else {
                History historyEntity = new History(songId,
                        System.currentTimeMillis(), 0L);
                dao.insert(historyEntity);
            }

            EventBus.getDefault().post(new HistoryChangedEvent());
        }
    }

    // Sets each book's Order to the list index of its song, matched by cursor id; books whose song
    // is absent from the list keep their old Order. For songs with cursor ids [30, 12], the book
    // of 30 gets 0 and that of 12 gets 1.
    @SuppressWarnings("unused")
    public void saveSongOrderInAudioSong(List<Song> songList) {
        if (mDaoSession != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            List<AudioBook> listBook = dao.queryBuilder().list();
            if (listBook != null && !listBook.isEmpty()) {
                HashMap<Integer, Integer> orderMap = new HashMap<>();
                for (int i = 0; i < songList.size(); i++) {
                    orderMap.put(songList.get(i).getCursorId(), i);
                }
                for (AudioBook book : listBook) {
                    Integer pos = orderMap.get(book.getTrackId());
                    if (pos != null) {
                        book.setOrder(pos);
                    }
                }
                dao.updateInTx(listBook);
            }
        }
    }

    // Sets each join's Pos to the list index of its song, matched by row id, and updates the
    // playlist's joins in one transaction; joins of songs missing from the list keep their Pos.
    @SuppressWarnings("unused")
    public void saveSongOrderInPlaylist(List<Song> songList, long playlistId) {
        if (mDaoSession != null) {
            AbstractDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> listJoin = joinDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).list();
            if (listJoin != null && !listJoin.isEmpty()) {
                HashMap<Long, Integer> orderMap = new HashMap<>();
                for (int i = 0; i < songList.size(); i++) {
                    orderMap.put(songList.get(i).getId(), i);
                }
                for (JoinSongWithPlayList join : listJoin) {
                    Integer pos = orderMap.get(join.getSongId());
                    if (pos != null) {
                        join.setPos(pos);
                    }
                }
                joinDao.updateInTx(listJoin);
            }
        }
    }

    /**
     * Save scanned songs, keeping the stored data of songs already in the table
     */
    public void saveSongs(List<Song> songList) {

        // Saves scanned songs. When the table already has rows, each song is matched to its stored
        // copy by file path. The user-kept fields and the row id are copied from the stored copy,
        // so the scan refreshes media data without undoing edits or trash state. Cursor id changes
        // are collected so audio book entries can be remapped afterwards.
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            // first time
            boolean isFirst = songDao.count() == 0;
            HashMap<Integer, Integer> map = new HashMap<>();
            if (!isFirst) {
                for (Song song : songList) {
                    if (song == null) {
                        continue;
                    }
                    try {
                        Song oldSong = getSongByPath(song.getData());
                        if (oldSong != null) {
                            song.setExcludeOnlySongList(oldSong.getExcludeOnlySongList());
                            song.setExclude(oldSong.getExclude());
                            song.setAlbumName(oldSong.getAlbumName());
                            song.setArtistName(oldSong.getArtistName());
                            // Copying the stored id makes saveInTx update the existing row instead
                            // of inserting a second one for the same path.
                            song.setId(oldSong.getId());
                            song.setCphoto(oldSong.getCphoto());
                            song.setPhotoName(oldSong.getPhotoName());
                            song.setTitle(oldSong.getTitle());
                            song.setTitleNum(oldSong.getTitleNum());
                            song.setYear(oldSong.getYear());
                            song.setTrackNumber(oldSong.getTrackNumber());
                            // A stored genre replaces the scanned one only when it is non-empty;
                            // otherwise the scanned genre is kept.
                            if (oldSong.getGenreName() != null &&
                                    !oldSong.getGenreName().isEmpty()) {
                                song.setGenreName(oldSong.getGenreName());
                            }
                            song.setTrash(oldSong.isTrash());
                            song.setTimeGoTrash(oldSong.getTimeGoTrash());
                            if (song.getCursorId() != oldSong.getCursorId()) {
                                // remember old -> new cursor id for the audio book entries
                                map.put(oldSong.getCursorId(), song.getCursorId());
                            }
                        }
                    } catch (Exception ex) {
                        DebugLog.loge(ex);
                    }
                }
            }
            // One transaction saves all songs, inserting new ones and updating those that received
            // a stored id.
            songDao.saveInTx(songList);

            // Runs after the songs are saved and remaps audio book TrackIds from old to new cursor
            // ids; with an empty map it returns at once.
            updateAudioBookCursorChanged(map);
        }
    }

    // Saves the songs in one transaction without matching stored rows, so scanned values overwrite
    // nothing only when ids are absent.
    @SuppressWarnings("unused")
    public void saveSongsWithoutCheck(List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.saveInTx(songList);
        }
    }

    /**
     * Delete songs whose file no longer exists on disk
     */
    public List<Song> scanAndDeleteSongsDoestNotExist() {
        // Checks each stored song's file on disk and deletes the rows whose file is gone, one at a
        // time. The deleted songs are returned, and no event is posted.
        List<Song> listDelete = new ArrayList<>();
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();
            List<Song> listSong = getSongListDontHideShort();
            if (listSong != null && !listSong.isEmpty()) {
                for (Song song : listSong) {
                    if (!new File(song.getData()).exists()) {
                        DebugLog.logd("Delete song: " + song.getData());
                        listDelete.add(song);
                        songDao.delete(song);
                    }
                }
            }
        }
        return listDelete;
    }

    // Updates one audio book row without posting an event.
    public void updateAudioBook(AudioBook entity) {
        if (mDaoSession != null && entity != null) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            dao.update(entity);
        }
    }

    // Updates the books in one transaction without posting an event.
    public void updateAudioBooksNoEvt(List<AudioBook> entities) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            AbstractDao dao = mDaoSession.getAudioBookDao();
            dao.updateInTx(entities);
        }
    }

    /**
     * @param songId Long
     */
    public void updateCphotoSong(long songId, int cursorId, boolean isCphoto, String photoName) {
        // Updates the song's cover flags only when the stored row for songId still has the given
        // cursor id; otherwise nothing changes and no event is posted.
        if (null != mDaoSession) {

            AbstractDao songDao = mDaoSession.getSongDao();
            Song song = getSong(songId);
            if (song.getCursorId() == cursorId) {
                song.setCphoto(isCphoto);
                song.setPhotoName(photoName);
                songDao.update(song);
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    // Updates the folder row and posts FOLDER_CHANGED.
    public void updateFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            FolderDao folderDao = mDaoSession.getFolderDao();
            folderDao.update(folder);
            EventBus.getDefault().post(new BusEvent(EventType.FOLDER_CHANGED));
        }
    }

    /**
     * @param playlist
     * @return always true
     */
    public boolean updatePlayList(Playlist playlist) {
        // Updates the playlist row and posts PLAYLIST_CHANGED with its id; the return value is
        // true on every path.
        if (null != mDaoSession && playlist != null) {
            AbstractDao songDao = mDaoSession.getPlaylistDao();
            songDao.update(playlist);
            BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
            event.setPlaylistId(playlist.getId());
            EventBus.getDefault().post(event);
        }

        return true;
    }

    public void updateSong(Song song) {

        if (mDaoSession != null && song != null) {
            AbstractDao songDao = mDaoSession.getSongDao();

            // TitleNum is recomputed from the current title before the write, so name sorting,
            // which orders by TitleNum first, matches an edited title.
            song.setTitleNum(MediaActions.parseTrackNumber(song.title));
            songDao.update(song);
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    // Stores a new seek position on the book whose TrackId equals trackId, a cursor id, and posts
    // AUDIO_BOOK_ITEM_PAUSED_UPDATE; with no matching book, nothing is written or posted.
    public void updateSongInAudioBookPosition(long trackId, long position) {
        if (mDaoSession != null) {
            AudioBook book = getAnAudioBook(trackId);
            if (book != null) {
                book.setSeekPos(position);
                AbstractDao dao = mDaoSession.getAudioBookDao();
                dao.update(book);
                EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_ITEM_PAUSED_UPDATE));
            }
        }
    }

    // Updates each song separately, not in one transaction, then posts SONG_LIST_CHANGED once.
    @SuppressWarnings("unused")
    public void updateSongs(List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();

            for (Song song : songList) {
                songDao.update(song);
            }
            BusEvent event = new BusEvent(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(event);
        }
    }

    // Updates the songs in one transaction without posting an event.
    public void updateSongsNoEvt(List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            SongDao dao = mDaoSession.getSongDao();
            dao.updateInTx(songList);
        }
    }

    // Updates songs one by one. When an update fails because another row already holds the same
    // path, that other row is deleted and the update is retried. Other constraint failures are
    // logged and the song is skipped. SONG_LIST_CHANGED is posted once at the end.
    @SuppressWarnings("unused")
    public void updateSongsWithContext(Context context, List<Song> songList) {
        if (mDaoSession != null && songList != null && !songList.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();

            for (Song song : songList) {
                try {
                    songDao.update(song);
                } catch (SQLiteConstraintException exception) {
                    String message = exception.getMessage();
                    // The check looks for the lowercase constraint message naming the song data
                    // column, so only path clashes take the delete-and-retry path.
                    if (message.toLowerCase().contains("unique constraint failed: song.data")) {
                        // another row already holds this path: drop it and retry
                        BlurLog.d(context, exception);
                        Song existSong = getSongByPath(song.data);
                        songDao.delete(existSong);
                        songDao.update(song);
                    } else {
                        BlurLog.e(context, exception);
                    }
                }

            }
            BusEvent event = new BusEvent(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Save join song with playlist
     *
     * @param entity
     * @param isFromFavorite
     */
    public void saveJoin(JoinSongWithPlayList entity, boolean isFromFavorite) {
        // Saves one join. A favorites join posts FavoritesChangedEvent, and any other join posts
        // PLAYLIST_CHANGED with the join's playlist id.
        if (null != mDaoSession && entity != null) {
            JoinSongWithPlayListDao joinDao = mDaoSession.getJoinSongWithPlayListDao();
            joinDao.save(entity);
            if (!isFromFavorite) {
                BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
                event.setPlaylistId(entity.getPlaylistId());
                EventBus.getDefault().post(event);
            } else {
                EventBus.getDefault().post(new FavoritesChangedEvent());
            }
        }
    }

    // Saves the joins in one transaction and posts FavoritesChangedEvent for favorites or
    // PLAYLIST_CHANGED with playlistId otherwise; with an empty list, nothing is saved or posted.
    public void saveJoinsForOnePlaylist(List<JoinSongWithPlayList> entities,
                                        boolean isFromFromFavorite, long playlistId) {
        if (mDaoSession != null && entities != null && !entities.isEmpty()) {
            JoinSongWithPlayListDao dao = mDaoSession.getJoinSongWithPlayListDao();
            dao.saveInTx(entities);
            if (isFromFromFavorite) {
                EventBus.getDefault().post(new FavoritesChangedEvent());
            } else {
                BusEvent event = new BusEvent(EventType.PLAYLIST_CHANGED);
                event.setPlaylistId(playlistId);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * @param playlist
     * @param toSaveCD whether to post the playlist list change event
     */
    public void savePlayList(Playlist playlist, boolean toSaveCD) {
        // toSaveCD decides whether PLAYLIST_LIST_CHANGED is posted after the save.
        if (null != mDaoSession && playlist != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.save(playlist);
            if (toSaveCD) {
                EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_LIST_CHANGED));
            }

        }
    }

    // Loads the folder and deletes its songs through deleteSongs, which removes their files, rows
    // and playlist joins, then deletes the folder row and posts FOLDER_LIST_CHANGED.
    public void deleteFolder(long folderId) {
        if (null != mDaoSession) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            if (folderDao != null) {
                Folder folder = (Folder) folderDao.load(folderId);
                List<Song> listSongDelete = folder.getSongList();
                deleteSongs(listSongDelete);
                folderDao.deleteByKey(folderId);
                EventBus.getDefault().post(new BusEvent(EventType.FOLDER_LIST_CHANGED));
            }

        }
    }

    /**
     * Delete One playlist
     *
     * @param playlistId
     */
    public void deletePlayList(long playlistId) {
        // Deletes the playlist row and posts PLAYLIST_LIST_CHANGED. It then removes the playlist's
        // joins, which posts PLAYLIST_CHANGED only if the playlist had songs.
        if (null != mDaoSession) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playlistDao.deleteByKey(playlistId);
            BusEvent event = new BusEvent(EventType.PLAYLIST_LIST_CHANGED);
            EventBus.getDefault().post(event);
            // delete from join table
            deleteJoinPlayListByPlaylistId(playlistId);
        }
    }

    // Returns at most pLimit songs with only the hide-short filter; excluded, trashed and
    // any-status songs are included, and no order is applied.
    public List<Song> getSongList(int pLimit) {
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        if (null != mDaoSession) {
            AbstractDao songDao = mDaoSession.getSongDao();
            if (time == 0) {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .limit(pLimit);
                List<Song> listSong = builder.build().list();
                return listSong;
            } else {
                QueryBuilder<Song> builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(SongDao.Properties.Duration.gt(time)
                        )
                        .limit(pLimit);
                List<Song> listSong = builder.build().list();
                return listSong;
            }
        }
        return new ArrayList<>();
    }

    // Returns visible songs in the chosen order. When initSongFrgList ran since the last call, the
    // cached list is returned once instead, whatever sort or direction is passed, and the next
    // call queries normally.
    public List<Song> getSongList(SongSort songSort, boolean isAsc) {
        // Clearing the flag first makes the cache serve exactly one call.
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }
        if (SettingsStore.isHideSong(mContext)) {
            time = SettingsStore.getDurationHideSong(mContext);
        } else {
            time = 0;
        }
        DaoSession session = mDaoSession;
        if (session != null) {
            AbstractDao songDao = session.getSongDao();

            if (songSort == null) songSort = SongSort.NAME;

            Property property = null;
            if (songSort == SongSort.NAME) property = SongDao.Properties.Title;
            else if (songSort == SongSort.ALBUM) property = SongDao.Properties.AlbumName;
            else if (songSort == SongSort.ARTIST) property = SongDao.Properties.ArtistName;
            else if (songSort == SongSort.DURATION) property = SongDao.Properties.Duration;
            else if (songSort == SongSort.DATE_MODIFIED) property = SongDao.Properties.DateAdded;
            else if (songSort == SongSort.DATE_MODIFIED_REAL) property = SongDao.Properties.DateModified;
            else if (songSort == SongSort.FILE_NAME) property = SongDao.Properties.NameFile;

            QueryBuilder<Song> builder;
            if (time == 0) {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0)
                        );
            } else {
                builder = songDao.queryBuilder().preferLocalizedStringOrder()
                        .where(
                                SongDao.Properties.Exclude.eq(false),
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.Status.eq(0),
                                SongDao.Properties.Duration.gt(time)
                        );
            }
            if (isAsc) {
                if (property == SongDao.Properties.Title) {
                    builder.orderAsc(SongDao.Properties.TitleNum).orderAsc(property);
                } else {
                    if (property != null) builder.orderAsc(property);
                }
            } else {
                if (property == SongDao.Properties.Title) {
                    builder.orderDesc(SongDao.Properties.TitleNum).orderDesc(property);
                } else {
                    if (property != null) builder.orderDesc(property);
                }
            }
            List<Song> listSong = builder.build().list();
            // The cached list is emptied once a fresh query has run.
            if (songFrgList != null && songFrgList.size() > 0) {
                songFrgList.clear();
            }

            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(listSong, isAsc);
            } else {
                return listSong;
            }
        }
        return new ArrayList<>();
    }
}
