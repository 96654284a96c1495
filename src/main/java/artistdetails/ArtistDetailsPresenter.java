/*
 * Loads one artist's songs on an io thread and passes them, with the target playlist and the queue
 * and audiobook flags, to AlbumDetailsPresenter.notInTarget. The pair it returns feeds the
 * attached view on the main thread: its second list is shown, and comparing the two sizes sets the
 * someSongsAdded flag. loadSongs stores its four arguments so a sort-change event on the bus can
 * repeat the same query. The presenter registers with the default EventBus when built and
 * unregisters in release.
 */
package artistdetails;

import android.content.Context;

import com.media.music.data.models.Playlist;
import com.utility.DebugLog;

import albumdetails.AlbumDetailsPresenter;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Offers the songs of one artist that are not yet in the target playlist, playing queue or
 * audiobooks; reloads when the artist-details sort changes.
 */
public class ArtistDetailsPresenter extends ViewPresenter<ArtistDetailsView> {
    private Context context;
    private String artistName;
    private Playlist playlist;
    private boolean isPlayingQueue;
    private boolean isAudiobooks;

    public ArtistDetailsPresenter(Context context) {
        this.context = context;
        // Each instance receives bus events from construction until release unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * The arguments are stored before the query starts so onMessageEvent can repeat the load. The
     * sort key and direction are read from SettingsStore inside the callable on each call, which
     * is how a sort change takes effect.
     */
    public void loadSongs(String artistName, Playlist playlist, boolean isPlayingQueue, boolean isAudiobooks) {
        this.artistName = artistName;
        this.playlist = playlist;
        this.isPlayingQueue = isPlayingQueue;
        this.isAudiobooks = isAudiobooks;
        Observable.fromCallable(() -> AlbumDetailsPresenter.notInTarget(DataManager.getInstance().getDaoHelper().getSongListOfArtist(artistName,
                        SettingsStore.getSongSortArtistDetails(context), SettingsStore.isSongSortArtistDetailsAscending(context)),
                        playlist, isPlayingQueue, isAudiobooks))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The view may detach while the query runs on the io thread, and the result is
                    // then dropped.
                    if (getAttachedView() != null) {
                        // For example, 10 songs in first and 7 in second gives true; equal sizes
                        // give false.
                        getAttachedView().setSomeSongsAdded(result.second.size() < result.first.size());
                        getAttachedView().showSongs(result.second);
                    }
                }, error -> DebugLog.loge(error.getMessage()));
    }

    @Override
    public void release() {
        super.release();
        // Without this the bus keeps a reference to the presenter and its context after the screen
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // artistName stays null until the first loadSongs, so a sort event before then loads
        // nothing.
        if (event.getType() == EventType.ARTIST_DETAILS_SORT && artistName != null) {
            loadSongs(artistName, playlist, isPlayingQueue, isAudiobooks);
        }
    }
}
