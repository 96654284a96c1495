/*
 * Lets the user pick a folder and passes on a target for it: a playlist id, the playing queue or
 * audiobooks. The activity shows a searchable vertical folder list and a horizontal recent-folder
 * list, and it sets the toolbar title from the launch extras. onCreate binds the views, attaches a
 * FolderPresenter, reads the extras and then wires the lists. The lists are refilled through the
 * FolderListView callbacks showSearchResults and showFolders. A folder tap opens
 * AudioBrowseTreeAct with the same target extra plus the folder path, and the lifecycle methods
 * pause, resume or cancel pendingTask alongside the presenter's markPending, runPending and
 * release.
 */
package com.media.music.ui.addfromfolder.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.addfromfolder.tree.AudioBrowseTreeAct;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;

import folder.FolderListView;
import folder.FolderPresenter;

import app.core.DataManager;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;

import task.CancellableTask;

public class BrowFolderAct extends BaseActivity implements FolderListView {

    /**
     * Holds the activity itself, set in onCreate. It is used for adapters, the presenter, string
     * lookups and intents, so it is null until onCreate runs.
     */
    private Context context;

    /**
     * Needs toolbarTitle bound, so it only works after ButterKnife.bind in onCreate.
     */
    public void setToolbarTitle(String s) {
        toolbarTitle.setText(s);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.ll_recent_played_folder)
    LinearLayout llRecentPlayedFolder;
    @BindView(R.id.ib_song_search)
    ImageView ib_song_search;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.container)
    View container;

    /**
     * Created and attached in onCreate; onDestroy calls release on it.
     */
    private FolderPresenter presenter;
    /**
     * Both lists are created in the constructor and never replaced. Their contents are cleared and
     * refilled in place, and each refill is followed by notifyDataSetChanged on the matching
     * adapter.
     */
    private List<Folder> folders;
    private List<Folder> recentFolders;

    private FolderAdapter folderAdapter;
    private RecentFolderAdapter recentFolderAdapter;
    /**
     * Holds the last text typed in the search field. While it is empty, showSearchResults writes
     * the folder count into the search title and hint.
     */
    private String searchQuery = "";
    private GreenDAOHelper daoHelper;

    /**
     * Every lifecycle use of this is null-checked.
     */
    CancellableTask pendingTask;
    int pendingIndex = 0;
    public Playlist playlist;
    public boolean isAudiobooks = false;

    /**
     * Stays -1 unless the launch extras carry PLAYLIST_ID. It is forwarded by onFolderClick when
     * neither the queue nor the audiobooks flag is set.
     */
    public long playlistId = -1;

    private boolean isPlayingQueue = false;

    public boolean isActive = true;
    /**
     * Allocating the lists here keeps them non-null before onCreate and after onDestroy clears
     * them.
     */
    public BrowFolderAct() {
        folders = new ArrayList<>();
        recentFolders = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.brow_folders_act);
        // Must run before any bound view is touched; every line below uses bound views.
        ButterKnife.bind(this);
        context = this;
        // daoHelper must be set before handleIntentExtras, which loads the playlist through it.
        daoHelper = DataManager.getInstance().getDaoHelper();

        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);

        presenter = new FolderPresenter(context);
        // The view is attached before setupLists so the reload calls made there have a view to
        // report to.
        presenter.attachView(this);

        setupToolbar();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        handleIntentExtras(bundle);

        setupLists();
    }

    @Override
    public void onDestroy() {
        // Tear-down order: detach the adapter from the RecyclerView, empty the data, release the
        // presenter, then cancel any pending task.
        super.onDestroy();
        if (rvFolders != null) {
            rvFolders.setAdapter(null);
        }

        if (folders != null) {
            folders.clear();
        }

        if (folderAdapter != null) {
            folderAdapter.clearFolders();
            folderAdapter = null;
        }
        presenter.release();
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        // markPending runs before super.onPause. On resume the order is mirrored: the task resumes
        // first, then runPending.
        presenter.markPending();
        super.onPause();
        if (pendingTask != null) {
            pendingTask.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingTask != null) {
            pendingTask.resume();
        }
        presenter.runPending();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles toolbar Up as a back press and still returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @OnClick(R.id.ib_song_search_toolbar)
    public void showSearch(View v) {
        boxAlbumSearch.setVisibility(View.VISIBLE);
        llRecentPlayedFolder.setVisibility(View.GONE);
        setupSearchBar();
    }

    private void searchFolders(String query) {
        presenter.submitQuery(query);
    }

    private void refreshFolders() {
        presenter.reloadSortedFolders();
    }

    /**
     * Each key is checked on its own, so several can apply. The last matching key sets the title.
     * onFolderClick prefers queue, then audiobooks, then playlist. For example, PLAYLIST_ID plus
     * PLAYING_QUEUE gives the queue title, and a tap forwards PLAYING_QUEUE. A null bundle leaves
     * playlistId at -1.
     */
    public void handleIntentExtras(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            playlist = daoHelper.getPlaylist(playlistId);
            // The loaded playlist is dereferenced for its name to build the title.
            showPlaylistAddedMessage(playlist);
        }

        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobooks = true;
            showAudiobooksAddedMessage();
        }

        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            showQueueAddedMessage();
        }
    }

    private void showPlaylistAddedMessage(Playlist playlist) {
        // Builds the add-to-playlist label, a space, and then the playlist name in double quotes.
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueAddedMessage() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void showAudiobooksAddedMessage() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }


    /**
     * The folder list is vertical and the recent list horizontal. reloadSortedFolders fills the
     * first and refreshFolders the second, and the recent panel is shown first.
     */
    private void setupLists() {
        folderAdapter = new FolderAdapter(context, folders, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvFolders.setLayoutManager(layoutManager);
        rvFolders.setAdapter(folderAdapter);

        // Pull-to-refresh reloads the sorted list; showSearchResults stops the spinner when
        // results arrive.
        swipeRefreshFolders.setOnRefreshListener(this::refreshFolders);

        presenter.reloadSortedFolders();

        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(llm);
        rvRecentFolders.setAdapter(recentFolderAdapter);

        presenter.refreshFolders();
        showRecentFolders();
        btnSortList.setVisibility(View.GONE);
        // The icon in the search row becomes a back arrow. A tap clears any text and returns to
        // the recent panel.
        ib_song_search.setImageResource(R.drawable.ic_back_white_24);
        ib_song_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClearAlbumSearch();
                showRecentFolders();
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void setupSearchBar() {
        MediaActions.toggleSoftKeyboard(this, false);
        // Tints the field background white with SRC_IN. Each showSearch replaces the earlier
        // editor listener, so only one stays registered.
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(this,
                R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    // Runs the search for any submitting IME action; the event is left unconsumed.
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            // Sends the whole current text again. onAlbumTextChanged has already sent it on each
            // keystroke.
            searchFolders(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(this, false);
            actvAlbumSearch.requestFocus();
        }
        return false;
    }

    /**
     * The image stays GONE in both branches; only the text and the ad container follow the flag.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFolderClick(Folder folder) {
        Intent intent = new Intent(context, AudioBrowseTreeAct.class);
        if (isPlayingQueue) {
            intent.putExtra("PLAYING_QUEUE", 1);
        } else if (isAudiobooks) {
            intent.putExtra("AUDIOBOOKS_ID", 1);
        } else {
            intent.putExtra("PLAYLIST_ID", playlistId);
        }
        // The folder path goes with every target so the tree screen knows where to start.
        intent.putExtra("FOLDER_PATH", folder.getPath());
        context.startActivity(intent);
    }

    @Override
    public void showSearchResults(List<Folder> folders) {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        folderAdapter.notifyDataSetChanged();
        if (this.folders.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_folder);
                actvAlbumSearch.setHint(R.string.title_search_folder);
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_folder) + " (" + this.folders.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_folder) + " (" + this.folders.size() + ")");
            }
        }

        updateEmptyState();
    }

    @Override
    public void showFolders(List<Folder> folders) {
        this.recentFolders.clear();
        if (folders != null) {
            this.recentFolders.addAll(folders);
        }
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.txt_search_title)
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(this, true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int end) {
        searchQuery = text.toString();
        searchFolders(text.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
        }
    }

    public void showRecentFolders() {
        boxAlbumSearch.setVisibility(View.GONE);
        llRecentPlayedFolder.setVisibility(View.VISIBLE);
    }
}
