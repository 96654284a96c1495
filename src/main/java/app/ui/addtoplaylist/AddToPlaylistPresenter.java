/*
 * Backs the add-to-playlist screen: initFromBundle reads the playlist id, shows a message naming
 * the playlist and computes the library songs not yet in it, handing that list to the view.
 * addSongs writes one join record per chosen song for the stored id, then dismisses the view. Both
 * jobs are built with d_2.n and routed through ub.a_2.b and bb.a_2.a before results reach the
 * attached view; errors are only logged.
 */
package app.ui.addtoplaylist;

import android.content.Context;
import android.os.Bundle;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.core.DataManager;
import app.music.lazyui.ViewPresenter;
import za.d_2;
import za.e_2;

public class AddToPlaylistPresenter extends ViewPresenter<AddToPlaylistView> {

    private GreenDAOHelper daoHelper;
    private long playlistId;
    private boolean playlistLoaded = false;
    private Context context;

    public AddToPlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
    }

    /**
     * Loads songs not yet in playlist
     */
    private void loadSongsNotInPlaylist(Playlist playlist, e_2 emitter) {
        playlist.resetSongList();

        List<Song> availableSongs = new ArrayList<>();
        List<Song> songList = playlist.getSongList();
        List<Song> songs = daoHelper.getSongList();

        // A null or empty playlist list takes every library song; otherwise a song is kept only if
        // the playlist list does not contain it by equals, e.g. library A, B, C with playlist B
        // gives A, C.
        if ((songList == null || songList.isEmpty())) {
            availableSongs.addAll(songs);
        } else if (songs != null && !songs.isEmpty()) {

            for (Song song : songs) {
                if (!songList.contains(song))
                    availableSongs.add(song);
            }
        }

        // Nothing is emitted when emitter.c() returns true, so the view receives no list after
        // that point.
        if (!emitter.c()) {
            emitter.b(availableSongs);
            emitter.a();
        }
    }

    private void displaySongs(List songs) {
        if (getAttachedView() != null)
            getAttachedView().showSongs(songs);
    }

    /**
     * Adds the selected songs to the playlist
     */
    public void addSongs(final List<Song> songList) {
        // An empty selection only shows a toast; no join is written and the view stays open.
        if (songList.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_song, "atleast4");
            return;
        }
        d_2.n(emitter -> saveSongsToPlaylist(songList, emitter))
                .F(ub.a_2.b())
                .A(bb.a_2.a())
                .C(aBoolean -> onSongsSaved(aBoolean), throwable -> logSaveError(throwable));
    }

    private void saveSongsToPlaylist(List<Song> songList, e_2 emitter) {
        List<JoinSongWithPlayList> playListJoins = new ArrayList<>();
        for (Song song : songList) {
            JoinSongWithPlayList playListJoin = new JoinSongWithPlayList();
            // Uses the id stored by initFromBundle, so addSongs must follow it; before that the
            // field is still zero.
            playListJoin.setPlaylistId(playlistId);
            playListJoin.setSongId(song.getId());
            playListJoins.add(playListJoin);
        }

        daoHelper.saveJoins(playListJoins);
        if (!emitter.c()) {
            emitter.b(true);
            emitter.a();
        }
    }

    private void onSongsSaved(Boolean result) {
        // The Boolean result is not read; the view is dismissed only if one is still attached.
        if (getAttachedView() != null) {
            getAttachedView().dismiss();
        }
    }

    private static void logSaveError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private void showAddedMessage(Playlist playlist) {
        if (playlist == null || getAttachedView() == null)
            return;

        String add = context.getString(R.string.mi_add_to_playlist);
        String playlistName = playlist.getShowedPlaylistName();

        // The message is the add-to-playlist string, a space, then the playlist name in double
        // quotes.
        getAttachedView().showMessage(add + " \"" + playlistName + "\"");
    }

    public void initFromBundle(Bundle bundle) {
        // Without a PLAYLIST_ID entry nothing is loaded and playlistId keeps its previous value.
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            playlistLoaded = false;
            playlistId = bundle.getLong("PLAYLIST_ID");

            final Playlist playlist = daoHelper.getPlaylist(playlistId);

            showAddedMessage(playlist);

            d_2.n(emitter -> loadSongsNotInPlaylist(playlist, emitter))
                    .F(ub.a_2.b())
                    .A(bb.a_2.a())
                    .C(songList -> displaySongs(songList), throwable -> logLoadError(throwable));
        }
    }

    private static void logLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

}
