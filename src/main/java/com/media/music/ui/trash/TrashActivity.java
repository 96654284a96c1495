/*
 * Shows the songs in the trash and lets the user search, sort and check them, then restore or
 * permanently delete the checked ones. onCreate binds the views, attaches a TrashPresenter, builds
 * the adapter and search bar, and then asks the presenter to load data from the intent extras.
 * Results come back through showSongs, which refills the one songs list that the adapter was
 * given. Every change to the search text goes to the presenter's filterSongs and resets the
 * check-all box. A banner ad is loaded only when AdHelper allows ads, and it is paused, resumed
 * and destroyed along with the activity.
 */
package com.media.music.ui.trash;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.TrashSortPopup;
import app.prefs.SettingsStore;

import ads.MediaActions;
import ads.AdHelper;

import presenter.TrashPresenter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.settings.TimeFilterPrefs;

import presenters.SongListView;

import songlist.SongListUtils;

/**
 * The activity serves both as the presenter's SongListView and as the adapter's listener. The
 * alphabet, multi-choice bar and banner-refresh callbacks are empty on this screen.
 */
public class TrashActivity extends BaseActivity implements SongListView {

    private Context context;

    @BindView(R.id.container)
    View container;

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerTop;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    private TrashPresenter presenter;
    private TrashSongAdapter adapter;
    /**
     * The same list instance is handed to the adapter when it is built. showSongs refills it in
     * place, and getCheckedSongs scans it for checked songs.
     */
    private List<Song> songs = new ArrayList<>();

    private TrashSortPopup sortPopup;

    AdView bannerAdView;
    /**
     * Set back to zero when a banner finishes loading. Nothing else in this class changes it.
     */
    int bannerLoadCount = 0;

    /**
     * Holds the latest search text. While it is empty, showSongs rewrites the search hint with the
     * song count; while it is not empty, the hint is left as it is.
     */
    private String searchQuery = "";

    private Handler handler22;
    private Handler handler2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);
        ButterKnife.bind(this);

        context = this;

        sortPopup = new TrashSortPopup(this);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        presenter = new TrashPresenter(context);
        // Attaching here, before loadData, lets results from the presenter reach this activity.
        presenter.attachView(this);

        TimeFilterPrefs.getInstance(context).setFilterDays(9999);
        // Runs before initViews creates the adapter. This causes no problem because the box is
        // unchecked while no listener is attached, and the new listener reaches the adapter only
        // when the user toggles it later.
        updateCheckAllListener();
        initViews();

        llBannerTop.removeAllViews();
        // Must come after initViews, because showSongs calls adapter methods and the adapter is
        // null until initViews builds it.
        presenter.loadData(getIntent().getExtras());
        // When ads are not allowed, the bottom banner container is emptied so that no ad views
        // stay on screen.
        if (AdHelper.canShowAds(TrashActivity.this)) {
            loadBanner();
        }else {
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rvSongToPlData != null) rvSongToPlData.setAdapter(null);
        if (songs != null) {
            songs.clear();
        }
        if (adapter != null) {
            adapter.clearSongs();
            adapter = null;
        }
        presenter.detachView();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        if (handler22 != null) {
            handler22.removeCallbacksAndMessages(null);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
        }
        if (sortPopup != null) {
            sortPopup.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the banner in step with the activity lifecycle. It is null when no banner was
        // created.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * getSupportActionBar is not null here because the toolbar was set as the action bar on the
     * line before.
     */
    private void initViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyThemeBackground(container);
        fabCreatePlaylist.hide();

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        // The adapter receives this activity as its listener and reports changes in the checked
        // count through onItemCountChanged.
        adapter = new TrashSongAdapter(context, songs, this);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);

        setupSearchBar();
    }

    private void setupSearchBar() {
        MediaActions.toggleSoftKeyboard(this, false);
        // Change color of underline
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    /**
     * Any of five keyboard actions starts a search with the current text, hides the keyboard and
     * keeps focus in the box. Returning false leaves the action unconsumed, so the default IME
     * handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            searchTracks(actvSongSearchTrack.getText().toString());
            UtilsLib.showOrHideKeyboard(this, false);
            actvSongSearchTrack.requestFocus();
        }
        return false;
    }

    @Override
    public void onItemClicked(Song song, int position) {

    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {

    }

    /**
     * A null result is treated as an empty list. Every reload clears the adapter's selection, and
     * file names are shown only when the saved trash sort is FILE_NAME.
     */
    @Override
    public void showSongs(List<Song> songs) {
        if (songs == null) {
            songs = new ArrayList<>();
        }

        this.songs.clear();
        this.songs.addAll(songs);

        adapter.showFileName = SettingsStore.getTrashSongSort(context) == SongSort.FILE_NAME;
        adapter.deselectAll();
        ivSongToPlNoPl.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        tvSongToPlNoPl.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);

        // With no active search, the hint shows the plain label when the list is empty, or the
        // label followed by the count otherwise. For example, 12 songs give the label plus "
        // (12)".
        if (songs.isEmpty()){
            if (TextUtils.isEmpty(searchQuery)){
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            if (TextUtils.isEmpty(searchQuery)){
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            MediaActions.toggleSoftKeyboard(this, true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(this, false);
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(this, false);
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
        } else {
            actvSongSearchTrack.setText(null);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence query, int start, int before, int count) {
        searchQuery = query.toString();
        searchTracks(query.toString());

        updateCheckAllListener();
    }

    /**
     * The filtering happens in the presenter, and the result comes back through showSongs.
     */
    public void searchTracks(String filter) {
        presenter.filterSongs(filter);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        sortPopup.showSortMenu(btnSortList);
    }

    protected void loadBanner() {
        loadBannerAd(getString(R.string.adaptive_banner_trash), context);
    }

    private void loadBannerAd(String mparam, Context context) {

        // A banner is requested only when all of the AdHelper flags, the large-screen flag and the
        // ads-allowed check pass. Otherwise nothing is loaded.
        if (!AdHelper.loaded && AdHelper.visible && MainActivity.isLargeScreen
                && AdHelper.canShowAds(getActivityContext())){
            // An Android view can have only one parent, so any earlier banner is detached before a
            // new one is created.
            if (bannerAdView != null && bannerAdView.getParent() != null) {
                ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
            }
            bannerAdView = AdHelper.createBannerAd(this, mparam, new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError){
                    // When loading fails, the banner container is emptied and the view is hidden.
                    // Any exception thrown here is swallowed.
                    try {
                        super.onAdFailedToLoad(adError);
                        llBannerBottom.removeAllViews();

                        if (bannerAdView != null){
                            bannerAdView.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (bannerAdView != null){
                        bannerAdView.setVisibility(View.VISIBLE);
                    }
                    // A banner becomes visible only once it has loaded.
                    AdHelper.showBannerIfNotNull(TrashActivity.this.getActivityContext(), llBannerBottom, bannerAdView);
                    bannerLoadCount = 0;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
        }
    }

    @OnClick(R.id.tv_restore_action)
    void restoreSelectedSongs() {
        final List<Song> songsNeedRestore = getCheckedSongs();

        if (songsNeedRestore.size() > 0) {
            MediaActions.confirmRestoreSongs(context, songsNeedRestore);
        }
    }

    @OnClick(R.id.tv_delper_action)
    void DelPerSelectedSongs() {
        final List<Song> songsNeedDeletePer = getCheckedSongs();
        if (songsNeedDeletePer.size() > 0) {
            MediaActions.deletePermanentlyDialog(context, songsNeedDeletePer);
        }
    }

    /**
     * Returns a new list in display order, or an empty one if nothing is checked. For example, the
     * flags [true, false, true] give the first and third songs.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();

        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                checkedSongs.add(song);
            }
        }

        return checkedSongs;
    }

    /**
     * The listener is removed before setChecked(false), so the reset does not call
     * adapter.deselectAll. It is then attached again, so later user toggles select or deselect
     * every song.
     */
    public void updateCheckAllListener() {
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }
            }
        });
    }

    @Override
    public void updateAlphabet() {
    }

    @Override
    public void hideMultiChoiceBar() {
    }

    @Override
    public void refreshBanner() {
    }

    @Override
    public void hideBanner() {
    }

    @Override
    public void onItemCountChanged(int size) {
        // Building a string from size is required here because setText with a plain int would
        // treat the number as a string resource id.
        tvCheckedNumber.setText("" + size);
    }
}
