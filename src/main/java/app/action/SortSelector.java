package app.action;

import android.content.Context;
import android.util.Log;

import app.event.BusEvent;
import app.event.EventType;
import org.greenrobot.eventbus.EventBus;

/**
 * Turns a fragment tag or a menu choice into a sort event on the default EventBus, and the
 * subscribers do the sorting. The stored context is never read here.
 */
public class SortSelector {
    private Context context;

    public SortSelector(Context context) {
        this.context = context;
    }

    /**
     * Every tag is compared against each branch, so one call posts at most one event. An unknown
     * tag posts nothing, and a null tag throws NullPointerException.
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
     * The helpers below are fixed aliases: several post the same event type, and receivers cannot
     * tell which helper was called.
     */
    public void sortByArtist(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void sortPlaylists(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }

    public void sortPlaylistItems(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }
    public void sortByGenre(){
        EventBus.getDefault().post(new BusEvent(EventType.GENRE_SORT));
    }

    public void sortByAlbum(){
        EventBus.getDefault().post(new BusEvent(EventType.ALBUM_SORT));
    }

    public void sortByArtistItems(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void sortByPlaylistDetails(){
        EventBus.getDefault().post(new BusEvent(EventType.PLAYLIST_SORT));
    }

    public void sortByAlbumItems(){
        EventBus.getDefault().post(new BusEvent(EventType.ALBUM_SORT));
    }

    public void sortByArtistList(){
        EventBus.getDefault().post(new BusEvent(EventType.ARTIST_SORT));
    }

    public void sortBySongs(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }



    public void sortBySongList(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }

    public void sortBySongItems(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }

    public void sortBySongDetails(){
        EventBus.getDefault().post(new BusEvent(EventType.SONG_SORT));
    }
}
