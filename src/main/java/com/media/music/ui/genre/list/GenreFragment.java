/*
 * Drives the genre list screen: it loads genres through a presenter, shows them in a RecyclerView
 * via GenreAdapter, and lets the user search, sort, jump by letter, open a genre's details and see
 * a native ad banner. The presenter is made and attached in onCreate, views are bound in
 * onContentReady, and setupViews then wires the list and asks for the first load. Results come
 * back through showGenres, which refills the one list instance the adapter also holds. Opening
 * details hides the list container and tryPopChild shows it again; onDestroyView releases helpers
 * and unbinds the views last.
 */
package com.media.music.ui.genre.list;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdHelper;
import ads.MediaActions;
import ads.PlaybackOptionsHelper;

import app.action.ItemPopupMenu;
import app.action.SortMenuPopup;
import app.music.lazyui.LazyFragment;
import app.prefs.SettingsStore;

import genrelist.GenrePresenter;
import genrelist.GenreView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.media.music.data.models.Genre;
import com.media.music.data.models.sorts.GenreSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.genre.details.GenreDetailsFragment;
import com.media.music.ui.main.MainActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import alphabet.ContextHelper;

public class GenreFragment extends LazyFragment implements GenreView {
    @BindView(R.id.rv_genres)
    RecyclerView rvGenres;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.tv_no_data)
    TextView tvNoGenre;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.ib_song_search)
    ImageView ibSearch;
    @BindView(R.id.txt_search_title)
    TextView tvSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.coordinator_layout_main)
    ViewGroup listContainer;
    private Context context;
    private SortMenuPopup sortHelper;
    /**
     * The same instance is handed to the adapter, so it must be refilled in place, never replaced.
     */
    private List<Genre> genres = new ArrayList<>();
    private GenreDetailsFragment detailsFragment;
    private ItemPopupMenu menuHelper;
    private GenreAdapter adapter;
    private GenrePresenter presenter;
    private Unbinder unbinder;

    /**
     * Last text seen by the search field watcher; an empty value means the list is unfiltered and
     * the title may show a count.
     */
    private String searchQuery = "";
    private Handler handler;

    /**
     * True only when genres are sorted by name and at least 20 are loaded: 19 genres sorted by
     * name, or 50 sorted another way, both give false.
     */
    private boolean shouldShowAlphabet() {
        boolean isPageRowsOK = false;
        if (SettingsStore.getGenreSort(context).equals(GenreSort.NAME)) {
            if (genres != null && genres.size() >= 20) {
                isPageRowsOK = true;
            }
        }
        return isPageRowsOK;
    }

    private void setupViews() {
        tvSearchTitle.setText(R.string.title_search_genre);
        actvSearch.setHint(R.string.title_search_genre);
        // The adapter keeps this fragment as its listener and the genres field as its data.
        adapter = new GenreAdapter(context, genres, this);
        rvGenres.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvGenres.setAdapter(adapter);
        alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
            @Override
            public void onLetterClick(View v, int pos, String title) {
                // The two sort keys switch the direction, any other letter scrolls to its first genre.
                if (title.equals("..AZ")) {
                    ContextHelper.setAlphabetAscending(context, true);
                    updateAlphabet();
                } else if (title.equals(ContextHelper.TOGGLE_LABEL)) {
                    ContextHelper.setAlphabetAscending(context, false);
                    updateAlphabet();
                } else {
                    // A negative index means no position was found for the letter, and the list
                    // stays where it is.
                    int index = MediaActions.findIndexByLetter(genres, title);
                    if (index >= 0) {
                        // The layout manager is swapped for the smooth scrolling one before the
                        // scroll is requested.
                        rvGenres.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                        rvGenres.smoothScrollToPosition(index);
                    }
                }
            }
        });
        // The first load is requested only after the adapter is attached, so results delivered to
        // showGenres have a list to update.
        presenter.loadGenres();
        swipeRefresh.setOnRefreshListener(this::refreshGenres);
        setupSearchField();

        // The banner is filled only for a MainActivity host with a loaded native ad; when ads are
        // off or the native ad failed it is emptied, and in any other case it is left untouched.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).nativeAd2 != null) {
                    loadBannerAd();
                } else if (((MainActivity) getActivity()).isNativeFailed) {
                    clearBanner();
                }
            }
        } else {
            clearBanner();
        }
    }

    private void setupSearchField() {
        MediaActions.toggleSoftKeyboard(getActivity(), false);
        actvSearch.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvSearch.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Any of the five listed keyboard actions runs a search on the current text and hides the
     * keyboard while focus stays on the field. Returning false lets the default handling of the
     * action go on.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND) {
            searchGenres(actvSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

            actvSearch.requestFocus();
        }

        return false;
    }

    private String[] getAlphabetChars() {
        String[] chars;

        boolean isAsc = SettingsStore.isGenreSortAscending(context);
        if (isAsc) {
            chars = ContextHelper.ALPHABET_ASC;
        } else {
            chars = ContextHelper.ALPHABET_DESC;
        }

        return chars;
    }

    public GenreFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_genre_list;
    }

    @Override
    public void clearBanner() {
        llBannerBottom.removeAllViews();
    }

    @Override
    public boolean isInflated() {
        return inflated;
    }

    public static GenreFragment newInstance() {
        Bundle extras = new Bundle();

        GenreFragment fragment = new GenreFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @OnClick(R.id.btn_sort_list)
    void sortList() {
        sortHelper.show2(btnSortList, "GENRE");
    }

    /**
     * Empty mode hides the sort button and the bottom banner, shows the no-data text with its ad
     * area, and calls onSessionEnd; non-empty mode reverses each visibility change.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvNoGenre.setVisibility(View.VISIBLE);
            llAdsContainerEmpty.setVisibility(View.VISIBLE);
            if (null != llBannerBottom) llBannerBottom.setVisibility(View.GONE);

            onSessionEnd();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvNoGenre.setVisibility(View.GONE);
            llAdsContainerEmpty.setVisibility(View.GONE);
            if (null != llBannerBottom) llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onContentReady(View root, Bundle savedInstanceState) {
        // Views must be bound before setupViews runs, since it reads them at once; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        llBannerBottom.setVisibility(View.GONE);
        afterViewCreated(root, savedInstanceState);
    }

    @Override
    public void openDetails(Genre genre) {
        // The details fragment is shown in the child container, and the list container stays
        // hidden until tryPopChild restores it.
        detailsFragment = GenreDetailsFragment.newInstance(genre);
        PlaybackOptionsHelper.showFragment(detailsFragment, true, "GENRE_DETAILS", getChildFragmentManager(),
                R.id.fr_genre_details);
        listContainer.setVisibility(View.GONE);
    }

    @Override
    public void showGenres(List<Genre> genres) {
        // A pull to refresh ends when any result arrives.
        if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        // Refilled in place because the adapter holds this list; a null result leaves it empty.
        this.genres.clear();
        if (genres != null) {
            this.genres.addAll(genres);
        }
        adapter.notifyDataSetChanged();
        if (this.genres.isEmpty()) {
            // The title and hint change only when no search is active, so filtered results do not
            // overwrite them. With 12 genres and no query, both read the search title followed by
            // " (12)"; with none, they show the plain title.
            if (TextUtils.isEmpty(searchQuery)) {
                tvSearchTitle.setText(R.string.title_search_genre);
                actvSearch.setHint(R.string.title_search_genre);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvSearchTitle.setText(context.getString(R.string.title_search_genre) + " (" + this.genres.size() + ")");
                actvSearch.setHint(context.getString(R.string.title_search_genre) + " (" + this.genres.size() + ")");
            }
            showEmptyState(false);
        }
    }

    @Override
    public void loadBannerAd() {
        // refreshAdView runs first; then the host's native ad is shown in the bottom banner and
        // kept in adView so onDestroyView can destroy it.
        refreshAdView();
        if (getActivity() instanceof MainActivity)
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created and attached before any view exists, so setupViews can call it.
        presenter = new GenrePresenter(context);
        presenter.attachView(this);
        sortHelper = new SortMenuPopup(context);
    }

    @Override
    public void onSessionStart() {
        if (detailsFragment != null) detailsFragment.onIdle();
    }

    @Override
    public void updateAlphabet() {
        // The index is shown only when the helper is enabled, the sort is by name and
        // shouldShowAlphabet holds; in every other case it is hidden.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            if (SettingsStore.getGenreSort(context).equals(GenreSort.NAME)
                    && shouldShowAlphabet()) {
                if (SettingsStore.isGenreSortAscending(context)) {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
                } else {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
                }
                // The letters end up coming from getAlphabetChars, which uses the same stored
                // direction as the branch above.
                alphabetik.setAlphabet(getAlphabetChars());
                alphabetik.setVisibility(View.VISIBLE);
            } else alphabetik.setVisibility(View.GONE);
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    public void afterViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onSessionEnd() {
        super.onSessionEnd();
        try {
            // Acts only when ads may show and the fragment is visible to the user, and passes the
            // session end on to a details child that is added. Any exception is printed and
            // dropped.
            if (AdHelper.canShowAds(getContext()) && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onSessionEnd();
                } else {
                    genres.isEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showGenreMenu(View view, Genre genre, int position) {
        // The popup helper is made on first use and reused for later menus.
        if (menuHelper == null)
            menuHelper = new ItemPopupMenu(context);
        menuHelper.showMenu(view, genre);
    }

    @Override
    public synchronized boolean tryPopChild() {
        if (detailsFragment != null) {
            try {
                detailsFragment.hideRootContainer();
            } catch (Exception e) {
            }
            detailsFragment = null;
            listContainer.setVisibility(View.VISIBLE);
        }
        return super.tryPopChild();
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearSearch() {
        // A first tap with text clears it, which makes the watcher search with an empty query; a
        // tap on an already empty field closes the search row and hides the keyboard.
        if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
            actvSearch.setText(null);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            tvSearchTitle.setVisibility(View.VISIBLE);
            rlSearch.setVisibility(View.GONE);
            ibSearch.setClickable(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases ad views, the presenter and popups, and detaches the adapter before emptying
        // the shared list. Unbinding comes last because it sets every bound view field to null.
        super.onDestroyView();
        if (llBannerBottom != null) llBannerBottom.removeAllViews();
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }

        presenter.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (menuHelper != null) {
            menuHelper.release();
        }
        if (sortHelper != null) {
            sortHelper.release();
        }
        if (rvGenres != null) rvGenres.setAdapter(null);
        if (genres != null) {
            genres.clear();
        }
        if (adapter != null) {
            adapter.clearGenres();
            adapter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The inflated flag is saved only while details are open or the search field has text, the
        // two states onViewStateRestored brings back.
        if (detailsFragment != null || (actvSearch != null && actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty())) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Opening shows the search row, focuses the field, raises the keyboard and makes the icon
        // unclickable until onClearSearch re-enables it; closing hides the row and shows the
        // title.
        if (rlSearch.getVisibility() == View.GONE) {
            rlSearch.setVisibility(View.VISIBLE);
            actvSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(getActivity(), true);
            tvSearchTitle.setVisibility(View.GONE);
            ibSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            rlSearch.setVisibility(View.GONE);
            tvSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onSearchTextChanged(CharSequence s, int start, int before, int count) {
        // Skips the call only when both the previous query and the new text are empty. Going from
        // "ro" to "" still searches with the empty string, so clearing the field reaches the
        // presenter.
        if (!((searchQuery != null && !searchQuery.isEmpty()) || (s != null && s.length() != 0))) {
            return;
        }
        searchQuery = s.toString();
        searchGenres(s.toString());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Nothing is restored without saved state or before the content is inflated.
        if (savedInstanceState == null || !inflated) return;
        List<Fragment> fList = getChildFragmentManager().getFragments();
        // The first child that is a details fragment becomes the tracked one, and the list is
        // hidden behind it.
        for (Fragment f : fList) {
            if (f instanceof GenreDetailsFragment) {
                detailsFragment = (GenreDetailsFragment) f;
                break;
            }
        }

        if (detailsFragment != null) {
            listContainer.setVisibility(View.GONE);
        }

        if (actvSearch.getText() != null && !actvSearch.getText().toString().isEmpty()) {
            rlSearch.setVisibility(View.VISIBLE);
            tvSearchTitle.setVisibility(View.GONE);
            ibSearch.setClickable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void searchGenres(String query) {
        presenter.searchGenres(query);
    }

    private void refreshGenres() {
        presenter.loadGenres();
    }
}
