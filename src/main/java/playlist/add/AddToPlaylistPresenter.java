/*
 * Collects the songs picked from one source (a song, album, artist, playlist or folder) and writes
 * them into playlists the user selects. The view first calls addSongsFromBundle, which fills
 * songsToAdd, loads the playlists and shows a confirmation message. The view then calls
 * addSongsToPlaylists with the chosen playlist ids, which stores one join row for each new
 * song/playlist pair. The presenter stays registered on the default EventBus from construction
 * until release, so playlist change events reload the list. createPlaylist and playlistNameExists
 * let the view add a playlist while the dialog is open.
 */
package playlist.add;

import android.content.Context;
import android.os.Bundle;

import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;

import database.DataManager;

import java.util.ArrayList;
import java.util.List;

import app.music.lazyui.ViewPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.MediaActions;

import timefilter.TimeFilterPrefs;

import app.prefs.SettingsStore;

import events.BusEvent;
import events.EventType;

import helper.ContextHelper;

public class AddToPlaylistPresenter extends ViewPresenter<AddToPlaylistView> {

    private GreenDAOHelper daoHelper;
    /**
     * Accumulates across calls to addSongsFromBundle; nothing in this class clears it, so later
     * sources are appended to earlier ones.
     */
    private List<Song> songsToAdd = new ArrayList<>();
    private Context context;

    public AddToPlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        // Registration must be paired with release(), otherwise the default EventBus keeps a
        // reference to this presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylists() {
        // Without an attached view nothing is queried; the list is read again on each call, so it
        // reflects the current sort settings.
        if (getAttachedView() != null) {
            List<Playlist> playlists = daoHelper
                    .getPlaylistList(SettingsStore.getPlaylistSort(context),
                            SettingsStore.isPlaylistSortAscending(context), false);
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    playlist.resetSongList();
                }
            }
            // A null list from the DAO is passed to the view as is.
            getAttachedView().showPlaylists(playlists);
        }
    }

    /**
     * Keys are checked in a fixed priority order (SONG_ID, ALBUM_NAME, ARTIST_NAME, PLAYLIST_ID,
     * FOLDER_ID), and only the first one present is used. If none is present, no songs are added
     * and the message shows an empty quoted name.
     */
    public void addSongsFromBundle(Bundle bundle) {
        if (getAttachedView() != null) {
            loadPlaylists();

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(context.getString(R.string.msg_add));
            msgBuilder.append(" \"");

            if (bundle.containsKey("SONG_ID")) {
                long songId = bundle.getLong("SONG_ID");
                Song song = daoHelper.getSong(songId);
                msgBuilder.append(song.getTitle());
                songsToAdd.add(song);
            } else if (bundle.containsKey("ALBUM_NAME")) {
                String albumName = bundle.getString("ALBUM_NAME");
                msgBuilder.append(albumName);
                List<Song> songs = daoHelper.getSongListInAlbum(albumName, SongSort.NAME, true);
                // A null result from the DAO becomes an empty list, so the source adds nothing.
                songsToAdd.addAll(songs == null ? new ArrayList<>() : songs);
            } else if (bundle.containsKey("ARTIST_NAME")) {
                String artistName = bundle.getString("ARTIST_NAME");
                msgBuilder.append(artistName);
                List<Song> songs = daoHelper
                        .getSongListOfArtist(artistName, SongSort.NAME, true);
                songsToAdd.addAll(songs == null ? new ArrayList<>() : songs);
            } else if (bundle.containsKey("PLAYLIST_ID")) {
                long playlistId = bundle.getLong("PLAYLIST_ID");
                List<Song> songs;
                // negative ids stand for the built-in lists
                if (playlistId == -3L) {
                    // The recently-added list uses a time threshold from TimeFilterPrefs, not the
                    // sort settings.
                    long time = TimeFilterPrefs.getInstance(context).getRecentlyAddedTime();
                    songs = daoHelper.getLastAddedSongList(time);
                    msgBuilder.append(ContextHelper
                            .wrap(BaseApplication.instance)
                            .getString(R.string.s_recently_added));
                } else if (playlistId == -2L) {
                    songs = daoHelper.getSongListMostPlayed();
                    msgBuilder.append(ContextHelper
                            .wrap(BaseApplication.instance)
                            .getString(R.string.s_most_played));
                } else if (playlistId == -1L) {
                    // History follows the same song sort field and direction that the main song
                    // list uses.
                    songs = daoHelper.getSongListInHistory(
                            SettingsStore.getSongSort(context),
                            SettingsStore.isSongSortAscending(context)
                    );
                    msgBuilder.append(ContextHelper
                            .wrap(BaseApplication.instance)
                            .getString(R.string.s_recently_played));
                } else {
                    // Any id other than -1, -2 or -3 is looked up as a stored playlist.
                    Playlist playlist = daoHelper.getPlaylist(playlistId);
                    msgBuilder.append(playlist.getShowedPlaylistName());
                    songs = playlist.getSongList();
                }
                songsToAdd.addAll(songs == null ? new ArrayList<>() : songs);
            } else if (bundle.containsKey("FOLDER_ID")) {
                long folderId = bundle.getLong("FOLDER_ID");
                Folder folder = daoHelper.getFolder(folderId);
                msgBuilder.append(folder.getName());
                List<Song> songs = folder.getSongList();
                songsToAdd.addAll(songs == null ? new ArrayList<>() : songs);
            }
            msgBuilder.append("\" ").append(context.getString(R.string.lbl_to_playlist));
            // For example, with title Song A the text is the msg_add string, then "Song A", then
            // the lbl_to_playlist string. Trim only removes outer whitespace.
            getAttachedView().showMessage(msgBuilder.toString().trim());
        }
    }

    /**
     * Saves a new playlist with manual sort order and the ascending flag set to 1. The name is not
     * checked here; callers use playlistNameExists for that.
     */
    public void createPlaylist(String playListName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playListName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Both event types are handled by reloading, which runs on the main thread because of the
        // MAIN thread mode.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    public void addSongsToPlaylists(List<Long> selectedPlayListIds) {
        // An empty selection only shows a toast and returns, so nothing is saved and the view is
        // not notified.
        if (selectedPlayListIds.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_playlist,
                    "at_least6");
            return;
        }
        List<JoinSongWithPlayList> joinSongWithPlayLists = new ArrayList<>();
        for (Long playlistId: selectedPlayListIds) {
            for (Song song: songsToAdd) {
                // Pairs already stored are skipped. For example, 2 playlists and 3 songs, with one
                // song already in the first playlist, give 5 joins.
                if (!daoHelper.isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                    joinSongWithPlayList.setPlaylistId(playlistId);
                    joinSongWithPlayList.setSongId(song.getId());
                    joinSongWithPlayLists.add(joinSongWithPlayList);
                }
            }
        }
        // The joins are saved on the calling thread even when none were built. The view is told
        // afterwards only if it is still attached.
        daoHelper.saveJoins(joinSongWithPlayLists);
        if (getAttachedView() != null) {
            getAttachedView().onSongsAdded();
        }
    }

    public boolean playlistNameExists(String playlistName) {
        return daoHelper.getPlaylistByName(playlistName) != null;
    }
}
