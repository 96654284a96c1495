/*
 * Loads an artist's songs and, when the show-albums setting is on, the albums derived from those
 * songs, running each query on the RxJava io scheduler and delivering results to the attached view
 * on the main thread. Album loading is two-stage: refreshAlbums fetches the songs, requestAlbums
 * turns them into an album query, and the loading flag stops a new album query while one is
 * running. The constructor registers on the default EventBus and release unregisters it.
 * onMessageEvent reloads both lists with the artist last passed to loadSongs.
 */
package app.artistdetail;

import android.content.Context;

import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;
import app.action.MediaLibraryQueries;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ArtistDetailPresenter
        extends ViewPresenter<ArtistDetailView> {

    private Context context;
    /**
     * Last artist passed to loadSongs; event-driven reloads and the deletion check use it, so it
     * is null until loadSongs runs.
     */
    private Artist artist;
    private GreenDAOHelper daoHelper;

    public ArtistDetailPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        // Paired with unregister in release; until release runs, the bus keeps this presenter
        // reachable and keeps delivering events.
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the loading flag set by requestAlbums before delivering, so the next refreshAlbums
     * can start another request even when no view is attached.
     */
    private void showAlbums(List<Album> albums1) {
        loading = false;
        if (getAttachedView() != null) {
            getAttachedView().showAlbums(albums1);
        }
    }

    /**
     * Runs on the io scheduler. A null list from the DAO becomes an empty one, so showSongs never
     * receives null. Sort field and direction are read from SettingsStore on each call, so a sort
     * change applies on the next load.
     */
    private void loadSongsOfArtist(Artist data, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songs = daoHelper.getSongListOfArtist
                    (data.getArtistName(),
                            SettingsStore.getSongSortArtistDetails(context), SettingsStore.isSongSortArtistDetailsAscending(context));

            if(songs==null) songs = new ArrayList<>();

            if(!emitter.isDisposed())
                emitter.onNext(songs);
        } catch(Exception e) {
            if(!emitter.isDisposed())
                emitter.onError(e);
        }

        // After onError the RxJava create emitter reports itself disposed, so this is skipped
        // then; on success it ends the one-item stream.
        if(!emitter.isDisposed())
            emitter.onComplete();
    }

    private void showSongs(List<Song> it) {
        if(getAttachedView()!=null) {
            getAttachedView().showSongs(it);
        }
    }

    /**
     * Clears the song list in the view on failure; the inner catch keeps an exception from the
     * view inside the error callback.
     */
    private void onSongsError(Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if(getAttachedView()!=null)
                getAttachedView().showSongs(new ArrayList<>());
        } catch(Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Same query and emitter handling as loadSongsOfArtist, but the result feeds requestAlbums
     * instead of the view.
     */
    private void fetchSongs(Artist data, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> songs = daoHelper.getSongListOfArtist
                    (data.getArtistName(),
                            SettingsStore.getSongSortArtistDetails(context), SettingsStore.isSongSortArtistDetailsAscending(context));

            if(songs==null) songs = new ArrayList<>();

            if(!emitter.isDisposed())
                emitter.onNext(songs);
        } catch(Exception e) {
            if(!emitter.isDisposed())
                emitter.onError(e);
        }

        if(!emitter.isDisposed())
            emitter.onComplete();
    }

    /**
     * Clears loading like showAlbums, so a failed album query does not block later refreshAlbums
     * calls; the view keeps its albums.
     */
    private void onAlbumsFailure(Throwable it) {
        loading = false;
        DebugLog.loge(it.getMessage());
    }

    /**
     * Read in refreshAlbums and written by requestAlbums, showAlbums and onAlbumsFailure; only the
     * album query stage sets it, not the song fetch before it.
     */
    private volatile boolean loading = false;
    private void requestAlbums(List<Song> songs) {
        // Set only when a request starts, so an album result or failure always clears it.
        if(getAttachedView()!=null) {
            loading = true;
            // The album lookup runs on io and its result returns on the main thread to showAlbums
            // or onAlbumsFailure.
            MediaLibraryQueries.observeAlbumsFromSongs(songs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showAlbums, this::onAlbumsFailure);
        }
    }

    /**
     * Handles a failure of the song fetch that comes before the album query, so loading was never
     * set and stays as it is; the view gets an empty album list.
     */
    private void onAlbumsError(Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if(getAttachedView()!=null)
                getAttachedView().showAlbums(new ArrayList<>());
        } catch(Exception ex) {
            DebugLog.loge(ex);
        }
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(BusEvent data) {
        // These four types, and SONG_DELETED and SONG_LIST_CHANGED below, rerun both loads with
        // the stored artist; only ARTIST_DETAILS_SORT also tells the view.
        if (data.getType() == EventType.ARTIST_CHANGED
                || data.getType() == EventType.ARTIST_DETAILS_SORT
                || data.getType() == EventType.ALBUM_DELETED
                || data.getType() == EventType.SONG_SORT) {
            loadSongs(artist);
            refreshAlbums(artist);
            if(data.getType() == EventType.ARTIST_DETAILS_SORT && getAttachedView()!=null) {
                // The view may be detached here, as in the deletion branch.
                getAttachedView().onSortChanged();
            }
        } else if(data.getType()==EventType.ARTIST_DELETED) {
            // Compares the event payload with the stored artist using equals; a match empties the
            // song list and leaves albums untouched.
            if(data.getData().equals(artist)) {
                if(getAttachedView()!=null) {
                    getAttachedView().showSongs(new ArrayList<>());
                }
            }
        } else if(data.getType()==EventType.SONG_DELETED
                    || data.getType()==EventType.SONG_LIST_CHANGED) {
            loadSongs(artist);
            refreshAlbums(artist);
        } else if(data.getType()==EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            if(getAttachedView()!=null) {
                getAttachedView().onBannerAdLoaded();
            }
        } else if(data.getType()==EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            if(getAttachedView()!=null) {
                getAttachedView().onBannerAdFailed();
            }
        }
    }

    public void refreshAlbums(Artist data) {
        // Returns before any query when the setting is off, so the view keeps whatever albums it
        // already shows.
        if(!SettingsStore.isShowAlbumOfArtist(context))
            return;

        // A call made while an album query is running is dropped, not queued; calls made during
        // the earlier song fetch still start their own fetch.
        if(getAttachedView()!=null && !loading) {
            Observable.create((ObservableEmitter<List<Song>> emitter) -> fetchSongs(data, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::requestAlbums, this::onAlbumsError);
        }
    }

    public void loadSongs(Artist data) {
        // Stored before the view check, so later events reuse this artist even if no view was
        // attached at this call.
        this.artist = data;

        if(getAttachedView()!=null) {
            Observable.create((ObservableEmitter<List<Song>> emitter) -> loadSongsOfArtist(data, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSongs, this::onSongsError);
        }
    }
}
