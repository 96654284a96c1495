/*
 * A Parcelable album value. The constructor sets all five fields, and only the track count can
 * change afterwards. The parcel constructor reads the fields in the same order writeToParcel
 * writes them, and CREATOR lets Android rebuild an Album from a Parcel or allocate arrays of them.
 */
package com.media.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album as the lists show it, gathered from the songs that name it.
 */
public class Album implements Parcelable {

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    private long albumId;
    private String albumName;
    private String artistName;
    private int noOfTracks;
    private Uri albumArtUri;

    public Album(long albumId, String albumName, String artistName, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    /**
     * A Parcel carries no field names, so this order must match writeToParcel exactly. A new field
     * must be added in both places at the same position.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistName = in.readString();
        noOfTracks = in.readInt();
        // Read with Uri's class loader; the result is null when a null URI was written.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeParcelable(albumArtUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    /** The line shown under the album name. */
    public String getAlbumInfo() {
        // Returns the same value as getArtistName.
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }
}
