/*
 * Shows the user's playlists in a vertical list and the system playlists in a horizontal row, and
 * lets the user search, sort, add, import and open playlists. The PlaylistListPresenter does the
 * loading and pushes results back through showPlaylists and showSystemPlaylists, which refill the
 * two lists that the adapters hold. The lifecycle runs in a set order: onCreate (or onCreateView
 * after a release) creates the presenter and sort menu, onContentReady binds the views and then
 * runs setupViews, and onDestroyView releases all of it. Opening a playlist adds a
 * PlaylistDetailsFragment child and hides the list, and tryPopChild shows the list again.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.playlist.details.PlaylistDetailsFragment;
import com.media.music.ui.songs.SongSwipeCallback;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.ItemPopupMenu;
import app.action.SortMenuPopup;

import ads.MediaActions;
import ads.PlaybackOptionsHelper;

import app.music.lazyui.LazyFragment;

import ui.playlist.PlaylistListPresenter;
import ui.playlist.PlaylistView;

import app.prefs.SettingsStore;

public class PlaylistFragment extends LazyFragment implements PlaylistView {
    /**
     * User playlists; rows can be swiped or dragged through the ItemTouchHelper that setupViews
     * attaches.
     */
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;

    /**
     * Shown only together with tvPlaylistNoPlaylist, when showEmptyState(true) runs.
     */
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;

    /**
     * The search UI has two states: the title and button, or the rlPlayListSearch input row;
     * onPlayListSearch and onCleaPlayListSearch switch between them.
     */
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;

    @BindView(R.id.btn_sort_list)
    View btnSortList;
    /**
     * listContainer and ll_ads_root are hidden while a details child is shown, and made visible
     * again in tryPopChild.
     */
    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;
    @BindView(R.id.ll_ads_root)
    ViewGroup ll_ads_root;

    /**
     * Import hint row; it stays hidden once playlists were imported or the hint was closed at
     * least twice.
     */
    @BindView(R.id.rl_read_shared_playlists)
    RelativeLayout rl_read_shared_playlists;
    @BindView(R.id.btn_add_new_pl)
    View btnAddNewPL;
    @BindView(R.id.rv_system_playlist)
    RecyclerView rv_system_playlist;

    private Unbinder unbinder;

    private PlaylistAdapter adapter;
    private SystemPlaylistAdapter systemPlaylistAdapter;
    private Context context;
    /**
     * The same instance is handed to PlaylistAdapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<Playlist> playlists = new ArrayList<>();

    /**
     * Non-null only while a details child is open; onSaveInstanceState, tryPopChild and
     * onSessionStart all branch on it.
     */
    private PlaylistDetailsFragment detailsFragment;
    /**
     * Last text taken from the search box; while it is non-empty, showPlaylists leaves the count
     * out of the title.
     */
    private String searchQuery = "";
    private PlaylistListPresenter presenter;

    private ItemPopupMenu playlistMenu;
    private SortMenuPopup sortMenu;
    private List<Playlist> systemPlaylists = new ArrayList<>();
    /**
     * Holds whichever dialog was built last, the add dialog or the found-playlists dialog, so
     * showAddPlaylistDialog's guard checks both.
     */
    private MaterialDialog dialog;

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        // The adapter holds the same list instance that showPlaylists clears and refills, so
        // the field must never be reassigned.
        adapter = new PlaylistAdapter(context, playlists, this);
        // The swipe callback wraps the adapter, and the adapter keeps the helper, so drag and
        // swipe gestures reach the adapter; the helper only starts handling touches once
        // attachToRecyclerView runs below.
        SongSwipeCallback swipeCallback = new SongSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
        adapter.setItemTouchHelper(touchHelper);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        touchHelper.attachToRecyclerView(rvPlaylist);

        swipeRefreshPlaylist.setOnRefreshListener(this::refreshPlaylists);

        // This only asks for a load here when the stored flag is set.
        if (SettingsStore.isPlaylistGotSongEvent(context)) {
            presenter.loadPlaylists(false);
        }

        setupSearch();
        // System playlists scroll horizontally and use their own list, which showSystemPlaylists
        // refills.
        systemPlaylistAdapter = new SystemPlaylistAdapter(context, systemPlaylists, this);
        LinearLayoutManager linearLayoutManagerPl = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rv_system_playlist.setLayoutManager(linearLayoutManagerPl);
        rv_system_playlist.setAdapter(systemPlaylistAdapter);
    }

    /**
     * Hides the soft keyboard, tints the input background white and routes IME actions to
     * onSearchAction.
     */
    private void setupSearch() {
        MediaActions.toggleSoftKeyboard(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener(this::onSearchAction);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortMenu.show2(btnSortList, "PLAYLIST");
    }

    /**
     * Shows the details child in fr_playlist_details and hides the list and ads; tryPopChild
     * undoes both visibility changes.
     */
    @Override
    public void onPlaylistClick(Playlist playlist) {
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        PlaybackOptionsHelper.showFragment(detailsFragment, true, "PLAYLIST_DETAILS",
                getChildFragmentManager(), R.id.fr_playlist_details);
        listContainer.setVisibility(View.GONE);
        ll_ads_root.setVisibility(View.GONE);
    }

    /**
     * Callback from the presenter. Dragging is enabled only when the stored sort is MANUAL. With 5
     * playlists and an empty searchQuery, the title and hint read "<title> (5)"; while a query is
     * set, the previous title is left as it was.
     */
    @Override
    public void showPlaylists(List<Playlist> list) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        boolean isSortMode = SettingsStore.getPlaylistSort(context) == PlaylistSort.MANUAL;
        playlists.clear();
        // A null list is treated as empty, which leads to the empty state.
        if (list != null) {
            playlists.addAll(list);
        }
        adapter.setDragEnabled(isSortMode);
        scheduleRefresh(rvPlaylist, adapter);
        if (playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + playlists.size() + ")");
            }
        }

        // Same hide rule as in onContentReady, checked again after each load because an import may
        // have just set the flag.
        if (SettingsStore.isImportedGooglePlaylist(context) || SettingsStore.getCloseImportPlaylistHint(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }
    }

    /**
     * Null data clears the row, and the refresh indicator is stopped here as well because either
     * callback can end a swipe refresh.
     */
    @Override
    public void showSystemPlaylists(List<Playlist> data) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        systemPlaylists.clear();
        if (data != null) {
            systemPlaylists.addAll(data);
        }
        scheduleRefresh(rv_system_playlist, systemPlaylistAdapter);
    }

    /**
     * Forwards to the details child only when one is open.
     */
    @Override
    public void onSessionStart() {
        if (detailsFragment != null) {
            detailsFragment.onIdle();
        }
    }

    MaterialDialog foundPlaylistsDialog = null;

    /**
     * Non-cancelable dialog that lists the found playlists in orig; with autoDismiss off, only the
     * two button handlers close it.
     */
    void showFoundPlaylists(String orig, List<Playlist> pl) {
        if (foundPlaylistsDialog != null && foundPlaylistsDialog.isShowing()) {
            return;
        }
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.found_pl_tx)
                .cancelable(false)
                .content(orig)
                .negativeText(R.string.msg_cancel)
                .onNegative(PlaylistFragment::dismissDialog)
                .positiveText(R.string.cp_save)
                .autoDismiss(false)
                .onPositive((dialog, action) -> onSaveFoundPlaylists(pl, dialog, action))
                .build();

        dialog.show();
    }

    /**
     * Saves the found playlists and marks the import as done, so the next showPlaylists hides the
     * import hint.
     */
    private void onSaveFoundPlaylists(List<Playlist> pl, MaterialDialog dialog, DialogAction action) {
        presenter.savePlaylists(pl, true);
        SettingsStore.setImportedGooglePlaylist(context, true);
        dialog.dismiss();
    }

    /**
     * Static because it needs nothing from the fragment.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    /**
     * Releases the presenter and menus; onCreateView creates new ones if the view is created
     * again. Adapters are taken off the RecyclerViews before the lists are cleared, and unbind
     * runs last because it sets the bound view fields to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
        presenter = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (playlistMenu != null) {
            playlistMenu.release();
            playlistMenu = null;
        }
        if (sortMenu != null) {
            sortMenu.release();
            sortMenu = null;
        }
        if (rvPlaylist != null) {
            rvPlaylist.setAdapter(null);
        }
        if (rv_system_playlist != null) {
            rv_system_playlist.setAdapter(null);
        }
        // Clears the list that both this fragment and the adapter share.
        if (playlists != null) {
            playlists.clear();
        }
        if (adapter != null) {
            adapter.clearPlaylists();
            adapter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Any of the five listed IME actions runs the search with the current text and closes the
     * keyboard; other actions are ignored.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {

            searchPlaylists(actvPlayListSearch.getText().toString());
            // the user is done typing.
            // hide kbd
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            actvPlayListSearch.requestFocus();
        }

        return false; // pass on to other listeners.
    }

    /**
     * The presenter keeps the query.
     */
    private void searchPlaylists(String query) {
        presenter.updateSearchText(query);
    }

    /**
     * If a details child is open, hides it and shows the list again. An exception from
     * hideRootContainer is swallowed so that the reference is still cleared and the list still
     * comes back; the superclass then runs its own pop.
     */
    @Override
    public synchronized boolean tryPopChild() {
        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            } catch (Exception e) {
            }
            detailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
            ll_ads_root.setVisibility(View.VISIBLE);
        }

        return super.tryPopChild();
    }

    /**
     * The presenter and sort menu are created here, and created again in onCreateView after
     * onDestroyView has released them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once and used by every dialog, adapter and settings call in this fragment.
        context = getContext();
        presenter = new PlaylistListPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenuPopup(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    /**
     * Runs from onContentReady after ButterKnife has bound the views, which setupViews needs.
     */
    public void initViews(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView sets the presenter and menu to null, so a view created again needs new
        // ones before inflation.
        if (presenter == null) {
            presenter = new PlaylistListPresenter(context);
            presenter.attachView(this);
        }
        if (sortMenu == null) {
            sortMenu = new SortMenuPopup(context);
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        return root;
    }

    /**
     * Binding must come first, because the click listener, the hint check and initViews all use
     * bound fields.
     */
    @Override
    public void onContentReady(View rootView, Bundle bundle) {
        unbinder = ButterKnife.bind(this, rootView);

        btnAddNewPL.setOnClickListener(this::onAddPlaylistClick);

        if (SettingsStore.isImportedGooglePlaylist(context) || SettingsStore.getCloseImportPlaylistHint(context) >= 2) {
            rl_read_shared_playlists.setVisibility(View.GONE);
        }

        initViews(rootView, bundle);
    }

    /**
     * When no details child is open and the search text is empty, nothing is written. For example,
     * an open child or the text "rock" causes the inflated flag to be saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (detailsFragment == null) {
            if (actvPlayListSearch == null || actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
                return;
            }
        }
        outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);

    }

    /**
     * Restoration only runs when there is saved state and the view is inflated. It finds a details
     * child that is already in the child fragment manager, hides the list again, and reopens the
     * search row if restored text is present.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null || !inflated) {
            return;
        }
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof PlaylistDetailsFragment) {
                detailsFragment = (PlaylistDetailsFragment) f;
                break;
            }
        }
        if (detailsFragment != null) {
            listContainer.setVisibility(View.GONE);
            ll_ads_root.setVisibility(View.GONE);
        }
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        }
    }

    private void onAddPlaylistClick(View view) {
        showAddPlaylistDialog();
    }

    /**
     * Only one dialog at a time: it returns if the last built dialog is still showing.
     * IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor.
     */
    void showAddPlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", PlaylistFragment::ignoreNameInput)
                .negativeText(R.string.msg_cancel)
                .onNegative(this::onCancelDialog)
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(this::onAddPlaylistConfirm)
                .build();

        EditText e = dialog.getInputEditText();
        e.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        dialog.show();
    }

    /**
     * Does nothing, because the name is checked only when the positive button is pressed.
     */
    private static void ignoreNameInput(MaterialDialog dialog, CharSequence input) {

    }

    /**
     * The name is trimmed first, so "  " becomes "" and shows the empty-name toast. A name that
     * already exists shows a second toast. In both cases the dialog stays open because autoDismiss
     * is off.
     */
    private void onAddPlaylistConfirm(MaterialDialog dialog, DialogAction which) {
        String name = dialog.getInputEditText().getText().toString().trim();

        if (name.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "plf1");
            return;
        }

        if (presenter.playlistNameExists(name)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "plf2");
            return;
        }

        presenter.createPlaylist(name);
        dialog.dismiss();
    }

    /**
     * Hides the keyboard from the input field before dismissing, so the keyboard does not stay
     * open.
     */
    private void onCancelDialog(MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The menu is created on first use, reused afterwards, and released in onDestroyView.
     */
    @Override
    public void onMoreClick(View view, Playlist playlist, int adapterPosition) {
        if (playlistMenu == null) {
            playlistMenu = new ItemPopupMenu(context);
        }
        playlistMenu.showMenu(view, playlist);
    }

    /**
     * Active means the lazy layout has been inflated.
     */
    @Override
    public boolean isActive() {
        return inflated;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with markPending in onPause: work marked while paused is run on resume.
        presenter.runPending();

    }

    @Override
    public void onPause() {
        presenter.markPending();
        super.onPause();
    }

    /**
     * Passes the shared list that the adapter also holds, so the order saved is the list's order
     * at that moment.
     */
    @Override
    public void onPlaylistsReordered() {
        presenter.savePlaylistOrder(playlists);
    }

    /**
     * With empty text, closes the search row. Otherwise it clears the text, which calls
     * onPlayListTextChanged; for example, with searchQuery "rock", it resets searchQuery to "" and
     * searches with "".
     */
    @OnClick(R.id.btn_clear_search_text)
    void onCleaPlayListSearch() {
        if (actvPlayListSearch.getText() == null || actvPlayListSearch.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            return;
        }
        actvPlayListSearch.setText(null);
    }

    /**
     * Both the search icon and the title open the row, focus the input and show the keyboard; if
     * the row is already visible, it closes.
     */
    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onPlayListSearch() {
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * && binds tighter than ||, so the handler skips only when both the previous query and the new
     * text are empty, which avoids a search for empty to empty.
     */
    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        if (searchQuery != null && !searchQuery.isEmpty() || s != null && s.length() != 0) {
            searchQuery = s.toString();
            searchPlaylists(s.toString());
        }
    }

    /**
     * Counts closes; once the stored count reaches 2, showPlaylists and onContentReady keep the
     * hint hidden.
     */
    @OnClick(R.id.iv_close_import)
    void onCloseImportSharePlaylistHint() {
        rl_read_shared_playlists.setVisibility(View.GONE);
        int hindCount = SettingsStore.getCloseImportPlaylistHint(context);
        hindCount += 1;
        SettingsStore.setCloseImportPlaylistHint(context, hindCount);
    }

    /**
     * Merges Google Music and MediaStore playlists. For example, two results give "Rock(12),
     * Jazz(4), " with a trailing separator. With no results, the not-found text is shown, the
     * import is marked done and the hint is hidden.
     */
    @OnClick(R.id.ll_read_shared_playlist)
    void openReadSharedPlaylistAct() {
        List<Playlist> pl = presenter.mergePlaylists(presenter.readGoogleMusicPlaylists(), presenter.readMediaStorePlaylists());

        StringBuilder orig = new StringBuilder("");

        if (pl == null || pl.size() == 0) {
            orig.append(getString(R.string.not_found_pl_tx));
            SettingsStore.setImportedGooglePlaylist(context, true);
            rl_read_shared_playlists.setVisibility(View.GONE);
        } else {
            for (Playlist p : pl) {
                orig.append(p.getPlaylistName()).append("(").append(p.getNoOfTracks()).append("), ");
            }
        }

        showFoundPlaylists(orig.toString(), pl);
    }

    /**
     * True hides the sort button and shows the no-data text and the empty-state ads container;
     * false does the opposite.
     */
    private void showEmptyState(boolean isNoSong) {
        if (isNoSong) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swipe-to-refresh reloads through the presenter; showPlaylists or showSystemPlaylists then
     * stops the spinner.
     */
    private void refreshPlaylists() {
        presenter.loadPlaylists(false);
    }

    private Handler handler;

}
