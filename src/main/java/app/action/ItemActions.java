/*
 * Turns a context-menu choice on an album, artist, playlist, folder or genre into work.
 * performAction sends DELETE and RENAME to dialogs and every other action to a per-type handler.
 * For ADD_TO_PLAY_LIST, each handler opens SongToPlaylistActivity with one identifying extra. For
 * other actions, a handler loads the item's songs and passes them to performSongAction, which
 * plays, queues, shuffles, favorites, excludes or shares them. Album, artist and genre songs load
 * on an RxJava io thread; folder and playlist songs load on the calling thread. A rename runs
 * applyRename off the main thread while the shared waitDialog field is shown, then reports the
 * result on the main thread.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.storage.FileOperations;
import app.storage.MediaStoreUtils;
import app.storage.OperationResult;
import app.core.DataManager;
import app.settings.TimeFilterPrefs;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every operation reads strings, preferences and dialogs through the one Context given here; when
 * that Context is a BaseActivity, renames of SD-card content can be stored on it as a
 * PendingAction and replayed later through rename.
 */
public class ItemActions {
    private final Context context;
    /**
     * Shared by showWaitDialog and dismissWaitDialog; it is reset to null after dismissal, and a
     * call made while it is still visible reuses it instead of stacking a second dialog.
     */
    MaterialDialog waitDialog;

    public ItemActions(Context context) {
        this.context = context;
    }

    /**
     * DELETE and RENAME are tested before the type checks, so they apply to all five model types;
     * any other action on an object of none of these types does nothing.
     */
    public void performAction(final Object item, final MenuAction action) {
        if (action == MenuAction.DELETE) {
            confirmDelete(item);
        } else if (action == MenuAction.RENAME) {
            showRenameDialog(item);
        } else if (item instanceof Album) {
            handleAlbumAction((Album) item, action);
        } else if (item instanceof Artist) {
            handleArtistAction((Artist) item, action);
        } else if (item instanceof Playlist) {
            handlePlaylistAction((Playlist) item, action);
        } else if (item instanceof Folder) {
            handleFolderAction((Folder) item, action);
        } else if (item instanceof Genre) {
            handleGenreAction((Genre) item, action);
        }
    }

    /**
     * Only the album name travels to the picker activity; the song query runs on an io thread and
     * the result is delivered on the main thread, where performSongAction drives the player and
     * toasts.
     */
    private void handleAlbumAction(final Album album, final MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent addSongTaPLIntent = new Intent(context, SongToPlaylistActivity.class);
            addSongTaPLIntent.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(addSongTaPLIntent);
        } else {
            Observable.<List<Song>>create((emitter -> loadAlbumSongs(album, emitter)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> dispatchAlbumSongs(action, songs)
                            , t -> logAlbumError(t));
        }
    }

    /**
     * Always sorts by ORDER_IN_ALBUM ascending, ignoring the user's song-sort preference; a null
     * from the DAO becomes an empty list, so performSongAction still runs, e.g. PLAY then shows
     * the no-song toast.
     */
    private static void loadAlbumSongs(final Album album, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> albumSongs = DataManager.getInstance().getDaoHelper()
                    .getSongListInAlbum(album.getAlbumName(), SongSort.ORDER_IN_ALBUM, true);
            if (albumSongs == null) {
                albumSongs = new ArrayList<>();
            }
            emitter.onNext(albumSongs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Failures are only logged; the user sees no message.
     */
    private static void logAlbumError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * The loader already turns null into an empty list, so empty albums still reach
     * performSongAction.
     */
    private void dispatchAlbumSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    /**
     * Same flow as the album handler, keyed by artist name; the order here follows the user's
     * global song-sort setting.
     */
    private void handleArtistAction(final Artist artist, final MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent addSongTaPLIntent = new Intent(context, SongToPlaylistActivity.class);
            addSongTaPLIntent.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(addSongTaPLIntent);
        } else {
            Observable.<List<Song>>create((emitter -> loadArtistSongs(artist, emitter)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> dispatchArtistSongs(action, songs)
                            , throwable -> logArtistError(throwable));
        }
    }

    /**
     * Instance method rather than static because it reads the sort preferences through the
     * context.
     */
    private void loadArtistSongs(final Artist artist, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> artistSongs = DataManager.getInstance().getDaoHelper()
                    .getSongListOfArtist(artist.getArtistName(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
            if (artistSongs == null) {
                artistSongs = new ArrayList<>();
            }
            emitter.onNext(artistSongs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private static void logArtistError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private void dispatchArtistSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    /**
     * Unlike album, artist and genre, this DAO query runs on the calling thread. A folder whose
     * cached song list is null gets no action, even though the songs are re-read from the DAO by
     * folder id.
     */
    private void handleFolderAction(final Folder folder, final MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent addSongTaPLIntent = new Intent(context, SongToPlaylistActivity.class);
            addSongTaPLIntent.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(addSongTaPLIntent);
        } else {
            if (folder.getSongList() != null) {
                List<Song> folderSongs = DataManager.getInstance().getDaoHelper()
                        .getSongListInFolder(folder.getId(),
                                SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                performSongAction(folderSongs, action, "");
            }
        }
    }

    /**
     * Same flow as the album handler, but ordered by the separate genre-detail sort preference and
     * direction.
     */
    private void handleGenreAction(final Genre genre, final MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent addSongTaPLIntent = new Intent(context, SongToPlaylistActivity.class);
            addSongTaPLIntent.putExtra("GENRE_NAME", genre.getGenreName());
            context.startActivity(addSongTaPLIntent);
        } else {
            Observable.<List<Song>>create((emitter -> loadGenreSongs(genre, emitter)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> dispatchGenreSongs(action, songs)
                            , throwable -> logGenreError(throwable));
        }
    }

    private void loadGenreSongs(final Genre genre, ObservableEmitter<List<Song>> emitter) {
        try {
            List<Song> genreSongs = DataManager.getInstance().getDaoHelper()
                    .getSongListOfGenre(genre.getGenreName(),
                            SettingsStore.getSongSortGenreDetails(context), SettingsStore.isSongSortGenreDetailsAscending(context));
            if (genreSongs == null) {
                genreSongs = new ArrayList<>();
            }
            emitter.onNext(genreSongs);
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private static void logGenreError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private void dispatchGenreSongs(MenuAction action, List<Song> songs) {
        if (songs != null) {
            performSongAction(songs, action, "");
        }
    }

    /**
     * For built-in and regular playlists alike, the song query runs on the calling thread.
     */
    private void handlePlaylistAction(final Playlist playlist, final MenuAction action) {
        if (action == MenuAction.ADD_TO_PLAY_LIST) {
            Intent addSongTaPLIntent = new Intent(context, SongToPlaylistActivity.class);
            addSongTaPLIntent.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(addSongTaPLIntent);
        } else {
            // Drops the cached song list before the checks below read getSongList.
            playlist.resetSongList();
            List<Song> songs = null;
            // negative ids mark the built-in playlists: history, most played, last added
            if (playlist.getId() == -1L) {
                songs = DataManager.getInstance().getDaoHelper()
                        .getSongListInHistory(SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                songs = DataManager.getInstance().getDaoHelper().getSongListMostPlayed();
            } else if (playlist.getId() == -3L) {
                // The cutoff from TimeFilterPrefs is passed straight to the DAO to bound which
                // songs count as recently added.
                long filterDuration = TimeFilterPrefs.getInstance(context).getCutoffTime();
                songs = DataManager.getInstance().getDaoHelper().getLastAddedSongList(filterDuration);
            } else {
                // A regular playlist is queried by id only when its song list, read after the
                // reset, is non-null.
                if (playlist.getSongList() != null) {
                    songs = DataManager.getInstance().getDaoHelper()
                            .getSongListOfPlaylist(playlist.getId(),
                                    SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context));
                }
            }

            performSongAction(songs, action, playlist.getShowedPlaylistName());
        }
    }

    /**
     * Only PLAY tests for an empty list and shows a toast; PLAY starts at index 0. The other
     * actions hand the list to the player, DAO or share helper unchanged. SHARE runs only while
     * the activity is alive, because it needs a live context.
     */
    private void performSongAction(final List<Song> songs, final MenuAction action, String playlistName) {
        final Song song = songs.isEmpty() ? null : songs.get(0);
        if (action == MenuAction.PLAY) {
            if (songs.isEmpty()) {
                MediaActions.showToastRes(context, R.string.s_no_song_to_play, "no_songplay");
            } else {
                MusicPlayer.playSongListAt(context, songs, 0, true);
            }
        } else if (action == MenuAction.PLAY_NEXT) {
            MusicPlayer.addToPlayingQueue(songs);
        } else if (action == MenuAction.ADD_TO_QUEUE) {
            MusicPlayer.addSongsToQueue(songs);
        } else if (action == MenuAction.SHUFFLE_ALL) {
            MusicPlayer.playSongList(context, songs, true);
        } else if (action == MenuAction.ADD_TO_FAVORITES) {
            addToFavorites(songs);
        } else if (action == MenuAction.EXCLUDE) {
            DataManager.getInstance().getDaoHelper().excludeSongs(songs, false);
        } else if (action == MenuAction.SHARE) {
            if (MediaActions.isActivityAlive(context)) {
                MediaActions.shareSongs(context, songs);
            }
        }
    }

    /**
     * The database writes happen on an io thread; the confirmation toast appears on the main
     * thread.
     */
    private void addToFavorites(final List<Song> songs) {
        Observable.<Boolean>create((emitter -> addSongsToFavorites(songs, emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onFavoritesAdded(result), t -> logFavoritesError(t));
    }

    /**
     * Reached only on success, since errors go to logFavoritesError; the Boolean value is not
     * inspected, and the toast is skipped if the activity has gone.
     */
    private void onFavoritesAdded(Boolean result) {
        if (MediaActions.isActivityAlive(context)) {
            MediaActions.showToastRes(context, R.string.msg_add_song_to_playlist_ok, "add_spl_ok");
        }
    }

    /**
     * Creates the favorites playlist on first use, then reads it again to get its id. A join is
     * built only for songs not already in favorites, and all joins are saved in one call. Example:
     * 3 songs with 1 already a favorite gives 2 joins. Null or empty input writes nothing but
     * still emits true.
     */
    private static void addSongsToFavorites(List<Song> songs, ObservableEmitter<Boolean> emitter) {
        try {
            Playlist favoritePlaylist = DataManager.getInstance().getDaoHelper().getFavoritesPlaylist();
            if (favoritePlaylist == null) {
                DataManager.getInstance().getDaoHelper().saveFavoritesPlaylist();
                favoritePlaylist = DataManager.getInstance().getDaoHelper().getFavoritesPlaylist();
            }

            List<JoinSongWithPlayList> joinSongWithPlayListList = new ArrayList<>();
            JoinSongWithPlayList joinSongWithPlayList;
            if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) {
                    // This per-song existence check is what stops a song from being added to
                    // favorites twice.
                    if (!DataManager.getInstance().getDaoHelper()
                            .isExistSongInPlayList(song.getId(), favoritePlaylist.getId())) {
                        joinSongWithPlayList = new JoinSongWithPlayList();
                        joinSongWithPlayList.setPlaylistId(favoritePlaylist.getId());
                        joinSongWithPlayList.setSongId(song.getId());
                        joinSongWithPlayListList.add(joinSongWithPlayList);
                    }
                }
                DataManager.getInstance().getDaoHelper()
                        .saveJoinsForOnePlaylist(joinSongWithPlayListList, true,
                                favoritePlaylist.getId());
            }
            emitter.onNext(true);
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        }

        emitter.onComplete();
    }

    private static void logFavoritesError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * Album, artist, folder and genre share one pattern. Their songs are loaded sorted by name,
     * and a message like "Name: <tracks label> 12\n" is built, with the count omitted when the
     * list is null. Both go to confirmTrashDialog. A playlist instead gets a local dialog whose
     * positive button removes only the playlist. A null item returns at once.
     */
    private void confirmDelete(final Object item) {
        if (item == null) {
            return;
        }

        GreenDAOHelper helper = DataManager.getInstance().getDaoHelper();

        String title = "";
        String content = "";
        List<Song> songsForDelete;

        if (item instanceof Album) {
            title = context.getString(R.string.album_trash_confirm);
            songsForDelete = helper.getSongListInAlbum(((Album) item).getAlbumName(),
                    SongSort.NAME, true);

            content = ((Album) item).getAlbumName() + ": ";
            if (songsForDelete != null) {
                content += context.getString(R.string.lbl_no_of_tracks) + " " + songsForDelete.size() + "\n";
            }

            MediaActions.confirmTrashDialog(context, songsForDelete, title, content);
        } else if (item instanceof Artist) {
            title = context.getString(R.string.artist_trash_confirm);
            songsForDelete = helper.getSongListOfArtist(((Artist) item).getArtistName(),
                    SongSort.NAME, true);
            content = ((Artist) item).getArtistName() + ": ";
            if (songsForDelete != null) {
                content += context.getString(R.string.lbl_no_of_tracks) + " " + songsForDelete.size() + "\n";
            }
            MediaActions.confirmTrashDialog(context, songsForDelete, title, content);
        } else if (item instanceof Folder) {
            title = context.getString(R.string.folder_trash_confirm);
            songsForDelete = helper.getSongListInFolder(((Folder) item).getId(),
                    SongSort.NAME, true);
            // Folders show both name and path, e.g. "Rock: /sdcard/Music/Rock " followed by the
            // track count.
            content = ((Folder) item).getName() + ": " + ((Folder) item).getPath() + " ";
            if (songsForDelete != null) {
                content += context.getString(R.string.lbl_no_of_tracks) + " " + songsForDelete.size() + "\n";
            }
            MediaActions.confirmTrashDialog(context, songsForDelete, title, content);
        } else if (item instanceof Genre) {
            title = context.getString(R.string.genre_trash_confirm);
            songsForDelete = helper.getSongListOfGenre(((Genre) item).getGenreName(),
                    SongSort.NAME, true);
            content = ((Genre) item).getGenreName() + ": ";
            if (songsForDelete != null) {
                content += context.getString(R.string.lbl_no_of_tracks) + " " + songsForDelete.size() + "\n";
            }
            MediaActions.confirmTrashDialog(context, songsForDelete, title, content);
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.confirm_delete_playlist);
            content = ((Playlist) item).getPlaylistName();
            // The playlist count comes from getNoOfTracks on the model, not from a DAO query.
            content = content + "\n" +
                    context.getString(R.string.lbl_no_of_tracks) + " " +  ((Playlist) item).getNoOfTracks();
            final String msgContent = content;
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(msgContent)
                    .negativeText(R.string.msg_cancel)
                    .positiveText(R.string.mi_delete)
                    .onPositive((dialog1, which) -> deletePlaylist(item, dialog1, which))
                    .build();
            dialog.show();
        }
    }

    /**
     * When the DAO delete succeeds, the playlist's cover file is also removed; its path is looked
     * up from the id as a string, e.g. id 42 becomes "42".
     */
    private void deletePlaylist(final Object item, MaterialDialog dialog1, DialogAction which) {
        Playlist playlist = (Playlist) item;
        if (DataManager.getInstance().getDaoHelper().deletePlayList(playlist)) {
            MediaActions.deleteFileIfExists(MediaActions.getCoverPlaylistPath(playlist.getId() + ""));
            MediaActions.showToastRes(context, R.string.msg_delete_playlist_ok, "del_plok");
        } else {
            MediaActions.showToastRes(context, R.string.msg_delete_playlist_failed, "del_plnot");
        }
    }

    /**
     * The dialog is titled and pre-filled per item type. It cannot be cancelled and does not
     * dismiss itself, so it stays open until a button handler calls dismiss. The input callback is
     * empty because the positive handler reads the text field directly.
     */
    private void showRenameDialog(final Object item) {
        String title = "";
        String originalName = "";
        if (item instanceof Album) {
            title = context.getString(R.string.lbl_rename_album);
            originalName = ((Album) item).getAlbumName();
        } else if (item instanceof Artist) {
            title = context.getString(R.string.lbl_rename_artist);
            originalName = ((Artist) item).getArtistName();
        } else if (item instanceof Playlist) {
            title = context.getString(R.string.rename_playlist);
            originalName = ((Playlist) item).getShowedPlaylistName();
        } else if (item instanceof Folder) {
            title = context.getString(R.string.lbl_rename_folder);
            originalName = ((Folder) item).getName();
        } else if (item instanceof Genre) {
            title = context.getString(R.string.lbl_rename_genre);
            originalName = ((Genre) item).getGenreName();
        }
        final String currentName = originalName;

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.lbl_name), originalName,
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                            }
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.lbl_change)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The input is trimmed, so "  Rock " compares as "Rock". Empty input shows
                        // the playlist-name-empty toast for every item type and leaves the dialog
                        // open; an unchanged name just closes it.
                        String newName = dialog.getInputEditText().getText().toString().trim();
                        if (newName.isEmpty()) {
                            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "playlist_name_empty");
                        } else if (newName.equals(currentName)) {
                            dialog.dismiss();
                        } else {
                            // Content on the SD card is not renamed now. The rename is stored as a
                            // PendingAction on the BaseActivity and an overlay is shown;
                            // PendingAction.execute2 later calls rename. Only a BaseActivity can
                            // hold the pending action.
                            if (FileOperations.hasSdCardContent(context, item)) {
                                if (context instanceof BaseActivity) {
                                    PendingAction pendingAction = new PendingAction(PendingAction.ActionType.RENAME, item, newName);
                                    ((BaseActivity) context).setPendingOperation(pendingAction);
                                    FileOperations.addContentOverlay(context);
                                }
                            } else {
                                rename(item, newName);
                            }
                            // The keyboard is hidden before dismissing in every non-empty path,
                            // including the deferred one.
                            UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                            dialog.dismiss();
                        }
                    }
                })
                .build();
       dialog.show();
    }

    /**
     * Public so PendingAction can replay it. The duplicate-name check runs only for playlists and
     * on the calling thread; a taken name shows a toast and returns before the wait dialog
     * appears.
     */
    public void rename(final Object item, String newName) {
        if (item instanceof Playlist && DataManager.getInstance().getDaoHelper().getPlaylistByName(newName) != null) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "plname_exist");
            return;
        }

        showWaitDialog();

        Observable.<Boolean>create((emitter -> applyRename(item, newName, emitter)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRenameDone(item, result), t -> logRenameError(t));
    }

    /**
     * Returns early when the activity is no longer alive, before the wait dialog is touched. A
     * failed folder rename gets a message dialog with a reason; every other type gets a toast.
     */
    private void onRenameDone(final Object item, Boolean result) {
        if (!MediaActions.isActivityAlive(context)) {
            return;
        }

        dismissWaitDialog();

        if (result) {
            if (item instanceof Album) {
                MediaActions.showToastRes(context, R.string.msg_rename_album_ok, "rename_abok");
            } else if (item instanceof Artist) {
                MediaActions.showToastRes(context, R.string.msg_rename_artist_ok, "rename_arok");
            } else if (item instanceof Playlist) {
                MediaActions.showToastRes(context, R.string.msg_rename_playlist_success, "rename_plok");
            } else if (item instanceof Folder) {
                MediaActions.showToastRes(context, R.string.msg_rename_folder_success, "rename_fdok");
            } else if (item instanceof Genre) {
                MediaActions.showToastRes(context, R.string.msg_rename_genre_ok, "rename_geok");
            }
        } else {
            if (item instanceof Album) {
                MediaActions.showToastRes(context, R.string.msg_rename_album_failure, "rename_abnot");
            } else if (item instanceof Artist) {
                MediaActions.showToastRes(context, R.string.msg_rename_artist_failure, "rename_arnot");
            } else if (item instanceof Playlist) {
                MediaActions.showToastRes(context, R.string.msg_rename_playlist_failure, "rename_plnot");
            } else if (item instanceof Folder) {
                MediaActions.showMessageDialog(context,
                        context.getString(R.string.msg_rename_folder_failure),
                        context.getString(R.string.failed_reason));
            } else if (item instanceof Genre) {
                MediaActions.showToastRes(context, R.string.msg_rename_genre_failure, "rename_genot");
            }
        }
    }

    private static void logRenameError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    /**
     * result starts as true, so an object of none of the five types reports success. For album and
     * artist, the cover path saved under the old name is moved to the new name, and only after the
     * songs were updated.
     */
    private void applyRename(final Object item, String newName, ObservableEmitter<Boolean> emitter) {
        Boolean result = true;
        if (item instanceof Album) {
            Album album = (Album) item;
            // Captured before the rename so the cover stored under the old name can still be
            // found.
            String albumChreviousName = album.getAlbumName();
            result = renameAlbumSongs(album, newName);
            if (result) {
                String coverPath = SettingsStore.getAlbumCover(context, albumChreviousName);
                if (coverPath != null) {
                    SettingsStore.removeAlbumCover(context, albumChreviousName);
                    SettingsStore.saveAlbumCover(context, newName, coverPath);
                }
            }
        } else if (item instanceof Artist) {
            Artist artist = (Artist) item;
            String artistChreviousName = artist.getArtistName();
            result = renameArtistSongs(artist, newName);
            if (result) {
                String coverPath = SettingsStore.getArtistCover(context, artistChreviousName);
                if (coverPath != null) {
                    SettingsStore.removeArtistCover(context, artistChreviousName);
                    SettingsStore.saveArtistCover(context, newName, coverPath);
                }
            }
        } else if (item instanceof Playlist) {
            Playlist playlist = (Playlist) item;
            // The name is set on the in-memory playlist before the DAO update; it is not restored
            // if the update returns false.
            playlist.setPlaylistName(newName);
            result = DataManager.getInstance().getDaoHelper().updatePlayList(playlist);
        } else if (item instanceof Folder) {
            result = renameFolder((Folder) item, newName);
        } else if (item instanceof Genre) {
            result = renameGenreSongs((Genre) item, newName);
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Loads the album's songs by the old name and sets the new album name on each. Each song is
     * written to the media store, then all are updated in the DAO in one batch. Returns true in
     * every path, including a null album or an album with no songs.
     */
    private boolean renameAlbumSongs(final Album album, String newName) {
        if (album != null) {
            List<Song> songAlbums = DataManager.getInstance().getDaoHelper()
                    .getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (songAlbums != null && !songAlbums.isEmpty()) {
                List<Song> updateSongs = new ArrayList<>();
                for (Song song : songAlbums) {
                    song.setAlbumName(newName);
                    MediaStoreUtils.updateSongAlbum(context, song);
                    updateSongs.add(song);
                }
                DataManager.getInstance().getDaoHelper().updateSongs(updateSongs);
            }
        }
        return true;
    }

    /**
     * Same steps as renameAlbumSongs, applied to the artist name, and likewise returns true in
     * every path.
     */
    private boolean renameArtistSongs(final Artist artist, String newName) {
        if (artist != null) {
            List<Song> songInArtist = DataManager.getInstance().getDaoHelper()
                    .getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (songInArtist != null && !songInArtist.isEmpty()) {
                List<Song> updateSongs = new ArrayList<>();
                for (Song song : songInArtist) {
                    song.setArtistName(newName);
                    MediaStoreUtils.updateSongArtist(context, song);
                    updateSongs.add(song);
                }
                DataManager.getInstance().getDaoHelper().updateSongs(updateSongs);
            }
        }
        return true;
    }

    /**
     * The new path is the parent of the old path plus the new name. Example: "/sdcard/Music/Rock"
     * renamed to "Pop" gives "/sdcard/Music/Pop". A path with no "/" gives just "Pop", since
     * lastIndexOf returns -1 and the substring is empty. The model, song paths, media store, DAO
     * and player queue change only after the file rename succeeds.
     */
    private boolean renameFolder(Folder folder, String newName) {
        if (folder != null) {
            String newPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1);
            newPath = newPath + newName;
            OperationResult or = FileOperations.renameFile(context, newName, folder.getPath());
            if (or.isSuccess()) {
                folder.setName(newName);
                folder.setPath(newPath);
                List<Song> songInFolder = folder.getSongList();
                if (songInFolder != null && !songInFolder.isEmpty()) {
                    for (Song song : songInFolder) {
                        // Each song's file path is rebuilt from the new folder path and its own
                        // file name, e.g. "/sdcard/Music/Pop/a.mp3".
                        song.setData(newPath + File.separator + song.getNameFile());
                        MediaStoreUtils.updateSongPath(context, song);
                    }
                    DataManager.getInstance().getDaoHelper().updateFolder(folder);
                    DataManager.getInstance().getDaoHelper().updateSongs(songInFolder);
                    // Songs already in the playback queue get the new paths too, so queued items
                    // keep pointing at files that exist.
                    MusicPlayer.updateQueueSongs(songInFolder);
                }
            }

            return or.isSuccess();
        }
        return false;
    }

    /**
     * Genre renames touch only the DAO rows; unlike album and artist, no media-store update is
     * made.
     */
    private boolean renameGenreSongs(final Genre genre, String newName) {
        if (genre != null) {
            List<Song> songInGenres = DataManager.getInstance().getDaoHelper()
                    .getSongListOfGenre(genre.getGenreName(), SongSort.NAME, true);
            if (songInGenres != null && !songInGenres.isEmpty()) {
                for (Song song : songInGenres) {
                    song.setGenreName(newName);
                }
                DataManager.getInstance().getDaoHelper().updateSongs(songInGenres);
            }
        }
        return true;
    }

    /**
     * Returns if a wait dialog is already showing. Otherwise it builds an indeterminate progress
     * dialog tinted with the theme's home_accent_color attribute, resolved to a color resource
     * through MediaActions.
     */
    private void showWaitDialog() {
        if(waitDialog != null && waitDialog.isShowing()) {
            return;
        }

        waitDialog = new MaterialDialog.Builder(context)
                .content(R.string.lbl_please_wait)
                .widgetColor(ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color)))
                .progress(true, 100).build();

        waitDialog.show();
    }

    /**
     * Nulling the field after dismissal lets showWaitDialog build a fresh dialog next time.
     */
    private void dismissWaitDialog() {
        if(waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
