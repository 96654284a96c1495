/*
 * Holds one audio file's metadata along with app-side flags (exclusion, trash, custom cover,
 * status) and passes it between Android components as a Parcelable. writeToParcel and the
 * Song(Parcel) constructor must handle the same fields in the same order with the same types, and
 * CREATOR routes unparceling to that constructor. There are three ways to build one: the short
 * constructor derives the file name and fills in missing names, the long constructor copies every
 * value as given, and the no-arg constructor keeps field defaults. Equality and hashing depend
 * only on the data path.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import ads.MediaActions;

public class Song implements Parcelable {

    /**
     * Shared placeholder instance with -1 ids and empty strings. Because equals compares only
     * data, any Song with an equal data string counts as equal to it.
     */
    public static final Song EMPTY_SONG = new Song(-1, "", -1, -1, -1, "", -1, -1, "", -1, "");
    /**
     * The two values used for status. New instances start at STATUS_NORMAL unless the long
     * constructor or setStatus sets another value.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_REMOVED_TEMP = 1;
    /**
     * Android calls this to rebuild Songs from a Parcel; createFromParcel delegates to the
     * protected Song(Parcel) constructor.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
    public int cursorId;
    public String title;
    public int trackNumber;
    public int year;
    public long duration;
    public String data;
    public long dateModified;
    public long dateAdded;
    public long albumId;
    public String albumName;
    public int artistId;
    public String artistName;
    public long genreId;
    public int numInFileName;
    public String genreName;
    /**
     * Not written to the parcel, so a parceled copy comes back with 0 here.
     */
    private int posInPlaylist;
    /**
     * A song starts at MediaActions.maxTrackNumber until a title number is assigned. This value is
     * carried through parcels.
     */
    private int titleNum = MediaActions.maxTrackNumber;
    /**
     * No constructor sets this and it is not parceled, so it stays 0 until setPlayCount is called.
     */
    private long playCount;
    public boolean isDeletedSuccess;
    private boolean fromAudioBook = false;
    private boolean isCustomCoverPhoto = false;
    public boolean isCheckBoxSelected = false;
    private boolean excludeOnlySongList = false;
    private boolean exclude = false;
    private boolean cphoto = false;
    private boolean trash = false;
    private boolean isOutStore;
    private long lastUdStatus = 0;
    /**
     * Nullable database id. A parcel stores null as 0 and reads 0 back as null, so an id of 0
     * becomes null after a round trip.
     */
    private Long id;
    private String nameFile;
    private long folderId;
    private String photoName;
    private long timeGoTrash;
    /**
     * Neither status nor lastUdStatus is parceled, so an unparceled copy has STATUS_NORMAL and 0.
     */
    private int status = STATUS_NORMAL;

    /**
     * Used for media-store style rows. dateAdded, genre, folder and flag fields keep their
     * defaults, and data must be non-null because File(String) throws NullPointerException on
     * null.
     */
    public Song(int cursorId, String title, int trackNumber, int year
            , long duration, String data, long dateModified,
                long albumId, String albumName, int artistId,
                String artistName) {
        isDeletedSuccess = false;
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        // A null album or artist name is stored as "<unknown>", so this constructor never leaves
        // these two fields null.
        this.albumName = albumName != null ? albumName : "<unknown>";
        this.artistId = artistId;
        this.artistName = artistName != null ? artistName : "<unknown>";
        // The file name is the last path element, for example "/sdcard/Music/a.mp3" gives "a.mp3".
        this.nameFile = new File(data).getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cursorId);
        dest.writeString(this.title);
        dest.writeInt(this.trackNumber);
        dest.writeInt(this.year);
        dest.writeLong(this.duration);
        dest.writeString(this.data);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeInt(this.artistId);
        dest.writeString(this.artistName);
        // A Parcel long cannot be null, so 0 stands for no id here and Song(Parcel) turns it back
        // into null.
        if (this.id == null) {
            dest.writeLong(0);
        } else {
            dest.writeLong(this.id);
        }
        dest.writeLong(this.dateAdded);
        dest.writeString(genreName);
        dest.writeLong(this.genreId);

        // Booleans go through the MediaActions helpers, and the reader must use the matching helper
        // for each flag.
        MediaActions.writeBooleanToParcel(dest, isOutStore);
        // nameFile is written as stored rather than derived again from data, so a name set by
        // setNameFile survives the trip.
        dest.writeString(this.nameFile);
        MediaActions.writeBooleanToParcel(dest, this.excludeOnlySongList);
        MediaActions.writeBooleanToParcel(dest, this.exclude);
        dest.writeLong(this.folderId);
        MediaActions.writeBooleanToParcel(dest, this.cphoto);
        MediaActions.writeBooleanToParcel(dest, this.trash);
        dest.writeLong(this.timeGoTrash);
        dest.writeString(this.photoName);
        // titleNum is the last value written and must stay the last value read.
        dest.writeInt(this.titleNum);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Fields it never reads (posInPlaylist,
     * playCount, status, lastUdStatus, fromAudioBook, isCheckBoxSelected and the others not
     * written) keep their initializer defaults.
     */
    protected Song(Parcel in) {
        isDeletedSuccess = false;
        this.cursorId = in.readInt();
        this.title = in.readString();
        this.trackNumber = in.readInt();
        this.year = in.readInt();
        this.duration = in.readLong();
        this.data = in.readString();
        this.dateModified = in.readLong();
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.artistId = in.readInt();
        this.artistName = in.readString();
        long idTmp = in.readLong();
        // Only a nonzero stored value sets id; 0 leaves it null, which matches the null case in
        // writeToParcel.
        if (idTmp != 0) {
            this.id = idTmp;
        }
        this.dateAdded = in.readLong();
        genreName = in.readString();
        this.genreId = in.readLong();
        this.isOutStore = MediaActions.readBooleanFromParcel(in);
        this.nameFile = in.readString();
        this.excludeOnlySongList = MediaActions.readBooleanFromParcel(in);
        this.exclude = MediaActions.readBooleanFromParcel(in);
        this.folderId = in.readLong();
        this.cphoto = MediaActions.readBooleanFromParcel(in);
        this.trash = MediaActions.readBooleanFromParcel(in);
        this.timeGoTrash = in.readLong();
        this.photoName = in.readString();
        this.titleNum = in.readInt();
    }

    /**
     * Copies every argument exactly as given. Unlike the short constructor it does not replace
     * null names with "<unknown>" and does not derive nameFile from data, so the caller must
     * supply both.
     */
    public Song(Long id, int cursorId, String title, String artistName, String albumName,
                long duration, int trackNumber, int year, long dateModified, long dateAdded,
                long albumId, int artistId, String genreName, long genreId, boolean isOutStore, String data, String nameFile, boolean excludeOnly, boolean exclude, long folderId, boolean cphoto, boolean trash, long timeGoTrash, int status, long lastUdStatus, String photoName, int titleNum) {
        isDeletedSuccess = false;
        this.id = id;
        this.cursorId = cursorId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.trackNumber = trackNumber;
        this.year = year;
        this.dateModified = dateModified;
        this.dateAdded = dateAdded;
        this.albumId = albumId;
        this.artistId = artistId;
        this.genreName = genreName;
        this.genreId = genreId;
        this.isOutStore = isOutStore;
        this.data = data;
        this.nameFile = nameFile;
        this.excludeOnlySongList = excludeOnly;
        this.exclude = exclude;
        this.folderId = folderId;
        this.cphoto = cphoto;
        this.trash = trash;
        this.timeGoTrash = timeGoTrash;
        this.status = status;
        this.lastUdStatus = lastUdStatus;
        this.photoName = photoName;
        this.titleNum = titleNum;
    }

    /**
     * Leaves every field at its default: data is null, id is null and titleNum is
     * MediaActions.maxTrackNumber. Callers fill the rest in through setters.
     */
    public Song() {
        isDeletedSuccess = false;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Takes STATUS_NORMAL or STATUS_REMOVED_TEMP. The value is not parceled.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Kept with status by the long constructor. It is not parceled.
     */
    public void setLastUdStatus(long lastUdStatus) {
        this.lastUdStatus = lastUdStatus;
    }

    public long getLastUdStatus() {
        return lastUdStatus;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long getGenreId() {
        return genreId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public long getTimeGoTrash() {
        return timeGoTrash;
    }

    public void setTimeGoTrash(long timeGoTrash) {
        this.timeGoTrash = timeGoTrash;
    }

    public boolean isOutStore() {
        return isOutStore;
    }

    /**
     * Sets the same field as setIsOutStore; the two setters are interchangeable.
     */
    public void setOutStore(boolean outStore) {
        isOutStore = outStore;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    /**
     * Reads the same field as isOutStore().
     */
    public boolean getIsOutStore() {
        return isOutStore;
    }

    public void setIsOutStore(boolean isOutStore) {
        this.isOutStore = isOutStore;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNameFile() {
        return nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Only lives in memory; the value is lost when the Song is parceled.
     */
    public int getPosInPlaylist() {
        return posInPlaylist;
    }

    public void setPosInPlaylist(int posInPlaylist) {
        this.posInPlaylist = posInPlaylist;
    }

    public boolean getExcludeOnlySongList() {
        return excludeOnlySongList;
    }

    /**
     * Stored apart from exclude; both flags are parceled separately.
     */
    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean getCphoto() {
        return cphoto;
    }

    public void setCphoto(boolean cphoto) {
        this.cphoto = cphoto;
    }

    public boolean getTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    /**
     * Returns the same field as getTrash().
     */
    public boolean isTrash() {
        return trash;
    }

    public int getTitleNum() {
        return titleNum;
    }

    /**
     * Overwrites the MediaActions.maxTrackNumber starting value described on the field.
     */
    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isFromAudioBook() {
        return fromAudioBook;
    }

    public void setFromAudioBook(boolean fromAudioBook) {
        this.fromAudioBook = fromAudioBook;
    }

    /**
     * Two Songs are equal when their data paths match, whatever their id, title or flags; for
     * example two objects with different ids and the path "/a.mp3" are equal. The argument's data
     * is dereferenced, so it must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Song) {
            return ((Song) o).data.equals(data);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same data path that equals compares, so equal Songs share a hash. A null path
        // hashes to 0.
        return data != null ? data.hashCode() : 0;
    }
}
