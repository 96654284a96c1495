/*
 * Backs a screen that offers library songs not yet in a target: a playlist, the player's current
 * queue, or the audiobook list. handleArguments picks the target from bundle keys and calls
 * loadSongs, which runs the matching loader on an io thread and hands the result to the main
 * thread, where it becomes the songs field. Text sent through updateQuery is debounced, stored in
 * query, and filtered by title against songs, again off the main thread. EventBus registration in
 * the constructor lets a sort-change event reload the list; release() ends the query stream and
 * unregisters, so updateQuery must not be called after it.
 */
package app.songs;

import android.content.Context;
import android.os.Bundle;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.core.DataManager;
import app.music.lazyui.ViewPresenter;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.event.BusEvent;
import app.event.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class AddSongPresenter extends ViewPresenter<AddSongView> {
    /**
     * Set from PLAYLIST_ID in handleArguments; loadPlaylistSongs dereferences it whenever
     * isPlayingQueue is false.
     */
    Playlist playlist;
    public long playlistId;
    public boolean isAudioBooks = false;
    /**
     * Only handleArguments sets this, and only to true; when true it takes precedence over
     * playlist in loadPlaylistSongs.
     */
    public boolean isPlayingQueue = false;
    private PublishSubject<String> querysubject;
    /**
     * Last list delivered by a loader; filterSongs searches it, and it is null until the first
     * load arrives.
     */
    private List<Song> songs;
    /**
     * Latest debounced query, starting empty; onFilterResult drops results whose query no longer
     * equals it.
     */
    private String query = "";
    private Context context;
    private GreenDAOHelper database;

    public AddSongPresenter(Context context){
        this.context = context;
        setupSearch();
        database = DataManager.getInstance().getDaoHelper();
        // Paired with unregister in release().
        EventBus.getDefault().register(this);
    }

    private void setupSearch(){
        querysubject = PublishSubject.create();
        // debounce emits a value only after 300 ms with no newer one, so typing r, ro, rock in
        // quick succession runs one search for rock; observeOn keeps onQueryChanged and the query
        // field on the main thread.
        querysubject.debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> onQueryChanged(query), e->logSetupError(e));
    }

    private void onQueryChanged(String query){
        // Stored before searching so the check in onFilterResult treats this query as current.
        this.query = query;
        search(query);
    }

    private void loadPlaylistSongs(ObservableEmitter<List<Song>> emitter){
        List<Song> songs;
        List<Song> songsLoaded = new ArrayList<>();
        List<Song> playlistsSongs = new ArrayList<>();
        // The playing queue wins over the playlist; otherwise resetSongList is called before
        // getSongList on the loaded playlist.
        if(isPlayingQueue) playlistsSongs = MusicPlayer.getPlayingQueue();
        else{
            playlist.resetSongList();
            playlistsSongs = playlist.getSongList();
        }

        // The whole library, ordered by the sort field and direction saved for this screen.
        songs = database.getSongList(SettingsStore.getAddSongPlaylistSort(context),SettingsStore.isAddSongPlaylistAscending(context));
        // A presenter released during the library query emits an empty list instead of starting
        // the comparison.
        if(isReleased()){
            if (!emitter.isDisposed()) {
                emitter.onNext(songsLoaded);
                emitter.onComplete();
            }
            return;
        }

        // An empty target offers the whole library; an empty library yields an empty list.
        if(playlistsSongs == null || playlistsSongs.isEmpty()){
            songsLoaded.addAll(songs);
        }
        else if(songs == null || songs.isEmpty()){
            // nothing to add
        }
        else{
            int operations = 0;
            for (Song song : songs) {
                // contains relies on Song.equals and scans the whole target, so the loop costs
                // about library size times target size.
                if (!playlistsSongs.contains(song)) {
                    songsLoaded.add(song);
                }

                // check now and then whether the presenter was released meanwhile
                operations += playlistsSongs.size();
                // With a 2,500-song target the count passes 10,000 on every fifth library song, so
                // release is checked then and the count restarts at 0.
                if (operations > 10000)
                {
                    if(isReleased()){
                        if (!emitter.isDisposed()) {
                            // A release in the middle of the loop emits the songs collected so
                            // far.
                            emitter.onNext(songsLoaded);
                            emitter.onComplete();
                        }
                        return;
                    }
                    operations = 0;
                }
            }
        }

        // Every exit path checks isDisposed() first, then calls onNext() and onComplete() once.
        if (!emitter.isDisposed()) {
            emitter.onNext(songsLoaded);
            emitter.onComplete();
        }
    }

    /**
     * this.songs is replaced even with no view attached, but nothing is shown then; a non-empty
     * query re-runs search so the new list appears filtered.
     */
    private void onSongsLoaded(List songs){
        this.songs = songs;
        if(getAttachedView()!=null){
            if(query.isEmpty()){
                if(getAttachedView()!=null)
                    getAttachedView().showSongs(this.songs);
            }
            else{
                search(query);
            }
        }

    }

    private void loadAudioBookSongs(ObservableEmitter<List<Song>> emitter){
        List<Song> songs;
        // Audiobook mode drops any library song whose cursor id equals some audiobook's track id;
        // unlike the playlist loader it never checks for release.
        List<AudioBook> list=database.getAudioBooks();
        List<Song> audioBookSongs = new ArrayList<>();
        songs = database.getSongList(SettingsStore.getAddSongBookSort(context),SettingsStore.isAddSongBookAscending(context));

        // No audiobooks means every library song is offered.
        if(list == null || list.isEmpty()){
            audioBookSongs.addAll(songs);
        }
        else if(songs == null || songs.isEmpty()){
            // nothing to add
        }
        else {
            for (Song song : songs) {
                boolean found = false;
                for (AudioBook audioBook : list) {
                    if (audioBook.getTrackId() == song.getCursorId()) found = true;
                }
                if (!found) {
                    audioBookSongs.add(song);
                }
            }
        }

        if (!emitter.isDisposed()) {
            emitter.onNext(audioBookSongs);
            emitter.onComplete();
        }
    }

    /**
     * Unlike onSongsLoaded, this searches without first checking for an attached view;
     * onFilterResult then discards the results if no view is attached.
     */
    private void onAudioBookSongsLoaded(List songs){
        this.songs = songs;
        if(query.isEmpty()){
            if(getAttachedView()!=null)
                getAttachedView().showSongs(this.songs);
        }
        else{
            search(query);
        }
    }

    /**
     * Runs on an io thread against the shared songs field. A song matches if its lowercased title,
     * either after UtilsLib.removeAccents or raw, contains the lowercased query; an empty query
     * matches every song because contains("") is true.
     */
    private void filterSongs(String query, ObservableEmitter<List<Song>> emitter){
        if(songs!=null && !songs.isEmpty()){
            List<Song> filteredSongs = new ArrayList<>();
            for (Song song : songs) {
                if(UtilsLib.removeAccents(song.getTitle()).toLowerCase().contains(query.toLowerCase())
                        || song.getTitle().toLowerCase().contains(query.toLowerCase())){

                    filteredSongs.add(song);
                }
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(filteredSongs);
            }
        }

        // With no loaded songs, nothing is passed to onNext(); only onComplete() is called.
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Ignores results when the view is gone or the query changed during filtering, e.g. a late
     * result for ro arriving after rock is set.
     */
    private void onFilterResult(String query, List songs){
        if(getAttachedView()!=null && query.equals(this.query)){
            getAttachedView().showSongs(songs);
        }
    }

    /**
     * On failure, the current query shows an empty list; the try keeps an exception from the view
     * out of the error callback.
     */
    private void onFilterError(String query, Throwable error){
        DebugLog.loge(error.getMessage());

        try {

            if(getAttachedView()!=null && query.equals(this.query)){
                getAttachedView().showSongs(new ArrayList<>());
            }
        }
        catch (Exception e){
            DebugLog.loge(e);
        }
    }

    /**
     * Each call starts an independent subscription that is not kept, so results can arrive out of
     * order; the query check in onFilterResult handles that.
     */
    private void search(String query){
        Observable.<List<Song>>create(emitter -> filterSongs(query, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onFilterResult(query, songs),
                        error -> onFilterError(query, error));
    }

    private void showAddedToPlaylist(Playlist item){
        if(item!=null && getAttachedView()!=null){
            String text = context.getString(R.string.mi_add_to_playlist);
            String playlistName = item.getShowedPlaylistName();
            // The message is the resource text, a space, then the playlist's shown name in double
            // quotes.
            getAttachedView().showMessage(text + " \"" + playlistName + "\"");
        }
    }

    private void showAddedToQueue(){
        if(getAttachedView()!=null){
            String text = context.getString(R.string.add_song_to_queue);
            getAttachedView().showMessage(text + "");
        }
    }

    private void showAddedToAudioBooks(){
        if(getAttachedView()!=null){
            String text = context.getString(R.string.add_to_audiobooks);
            getAttachedView().showMessage(text + "");
        }
    }

    /**
     * Does nothing without an attached view; the two ifs test opposite conditions, so exactly one
     * loader runs per call.
     */
    public void loadSongs(){
        if(getAttachedView()!=null){
            if(!isAudioBooks){
                Observable.<List<Song>>create(emitter -> loadPlaylistSongs(emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(songs -> onSongsLoaded(songs),
                                error -> logSongsError(error));
            }

            if(isAudioBooks){
                Observable.<List<Song>>create(emitter -> loadAudioBookSongs(emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(songs -> onAudioBookSongsLoaded(songs),
                                error -> logAudioBooksError(error));
            }
        }
    }

    /**
     * Keys are checked independently, so one bundle can set several modes and show several
     * messages; PLAYING_QUEUE overrides the playlist source, and loadSongs runs even when the
     * bundle is null.
     */
    public void handleArguments(Bundle bundle){
        if(bundle!=null && bundle.containsKey("PLAYLIST_ID")){
            isAudioBooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            playlist = database.getPlaylist(playlistId);
            showAddedToPlaylist(playlist);
        }

        if(bundle!=null && bundle.containsKey("AUDIOBOOKS_ID")){
            isAudioBooks = true;
            showAddedToAudioBooks();
        }

        if(bundle!=null && bundle.containsKey("PLAYING_QUEUE")){
            isPlayingQueue = true;
            showAddedToQueue();
        }

        loadSongs();
    }

    @Override
    public void release() {
        super.release();
        // Completing the subject ends the debounce subscription; after the field is nulled, any
        // later updateQuery call fails.
        querysubject.onComplete();
        querysubject = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent busEvent) {
        // loadSongs rereads the sort settings, so a sort change reloads the list in its new order.
        if (busEvent.getType() == EventType.ADD_SONG_TO_PLAYLIST_SORT) {
            loadSongs();
        }
    }

    public void updateQuery(String query){
        // Goes through the subject so input is debounced rather than searched on every change.
        querysubject.onNext(query);
    }

    /**
     * Logs only the message; the stack trace is not recorded.
     */
    private static void logSetupError(Throwable error){
        DebugLog.loge(error.getMessage());
    }

    private static void logAudioBooksError(Throwable error){
        DebugLog.loge(error.getMessage());
    }

    private static void logSongsError(Throwable error){
        DebugLog.loge(error.getMessage());
    }
}
