/*
 * Queries one album's songs by album name on the io thread, with the stored album-details sort and
 * order, and hands them to the view on the main thread. The album is kept so bus events can rerun
 * the same query. The EventBus registration made in the constructor is undone in release.
 */
package presenters;

import android.content.Context;

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import java.util.List;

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
 * Loads the songs of one album in the album-details sort and reloads them when songs or that sort
 * change.
 */
public class AlbumDetailsPresenter extends ViewPresenter<SongListView> {
    private Context context;
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadSongs(Album album) {
        // Stored before the checks, so a later event can reload this album once a view is
        // attached.
        this.album = album;
        if (getAttachedView() == null || album == null) {
            return;
        }
        Observable.fromCallable(() -> DataManager.getInstance().getDaoHelper().getSongListInAlbum(album.getAlbumName(),
                        SettingsStore.getSongSortInAlbum(context), SettingsStore.isSongSortInAlbumAscending(context)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    private void showSongs(List<Song> songs) {
        // The view may have been detached while the query ran, so it is checked again here.
        if (getAttachedView() != null) {
            getAttachedView().showSongs(songs);
        }
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Events that arrive with no view attached are dropped.
        if (getAttachedView() == null) {
            return;
        }
        EventType type = event.getType();
        if (type == EventType.ALBUM_DETAIL_SORT || type == EventType.SONG_LIST_CHANGED
                || type == EventType.SONG_DELETED || type == EventType.SONG_CHANGED) {
            // Reruns the query for the stored album; a null album makes loadSongs return without
            // loading.
            loadSongs(album);
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            getAttachedView().refreshBanner();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().hideBanner();
        }
    }
}
