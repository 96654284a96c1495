/*
 * Shows a list of albums for the user to pick from. Songs can be added to a playlist, to the
 * audiobooks list or to the playing queue, depending on which extra the launching intent carried.
 * onCreate binds the views, creates the presenter and attaches itself as its view, and reads the
 * extras to set the mode and toolbar title. setupViews then builds the adapter over albumList and
 * asks the presenter to reload. Album lists handed to setAlbums refill that shared list, update
 * the counted search title, the empty state and the side letter index. Typed text and keyboard
 * actions go to presenter.search, and tapping an album opens AlbumDetailsAct with the same mode
 * extra. On large screens a banner ad is loaded, then paused, resumed and destroyed with the
 * activity.
 */
package com.media.music.ui.addfromalbum.list;

import a9.AlbumBrowPresenter;
import a9.AlbumBrowView;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.addfromalbum.details.AlbumDetailsAct;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.core.DataManager;

import app.prefs.SettingsStore;

import alphabet.ContextHelper;

import app.action.ItemPopupMenu;
import app.action.SortMenuPopup;

import ads.AdHelper;
import ads.MediaActions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

//增加音乐 - 按专辑
public class AlbumBrowAct extends BaseActivity implements AlbumBrowView {

    /**
     * Loaded from the DAO only when the PLAYLIST_ID extra is present; otherwise it stays null.
     */
    public Playlist playlist;
    /**
     * Together with playlistId, decides which extra onAlbumClick passes on; playlistId stays -1
     * when no PLAYLIST_ID extra was given.
     */
    public boolean audiobooksMode = false;
    public long playlistId = -1;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;
    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
    @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;
    @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerTop;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    /**
     * In onAlbumClick this flag is checked before audiobooksMode, so queue mode wins when both are
     * set.
     */
    private boolean playingQueueMode = false;
    /**
     * The same list object is passed to AlbumAdapter in setupViews, so setAlbums refills it in
     * place with clear and addAll before notifying the adapter.
     */
    private List<Album> albumList = new ArrayList<>();
    private SortMenuPopup sortHelper;
    /**
     * Last text typed in the search box; while it is empty, setAlbums appends the album count to
     * the search title and hint.
     */
    private String searchQuery = "";
    private AlbumBrowPresenter presenter;
    private AlbumAdapter adapter;
    private ItemPopupMenu albumMenu;
    private GreenDAOHelper daoHelper;
    private Context context;
    int adCounter = 0;
    AdView bannerView;
    private Handler handler, delayHandler;

    /**
     * Builds a title of the add-to-playlist text followed by the quoted playlist name; playlist
     * must be non-null because its name getter is called directly.
     */
    private void showPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \""
                + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        setToolbarTitle("" + context.getString(R.string.add_song_to_queue));
    }

    private void showAudiobooksTitle() {
        setToolbarTitle("" + context.getString(R.string.add_to_audiobooks));
    }

    /**
     * Shows the empty view exactly when albumList has no entries.
     */
    private void updateEmptyState() {
        if (albumList.isEmpty()) {
            setEmptyViewVisible(true);
        } else {
            setEmptyViewVisible(false);
        }
    }

    /**
     * Needs presenter to exist already, since it calls reload. The adapter is created before that
     * call so that a result reaching setAlbums has an adapter to notify. The list starts in
     * linear, non-grid mode. Pull-to-refresh reloads, and setAlbums stops the spinner.
     */
    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);

        adapter = new AlbumAdapter(context, albumList, this);
        rvAlbums.setLayoutManager(new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);

        adapter.setGridMode(false);

        presenter.reload();

        swipeRefreshAlbums.setOnRefreshListener(this::reloadAlbums);

        setupSearch();
    }

    /**
     * Does nothing when AdHelper reports a banner already loaded or not visible, when the screen
     * is not large, or when ads may not be shown. A previous bannerView is detached from its
     * parent before a new one replaces it.
     */
    private void loadBanner(String unitId, Context context) {
        if (!AdHelper.loaded && AdHelper.visible) {
            if (!MainActivity.isLargeScreen)
                return;
            if (!AdHelper.canShowAds(getActivityContext()))
                return;

            if (bannerView != null && bannerView.getParent() != null)
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);

            bannerView = AdHelper.createBannerAd(AlbumBrowAct.this, unitId, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On failure the bottom banner container is emptied and the banner hidden; any
                    // exception raised during this cleanup is ignored.
                    try {
                        super.onAdFailedToLoad(adError);
                        llBannerBottom.removeAllViews();

                        if (bannerView != null)
                            bannerView.setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    // On success the banner is made visible, placed into llBannerBottom through
                    // AdHelper, and adCounter is reset to 0.
                    super.onAdLoaded();

                    if (bannerView != null)
                        bannerView.setVisibility(View.VISIBLE);

                    AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerView);
                    adCounter = 0;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    /**
     * Turns on the up arrow, which onSupportNavigateUp turns into a back press, and applies the
     * theme background to the root container.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    /**
     * Starts with the keyboard hidden, tints the search field background white, and sends keyboard
     * actions to onEditorAction.
     */
    private void setupSearch() {
        MediaActions.toggleSoftKeyboard(this, false);
        actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        actvAlbumSearch.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
    }

    /**
     * Any of the five listed IME actions runs a search on the current text, hides the keyboard and
     * keeps focus in the field. Returning false leaves the event unconsumed, so default handling
     * still runs.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE ||
                i == EditorInfo.IME_ACTION_GO || i == EditorInfo.IME_ACTION_NEXT || i == EditorInfo.IME_ACTION_SEND) {
            searchAlbums(actvAlbumSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(this, false);
            actvAlbumSearch.requestFocus();
        }
        return false;
    }

    /**
     * true hides the sort button and shows the no-data image, text and empty-state ad container;
     * false reverses that and also shows the bottom banner container. The true branch leaves
     * llBannerBottom untouched.
     */
    private void setEmptyViewVisible(boolean z) {
        if (z) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);

            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAlbums(List<Album> albumList) {
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }
        this.albumList.clear();
        if (albumList != null)
            this.albumList.addAll(albumList);

        updateAlphabetIndex();

        DebugLog.loge("mAlbumList: " + this.albumList.size());
        adapter.notifyDataSetChanged();
        if (this.albumList.isEmpty()) {//empty state
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            setEmptyViewVisible(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album)
                        + " (" + this.albumList.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album)
                        + " (" + this.albumList.size() + ")");
            }
            updateEmptyState();
        }
    }

    @Override
    public void setGridMode(boolean gridMode) {
        rvAlbums.setLayoutManager(gridMode ? new GridLayoutManager(getActivityContext(), 3)
                : new LinearLayoutManager(getActivityContext()));
        rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(gridMode);
    }

    @Override
    public void onAlbumMoreClick(View view, Album album, int position) {
        if (albumMenu == null) {
            albumMenu = new ItemPopupMenu(context);
        }
        albumMenu.showMenu(view, album);
    }

    @Override
    public void updateAlphabetIndex() {
        ContextHelper.init(context);

        if (ContextHelper.isEnabled()) {
            boolean isSortByName = SettingsStore.getAlbumSort(context).equals(AlbumSort.NAME);
            if (isSortByName && (albumList != null && albumList.size() >= 15)) {
                String[] strArr = SettingsStore.isAlbumSortAscending(context) ? ContextHelper.ALPHABET_ASC : ContextHelper.ALPHABET_DESC;
                alphabetik.setAlphabet(strArr);
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View view, int position, String letter) {
                        // The two direction entries store the ascending setting and rebuild the
                        // index; any other letter scrolls to the first matching album.
                        if (letter.equals("..AZ")) {
                            ContextHelper.setAlphabetAscending(context, true);
                            updateAlphabetIndex();
                        } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                            ContextHelper.setAlphabetAscending(context, false);
                            updateAlphabetIndex();
                        } else {
                            int letterPosition = MediaActions.findIndexByLetter(albumList, letter);
                            if (letterPosition >= 0) {
                                // A new LinearLayoutManagerWithSmoothScroller is installed on
                                // every letter jump, replacing any layout manager set earlier,
                                // including a grid from setGridMode.
                                rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                rvAlbums.smoothScrollToPosition(letterPosition);
                            }
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    /**
     * The three keys are checked independently, so when more than one is present the last matching
     * check sets the title. A null bundle keeps the defaults. daoHelper must already be set, as
     * onCreate ensures.
     */
    public void handleIntentExtras(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            audiobooksMode = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
        }

        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            audiobooksMode = true;
            showAudiobooksTitle();
        }

        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            playingQueueMode = true;
            showQueueTitle();
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            MediaActions.toggleSoftKeyboard(this, true);
            tvAlbumSearchTitle.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence title, int start, int before, int count) {
        searchQuery = title.toString();
        searchAlbums(title.toString());
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
            actvAlbumSearch.setText(null);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_albums_act);
        ButterKnife.bind(this);

        context = this;
        daoHelper = DataManager.getInstance().getDaoHelper();

        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);

        sortHelper = new SortMenuPopup(context);

        presenter = new AlbumBrowPresenter(context);
        presenter.attachView(this);

        setupToolbar();
        handleIntentExtras(getIntent().getExtras());
        setupViews();

        // The top banner container is always emptied; the bottom one is emptied only when no
        // banner is requested.
        llBannerTop.removeAllViews();
        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
            loadBanner(getString(R.string.adaptive_playlist_addfrom), context);
        } else
            llBannerBottom.removeAllViews();

        updateAlphabetIndex();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the banner ad.
        if (bannerView != null) {
            bannerView.destroy();
        }

        if (rvAlbums != null) {
            rvAlbums.setAdapter(null);
        }

        if (albumList != null) {
            albumList.clear();
        }

        if (adapter != null) {
            adapter.clearAlbums();
            adapter = null;
        }

        presenter.release();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }

        if (albumMenu != null) {
            albumMenu.release();
        }

        if (sortHelper != null) {
            sortHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onAlbumClick(Album album) {
        Intent intent = new Intent(context, AlbumDetailsAct.class);
        if (playingQueueMode) {
            intent.putExtra("PLAYING_QUEUE", 1);
        } else if (audiobooksMode) {
            intent.putExtra("AUDIOBOOKS_ID", 1);
        } else {
            intent.putExtra("PLAYLIST_ID", playlistId);
        }
        intent.putExtra("ALBUM_NAME", album.getAlbumName());
        context.startActivity(intent);
    }

    private void searchAlbums(String query) {
        presenter.search(query);
    }

    private void reloadAlbums() {
        presenter.reload();
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortHelper.show2(btnSortList, "ALBUM");
    }
}
