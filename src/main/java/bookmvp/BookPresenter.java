/*
 * Loads every audiobook song, together with the audiobook rows, from the DAO helper on an io
 * thread and hands both to the view on the main thread. Reloads come from bus events for audiobook
 * list, sort and paused-position changes and for song-list changes, but only while the view is
 * attached and inflated. refreshSongs writes a reordered list back in the background and does not
 * notify the view. The constructor registers with the default EventBus and release undoes it.
 */
package bookmvp;

import android.content.Context;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.utility.DebugLog;

import androidx.core.util.Pair;

import java.util.ArrayList;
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
 * Loads the audiobook songs in the audiobook sort with their saved positions, and stores the
 * order the user drags them into.
 */
public class BookPresenter extends ViewPresenter<BookView> {
    private Context context;

    public BookPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    public void loadSongs() {
        // With no attached view there is nothing to update, so no query starts.
        if (getAttachedView() == null) {
            return;
        }
        Observable.fromCallable(() -> {
                    GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
                    List<Song> songs = daoHelper.getAllSongsInAudioBook(SettingsStore.getAudioBookSort(context),
                            SettingsStore.isAudioBookSortAscending(context));
                    List<AudioBook> books = daoHelper.getAudioBooks();
                    // Null results from the helper become empty lists, so the view always receives
                    // two non-null lists.
                    return new Pair<>(songs != null ? songs : new ArrayList<Song>(), books != null ? books : new ArrayList<AudioBook>());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSongs, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    private void showSongs(Pair<List<Song>, List<AudioBook>> result) {
        // Checked again because the view may detach while the query runs.
        if (getAttachedView() != null) {
            getAttachedView().updateSongs(result.first, result.second);
        }
    }

    /**
     * Saves the list order as the audiobook order.
     */
    public void refreshSongs(List<Song> songs) {
        // The list is copied before it goes to the io thread, so later changes to the caller's
        // list, such as another drag, cannot alter what gets saved.
        final List<Song> snapshot = new ArrayList<>(songs);
        // The boolean result is ignored and failures are only logged, so the view never learns
        // whether the save worked.
        Observable.fromCallable(() -> {
                    DataManager.getInstance().getDaoHelper().saveSongOrderInAudioSong(snapshot);
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(done -> {
                }, throwable -> DebugLog.loge(throwable.getMessage()));
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Events that arrive while the view is detached or not yet inflated are dropped, and the
        // next explicit loadSongs picks up the changes.
        if (getAttachedView() == null || !getAttachedView().isInflated()) {
            return;
        }
        EventType type = event.getType();
        if (type == EventType.AUDIO_BOOK_LIST_CHANGED || type == EventType.AUDIO_BOOK_SORT
                || type == EventType.AUDIO_BOOK_ITEM_PAUSED_UPDATE || type == EventType.SONG_LIST_CHANGED
                || type == EventType.SONG_DELETED) {
            loadSongs();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
            // Ad events only reach the view; no song data is reloaded.
            getAttachedView().reshowNativeAd();
        } else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
            getAttachedView().removeBanner();
        }
    }
}
