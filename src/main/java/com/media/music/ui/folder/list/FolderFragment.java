/*
 * Shows the device's music folders as a searchable list, with a horizontal strip of pinned folders
 * above it. The same screen switches between that list, a folder-details child fragment and a
 * folder-tree child fragment by changing the visibility of three containers. A FolderPresenter is
 * created in onCreate and attached with this fragment as its view. setupRecycler asks it to load
 * both lists, and the FolderView callbacks showFolders and showRecentFolders refill the shared
 * lists in place and notify the adapters. View fields are null until onContentReady binds them,
 * and they are nulled again when onDestroyView unbinds.
 */
package com.media.music.ui.folder.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.folder.details.FolderDetailsFragment;
import com.media.music.ui.folder.tree.AudioFragment;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import alphabet.ContextHelper;

import app.action.ItemPopupMenu;

import app.music.lazyui.LazyFragment;

import ads.MediaActions;

import ads.PlaybackOptionsHelper;

import app.prefs.SettingsStore;

import y9.FolderPresenter;

import y9.FolderView;

public class FolderFragment extends LazyFragment implements FolderView {

    private Context context;
    /**
     * Created and attached in onCreate and released in onDestroyView; every folder load and search
     * request goes through it.
     */
    private FolderPresenter presenter;
    /**
     * Backing list given to FolderAdapter in setupRecycler. showFolders and onDestroyView change
     * it with clear and addAll instead of reassigning it, so the adapter keeps holding the same
     * list object.
     */
    private List<Folder> folders = new ArrayList<>();
    /**
     * Backing list for RecentFolderAdapter, refilled in place by showRecentFolders for the same
     * reason as folders.
     */
    private List<Folder> recentFolders = new ArrayList<>();
    private FolderAdapter folderAdapter;
    /**
     * Last text typed in the search box, starting empty. While it is non-empty, showFolders leaves
     * the search title and hint untouched, so they keep the count from the last unfiltered load.
     */
    private String searchQuery = "";


    private RecentFolderAdapter recentFolderAdapter;
    /**
     * Set while a details page is shown. tryPopChild clears it, and onViewStateRestored recovers
     * it from the child fragment manager after recreation.
     */
    private FolderDetailsFragment folderDetailsFragment;
    /**
     * Created the first time the tree is shown and reused afterwards; getTreeFragment returns null
     * until then.
     */
    private AudioFragment treeFragment;
    /**
     * Built on the first menu click and released in onDestroyView.
     */
    private ItemPopupMenu popupMenu;

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    //empty list
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;


    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.box_search)
    View rootOnAccess;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    //pin view
    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;
    @BindView(R.id.line_pin_begin)
    View line_pin_begin;
    @BindView(R.id.line_pin_end)
    View line_pin_end;
    @BindView(R.id.ll_del_pin)
    LinearLayout ll_del_pin;


    /**
     * False while the folder tree fills the screen and true after showFolderList. Because
     * onFolderClick calls showFolderList, it is also true while a details page is shown.
     */
    public boolean listVisible = true;
    private Unbinder unbinder;
    private Handler handler13;

    /**
     * Decided only by whatever folders currently holds, so any empty list that showFolders
     * receives brings up the no-data text and the empty-state container.
     */
    private void updateEmptyState() {
        if (folders.isEmpty()) {
            setEmptyViewsVisible(true);
        } else {
            setEmptyViewsVisible(false);
        }
    }

    /**
     * Needs the bound views and the presenter from onCreate. Both adapters are built over the
     * in-place lists before the first loads are requested, so callbacks always find an adapter to
     * notify.
     */
    private void setupRecycler() {
        // Setup RecyclerView Item
        folderAdapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(folderAdapter);

        // Setup Swipe Refresh
        swipeRefreshFolders.setOnRefreshListener(this::refreshFolders);
        presenter.loadFolders();

        // Pined Folder
        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        // Horizontal and not reversed, so the pinned strip scrolls sideways.
        LinearLayoutManager mLayoutBorad = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        rvRecentFolders.setLayoutManager(mLayoutBorad);
        rvRecentFolders.setAdapter(recentFolderAdapter);
        presenter.loadRecentFolders();

        setupSearch();
    }

    /**
     * Hides the keyboard and tints the search field's background drawable white with SRC_IN, which
     * keeps the drawable's shape but replaces its colours. It then routes keyboard action keys to
     * onSearchEditorAction.
     */
    private void setupSearch() {

        MediaActions.toggleSoftKeyboard(getActivity(), false);

        int cursorColor = ContextCompat.getColor(context, R.color.white);

        Drawable cursorDrawable = actvAlbumSearch.getBackground();
        cursorDrawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    /**
     * Search, done, go, next and send are all handled the same way: search with the box's current
     * text, hide the keyboard and keep focus in the box. Returning false leaves the event
     * unconsumed, so the editor's default handling of the action still runs.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (actionId == EditorInfo.IME_ACTION_SEND)
        ) {
            String query = actvAlbumSearch.getText().toString();
            search(query);
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            actvAlbumSearch.requestFocus();
        }
        return false;
    }

    public FolderFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, so the fragment carries no parameters. The public no-argument
     * constructor is what lets the framework recreate it.
     */
    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The no-data text and the empty-state container always change together.
     */
    private void setEmptyViewsVisible(boolean visible) {
        if (visible) {
            tvNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
        } else {
            tvNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the list, the details container and the empty-state views so only the tree container
     * is visible. The first call creates the tree fragment and puts it in fr_tree_folder under the
     * tag FOLDER_TREES. Later calls reuse the existing fragment and only call its onSessionEnd.
     */
    private void showFolderTree() {
        listVisible = false;
        frTreeFolder.setVisibility(View.VISIBLE);
        frfolderDetail.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        tvNoFolders.setVisibility(View.GONE);
        llAdsContainerEmptyFolder.setVisibility(View.GONE);

        if (treeFragment == null) {
            treeFragment = AudioFragment.newInstance();
            PlaybackOptionsHelper.showFragment(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
        } else {
            treeFragment.onSessionEnd();
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        // Ends any pull-to-refresh, whichever load produced this list.
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        this.folders.clear();
        // A null result is treated as an empty list.
        if (folders != null) this.folders.addAll(folders);
        // With an empty query and 42 folders, the title and hint read the action_search text
        // followed by " (42)". With an empty query and no folders, they fall back to
        // title_search_folder. A non-empty query skips both branches.
        if (this.folders.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_folder);
                actvAlbumSearch.setHint(R.string.title_search_folder);
            }
        } else if (TextUtils.isEmpty(searchQuery)) {
            tvAlbumSearchTitle.setText(context.getString(R.string.action_search) + " (" + this.folders.size() + ")");
            actvAlbumSearch.setHint(context.getString(R.string.action_search) + " (" + this.folders.size() + ")");
        }
        // Rebuilt on every result because whether the index appears depends on the folder count.
        setupAlphabetIndex();
        folderAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onFolderMenuClick(View view, Folder folder, int position) {
        if (popupMenu == null) {
            popupMenu = new ItemPopupMenu(context);
        }
        popupMenu.showMenu(view, folder);

    }

    @Override
    public void onFolderClick(Folder folder) {
        // showFolderList resets the containers first. A new details fragment is then built from
        // the clicked folder's path and placed in fr_folder_details under the tag FOLDER_DETAILS,
        // replacing the reference to any earlier one, and the list is hidden.
        showFolderList();
        folderDetailsFragment = FolderDetailsFragment.newInstance(folder.getPath());

        PlaybackOptionsHelper.showFragment(folderDetailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);

        listContainer.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
    }


    @Override
    public void onSessionStart() {
        // Forwarded only while a details page exists.
        if (folderDetailsFragment != null) {
            folderDetailsFragment.onIdle();
        }
    }

    /**
     * The index appears only when ContextHelper reports it enabled and there are at least 15
     * folders: 14 folders hides it, 15 shows it. The "..AZ" label and the toggle label store the
     * sort direction and rebuild the index by calling this method again. Any other letter scrolls
     * to the position returned by MediaActions.findIndexByLetter, and a negative result leaves the
     * list where it is.
     */
    public void setupAlphabetIndex() {
        ContextHelper.init(context);

        if (ContextHelper.isEnabled() && folders != null && folders.size() >= 15) {
            alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View view, int position, String letter) {
                    if (letter.equals("..AZ")) {
                        ContextHelper.setAlphabetAscending(context, true);
                        setupAlphabetIndex();
                    } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                        ContextHelper.setAlphabetAscending(context, false);
                        setupAlphabetIndex();
                    } else {
                        int foundIndex = MediaActions.findIndexByLetter(folders, letter);
                        if (foundIndex >= 0) {
                            // smoothScrollToPosition hands the scroll to the layout manager, so
                            // the smooth-scrolling manager is installed before each jump.
                            rvFolders.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvFolders.smoothScrollToPosition(foundIndex);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and presenter exist before any view does, so setupRecycler can use both.
        this.context = getContext();
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
    }

    /**
     * Runs right after binding. When the stored tree-view setting is on, the tree replaces the
     * list at once.
     */
    public void initViews(View root, Bundle b) {
        super.onViewCreated(root, b);
        setupRecycler();
        if (SettingsStore.isTreeViewSwitch(context))
            showFolderTree();
    }

    @Override
    public void onContentReady(View root, Bundle b) {
        // Binding must happen before initViews, since everything it calls reads bound view fields.
        unbinder = ButterKnife.bind(this, root);
        initViews(root, b);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folders;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter and popup, detaches both adapters, and empties the folder list
        // and its adapter. Unbinding comes last because the earlier steps still read the bound
        // RecyclerView fields.
        presenter.release();
        if (handler13 != null) {
            handler13.removeCallbacksAndMessages(null);
        }
        if (popupMenu != null) {
            popupMenu.release();
        }

        if (rvFolders != null) {
            rvFolders.setAdapter(null);
        }
        if (rvRecentFolders != null) {
            rvRecentFolders.setAdapter(null);
        }

        if (folders != null) {
            folders.clear();
        }
        if (folderAdapter != null) {
            folderAdapter.clearFolders();
            folderAdapter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // ROOT_FOLDER_VISIBLE is written only when a tree fragment exists and its container is on
        // screen. SAVED_PARAM_HAS_INFLATED is written only when either child fragment exists. Keys
        // that are absent read back as false.
        super.onSaveInstanceState(outState);
        if (treeFragment != null) {
            if (frTreeFolder.getVisibility() == View.VISIBLE) {
                outState.putBoolean("ROOT_FOLDER_VISIBLE", true);
            }
        }

        if (folderDetailsFragment != null || treeFragment != null) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // There is nothing to restore on a fresh start or before the lazy content has been
        // inflated.
        if (savedInstanceState == null || !inflated) {
            return;
        }

        // Child fragments survive recreation in the child fragment manager while these fields do
        // not, so the references are recovered by type.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment fr : fragments) {
            if (fr instanceof FolderDetailsFragment) {
                folderDetailsFragment = (FolderDetailsFragment) fr;
            } else if (fr instanceof AudioFragment) {
                treeFragment = (AudioFragment) fr;
            }
        }

        // A details page takes precedence over the tree. The tree is shown only if it was visible
        // when the state was saved; otherwise the containers stay as they are.
        if (folderDetailsFragment != null) {
            frTreeFolder.setVisibility(View.GONE);
            frfolderDetail.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else if (treeFragment != null && savedInstanceState.getBoolean("ROOT_FOLDER_VISIBLE")) {
            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            listVisible = false;
        }
    }

    @OnClick({R.id.tv_cancel_remove_pin})
    public void hideRemoveOptions(View view) {
        ll_del_pin.setVisibility(View.GONE);
        line_pin_begin.setVisibility(View.GONE);
        line_pin_end.setVisibility(View.GONE);
        recentFolderAdapter.selectionMode = false;
        recentFolderAdapter.clearSelection();
        recentFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void showRecentFolders(List<Folder> folders) {
        // A null result empties the pinned strip.
        recentFolders.clear();
        if (folders != null) recentFolders.addAll(folders);
        recentFolderAdapter.notifyDataSetChanged();
    }


    /**
     * The empty-state views are updated only when returning to the list, since the tree view hides
     * them.
     */
    public void showFolderList() {
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        if (folders != null) {
            updateEmptyState();
        }
        listVisible = true;
    }


    @Override
    public synchronized boolean tryPopChild() {
        DebugLog.loge("");
        if (folderDetailsFragment != null) {
            try {
                folderDetailsFragment.hideRootContainer();
            } catch (Exception ex) {
            }
            folderDetailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
        }

        try {
            return super.tryPopChild();
        } catch (Exception ex) {
            return true;
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(getActivity(), true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence c, int s, int s1, int s2) {
        // Every change stores the query and starts a new search, so clearing the box sends an
        // empty query.
        searchQuery = c.toString();
        search(c.toString());

    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
        } else {
            actvAlbumSearch.setText(null);
        }
    }

    @OnClick({R.id.box_search})
    public void fakeClick(View v) {
        //do nothing
    }

    @OnClick({R.id.ib_delete})
    public void showRemoveOptions(View v) {
        ll_del_pin.setVisibility(View.VISIBLE);
        line_pin_begin.setVisibility(View.VISIBLE);
        line_pin_end.setVisibility(View.VISIBLE);
        recentFolderAdapter.selectionMode = true;
        recentFolderAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.tv_remove_pin})
    public void removeSelectedList(View v) {
        if (recentFolderAdapter != null && recentFolderAdapter.selectedFolders.isEmpty()) {
            MediaActions.showToastRes(context, R.string.pls_sl_pinfolder, "remove_pin_folder");
        } else {
            MediaActions.confirmRemovePinned(context, recentFolderAdapter.selectedFolders);
        }
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            try {
                MediaActions.toggleSoftKeyboard(getActivity(), false);
            } catch (Exception ex) {
            }

            swShowRoot.setChecked(false);
            SettingsStore.setTreeViewSwitch(context, true);
            showFolderTree();
        }
        return true;
    }

    private void search(String query) {
        presenter.searchFolders(query);
    }

    /**
     * A refresh is a full reload, which ignores the current search query.
     */
    private void refreshFolders() {
        presenter.loadFolders();
    }

    public AudioFragment getTreeFragment() {
        return treeFragment;
    }

    @Override
    public boolean hasInflated() {
        return inflated;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater,viewGroup, bundle);
    }
}
