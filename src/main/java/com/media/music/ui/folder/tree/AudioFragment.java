/*
 * Browses storage one directory at a time. pathStack holds FileInfo entries from the storage root
 * down to the folder on screen. Every navigation changes the stack, updates the path bar and asks
 * the PlaybackQueue presenter to loadFiles for the top entry: a row tap, back, a pinned-folder tap
 * or a pending folder. The presenter answers through onFilesLoaded, which gives its file list to
 * FileMemoryAdapter and copies the entries that carry a song into songs, the list used for
 * playback. Pinned folders come from loadRecentFolders into a horizontal list. The created flag
 * and null checks keep bus events and late results from touching views that do not exist.
 */
package com.media.music.ui.folder.tree;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.folder.list.RecentFolderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ads.MediaActions;
import app.action.ItemPopupMenu;
import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.storage.FileOperations;
import browse.FolderBrowseListener;
import browse.PlaybackQueue;
import callbacks.FileCallback;
import callbacks.FolderActionListener;
import songlist.SongItemListener;
import songlist.SongListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Folder tab in tree mode: browses the storage folder by folder, with the pinned folders on top.
 * Song rows play the songs of the folder shown; folder rows open it, and back goes up one level.
 */
public class AudioFragment extends FileMemoryFragment implements FolderBrowseListener, FileCallback,
        SongItemListener, FolderActionListener {
    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_back_folder)
    ImageView iv_back_folder;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    @BindView(R.id.rl_current_path)
    RelativeLayout rlCurrentPath;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.line_pin_begin)
    View line_pin_begin;
    @BindView(R.id.line_pin_end)
    View line_pin_end;
    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;
    @BindView(R.id.btn_sort_list)
    View btn_sort_list;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    private Context context;
    private Unbinder unbinder;
    /**
     * Created and attached in onCreate, before any view exists, and released in onDestroyView.
     */
    private PlaybackQueue folderPresenter;
    private RecentFolderAdapter recentFolderAdapter;
    /**
     * The same list instance that RecentFolderAdapter reads. onRecentFoldersLoaded refills it in
     * place rather than replacing it.
     */
    private List<Folder> recentFolders = new ArrayList<>();
    /**
     * Holds only the songs of the current folder, in the presenter's order. Folder rows are left
     * out, so an index here differs from the adapter's row position.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Once onViewCreated or buildPathStack has run, the bottom entry is the storage root, and
     * backClick never pops it. Before the first view the stack is empty, and lastElement would
     * throw.
     */
    private Stack<FileInfo> pathStack = new Stack<>();
    private Folder pendingFolder;
    /**
     * True from onViewCreated until onDestroyView. It guards the sort event, which reads the top
     * of pathStack.
     */
    private boolean created = false;
    private SongPopupMenu songMenu;
    private ItemPopupMenu folderMenu;
    private SortMenuPopup sortMenu;

    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Kept until the view exists; onViewCreated then opens it instead of the storage root.
     */
    public void setPendingFolder(Folder folder) {
        pendingFolder = folder;
    }

    /**
     * Rebuilds the stack first so the path bar and back navigation match the folder, then loads
     * its files.
     */
    public void onFolderSelected(Folder folder) {
        buildPathStack(folder);
        folderPresenter.loadFiles(folder.getPath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        folderPresenter = new PlaybackQueue(context);
        folderPresenter.attachView(this);
        sortMenu = new SortMenuPopup(context);
        // Registered in onCreate and unregistered in onDestroy, so events can arrive while no view
        // exists. onMessageEvent checks created for that case.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Reloads the current folder so a new folder-details sort shows. The created check keeps
        // lastElement from running on an empty stack.
        if (event.getType() == EventType.FOLDER_DETAILS_SORT && created) {
            folderPresenter.loadFiles(pathStack.lastElement().getPath());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_tree, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch starts on because this is the tree view. switchStatus consumes every touch,
        // so the switch never flips by itself.
        swShowRoot.setChecked(true);
        // The check box is bound by now. adapter is assigned on the next line, before the box can
        // be tapped to run the listener.
        resetCheckAllListener();
        adapter = new FileMemoryAdapter(context, new ArrayList<>(), this, this);
        rvFolder.setLayoutManager(new LinearLayoutManager(context));
        rvFolder.setAdapter(adapter);
        // Pull-to-refresh reloads the top of the stack. onFilesLoaded stops the spinner when the
        // result arrives.
        swipeRefreshFolders.setOnRefreshListener(() -> folderPresenter.loadFiles(pathStack.lastElement().getPath()));
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        rvRecentFolders.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvRecentFolders.setAdapter(recentFolderAdapter);
        folderPresenter.loadRecentFolders();
        // Set before the first load below so bus events from here on can reload.
        created = true;
        // A folder chosen before the view existed takes the place of the root. It is cleared once
        // used, so recreating the view opens the root.
        if (pendingFolder != null) {
            onFolderSelected(pendingFolder);
            pendingFolder = null;
        } else {
            pathStack.clear();
            // The root entry uses its path both as its path and as its name.
            pathStack.push(new FileInfo(storageRoot(), storageRoot()));
            showPath();
            folderPresenter.loadFiles(storageRoot());
        }
    }

    /**
     * The root is "/" when an SD card is present, so both storages are reachable, else the
     * internal storage.
     */
    private String storageRoot() {
        String sdCard = FileOperations.findSdCardPath(context);
        // For example, a non-empty SD card path gives "/", while null or an empty string gives the
        // internal storage path.
        return sdCard != null && !sdCard.isEmpty() ? "/" : FileOperations.getExternalStoragePath();
    }

    /**
     * Rebuilds the stack from the root down to the folder, so back walks up through its parents.
     */
    private void buildPathStack(Folder folder) {
        pathStack.clear();
        String root = storageRoot();
        Stack<FileInfo> parents = new Stack<>();
        File file = new File(folder.getPath());
        // Walks up from the folder, collecting each level until it reaches the root. With root /r
        // and folder /r/Music/Rock, parents gets Rock and then Music; popping them after pushing
        // the root gives /r, Music, Rock. For a folder outside the root, the walk ends when
        // getParentFile returns null, so every ancestor lands above the root entry.
        while (file != null && !file.getPath().equals(root)) {
            parents.push(new FileInfo(file.getPath(), file.getName()));
            file = file.getParentFile();
        }
        pathStack.push(new FileInfo(root, root));
        while (!parents.isEmpty()) {
            pathStack.push(parents.pop());
        }
        // Any selection belonged to the previous folder, so the check-all box is reset.
        resetCheckAllListener();
        showPath();
    }

    private void showPath() {
        // Null while the view is not bound, for example when onFolderSelected runs before
        // onViewCreated. The stack is still updated, and the path appears later.
        if (tvCurrentPath != null) {
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            // The path bar with its back button shows only below the root, matching backClick,
            // which keeps the last entry.
            rlCurrentPath.setVisibility(pathStack.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFilesLoaded(String path, List<FileInfo> fileList) {
        // Null after onDestroyView, so results that arrive late are dropped.
        if (adapter == null) {
            return;
        }
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        songs.clear();
        // Reads the presenter's current list rather than the fileList argument. Entries with no
        // song are folders and are skipped here.
        for (FileInfo fileInfo : folderPresenter.getFiles()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }
        adapter.setFiles(folderPresenter.getFiles());
        boolean isEmpty = adapter.getItemCount() == 0;
        tvSongNoSong.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        llAdsContainerEmptySong.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        FileInfo current = pathStack.lastElement();
        // A saved position of 0 means there is nothing to restore. The values are cleared after
        // use so that a refresh or re-sort of the same folder does not jump back again.
        if (current.currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(current.currentPosition, current.offsetPosition);
            current.currentPosition = 0;
            current.offsetPosition = 0;
        }
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> folders) {
        recentFolders.clear();
        if (folders != null) {
            recentFolders.addAll(folders);
        }
        if (recentFolderAdapter != null) {
            recentFolderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFolderClick(Folder folder) {
        onFolderSelected(folder);
    }

    @Override
    public void onItemClicked(View view, FileInfo fileInfo, int position) {
        // Only directories lead anywhere. Either the entry's own flag or a file-system check can
        // mark one; anything else is ignored.
        if (!fileInfo.isDirectory && !new File(fileInfo.getPath()).isDirectory()) {
            return;
        }
        // Stores the tapped row and its pixel offset in the entry being left. When backClick
        // reloads that level, onFilesLoaded scrolls back to them.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = view.getTop();
        pathStack.push(fileInfo);
        resetCheckAllListener();
        showPath();
        folderPresenter.loadFiles(fileInfo.getPath());
        // The folder just opened starts at the top of the list.
        rvFolder.scrollToPosition(0);
    }

    /**
     * The row menu of a folder is the one of the folder list; folders without songs in the
     * library have none.
     */
    @Override
    public void onMoreClicked(View view, FileInfo fileInfo, int position) {
        // The tree row is matched to a library Folder by path. When the DAO finds none, no menu
        // opens.
        Folder folder = DataManager.getInstance().getDaoHelper().getFolderByPath(fileInfo.getPath());
        if (folder != null) {
            if (folderMenu == null) {
                folderMenu = new ItemPopupMenu(context);
            }
            folderMenu.showMenu(view, folder);
        }
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Looks the song up in songs instead of using position, because the adapter's positions
        // also count folder rows. A song missing from songs gives -1, which is passed on as it is.
        MusicPlayer.playFromQueue(context, songs, songs.indexOf(song), true);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        // The index and the queue are both taken from songs, for the same reason as the tap
        // handler above.
        songMenu.showSongMenu(view, song, songs.indexOf(song), songs);
    }

    @Override
    public void onItemCountChanged(int count) {
        tvCheckedNumber.setText(count + "");
    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    /**
     * Walks the presenter's entries in order and keeps the checked entries that carry a song.
     * Checked folders are skipped.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        for (FileInfo fileInfo : folderPresenter.getFiles()) {
            if (fileInfo.isCheckBoxSelected && fileInfo.song != null) {
                checkedSongs.add(fileInfo.song);
            }
        }
        return checkedSongs;
    }

    private void resetCheckAllListener() {
        if (cb_check_all == null) {
            return;
        }
        // The listener is removed before unchecking, so the reset does not call clearSelection on
        // the adapter. A fresh listener is attached after.
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        });
    }

    /**
     * Leaving the tree brings the folder list back; the switch shows the tree as on.
     */
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent motionEvent) {
        // Acts only on finger-up. Returning true for every event consumes the touch, so the switch
        // never toggles and stays checked while the setting is saved as off.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            SettingsStore.setTreeViewSwitch(context, false);
            // When another kind of fragment hosts this one, only the setting is saved.
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showFolderList();
            }
        }
        return true;
    }

    @OnClick(R.id.iv_back_folder)
    public void backClick(View v) {
        // At the root the tap does nothing. Loading the new top lets onFilesLoaded restore the
        // scroll position saved when this level was left.
        if (pathStack.size() > 1) {
            pathStack.pop();
            resetCheckAllListener();
            showPath();
            folderPresenter.loadFiles(pathStack.lastElement().getPath());
        }
    }

    /**
     * Attaching a click listener makes these views clickable, so taps on them are consumed here
     * and do nothing.
     */
    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View v) {
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        // Opens the sort menu with the folder-details key. onMessageEvent reloads the folder on
        // FOLDER_DETAILS_SORT.
        sortMenu.show2(view, "FOLDER_DETAILS");
    }

    @OnClick(R.id.fl_detail_more)
    void onShowAlbumContextMenu() {
        // Toggles selection mode. isShown is true only when the bar and all of its ancestors are
        // visible.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            adapter.setSelectionMode(true);
            resetCheckAllListener();
            ll_multichoice_act.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        adapter.setSelectionMode(false);
        resetCheckAllListener();
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.fl_detail_shuffle)
    void onShuffleAll() {
        // Both play buttons use only the current folder's songs, without descending into
        // subfolders.
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick(R.id.fl_detail_play_order)
    void playAllSongOrder() {
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        // With no song rows checked, nothing plays. Otherwise the checked songs play from the
        // first, in list order.
        if (checkedSongs.size() > 0) {
            MusicPlayer.playFromQueue(context, checkedSongs, 0, true);
        }
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MediaActions.showAddToPlaylistMenu(context, checkedSongs, idAddOption, null, false);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MediaActions.showShareCoverMenu(context, this, checkedSongs, idMoreOption, null, false);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0) {
            MediaActions.confirmDeleteFromTrash(context, checkedSongs);
        }
    }

    @OnClick(R.id.ib_delete)
    public void showRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        // selectionMode and selectedFolders are public fields of RecentFolderAdapter. A full
        // notify redraws every pinned row in its selectable form.
        recentFolderAdapter.selectionMode = true;
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_cancel_remove_pin)
    public void hideRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentFolderAdapter.selectionMode = false;
        // Cancelling drops the choices made, so the next removal starts with none selected.
        recentFolderAdapter.clearSelection();
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_remove_pin)
    public void removeSelectedList(View view) {
        // With no pinned folder selected, a toast asks for one. Otherwise the selection goes to
        // MediaActions.confirmRemovePinned.
        if (recentFolderAdapter.selectedFolders.isEmpty()) {
            MediaActions.showToastRes(context, R.string.pls_sl_pinfolder, "remove_pin_folder");
        } else {
            MediaActions.confirmRemovePinned(context, recentFolderAdapter.selectedFolders);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so sort events stop reloading. Setting adapter to null below makes
        // onFilesLoaded ignore presenter results that still arrive.
        created = false;
        folderPresenter.release();
        if (songMenu != null) {
            songMenu.release();
        }
        if (folderMenu != null) {
            folderMenu.release();
        }
        if (sortMenu != null) {
            sortMenu.release();
        }
        if (rvFolder != null) {
            // The adapter is detached from the RecyclerView before the ButterKnife bindings are
            // undone at the end.
            rvFolder.setAdapter(null);
        }
        adapter = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
