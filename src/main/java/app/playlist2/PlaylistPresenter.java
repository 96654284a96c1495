/*
 * Presents playlists to add songs to. addSongsFromArgs resolves one Bundle key into songs
 * collected in selectedSongs and shows a message naming the source. loadPlaylists refreshes the
 * list on screen, and addSongsToPlaylists appends the collected songs to each chosen playlist
 * after its current highest position. It also creates playlists, checks whether a name is taken
 * and reloads on playlist bus events. Every DAO call runs on the caller's thread, and the bus
 * registration made in the constructor lasts until release.
 */
package app.playlist2;

import android.content.Context;
import android.os.Bundle;

import ads.MediaActions;
import app.context.ContextHelper;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.ViewPresenter;
import app.prefs.SettingsStore;
import app.settings.TimeFilterPrefs;

import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class PlaylistPresenter extends ViewPresenter<PlaylistView> {

    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Filled by addSongsFromArgs and read by addSongsToPlaylists; nothing in this class clears it.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public PlaylistPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queries only with a view attached, using the sort field and direction from SettingsStore and
     * always false as the third argument. resetSongList runs on each playlist first, and a null or
     * empty result is still passed to showPlaylists.
     */
    public void loadPlaylists() {
        if(getAttachedView()!=null) {
            List<Playlist> playlists = daoHelper.getPlaylistList(SettingsStore.getPlaylistSort(context),
                    SettingsStore.isPlaylistSortAscending(context),
                    false);

            if(playlists!=null && !playlists.isEmpty()) {
                for(Playlist cc : playlists) {
                    cc.resetSongList();
                }
            }

            getAttachedView().showPlaylists(playlists);
        }
    }

    /**
     * Only the first key found in this order is used: SONG_ID, ALBUM_NAME, ARTIST_NAME,
     * PLAYLIST_ID, FOLDER_ID, FOLDER_PATH, GENRE_NAME. With none of them, no songs are added and
     * the message ends in an empty pair of quotes.
     */
    public void addSongsFromArgs(Bundle args) {
        if(getAttachedView()!=null) {

            loadPlaylists();
            StringBuilder message = new StringBuilder();
            message.append(context.getString(R.string.msg_add)).append(" \"");
            if(args.containsKey("SONG_ID")) {
                // The result is null when the song no longer exists.
                Song song = daoHelper.getSong(args.getLong("SONG_ID"));
                if(song!=null) {
                    message.append(song.getTitle());
                    selectedSongs.add(song);
                }
            } else if(args.containsKey("ALBUM_NAME")) {
                String albumName = args.getString("ALBUM_NAME");
                message.append(albumName);
                List<Song> songs = daoHelper.getSongListInAlbum(albumName, SongSort.ORDER_IN_ALBUM, true);
                selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
            } else if(args.containsKey("ARTIST_NAME")) {
                String artistName = args.getString("ARTIST_NAME");
                message.append(artistName);
                List<Song> songs = daoHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
                selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
            } else if(args.containsKey("PLAYLIST_ID")) {
                long id = args.getLong("PLAYLIST_ID");
                List<Song> songs;
                // Negative ids pick built-in lists instead of saved playlists: -3 uses
                // getLastAddedSongList with the TimeFilterPrefs cutoff, -2 most played, -1 history
                // sorted by the song sort settings; any other id is looked up as a saved playlist.
                if(id==-3) {
                    long days = TimeFilterPrefs.getInstance(context).getCutoffTime();
                    songs = daoHelper.getLastAddedSongList(days);
                    message.append(ContextHelper.wrap(BaseApplication.instance).getString(R.string.s_recently_added));
                } else if(id==-2) {
                    songs = daoHelper.getSongListMostPlayed();
                    message.append(ContextHelper.wrap(BaseApplication.instance).getString(R.string.s_most_played));
                } else if(id==-1) {
                    songs = DataManager.getInstance().getDaoHelper().getSongListInHistory(SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                    message.append(ContextHelper.wrap(BaseApplication.instance).getString(R.string.s_recently_played));
                } else {
                    Playlist playlist = daoHelper.getPlaylist(id);
                    if(playlist!=null) {
                        message.append(playlist.getShowedPlaylistName());
                        songs = playlist.getSongList();
                    } else {
                        // A missing playlist adds no songs and no name, so the message shows empty
                        // quotes.
                        songs = null;
                    }
                }
                selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
            } else if(args.containsKey("FOLDER_ID")) {
                Folder folder = daoHelper.getFolder(args.getLong("FOLDER_ID"));
                if(folder!=null) {
                    message.append(folder.getName());
                    List<Song> songs = folder.getSongList();
                    selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
                } else {
                    // Adding an empty list leaves selectedSongs as it was; only the message
                    // differs from the found case.
                    selectedSongs.addAll(new ArrayList<>());
                }
            } else if(args.containsKey("FOLDER_PATH")) {
                // This branch appends nothing to the message, so it always ends in empty quotes.
                List<Song> songs = daoHelper.getSongListOfFolderRecursive(args.getString("FOLDER_PATH"));
                selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
            } else if(args.containsKey("GENRE_NAME")) {
                String genreName = args.getString("GENRE_NAME");
                message.append(genreName);
                List<Song> songs = daoHelper.getSongListOfGenre(genreName, SongSort.NAME, true);
                selectedSongs.addAll(songs!=null?songs:new ArrayList<>());
            }

            // trim() removes the trailing space after the closing quote; for a song titled X, the
            // message is the prefix, a space and then "X".
            message.append("\" ");
            getAttachedView().showMessage(message.toString().trim());
        }
    }

    /**
     * New playlists get manual sort, ascending as 1, and created and modified times from two
     * separate clock reads. No name check happens here; isPlaylistNameTaken is a separate call.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);

        daoHelper.savePlayList(playlist);
    }

    public boolean isPlaylistNameTaken(String playlistName) {
        // A name counts as taken only when getPlaylistByName returns non-null.
        return daoHelper.getPlaylistByName(playlistName)!=null;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(BusEvent data) {
        // Both playlist events reload the whole list in the same way.
        if(data.getType()==EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if(data.getType()==EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    public void addSongsToPlaylists(List<Long> values) {
        // An empty choice shows a toast and returns before any DAO call, so the view stays open.
        if(values.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_playlist, "stplpresenter");
            return;
        }

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for(Long playlistId : values) {
            // Positions continue after the playlist's current maximum; for example, a maximum of 4
            // and three new songs gives positions 5, 6 and 7. Songs already in the playlist are
            // skipped and use no position.
            int offset = DataManager.getInstance().getDaoHelper().getMaxPosOfPlaylist(playlistId) + 1;
            for(Song song : selectedSongs) {
                // Checks only rows already stored, not joins built earlier in this loop.
                if(!DataManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList join  = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(song.getId());
                    join.setPos(offset);
                    joins.add(join);
                    offset++;
                }
            }
        }
        // All joins are saved in one call after both loops, and the view closes even when no join
        // was built.
        DataManager.getInstance().getDaoHelper().saveJoins(joins);

        if(getAttachedView()!=null) {
            getAttachedView().close();
        }
    }
}
