/*
 * Turns sort requests into EventBus posts of a BusEvent whose type names the list to re-sort.
 * applySortTag maps a screen tag to its event, and each on* method posts one fixed event. The
 * event carries only its type, so methods for different sort keys of the same list post identical
 * events.
 */
package app.action;

import android.content.Context;
import android.util.Log;

import app.event.BusEvent;
import app.event.EventType;
import org.greenrobot.eventbus.EventBus;

public class SortSelector {
    private Context context;

    public SortSelector(Context context) {
        this.context = context;
    }

    /**
     * The tag must be non-null, since equals is called on it. Matching is exact and
     * case-sensitive. Every check runs, with no else, so an unknown tag posts nothing and a known
     * tag posts exactly one event.
     */
    public void applySortTag(String fragmentTag){
        if (fragmentTag.equals("SONG")){
            EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
        }
        if (fragmentTag.equals("ARTIST_DETAILS")){
            EventBus.getDefault().post(new BusEvent(EventType.ARTIST_DETAILS_SORT));
        }
        if (fragmentTag.equals("FOLDER_DETAILS")){
            EventBus.getDefault().post(new BusEvent(EventType.FOLDER_DETAILS_SORT));
        }
        // The tag is "ALBUM_DETAILS", but the event constant is the singular ALBUM_DETAIL_SORT.
        if (fragmentTag.equals("ALBUM_DETAILS")){
            EventBus.getDefault().post(new BusEvent(EventType.ALBUM_DETAIL_SORT));
        }
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")){
            EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }

        // add to book
        if (fragmentTag.equals("ADD_SONG_TO_BOOK")){
            EventBus.getDefault().post(new BusEvent(EventType.ADD_SONG_TO_PLAYLIST_SORT));
        }

        // Logged on every call, including tags that match nothing.
        Log.d("appdev", "fragmentTAg :: " +fragmentTag);
        if (fragmentTag.equals("ALBUM")){
            EventBus.getDefault().post(new BusEvent(EventType.ALBUM_SORT));
        }
        if (fragmentTag.equals("ARTIST")){
            EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
        }
        if (fragmentTag.equals("PLAYLIST")){
            EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
        }
        // AUDIO BOOK
        if (fragmentTag.equals("AUDIO_BOOK")){
            EventBus.getDefault().post(new BusEvent(EventType.AUDIO_BOOK_SORT));
        }

        // GENRE
        if (fragmentTag.equals("GENRE_DETAILS")){
            EventBus.getDefault().post(new BusEvent(EventType.GENRE_DETAILS_SORT));
        }
        if (fragmentTag.equals("GENRE")){
            EventBus.getDefault().post(new BusEvent(EventType.GENRE_SORT));
        }
    }


    /**
     * The by-name, by-album-count and by-track-count artist methods all post ARTIST_SORT.
     */
    public void onArtistSortByName(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void onPlaylistSortByName(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }

    /**
     * Name, date added and date modified all post PLAYLIST_SORT.
     */
    public void onPlaylistSortByDateAdded(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }
    public void onGenreSortChanged(){
        EventBus.getDefault().post(new BusEvent(EventType.GENRE_SORT));
    }

    public void onAlbumSortByName(){
        EventBus.getDefault().post(new BusEvent(EventType.ALBUM_SORT));
    }

    public void onArtistSortByAlbumCount(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void onPlaylistSortByDateModified(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }

    public void onAlbumSortByTrackCount(){
        EventBus.getDefault().post(new BusEvent(EventType.ALBUM_SORT));
    }

    public void onArtistSortByTrackCount(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void onSongSortByName(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }



    /**
     * Each song sort method posts SONG_SORT.
     */
    public void onSongSortByArtist(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }

    public void onSongSortByAlbum(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }

    public void onSongSortByDurationOrDate(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }
}
