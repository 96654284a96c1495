/*
 * Holds one playlist row plus four unstored display values, and loads its songs lazily through the
 * session attached by its DAO. getSongList queries SongDao by this id once and caches the list
 * until resetSongList; getSongShowInPlaylist resets that cache on every call, filters the fresh
 * list and sums the kept durations into totalTime. getShowedPlaylistName swaps in a localized
 * title for the favourites row.
 */
package com.media.music.data.models;

import com.media.music.mp3.musicplayer.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.context.ContextHelper;

import com.media.music.BaseApplication;

import org.greenrobot.greendao.DaoException;

/**
 * A playlist row of the PLAYLIST table; its songs are linked through JOIN_SONG_WITH_PLAY_LIST.
 * The favourites playlist is the row flagged favorite.
 */
public class Playlist {

    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    private int sortType;
    private int isSortAsc;
    private boolean cphoto;
    private int pos;

    // Not stored: filled by the presenters for display.
    private Song songAvatar;
    private int noOfTracks;
    /**
     * Public and rewritten by getSongShowInPlaylist, which sets it to 0 before summing; it is only
     * current right after that call.
     */
    public long totalTime;
    private List<JoinSongWithPlayList> listSongIds;

    private List<Song> songList;
    /**
     * transient so serialisation skips it; stays null for a Playlist built with either constructor
     * until it is saved or loaded through its DAO.
     */
    private transient DaoSession daoSession;

    /**
     * Leaves every field at its default, with a null id, for filling through setters.
     */
    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified,
                    int sortType, int isSortAsc, boolean cphoto, int pos) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
        this.sortType = sortType;
        this.isSortAsc = isSortAsc;
        this.cphoto = cphoto;
        this.pos = pos;
    }

    /** Called by PlaylistDao when the entity is loaded or saved. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** Songs linked to this playlist, loaded on first access and kept until resetSongList. */
    public List<Song> getSongList() {
        if (songList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; if two threads race, both may query, but only the
            // first result is kept and both return it.
            List<Song> songListNew = daoSession.getSongDao()._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    public synchronized void resetSongList() {
        songList = null;
    }

    /** The songs the lists show (not hidden, not in trash, not removed); also sums totalTime. */
    public List<Song> getSongShowInPlaylist() {
        List<Song> songs = new ArrayList<>();
        // Reset before the detached check, so a detached playlist reports a total time of 0 along
        // with its empty list.
        totalTime = 0;
        if (daoSession == null) return songs;
        // Drops the cached list so each call sees the current links and song states rather than a
        // list from an earlier load.
        resetSongList();
        for (Song song : getSongList()) {
            // Example: three linked songs with durations 180000, 200000 and 240000, the second in
            // trash, give a list of two songs and totalTime 420000.
            if (!song.getExclude() && !song.getTrash() && song.getStatus() == Song.STATUS_NORMAL) {
                songs.add(song);
                totalTime += song.getDuration();
            }
        }
        return songs;
    }

    /** The name shown to the user: the favourites playlist shows its localized title. */
    public String getShowedPlaylistName() {
        if (favorite) {
            // Only the favourites row is renamed for display; its stored playlistName is ignored
            // here but left unchanged.
            return ContextHelper.getContext(BaseApplication.instance).getString(R.string.tab_favorite_title);
        }
        return playlistName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getIsSortAsc() {
        return isSortAsc;
    }

    public void setIsSortAsc(int isSortAsc) {
        this.isSortAsc = isSortAsc;
    }

    public boolean getCphoto() {
        return cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public Song getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public List<JoinSongWithPlayList> getListSongIds() {
        return listSongIds;
    }

    public void setListSongIds(List<JoinSongWithPlayList> listSongIds) {
        this.listSongIds = listSongIds;
    }
}
