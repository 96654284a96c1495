/*
 * Lists artists for the user to pick from when adding to a playlist, to audiobooks or to the
 * playing queue, depending on which extra the starting intent carries. onCreate binds views,
 * builds the ArtistPresenter, reads the extras to set the title and target, then attaches the
 * adapter and asks for a load. onArtistsLoaded refills the list shared with the adapter and
 * updates the count title, empty state and alphabet index. Typing, pull-to-refresh and the sort
 * button act through the presenter and the sort popup. Picking an artist opens
 * ArtistDetailsBrowAct with the same target, and on large screens a banner ad follows the activity
 * lifecycle.
 */
package com.media.music.ui.addfromartist.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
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

import artistlist.ArtistListener;
import artistlist.ArtistPresenter;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.addfromartist.details.ArtistDetailsBrowAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.SortMenuPopup;
import app.action.ItemPopupMenu;

import ads.MediaActions;
import ads.AdHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import alphabet.ContextHelper;
import app.core.DataManager;
import app.prefs.SettingsStore;

public class ArtistBrowAct extends BaseActivity implements ArtistListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.box_search)
    View boxArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerTop;
    @BindView(R.id.container)
    View container;

    private ArtistPresenter presenter;
    private ArtistAdapter adapter;
    /**
     * This list is handed to the adapter as the same instance, and onArtistsLoaded refills it in
     * place rather than replacing it, so the adapter never needs a new list.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * Holds the search text as last typed; while it is empty, onArtistsLoaded shows the artist
     * count in the search title and hint.
     */
    private String searchQuery = "";
    private Context context;
    public boolean isAudiobooks = false;
    /**
     * -1 means no PLAYLIST_ID extra was given. The value is passed on unchanged to the details
     * screen whenever neither the queue nor audiobooks is the target.
     */
    public long playlistId = -1;
    private GreenDAOHelper daoHelper;
    public Playlist playlist;
    private Handler handler6, delayHandler3;
    private boolean playingQueue = false;
    private ItemPopupMenu artistMenu;
    private SortMenuPopup sortMenu;

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    private void showPlaylistAddedTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \""
                + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void showAudiobooksTitle() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Must run after the presenter exists, since it starts the first load. The adapter receives
     * the shared list, and a swipe refresh simply reloads.
     */
    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);
        presenter.loadArtists();
        swipeRefreshArtists.setOnRefreshListener(this::refreshArtists);
        setupSearch();
    }

    AdView bannerAd2;
    int adCount = 0;

    /**
     * Returns early when AdHelper.loaded is set, when AdHelper.visible is not, on a small screen,
     * or when ads may not be shown. An earlier banner is detached from its parent first, because a
     * view can have only one parent. The new banner is shown in the bottom container once it
     * loads, and that container is emptied if loading fails.
     */
    private void loadBanner(String ID, Context activity) {
        if (AdHelper.loaded || !AdHelper.visible || !MainActivity.isLargeScreen) {
            return;
        }
        if (!AdHelper.canShowAds(getActivityContext())) {
            return;
        }
        if (bannerAd2 != null && bannerAd2.getParent() != null) {
            ((ViewGroup) bannerAd2.getParent()).removeView(bannerAd2);
        }
        bannerAd2 = AdHelper.createBannerAd(this, ID, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerAd2 != null) {
                    bannerAd2.setVisibility(View.VISIBLE);
                }
                AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerAd2);
                adCount = 0;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Any exception thrown while clearing the failed banner is caught and dropped.
                try {
                    super.onAdFailedToLoad(adError);
                    llBannerBottom.removeAllViews();
                    if (bannerAd2 != null) {
                        bannerAd2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    private void setupSearch() {
        // The keyboard starts hidden, the search field's background is tinted white, and keyboard
        // actions are routed to onSearchEditorAction.
        MediaActions.toggleSoftKeyboard(this, false);
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((view, actionId, event) -> onSearchEditorAction(view, actionId, event));
    }

    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any of these five IME actions runs a search on the current text and hides the keyboard.
        // Returning false leaves the action unconsumed, so the default handling for it still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(this, false);
            actvArtistSearch.requestFocus();
        }
        return false;
    }

    /**
     * Passing true shows the no-artist text and image and hides the sort button. Passing false
     * does the reverse, also hides the empty-screen ad container and shows the bottom banner
     * container if it is bound.
     */
    private void showEmptyState(boolean hidden) {
        if (hidden) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
            if (llBannerBottom != null) {
                llBannerBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateAlphabetIndex() {
        // The index is shown only when ContextHelper is enabled, artists are sorted by NAME and
        // there are at least 15 of them. For example, 14 artists, or any other sort, hides it. The
        // letter order follows the artist sort direction.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            if (SettingsStore.getArtistSort(context).equals(ArtistSort.NAME)) {
                if (artists != null && artists.size() >= 15) {
                    if (SettingsStore.isArtistSortAscending(context)) {
                        alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
                    } else {
                        alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
                    }
                    alphabetik.setVisibility(View.VISIBLE);
                    alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                        @Override
                        public void onLetterClick(View v, int pos, String letter) {
                            // The two special entries switch the index mode; any other letter scrolls to its first artist
                            if (letter.equals("..AZ")) {
                                // Stores the chosen direction through ContextHelper and rebuilds
                                // the index at once.
                                ContextHelper.setAlphabetAscending(context, true);
                                updateAlphabetIndex();
                            } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                                ContextHelper.setAlphabetAscending(context, false);
                                updateAlphabetIndex();
                            } else {
                                // A letter with no matching artist gives a negative index and
                                // nothing scrolls. Otherwise the layout manager is replaced by
                                // LinearLayoutManagerWithSmoothScroller before scrolling to that
                                // row.
                                int index = MediaActions.findIndexByLetter(artists, letter);
                                if (index >= 0) {
                                    rvArtists.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                    rvArtists.smoothScrollToPosition(index);
                                }
                            }
                        }
                    });
                    // Returning here skips the fallback below, which hides the index.
                    return;
                }
            }
            alphabetik.setVisibility(View.GONE);
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * Each extra is checked on its own, so when several are present the last matching title wins.
     * onArtistMenuClick ranks them separately: queue first, then audiobooks, then playlist.
     */
    public void readIntentExtras(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            // Needs daoHelper, which onCreate sets before it calls this method.
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistAddedTitle(playlist);
        }
        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobooks = true;
            showAudiobooksTitle();
        }
        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            playingQueue = true;
            showQueueTitle();
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        // When the box is hidden, this opens it, focuses it, shows the keyboard and makes the
        // search icon unclickable. Otherwise it hides the keyboard and the box and shows the title
        // again.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(this, true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(value = R.id.actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke stores the query and starts a new search, so the list follows the text
        // as it is typed.
        searchQuery = s.toString();
        search(s.toString());
    }

    @OnClick(R.id.iv_song_search_track_clear)
    void onClearArtistSearch() {
        // A press while there is text clears it, and setting the text fires onArtistsTextChanged
        // with an empty query. A press on an empty box closes the search and makes the search icon
        // clickable again.
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_artists_act);
        // Views must be bound before anything touches them. daoHelper and the presenter must exist
        // before readIntentExtras and setupViews, which use them.
        ButterKnife.bind(this);
        context = this;
        daoHelper = DataManager.getInstance().getDaoHelper();
        presenter = new ArtistPresenter(context);
        presenter.attachView(this);
        sortMenu = new SortMenuPopup(context);
        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
        setupToolbar();
        readIntentExtras(getIntent().getExtras());
        setupViews();
        updateAlphabetIndex();
        // The top banner container is always emptied. The bottom one receives the banner on large
        // screens where ads are allowed and is emptied otherwise.
        llBannerTop.removeAllViews();
        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
            loadBanner(getString(R.string.adaptive_playlist_addfrom), context);
        } else {
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown detaches the adapter before clearing the shared list and drops every queued
        // message from both handlers, since a null token matches all of them. It also releases the
        // presenter, which onCreate always sets, and both popups.
        super.onDestroy();
        if (bannerAd2 != null) {
            bannerAd2.destroy();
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
        presenter.release();
        if (handler6 != null) {
            handler6.removeCallbacksAndMessages(null);
        }
        if (delayHandler3 != null) {
            delayHandler3.removeCallbacksAndMessages(null);
        }
        if (artistMenu != null) {
            artistMenu.release();
        }
        if (sortMenu != null) {
            sortMenu.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the banner, but only if one was created.
        if (bannerAd2 != null) {
            bannerAd2.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd2 != null) {
            bannerAd2.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onArtistsLoaded(List<Artist> artists) {
        // Stops the pull-to-refresh spinner when this result arrives during a refresh.
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        // The shared list is cleared and refilled in place, and a null result leaves it empty. The
        // alphabet index is rebuilt before the adapter is notified.
        this.artists.clear();
        if (artists != null) {
            this.artists.addAll(artists);
        }
        updateAlphabetIndex();
        adapter.notifyDataSetChanged();
        if (this.artists.isEmpty()) {
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            showEmptyState(true);
        } else {
            // The count is shown only when no search is active: 42 artists with an empty query
            // give the search title and hint followed by " (42)". Search results leave the title
            // as it was.
            if (TextUtils.isEmpty(searchQuery)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            }
            // Since the list is non-empty here, updateEmptyState hides the empty-state views.
            updateEmptyState();
        }
    }

    @Override
    public void onArtistClick(View v, Artist artist, int position) {
        // The popup menu is created on the first click and reused after that; onDestroy releases
        // it.
        if (artistMenu == null) {
            artistMenu = new ItemPopupMenu(context);
        }
        artistMenu.showMenu(v, artist);
    }

    @Override
    public void onArtistMenuClick(Artist artist) {
        Intent intent = new Intent(context, ArtistDetailsBrowAct.class);
        if (playingQueue) {
            intent.putExtra("PLAYING_QUEUE", 1);
        } else if (isAudiobooks) {
            intent.putExtra("AUDIOBOOKS_ID", 1);
        } else {
            intent.putExtra("PLAYLIST_ID", playlistId);
        }
        intent.putExtra("ARTIST_NAME", artist.getArtistName());
        context.startActivity(intent);
    }

    private void search(String query) {
        // Passes the query to the presenter exactly as given, including an empty string after the
        // box is cleared.
        presenter.searchArtists(query);
    }

    private void refreshArtists() {
        presenter.loadArtists();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        // Opens the sort popup anchored to the sort button under the ARTIST key.
        sortMenu.show2(btnSortList, "ARTIST");
    }

}
