/*
 * Lets the user walk the storage folder tree and tick songs to add to a playlist, the audiobook
 * list or the playing queue, with the target chosen by which key the launching intent carries.
 * Navigation is a stack of FileInfo entries: its top is the folder on screen, opening a folder
 * pushes, back pops, and a recent-folder tap or a starting folder path rebuilds the whole stack
 * from the storage root. Each folder load goes through the PlaybackQueue presenter, which calls
 * back onFilesLoaded, and refreshFileList then drops songs already in the target before handing
 * the rest to FileMemoryAdapter. The accept button sends the checked entries of the presenter's
 * file list. onCreate must read the extras before initViews, since they set the target and the
 * starting folder for the first load.
 */
package com.media.music.ui.addfromfolder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.folder.list.RecentFolderAdapter;
import com.media.music.ui.player.PlayerActivityNew;
import com.utility.UtilsLib;

import ads.MediaActions;
import browse.FolderBrowseListener;
import browse.PlaybackQueue;
import app.core.DataManager;
import callbacks.FileCallback;
import app.playback.MusicPlayer;
import callbacks.FolderActionListener;
import scroll.ScrollVisibilityListener;
import songlist.SongItemListener;
import songlist.SongListUtils;
import app.storage.FileOperations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Browses storage folders to pick songs for a playlist, the audiobooks or the playing queue.
 */
public class AudioBrowseTreeAct extends BaseActivity implements FolderBrowseListener,
        FileCallback, SongItemListener, FolderActionListener {
    /**
     * Target playlist, loaded from the PLAYLIST_ID extra; refreshFileList reads it only when
     * neither queue nor audiobook mode is set.
     */
    public Playlist playlist;

    /**
     * Stays -1 unless a PLAYLIST_ID extra is read; it is passed to addSongsToPlaylistAsync in
     * every mode.
     */
    public long playlistId = -1;
    private GreenDAOHelper daoHelper;
    /**
     * Loads folder contents and recent folders and reports back through onFilesLoaded and
     * onRecentFoldersLoaded; it is released in onDestroy.
     */
    private PlaybackQueue folderPresenter;
    private RecentFolderAdapter recentFolderAdapter;
    private Context context;
    /**
     * Songs of the shown folder that are not yet in the target, rebuilt on each refresh; tapping a
     * song plays this list from that song's index.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    protected FileMemoryAdapter fileMemoryAdapter;
    /**
     * Folder from the FOLDER_PATH extra; when null, browsing starts at the storage root.
     */
    private String folderPath;
    /**
     * The top entry is the folder on screen. Each entry also keeps the scroll position and pixel
     * offset to restore when the user comes back to it.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    /**
     * Shared with RecentFolderAdapter, so it is refilled in place and never replaced.
     */
    private List<Folder> recentFolders = new ArrayList();

    @BindView(R.id.root_container)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.cb_item_check_all)
    CheckBox cb_check_all;

    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;

    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    public boolean isAudiobook = false;
    @BindView(R.id.iv_back_folder)
    ImageView iv_back_folder;
    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;
    @BindView(R.id.rl_current_path)
    RelativeLayout rlCurrentPath;

    @BindView(R.id.line_pin_begin)
    View line_pin_begin;
    @BindView(R.id.line_pin_end)
    View line_pin_end;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;

    /**
     * Its height is animated between zero and the toolbar height as the folder list scrolls.
     */
    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    /**
     * Takes precedence over isAudiobook and the playlist when refreshFileList picks the songs to
     * hide.
     */
    private boolean isPlayingQueue = false;

    private void showPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        String titleDisplay = context.getString(R.string.add_song_to_queue);
        setToolbarTitle(titleDisplay + "");
    }

    private void showAudiobookTitle() {
        String titleDisplay = context.getString(R.string.add_to_audiobooks);
        setToolbarTitle(titleDisplay + "");
    }

    /**
     * Goes through the presenter's full file list, not the filtered one shown, and returns an
     * empty list when the presenter or its list is null.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        if (folderPresenter != null && folderPresenter.getFiles() != null) {
            for (FileInfo fileInfo: folderPresenter.getFiles()) {
                if (fileInfo.isCheckBoxSelected) {
                    checkedSongs.add(fileInfo.song);
                }
            }
        }
        return checkedSongs;
    }

    private void initViews() {
        // Runs before the adapter exists; it is safe because the listener is detached while the
        // box is unchecked.
        resetCheckAllListener();
        // Seeds the stack only when it is empty. With an SD card the root is "/" and the path bar
        // is hidden; otherwise the root is the external storage path, shown with a trailing slash.
        if (pathStack.size() == 0) {
            if (FileOperations.findSdCardPath(context) != null) {
                pathStack.add(new FileInfo("/","/"));
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(FileOperations.getExternalStoragePath(),"/"));
                tvCurrentPath.setText( FileOperations.getExternalStoragePath() + "/");
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        // A folder picked in the folder list opens at that folder, with its parents to go back to.
        if (folderPath != null) buildPathStack(new Folder(folderPath, folderPath, 0L));
        // Results come back through onFilesLoaded, which rebuilds the visible list.
        folderPresenter.loadFiles(pathStack.lastElement().getPath());
        swipeRefreshFolders.setOnRefreshListener(() -> reloadCurrentFolder());
        fileMemoryAdapter = new FileMemoryAdapter(getActivityContext(), folderPresenter.getFiles(),this, this);
        RecyclerView.LayoutManager layoutManager;
        // isGridLayout returns false here. refreshFileList casts to LinearLayoutManager, which
        // GridLayoutManager extends, so either choice works with it.
        if (!isGridLayout()) {
            layoutManager = new LinearLayoutManager(getActivityContext());
        } else {
            layoutManager = new GridLayoutManager(getActivityContext(), 2);
        }
        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        rvFolder.setAdapter(fileMemoryAdapter);
        // Scrolling down collapses the search box to zero height, and scrolling up grows it back
        // to the toolbar height.
        rvFolder.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, 0);
            }
            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                        getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(linearLayoutManager);
        rvRecentFolders.setAdapter(recentFolderAdapter);

        folderPresenter.loadRecentFolders();
    }

    /**
     * Swipe-to-refresh reloads the top folder and re-expands the search box; refreshFileList turns
     * the spinner off when the files arrive.
     */
    private void reloadCurrentFolder() {
        folderPresenter.loadFiles(pathStack.lastElement().getPath());
        UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
    }

    /**
     * Does nothing until the adapter exists. The song list to compare against comes from the
     * player queue, the audiobook table sorted by name, or the freshly reset playlist, in that
     * order of precedence.
     */
    private void refreshFileList() {
        if (fileMemoryAdapter == null) {
            return;
        }
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        songs.clear();
        List<Song> allSongs = new ArrayList<>();
        if (isPlayingQueue) {
            allSongs = MusicPlayer.getPlayingQueue();
        } else if (isAudiobook){
            allSongs = daoHelper.getAllSongsInAudioBook(SongSort.NAME, true);
        } else {
            playlist.resetSongList();
            allSongs = playlist.getSongList();
        }

        // Songs already in the target list are hidden; folders are always shown
        List<FileInfo> fileInfos = new ArrayList<>();
        boolean hasSongExisted = false;
        for (FileInfo fileInfo: folderPresenter.getFiles()) {
            if(fileInfo.song != null) {
                if (!allSongs.contains(fileInfo.song)) {
                    songs.add(fileInfo.song);
                    fileInfos.add(fileInfo);
                } else {
                    hasSongExisted = true;
                }
            } else {
                fileInfos.add(fileInfo);
            }
        }

        fileMemoryAdapter.setFileList(fileInfos);
        if (hasSongExisted) {
            MediaActions.showToastRes(context, R.string.some_was_added, "song_plnotshow");
        }
        if (fileMemoryAdapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        // Restores the scroll saved when the user left this folder, then clears it so later
        // refreshes of the same folder do not jump. A saved position of 0 needs no restoring.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager)rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack.lastElement().currentPosition,
                    pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }
    }

    // Rebuilds the navigation stack from the storage root down to the given folder
    private void buildPathStack(Folder folder) {
        pathStack.removeAllElements();
        resetCheckAllListener();
        FileInfo rootInfo;
        boolean addRoot = false;
        if (FileOperations.findSdCardPath(context) != null) {
            rootInfo = new FileInfo("/","/");
            addRoot = true;
        } else {
            rootInfo = new FileInfo( FileOperations.getExternalStoragePath(),"/");
        }

        // If no SD card is found, this entry holds null paths and never matches a parent path.
        FileInfo internalStorage = new FileInfo(FileOperations.getExternalStoragePath(), FileOperations.getExternalStoragePath());
        FileInfo sdCard = new FileInfo(FileOperations.findSdCardPath(context),  FileOperations.findSdCardPath(context));
        List<FileInfo> fileInfos = new ArrayList<>();

        // Climbs parent by parent from the opened folder, collecting each one, and stops after the
        // internal storage or SD card folder, or at the filesystem root. Example: with internal
        // storage at /storage/emulated/0, opening /storage/emulated/0/Music/Rock collects Music
        // and then /storage/emulated/0. Pushing them in reverse gives /storage/emulated/0,
        // .../Music, .../Music/Rock, with "/" below them only when an SD card exists.
        File openedFolder = new File(folder.getPath());
        FileInfo openedFileInfo = new FileInfo(openedFolder.getPath(), openedFolder.getName());
        while (openedFolder.getParentFile() != null) {
            openedFolder = openedFolder.getParentFile();
            FileInfo oldParentFileInfo = new FileInfo(openedFolder.getPath(), openedFolder.getName());
            fileInfos.add(oldParentFileInfo);
            if (oldParentFileInfo.getPath().equals(internalStorage.getPath()) ||
                    oldParentFileInfo.getPath().equals(sdCard.getPath())) {
                break;
            }
        }
        if (addRoot) {
            pathStack.push(new FileInfo("/","/"));
        }
        for (int i = fileInfos.size() - 1; i >= 0; i--) {
            pathStack.push(fileInfos.get(i));
        }
        pathStack.push(openedFileInfo);
        tvCurrentPath.setText(folder.getPath());
        rlCurrentPath.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFolderClick(Folder folder) {
        // A tapped recent folder gets a full stack, so back walks up through its parents instead
        // of returning to where the user was.
        buildPathStack(folder);
        if (folder.getPath().equals("/")) {
            rlCurrentPath.setVisibility(View.GONE);
        }
        folderPresenter.loadFiles(folder.getPath());
    }

    @Override
    public void onItemClicked(View v, FileInfo fileInfo, int position) {
        String path = fileInfo.getPath();
        if (path == null || path.isEmpty()) return;
        File openedFolder = new File(path);
        // Saves the current folder's scroll before leaving; v.getTop() is the row's pixel offset,
        // which scrollToPositionWithOffset reuses to put the row back in the same place.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = v.getTop();
        if (openedFolder.isDirectory()) {
            pathStack.push(fileInfo);
            rlCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            resetCheckAllListener();
            folderPresenter.loadFiles(pathStack.lastElement().getPath());
            rvFolder.smoothScrollToPosition(0);
        } else {
            // A file opens as a song only if the database knows its path. If it is the song
            // already playing, the player screen opens; otherwise playback starts over the
            // folder's unadded songs.
            Song song = DataManager.getInstance().getDaoHelper().getSongByPath(fileInfo.getPath());
            if (song == null) return;
            if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivityNew.class);
                ((Activity)context).startActivityForResult(intent, 12);
            } else {
                MusicPlayer.playSongListAt(context, songs, songs.indexOf(song), true);
            }
        }

    }

    /**
     * The three keys are checked one after another, so a later key overrides FOLDER_PATH and the
     * title. The playlist lookup needs daoHelper, which onCreate sets before this runs.
     */
    public void readIntentExtras(Bundle extras) {
        if (extras != null && extras.containsKey("PLAYLIST_ID")) {
            isAudiobook = false;
            playlistId = extras.getLong("PLAYLIST_ID");
            folderPath  = extras.getString("FOLDER_PATH");
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
        }

        if (extras != null && extras.containsKey("AUDIOBOOKS_ID")) {
            isAudiobook = true;
            folderPath  = extras.getString("FOLDER_PATH");
            showAudiobookTitle();
        }

        if (extras != null && extras.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            folderPath  = extras.getString("FOLDER_PATH");
            showQueueTitle();
        }
    }

    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        // The checked songs go out with both mode flags, and addSongsToPlaylistAsync chooses the
        // target. The following onBackPressed goes up one folder, or closes the screen at the
        // bottom of the stack.
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs == null || checkedSongs.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_song, "atleast_one");
        } else {
            MediaActions.addSongsToPlaylistAsync(context, checkedSongs, playlistId, isPlayingQueue, isAudiobook);
            onBackPressed();
        }
    }

    public void resetCheckAllListener() {
        // Unchecking with the listener detached keeps a folder change from calling clearSelection
        // on the adapter, which may not exist yet.
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fileMemoryAdapter.selectAll();
                } else {
                    fileMemoryAdapter.clearSelection();
                }
            }
        });
    }

    @OnClick(2131362308)
    void deleteSelectedSongs() {
        // Nothing happens when no song is checked; otherwise a confirmation comes first.
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MediaActions.confirmDeleteFromTrash(context, checkedSongs);
        }
    }

    @OnClick(2131363129)
    public void hideRemoveOptions(View view) {
        // Leaves pin-selection mode and clears any picked recent folders, then redraws the row so
        // it stops showing selection state.
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentFolderAdapter.selectionMode = false;
        recentFolderAdapter.clearSelection();
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(2131362214)
    public void showRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        recentFolderAdapter.selectionMode = true;
        recentFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> folders) {
        // A null result leaves the row empty rather than showing stale folders.
        recentFolders.clear();
        if (folders != null) {
            recentFolders.addAll(folders);
        }
        recentFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder while the stack has more than one entry; at the root it closes
        // the screen. refreshFileList restores the parent's saved scroll once its files arrive.
        if (pathStack.size() > 1) {
            pathStack.pop();
            folderPresenter.loadFiles(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            resetCheckAllListener();
            if (pathStack.lastElement().getPath().equals("/")) {
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audios_tree_browse);
        ButterKnife.bind(this);
        context = this;
        daoHelper = DataManager.getInstance().getDaoHelper();
        folderPresenter = new PlaybackQueue(context);
        folderPresenter.attachView(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
        readIntentExtras(getIntent().getExtras());
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rvFolder != null) {
            // Detaches the adapter from the list before the song list is cleared and the presenter
            // is released.
            rvFolder.setAdapter(null);
        }
        if (songs != null) {
            songs.clear();
        }

        if (fileMemoryAdapter != null) {
            fileMemoryAdapter = null;
        }
        folderPresenter.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stack is saved only once the user has gone below the root entry.
        if (pathStack.size() >= 2) {
            outState.putSerializable("STACK_PATHS", pathStack);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, so it also goes up one folder before leaving the
        // screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @OnClick(2131363244)
    public void removeSelectedList(View view) {
        // With nothing selected a hint toast is shown; otherwise removing the selected pinned
        // folders is confirmed first.
        if (recentFolderAdapter != null && recentFolderAdapter.selectedFolders.isEmpty()) {
            MediaActions.showToastRes(context, R.string.pls_sl_pinfolder, "remove_pin_folder");
        } else {
            MediaActions.confirmRemovePinned(context, recentFolderAdapter.selectedFolders);
        }
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Matching by file path or by cursor id both count as the playing song, which opens the
        // player instead of restarting playback.
        if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivityNew.class);
            ((Activity)context).startActivityForResult(intent, 12);
        } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivityNew.class);
            ((Activity)context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playSongListAt(context, songs, songs.indexOf(song), true);
        }
    }

    @Override
    public void onMoreClicked(View v, Song song, int position) {

    }

    @Override
    public void onMoreClicked(View v, FileInfo fileInfo, int position) {

    }

    @Override
    public void onFilesLoaded(String path, List<FileInfo> fileList) {
        try {
            refreshFileList();
        } catch (Exception exception){
        }
    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    public void onRecentFolderLongClick(View v, Folder folder, int position) {

    }

    @Override
    public void onItemCountChanged(int count) {
        // Shows the number of checked items reported by the adapter.
        tvCheckedNumber.setText(count + "");
    }

    /**
     * Returns false, so initViews sets up a single-column list.
     */
    public boolean isGridLayout() {
        return false;
    }

    @OnClick(R.id.iv_back_folder)
    public void backClick(View v) {
        onBackPressed();
    }

    @OnClick({2131361927, 2131362889})
    public void fakeClick(View v) {

    }

    /**
     * Each mode's title helper builds its text from a string resource and passes it here.
     */
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }
}
