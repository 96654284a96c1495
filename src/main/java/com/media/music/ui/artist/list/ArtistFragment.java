/*
 * Shows the artist list with search, sorting, an optional letter index, banner ads and an artist
 * details pane. A presenter loads or filters artists and reports back through showArtists.
 * showArtists refills the same list object the adapter holds, then updates the title count, the
 * empty state and the letter index. Tapping a row opens an ArtistDetailsFragment in the
 * fr_artist_details child container and hides the list container; tryPopChild and another row tap
 * close it again. onDestroyView releases the presenter, the popups and the ad and unbinds the
 * views, and onContentReady rebuilds what it released when the view comes back.
 */
package com.media.music.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.media.music.data.models.Artist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.artist.details.ArtistDetailsFragment;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.utility.UtilsLib;

import app.artist.ArtistListPresenter;

import java.util.ArrayList;
import java.util.List;

import alphabet.ContextHelper;

import app.action.SortMenuPopup;
import app.action.ItemPopupMenu;

import app.music.lazyui.LazyFragment;

import ads.MediaActions;
import ads.AdHelper;
import ads.PlaybackOptionsHelper;

import app.artist.ArtistListView;
import app.prefs.SettingsStore;
import app.event.EventType;
import org.greenrobot.eventbus.EventBus;

public class ArtistFragment extends LazyFragment implements ArtistListView {

    @BindView(R.id.box_search)
    View boxArtistSearch;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;

    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;

    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;

    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;

    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;

    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;

    @BindView(R.id.fr_artist_details)
    FrameLayout frartistDetails;

    private Unbinder unbinder;
    private Context context;
    private ArtistListPresenter presenter;
    private ArtistAdapter adapter;
    private ArtistDetailsFragment detailsFragment;

    /**
     * Never reassigned, because the adapter holds this exact list; showArtists changes its
     * contents in place.
     */
    private List<Artist> artists = new ArrayList<>();
    private ItemPopupMenu artistMenu;

    private SortMenuPopup sortDialog;
    /**
     * An empty query means no filter is active, and only then does the title show the artist
     * count.
     */
    private String searchQuery = "";

    private Handler handler;

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    /**
     * The adapter is set before loadArtists so that showArtists finds it ready when the results
     * arrive.
     */
    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);

        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvArtists.setAdapter(adapter);

        presenter.loadArtists();

        swipeRefreshArtists.setOnRefreshListener(() -> reloadArtists());

        setupSearchBar();

        // The banner is shown when the main activity already has a native ad and hidden when its
        // load failed; in any other case it is left as it is.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof com.media.music.ui.main.MainActivity) {
                if (((com.media.music.ui.main.MainActivity) getActivity()).nativeAd2 != null) {
                    showBannerAd();
                } else if (((com.media.music.ui.main.MainActivity) getActivity()).isNativeFailed) {
                    hideBannerAd();
                }
            }
        } else {
            hideBannerAd();
        }
    }

    private void setupSearchBar() {
        MediaActions.toggleSoftKeyboard(getActivity(), false);
        actvArtistSearch.getBackground()
                .setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    /**
     * Any of the five listed IME actions runs the search on the current text; the method returns
     * false every time, so the action is never marked as consumed.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            applySearch(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            actvArtistSearch.requestFocus();
        }
        return false;
    }

    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The sort button and the bottom banner only make sense with items, so the empty state swaps
     * them for the no-data text and the empty-state ad container.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.GONE);
            }
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onContentReady(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        if (presenter == null) {
            presenter = new ArtistListPresenter(context);
            presenter.attachView(this);
        }
        if (sortDialog == null) {
            sortDialog = new SortMenuPopup(context);
        }
        onSortChanged();
        afterViewCreated(view, savedInstanceState);
    }

    @Override
    public void showBannerAd() {
        if (getActivity() instanceof com.media.music.ui.main.MainActivity) {
            // The previous native ad view is destroyed before it is replaced, so only one is held
            // in adView.
            AdHelper.destroyNativeAd(adView);
            adView = AdHelper.showNativeAd(
                    getActivity(),
                    ((com.media.music.ui.main.MainActivity) getActivity()).nativeAd2,
                    R.layout.layout_ads_item_song_list,
                    llBannerBottom
            );
        }
    }

    @Override
    public void onSessionStart() {
        if (detailsFragment != null) {
            detailsFragment.onIdle();
        }
    }

    /**
     * Linear scan for the first artist whose name exactly equals the song's artist name,
     * case-sensitive; it returns null when there is no presenter or no match.
     */
    public Artist findArtistForSong(Song song) {
        if (presenter == null) {
            return null;
        }

        List<Artist> model = presenter.getArtists();
        String key = song.getArtistName();
        Artist artist = null;
        for (Artist item : model) {
            if (item.getArtistName().equals(key)) {
                artist = item;
                break;
            }
        }
        return artist;
    }

    @Override
    public void onSortChanged() {
        // init must run before isEnabled is read. The index appears only when it is enabled, the
        // sort is by NAME and at least 15 artists are loaded: 14 artists hide it, 15 show it.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled() && SettingsStore.getArtistSort(context).equals(ArtistSort.NAME)
                && artists != null && artists.size() >= 15) {
            if (SettingsStore.isArtistSortAscending(context)) {
                alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
            } else {
                alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
            }
            alphabetik.setVisibility(View.VISIBLE);
            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View v, int index, String letter) {
                    // The two special labels switch the index ordering instead of scrolling
                    if (letter.equals("..AZ")) {
                        ContextHelper.setAlphabetAscending(context, true);
                        onSortChanged();
                    } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                        ContextHelper.setAlphabetAscending(context, false);
                        onSortChanged();
                    } else {
                        // A negative index means no artist starts with that letter, so no scroll
                        // happens; the layout manager is swapped for the smooth-scrolling one
                        // before scrolling.
                        int position = MediaActions.findIndexByLetter(artists, letter);
                        if (position >= 0) {
                            rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvArtists.smoothScrollToPosition(position);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    public void afterViewCreated(View view, Bundle savedInstanceState) {
        // ready stays false until showArtists delivers a result.
        super.onViewCreated(view, savedInstanceState);
        ready = false;
        setupViews();
    }

    @Override
    public synchronized boolean tryPopChild() {
        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            } catch (Exception ee) {
            }
            detailsFragment = null;
            
            listContainer.setVisibility(View.VISIBLE);
            frartistDetails.setVisibility(View.GONE);
        }

        try {
            return super.tryPopChild();
        } catch (Exception ee) {
            return true;
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        // Toggles the search box; while it is open the search icon is made unclickable and the
        // title is hidden.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence sequence, int start, int before, int count) {
        // Nothing is done when both the previous query and the new text are empty, which skips a
        // search when an already-empty field reports a change.
        if ((searchQuery == null || searchQuery.isEmpty()) &&
                (sequence == null || sequence.length() == 0)) {
            return;
        }
        searchQuery = sequence.toString();
        applySearch(sequence.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        // The first press on a non-empty field clears the text, which triggers
        // onArtistsTextChanged and a search with ""; a press on an empty field closes the search
        // box.
        if (actvArtistSearch.getText() == null ||
                actvArtistSearch.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
        } else
            actvArtistSearch.setText(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken once here and reused by the presenter, adapter, popups and settings
        // calls.
        context = getContext();
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        sortDialog = new SortMenuPopup(context);
    }

    @Override
    public void onDestroyView() {
        // Cleanup uses bound views such as llBannerBottom and rvArtists, so unbind runs last; the
        // adapter is detached from the RecyclerView before the list it shares is cleared.
        super.onDestroyView();

        if (llBannerBottom != null)
            llBannerBottom.removeAllViews();

        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (artistMenu != null)
            artistMenu.release();

        if (sortDialog != null) {
            sortDialog.release();
            sortDialog = null;
        }

        if (rvArtists != null) {
            rvArtists.setAdapter(null);
        }

        if (artists != null) {
            artists.clear();
        }

        if (adapter != null) {
            adapter.clearArtists();
            adapter = null;
        }

        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The flag is written only when a details pane is open or search text is present.
        if (detailsFragment != null || (actvArtistSearch != null
                && actvArtistSearch.getText() != null
                && !actvArtistSearch.getText().toString().isEmpty())) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The child ArtistDetailsFragment is adopted again from the child fragment manager, so
        // tryPopChild and onArtistMenuClick can close it.
        if (savedInstanceState == null || !inflated) {
            return;
        }

        final FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (Fragment item : fragmentList) {
            if (item instanceof ArtistDetailsFragment) {
                detailsFragment = (ArtistDetailsFragment) item;
                break;
            }
        }

        if (detailsFragment != null) {
            listContainer.setVisibility(View.GONE);
            frartistDetails.setVisibility(View.VISIBLE);
        }

        // Reopens the search box when restored text is present, so the box matches the state the
        // user left it in.
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        }
    }

    int scrollPosition = 0;

    @Override
    public void showArtists(List<Artist> itemList) {
        ready = true;

        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }

        artists.clear();
        if (itemList != null) {
            artists.addAll(itemList);
        }

        onSortChanged();
        adapter.notifyDataSetChanged();

        if (artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            setEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                // The count is shown only when no search is active: 23 artists and an empty query
                // give the search title followed by " (23)".
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + artists.size() + ")");
            }
            updateEmptyState();
        }

        // The ready event is posted once per time visible is set, because visible is reset here.
        if (visible) {
            visible = false;
            EventBus.getDefault()
                    .post(EventType.ARTIST_LIST_READY);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        // The sort popup is told it is sorting the artist list, and it is anchored to the sort
        // button.
        sortDialog.show2(btnSortList, "ARTIST");
    }

    @Override
    public void onArtistClick(View view, final Artist artist, int index) {
        // The popup menu is created on first use and reused after that; onDestroyView releases it.
        if (artistMenu == null) {
            artistMenu = new ItemPopupMenu(context);
        }
        artistMenu.showMenu(view, artist);
    }

    @Override
    public void onArtistMenuClick(final Artist artist) {
        // Any open details pane is closed first, so only one ArtistDetailsFragment is tracked at a
        // time.
        if (detailsFragment != null) {
            detailsFragment.hideRootContainer();
            detailsFragment = null;
            frartistDetails.setVisibility(View.GONE);
            
            listContainer.setVisibility(View.VISIBLE);
        }

        setEmptyState(false);

        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        try {
            // The list container is hidden only after showFragment succeeds; if it throws,
            // detailsFragment is cleared and the list stays visible.
            PlaybackOptionsHelper.showFragment(detailsFragment, true,
                    "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
            listContainer.setVisibility(View.GONE);
            frartistDetails.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            detailsFragment = null;
        }
    }

    private void applySearch(String query) {
        presenter.search(query);
    }

    private void reloadArtists() {
        presenter.loadArtists();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_artists;
    }

    @Override
    public void hideBannerAd() {
        // This removes the banner's child views but does not change the container's visibility.
        llBannerBottom.removeAllViews();
    }

    @Override
    public boolean isActive() {
        // Reports whether the lazy content has been inflated, not whether the fragment is on
        // screen.
        return inflated;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
