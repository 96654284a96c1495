/*
 * Builds, for one database, a greenDAO DAO for each of eight entity tables and registers each
 * under its entity class. Each DAO gets its own clone of the shared DaoConfig from the map passed
 * in, with an identity scope of the given type set up on it. The clones are kept together so
 * clear() can empty every cache at once. Entities with lazy relations, such as Folder, reach this
 * session through their DAOs.
 */
package com.media.music.data.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own copy of the DaoConfig and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Every config cloned by config(), in creation order; clear() walks this list.
     */
    private final List<DaoConfig> daoConfigs = new ArrayList<>();

    private final SongDao songDao;
    private final PlaylistDao playlistDao;
    private final FolderDao folderDao;
    private final AudioBookDao audioBookDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final HistoryDao historyDao;
    private final PlayedPositionDao playedPositionDao;
    private final ScanDao scanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each DAO must get its config through config(), which both clones it and records it for
        // clear().
        songDao = new SongDao(config(daoConfigMap, SongDao.class, type), this);
        playlistDao = new PlaylistDao(config(daoConfigMap, PlaylistDao.class, type), this);
        folderDao = new FolderDao(config(daoConfigMap, FolderDao.class, type), this);
        audioBookDao = new AudioBookDao(config(daoConfigMap, AudioBookDao.class, type), this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(
                config(daoConfigMap, JoinSongWithPlayListDao.class, type), this);
        historyDao = new HistoryDao(config(daoConfigMap, HistoryDao.class, type), this);
        playedPositionDao = new PlayedPositionDao(config(daoConfigMap, PlayedPositionDao.class, type), this);
        scanDao = new ScanDao(config(daoConfigMap, ScanDao.class, type), this);

        // Registration lets AbstractDaoSession route insert, load and delete calls made with an
        // entity class to the matching DAO.
        registerDao(Song.class, songDao);
        registerDao(Playlist.class, playlistDao);
        registerDao(Folder.class, folderDao);
        registerDao(AudioBook.class, audioBookDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(History.class, historyDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Scan.class, scanDao);
    }

    private DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                             Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The map must hold an entry for every DAO class used here: a missing one makes get return
        // null and clone throw. Cloning leaves the map's shared config untouched, so each session
        // keeps its own identity scope.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        daoConfigs.add(config);
        return config;
    }

    /** Empties every identity scope, so later loads read the rows again. */
    public void clear() {
        // Only the caches are dropped; no rows are touched, and entities already handed out keep
        // their state.
        for (DaoConfig config : daoConfigs) {
            config.clearIdentityScope();
        }
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public AudioBookDao getAudioBookDao() {
        return audioBookDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public ScanDao getScanDao() {
        return scanDao;
    }
}
