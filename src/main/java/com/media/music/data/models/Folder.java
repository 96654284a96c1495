/*
 * Holds one folder row and can travel between Android components as a Parcel carrying id, name,
 * path, created and the out-of-store flag; the cached song list and the session are not written.
 * Once FolderDao attaches a session, getSongList queries SongDao for the songs with this id and
 * caches the result until resetSongList clears it.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A folder row of the FOLDER table; its songs are the SONG rows whose folderId is this id.
 * Out-of-store folders hold songs found by the file scan rather than the media store.
 */
public class Folder implements Parcelable {

    /**
     * Rebuilds folders from parcels written by writeToParcel; Android finds it by the CREATOR
     * field name.
     */
    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    private Long id;
    private String name;
    private String path;
    private long created;
    private boolean isOutStore;

    /**
     * Cache for getSongList; null means not loaded yet.
     */
    private List<Song> songList;
    /**
     * transient so serialisation skips it; set only through __setDaoSession.
     */
    private transient DaoSession daoSession;

    public Folder(Long id, String name, String path, long created, boolean isOutStore) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
        this.isOutStore = isOutStore;
    }

    /**
     * Leaves id null, so saving through FolderDao inserts a new row and gets an id; isOutStore
     * stays false.
     */
    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    protected Folder(Parcel in) {
        long idTmp = in.readLong();
        // A null id was written as 0, so 0 reads back as null; fields must be read in the order
        // writeToParcel wrote them.
        id = idTmp != 0 ? idTmp : null;
        name = in.readString();
        path = in.readString();
        created = in.readLong();
        isOutStore = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id == null ? 0 : id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeInt(isOutStore ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Called by FolderDao when the entity is loaded or saved. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** Songs of this folder, loaded on first access and kept until resetSongList. */
    public List<Song> getSongList() {
        // The query runs outside the lock; if two threads race, both may query, but only the first
        // result is stored and both return the stored list.
        if (songList == null) {
            if (daoSession == null) {
                // A Folder built by hand or unparcelled has no session until it is loaded or saved
                // through FolderDao.
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Song> songListNew = daoSession.getSongDao()._queryFolder_SongList(id);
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

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean getIsOutStore() {
        return isOutStore;
    }

    public void setOutStore(boolean outStore) {
        isOutStore = outStore;
    }
}
