/*
 * Finds the songs of one album that the chosen target does not hold yet, so the user can add them.
 * loadSongs stores the album and target, reads the album sorted by the saved album sort on the io
 * scheduler, and sends the result to the view on the main thread. notInTarget does the comparison
 * and can be called without a presenter. An ALBUM_DETAIL_SORT event repeats the last load. The
 * EventBus registration made in the constructor lasts until release.
 */
package albumdetails;

import android.content.Context;

import androidx.core.util.Pair;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Offers the songs of one album that are not yet in the target playlist, playing queue or
 * audiobooks; reloads when the album-details sort changes.
 */
public class AlbumDetailsPresenter extends ViewPresenter<AlbumDetailsView> {
    private Context context;
    private String albumName;
    private Playlist playlist;
    private boolean isPlayingQueue;
    private boolean isAudiobooks;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    /**
     * The arguments are kept so that a sort change can repeat this exact load.
     */
    public void loadSongs(String albumName, Playlist playlist, boolean isPlayingQueue, boolean isAudiobooks) {
        this.albumName = albumName;
        this.playlist = playlist;
        this.isPlayingQueue = isPlayingQueue;
        this.isAudiobooks = isAudiobooks;
        Observable.fromCallable(() -> notInTarget(DataManager.getInstance().getDaoHelper().getSongListInAlbum(albumName,
                        SettingsStore.getSongSortInAlbum(context), SettingsStore.isSongSortInAlbumAscending(context)),
                        playlist, isPlayingQueue, isAudiobooks))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (getAttachedView() != null) {
                        // This is true when at least one album song is already in the target: 10
                        // songs with 3 in the playlist leave 7, and 7 < 10.
                        getAttachedView().setSomeAdded(result.second.size() < result.first.size());
                        getAttachedView().onSongsLoaded(result.second);
                    }
                }, error -> DebugLog.loge(error.getMessage()));
    }

    /**
     * Pairs the given songs with those not yet in the target: the playing queue first, then the
     * audiobooks, else the playlist (compared by file path, as Song.equals does).
     */
    public static Pair<List<Song>, List<Song>> notInTarget(List<Song> songs, Playlist playlist, boolean isPlayingQueue, boolean isAudiobooks) {
        List<Song> inTarget;
        // The queue flag wins over the audiobook flag, and the playlist is read only when both are
        // false, so it must be non-null then.
        if (isPlayingQueue) {
            inTarget = MusicPlayer.getPlayingQueue();
        } else if (isAudiobooks) {
            inTarget = DataManager.getInstance().getDaoHelper().getAllSongsInAudioBook(SongSort.NAME, true);
        } else {
            playlist.resetSongList();
            inTarget = playlist.getSongList();
        }
        // The copy leaves the caller's list intact; removeAll drops every song equal to any song
        // in the target.
        List<Song> result = new ArrayList<>(songs);
        // If the target list is null, nothing is removed and the whole album is offered.
        if (inTarget != null) {
            result.removeAll(inTarget);
        }
        // first holds every song of the album and second only the songs still missing, which lets
        // the caller tell whether some are already added.
        return Pair.create(songs, result);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // albumName is null until the first loadSongs, so a sort event before that is ignored.
        if (event.getType() == EventType.ALBUM_DETAIL_SORT && albumName != null) {
            loadSongs(albumName, playlist, isPlayingQueue, isAudiobooks);
        }
    }
}
