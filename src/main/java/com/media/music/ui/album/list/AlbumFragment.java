/*
 * Runs the album list screen and pairs with a presenter that loads or searches albums and hands
 * results back through showAlbums. That method refills the list the adapter reads. Views are bound
 * only in onContentReady, which then runs setupViews, so the presenter created in onCreate must
 * exist first. The fragment also hosts a collapsible search box, grid/list switching with a span
 * count derived from screen width, an alphabet index for long name-sorted lists, and an album
 * details child fragment that replaces the list container while open. onDestroyView releases the
 * presenter, menus, adapter and list, and unbinds the views last.
 */
package com.media.music.ui.album.list;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.album.details.AlbumDetailsFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.utility.UtilsLib;

import h9.AlbumListPresenter;
import h9.AlbumListView;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsStore;

import app.event.EventType;

import alphabet.ContextHelper;

import app.action.ItemPopupMenu;
import app.action.SortMenuPopup;

import app.music.lazyui.LazyFragment;

import ads.AdHelper;
import ads.MediaActions;
import ads.PlaybackOptionsHelper;

import org.greenrobot.eventbus.EventBus;

public class AlbumFragment extends LazyFragment implements AlbumListView {
    private Unbinder unbinder;
    private AlbumListPresenter presenter;
    @BindView(R.id.coordinator_layout_main)
    ViewGroup albumListContainer;
    @BindView(R.id.fr_album_details)
    FrameLayout fralbumDetails;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    private Context context;

    private AlbumAdapter adapter;
    private AlbumDetailsFragment detailsFragment;
    /**
     * Shared with AlbumAdapter. showAlbums clears and refills this instance rather than replacing
     * it, so the adapter keeps reading current data.
     */
    private List<Album> albums = new ArrayList<>();
    /**
     * Set only by onAlbumTextChanged. While empty, showAlbums writes the total album count into
     * the search title and hint.
     */
    private String searchQuery = "";
    private SortMenuPopup albumSorter;
    private ItemPopupMenu albumMenu;
    int listPosition = 0;
    private boolean gridMode = false;

    @Override
    public boolean isInflated() {
        return inflated;
    }

    /**
     * Toggles the empty-state views purely from whether the shared list has items.
     */
    private void updateEmptyState() {
        if (albums.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new AlbumListPresenter(context);
        presenter.attachView(this);
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
        // The stored grid preference is read once here; gridMode mirrors it so the item menu can
        // size itself.
        boolean isGrid = SettingsStore.isGridAlbum(context);
        gridMode = isGrid;
        // The fragment itself receives row clicks through onAlbumClick and onAlbumMoreClick.
        adapter = new AlbumAdapter(context, albums, this);
        int spanCount = computeSpanCount();
        rvAlbums.setLayoutManager(isGrid ? new GridLayoutManager(context, spanCount) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGrid);
        // Results come back through showAlbums, which also stops the swipe indicator started by
        // refreshAlbums.
        presenter.loadAlbums();
        swipeRefreshAlbums.setOnRefreshListener(this::refreshAlbums);

        setupSearch();
        // The bottom ad is shown when the activity already holds a native ad. It is cleared when
        // ads are not allowed or the activity reports a failed load; otherwise it is left as it
        // is.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).nativeAd2 != null) {
                    showBannerAd();
                } else if (((MainActivity) getActivity()).isNativeFailed) {
                    hideBannerAd();
                }
            }
        } else {
            hideBannerAd();
        }
    }

    private void setupSearch() {
        MediaActions.toggleSoftKeyboard(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Any of the five listed IME actions searches the current text, hides the keyboard and keeps
     * focus on the field. Returning false leaves the event unconsumed, so default action handling
     * still runs.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE || actionId== EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT || actionId== EditorInfo.IME_ACTION_SEND) {
            search(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            actvAlbumSearch.requestFocus();
        }
        return false;
    }

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations take the same path; other orientation values change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                refreshGridLayout(newConfig.orientation);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                refreshGridLayout(newConfig.orientation);
                break;
        }
    }

    private void refreshGridLayout(int orientation) {
        // Acts only when the grid preference is on. Detaching the adapter and layout manager, then
        // attaching a fresh GridLayoutManager, re-lays the rows with a span count recomputed for
        // the new width.
        if (rvAlbums != null && adapter != null && SettingsStore.isGridAlbum(context)) {
            rvAlbums.setAdapter(null);
            rvAlbums.setLayoutManager(null);
            rvAlbums.setLayoutManager(new GridLayoutManager(context, computeSpanCount()));
            rvAlbums.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty shows the no-data text and the empty ad container and hides the sort button and bottom
     * banner; non-empty does the reverse. llBannerBottom is null-checked because it may be absent.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Span is screen width divided by one cell (cover width plus a margin on each side), using
     * integer division. For example, 1080 px with a 300 px cover and 20 px margin gives 1080 / 340
     * = 3. Any exception, including division by zero when both dimensions are 0, falls back to 3,
     * as does list mode.
     */
    private int computeSpanCount() {
        if (SettingsStore.isGridAlbum(context)) {
            try {
                Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int marginAlbumGrid = (int) getResources().getDimension(R.dimen.padding_in_album_grid);
                int widthAlbumInGrid = (int) getResources().getDimension(R.dimen.album_cover_in_grid_width);
                return outMetrics.widthPixels / (widthAlbumInGrid + (marginAlbumGrid * 2));
            } catch (Exception e) {
                return 3;
            }
        }
        return 3;
    }

    @OnClick({R.id.txt_search_title, R.id.ib_song_search})
    void onAlbumSearch() {
        // Opening the box focuses the field, shows the keyboard, hides the title and makes the
        // search icon unclickable. Closing hides the keyboard and the box and shows the title
        // again.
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
    void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
        // Skip searching while both the previous query and the new text are empty
        if ((searchQuery != null && !searchQuery.isEmpty())
                || (s != null && s.length() != 0)) {
            // When the user deletes the last character, the previous non-empty query lets one
            // search run with empty text. After that searchQuery is empty, so further empty events
            // are skipped.
            searchQuery = s.toString();
            this.search(s.toString());
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // If the field is already empty, the search box closes and the icon becomes clickable
        // again. Otherwise only the text is cleared, which fires onAlbumTextChanged and searches
        // again with empty text.
        if (actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
        } else {
            actvAlbumSearch.setText(null);
        }
    }

    @Override
    public void onContentReady(View root, Bundle savedInstanceState) {
        // Views must be bound before finishViewCreated, since setupViews touches them immediately.
        unbinder = ButterKnife.bind(this, root);
        albumSorter = new SortMenuPopup(context);
        finishViewCreated(root, savedInstanceState);
    }

    public void finishViewCreated(View root, Bundle savedInstanceState) {
        // Runs the base onViewCreated with the root supplied here, then marks the fragment not
        // ready until showAlbums delivers data.
        super.onViewCreated(root, savedInstanceState);
        ready = false;
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_albums;
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        this.ready = true;
        // The refresh indicator is stopped whether or not this load came from a swipe.
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        // The list is refilled in place so the adapter's reference stays valid; a null result
        // leaves it empty.
        albums.clear();
        if (albumList != null) {
            albums.addAll(albumList);
        }
        updateAlphabetIndex();
        adapter.notifyDataSetChanged();
        // Counts are written into the title only while no search query is active, so filtered
        // results never overwrite the total. For example, 42 albums gives "<title> (42)".
        if (albums.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
            }
            updateEmptyState();
        }

        // Announce once that the album list is ready
        if (this.visible) {
            this.visible = false;
            EventBus.getDefault().post(EventType.ALBUM_LIST_READY);
        }
    }

    private void search(String query) {
        presenter.searchAlbums(query);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        // Shows the sort popup anchored to the sort button, for the album sort key.
        albumSorter.show2(btnSortList, "ALBUM");
    }

    @Override
    public void onLayoutModeChanged(boolean isGridLayout) {
        this.gridMode = isGridLayout;
        // Starts at 3 as a fallback. computeSpanCount checks the stored grid preference rather
        // than isGridLayout, so it also yields 3 while that preference is off.
        int spanCount = 3;
        try {
            spanCount = computeSpanCount();
        } catch (Exception ignored) {
        }
        rvAlbums.setLayoutManager(isGridLayout ? new GridLayoutManager(getContext(), spanCount) : new LinearLayoutManager(getContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(isGridLayout);
        // The alphabet index is rebuilt because it is hidden whenever grid mode is stored.
        updateAlphabetIndex();
    }

    @Override
    public void updateAlphabetIndex() {
        // The index is shown only when the helper is enabled, the list is in list mode, sorted by
        // name, and holds at least 15 albums. With 14 albums it is hidden.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            boolean isSortname = SettingsStore.getAlbumSort(context).equals(AlbumSort.NAME);
            if (SettingsStore.isGridAlbum(context) || !isSortname
                    || (albums == null || albums.size() < 15)) {
                alphabetik.setVisibility(View.GONE);
                return;
            }
            // The stored sort direction chooses which alphabet ordering the index displays.
            boolean b = SettingsStore.isAlbumSortAscending(context);
            if (b) {
                this.alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
            } else {
                this.alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
            }
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View view, int index, String letter) {
                    // The "..AZ" and TOGGLE_LABEL entries switch the alphabet direction and
                    // rebuild the index. Any other letter scrolls to the first album that
                    // findIndexByLetter reports, and a negative result means no match.
                    if (letter.equals("..AZ")) {
                        ContextHelper.setAlphabetAscending(context, true);
                        updateAlphabetIndex();
                    } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                        ContextHelper.setAlphabetAscending(context, false);
                        updateAlphabetIndex();
                    } else {
                        int firstPosition = MediaActions.findIndexByLetter(albums, letter);
                        if (firstPosition >= 0) {
                            // A smooth-scrolling linear manager is swapped in before scrolling.
                            // The index only appears in list mode, so the list keeps its shape.
                            rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvAlbums.smoothScrollToPosition(firstPosition);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumMoreClick(View view, final Album album, int p) {
        // The popup is created on first use and reused afterwards; its width follows the current
        // grid flag.
        if (albumMenu == null) {
            albumMenu = new ItemPopupMenu(context);
        }
        albumMenu.fullWidth = gridMode;
        albumMenu.showMenu(view, album);
    }

    @Override
    public void onAlbumClick(Album album) {
        // Any open details view is closed first, so only one details child is shown at a time.
        if (detailsFragment != null) {
            detailsFragment.hideRootContainer();
            detailsFragment = null;
            fralbumDetails.setVisibility(View.GONE);
            albumListContainer.setVisibility(View.VISIBLE);
        }
        // The empty-state views are hidden while details are visible, even if the list itself is
        // empty.
        setEmptyState(false);
        detailsFragment = AlbumDetailsFragment.newInstance(album);
        // The details fragment goes into fr_album_details under the "ALBUM_DETAILS" tag; the list
        // container is then hidden.
        PlaybackOptionsHelper.showFragment(detailsFragment, true , "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
        albumListContainer.setVisibility(View.GONE);
        fralbumDetails.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoration runs only for a recreated, inflated fragment. It re-finds an existing
        // details child and reopens the search box if text was restored into the field.
        if (savedInstanceState == null || !inflated) {
            return;
        }
        for(Fragment fragment : getChildFragmentManager().getFragments()){
            if(fragment instanceof AlbumDetailsFragment){
                detailsFragment = (AlbumDetailsFragment) fragment;
                break;
            }
        }
        if (detailsFragment != null) {
            albumListContainer.setVisibility(View.GONE);
            fralbumDetails.setVisibility(View.VISIBLE);
        }

        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The inflated flag is saved only when details are open or search text is present, the two
        // states onViewStateRestored rebuilds.
        if (detailsFragment != null || (actvAlbumSearch !=  null && actvAlbumSearch.getText() != null
                && !actvAlbumSearch.getText().toString().isEmpty())) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }
    }

    @Override
    public synchronized boolean tryPopChild() {
        // Exceptions while hiding the details are ignored, so the list container is restored
        // regardless. The base class still decides the return value.
        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            } catch (Exception ignored) {
            }
            detailsFragment = null;
            albumListContainer.setVisibility(View.VISIBLE);
            fralbumDetails.setVisibility(View.GONE);
        }
        return super.tryPopChild();
    }

    private Handler handler7;

    @Override
    public void hideBannerAd() {
        llBannerBottom.removeAllViews();
    }

    @Override
    public void showBannerAd() {
        if (getActivity() instanceof MainActivity) {
            // Any previous ad view is destroyed before a new one is built from the activity's
            // nativeAd2 into the bottom banner.
            AdHelper.destroyNativeAd(adView);
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @Override
    public void onDestroyView() {
        // Ads, presenter and menus are released first. The adapter is detached and the list
        // cleared next, and unbind runs last because earlier steps still use bound views such as
        // llBannerBottom and rvAlbums.
        super.onDestroyView();
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }
        presenter.release();
        if (handler7 != null) {
            handler7.removeCallbacksAndMessages(null);
        }
        if (albumMenu != null) {
            albumMenu.release();
        }
        if (albumSorter != null) {
            albumSorter.release();
        }
        if (rvAlbums != null) {
            rvAlbums.setAdapter(null);
        }
        if (albums != null) {
            albums.clear();
        }
        if (adapter != null) {
            adapter.clearAlbums();
            adapter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void refreshAlbums() {
        presenter.loadAlbums();
    }

    /**
     * Scans the presenter's album list for an exact, case-sensitive name match and returns the
     * first one. It returns null when there is no presenter or no album matches.
     */
    public Album findAlbumBySong(final Song song) {
        if (presenter == null) {
            return null;
        }
        List<Album> albumList = presenter.getAlbums();
        Album album = null;
        String albumName = song.getAlbumName();
        for (Album rec : albumList) {
            if (rec.getAlbumName().equals(albumName)) {
                album = rec;
                break;
            }
        }
        return album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void refreshDetails() {
        // Reloads songs only while a details fragment is open; otherwise it does nothing.
        if (detailsFragment != null) {
            detailsFragment.reloadSongs();
        }
    }
}
