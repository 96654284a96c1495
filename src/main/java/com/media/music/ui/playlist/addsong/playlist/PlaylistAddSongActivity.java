/*
 * Screen for picking songs to add to a playlist, the playing queue or an audiobook list. onCreate
 * binds the views and creates an AddSongPresenter. It then builds the adapter and search box, and
 * only after that passes the intent extras to the presenter, which can call back into showSongs
 * and showMessage. Each edit in the search box goes to the presenter through searchSongs, and
 * showSongs refills the shared songs list the adapter shows. The accept button sends the adapter's
 * selected songs, with the presenter's target fields, to MediaActions and closes the screen. A
 * banner ad is loaded only when AdHelper allows it, and it follows the activity's pause, resume
 * and destroy calls.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;
import com.utility.UtilsLib;

import ads.AdHelper;
import ads.MediaActions;

import app.action.SortMenuPopup;
import app.music.lazyui.MusicBaseActivity;

import app.songs.AddSongPresenter;
import app.songs.AddSongView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Implements AddSongView so the presenter can push song lists and a title into this screen; the
 * many player and service callbacks below are left empty.
 */
public class PlaylistAddSongActivity extends MusicBaseActivity implements AddSongView {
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
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    private Context context;
    private AddSongPresenter songPresenter;
    private SongSelectAdapter songAdapter;
    private Handler delayHandler4;
    private Handler searchHandler;
    private SortMenuPopup sortHelper;
    /**
     * Handed to SongSelectAdapter in setupViews; showSongs clears and refills this same instance
     * instead of reassigning it, then notifies the adapter.
     */
    private List<Song> songs = new ArrayList<>();

    /**
     * Set from the presence of the AUDIOBOOKS_ID extra and read by sortListSong to pick the sort
     * menu key.
     */
    private boolean fromAudiobooks = false;
    /**
     * Set to true only when the PLAYING_QUEUE extra is present; otherwise it keeps its initial
     * false.
     */
    private boolean fromPlayingQueue = false;

    @BindView(R.id.ll_banner_bottom2)
    LinearLayout llBannerBottom;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerTop;
    @BindView(R.id.container)
    View container;
    /**
     * Replaced on each successful loadBanner pass; onPause, onResume and onDestroy forward to
     * whichever instance is current.
     */
    AdView bannerAd5;

    /**
     * Reset to 0 whenever a banner finishes loading.
     */
    int adFailCount = 0;

    /**
     * Mirrors the search box text; while it is non-empty, showSongs leaves the title and hint
     * untouched, so the song count only appears for the unfiltered list.
     */
    private String searchText = "";

    /**
     * Does nothing unless all four AdHelper and MainActivity conditions hold; the context
     * parameter is not read.
     */
    private void loadBanner(final String adsUnit, Context context) {
        if (!AdHelper.loaded && AdHelper.visible && MainActivity.isLargeScreen && AdHelper.canShowAds(getActivityContext())) {
            // A view can have only one parent, so a previous banner is detached before a new one
            // is created and later added to the container.
            if (bannerAd5 != null && bannerAd5.getParent() != null) {
                ((ViewGroup) bannerAd5.getParent()).removeView(bannerAd5);
            }

            bannerAd5 = AdHelper.createBannerAd(this, adsUnit, new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    try {
                        super.onAdFailedToLoad(adError);
                        llBannerBottom.removeAllViews();
                        if (bannerAd5 != null) {
                            bannerAd5.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Makes the ad visible and places it into the bottom container through
                    // AdHelper.
                    super.onAdLoaded();
                    if (bannerAd5 != null) {
                        bannerAd5.setVisibility(View.VISIBLE);
                    }
                    AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerAd5);
                    adFailCount = 0;
                }
            });
        }
    }

    /**
     * Runs from onCreate after the no-playlist image and text have been set, so the song-specific
     * empty state set here replaces them.
     */
    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
        fabCreatePlaylist.hide();
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        // The adapter must exist before the presenter can deliver songs, because showSongs calls
        // notifyDataSetChanged on it.
        songAdapter = new SongSelectAdapter(context, songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(songAdapter);
        setupSearch();
    }

    private void setupSearch() {
        // Keeps the keyboard hidden when the screen opens; the underline tint is forced to white.
        MediaActions.toggleSoftKeyboard(PlaylistAddSongActivity.this, false);
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        // Returning false lets the default IME handling run after the search.
        actvSongSearchTrack.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Any IME action key runs the search
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND) {
                searchSongs(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(this, false);
                actvSongSearchTrack.requestFocus();
            }
            return false;
        });
    }

    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // An empty selection only shows a toast and keeps the screen open.
        if (songAdapter.getSelectedSongs().isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_song, "atleast_one");
        } else {
            // Shows a loading icon on the button for the short time before the screen closes.
            iv_bt_accept.setImageResource(R.drawable.loading);
            // Passes the playlist id, queue and audiobook targets from the presenter, then leaves the
            // screen at once without waiting.
            MediaActions.addSongsToPlaylistAsync(context, songAdapter.getSelectedSongs(), songPresenter.playlistId, songPresenter.isPlayingQueue, songPresenter.isAudioBooks);
            onBackPressed();
        }
    }

    @Override
    public void showSongs(List<Song> ss) {
        List<Song> songList;
        if (ss == null) {
            songList = new ArrayList<>();
        } else {
            songList = ss;
        }
        songs.clear();
        songs.addAll(songList);
        songAdapter.notifyDataSetChanged();
        if (songs.isEmpty()) {
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
            }
        }
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            MediaActions.toggleSoftKeyboard(PlaylistAddSongActivity.this, false);
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
        } else {
            actvSongSearchTrack.setText(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context = this;
        sortHelper = new SortMenuPopup(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        songPresenter = new AddSongPresenter(context);
        songPresenter.attachView(this);
        // Views and the adapter must exist before handleArguments, because it may call back into showSongs
        // and showMessage.
        setupViews();
        // The extras only set the two source flags here; the presenter reads its own target data
        // from the same bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            fromAudiobooks = true;
        } else {
            fromAudiobooks = false;
        }

        if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            fromPlayingQueue = true;
        }
        songPresenter.handleArguments(getIntent().getExtras());
        // The top banner container is always emptied; any ad goes into the bottom one.
        llBannerTop.removeAllViews();
        if (AdHelper.canShowAds(this)) {
            loadAdaptiveBanner();
        } else {
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        songPresenter.release();

        if (bannerAd5 != null) {
            bannerAd5.destroy();
        }

        if (delayHandler4 != null) {
            delayHandler4.removeCallbacksAndMessages(null);
        }

        if (searchHandler != null) {
            searchHandler.removeCallbacksAndMessages(null);
        }

        if (sortHelper != null) {
            sortHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd5 != null) {
            bannerAd5.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd5 != null) {
            bannerAd5.resume();
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();

            MediaActions.toggleSoftKeyboard(PlaylistAddSongActivity.this, true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(PlaylistAddSongActivity.this, false);
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence text, int start, int before, int count) {
        searchText = text.toString();
        searchSongs(text.toString());
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        if (fromAudiobooks) {
            sortHelper.show2(btnSortList, "ADD_SONG_TO_BOOK");
        } else {
            sortHelper.show2(btnSortList, "ADD_SONG_TO_PLAYLIST");
        }
    }

    /**
     * Player and media-service callbacks inherited by this screen; none of them do anything here.
     */
    @Override
    public void onPlayingMetaChanged() {
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
    }

    @Override
    public void showMessage(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void onMetaNPlayStateChanged() {

    }

    @Override
    public void onAutoNextModeChanged() {

    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMetaNQueueChanged() {

    }

    @Override
    public void onShuffleRepeatNextChanged() {

    }

    @Override
    public void onQueueChangedEmpty() {

    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onMetaNPlayingNQueueChanged() {

    }

    /**
     * Shared by the text watcher and the IME action so both paths query the presenter the same
     * way.
     */
    public void searchSongs(String s) {
        songPresenter.updateQuery(s);
    }

    @Override
    public void onServiceConnected() {
    }

    /**
     * Reads the ad unit string and passes it to loadBanner, which still applies its own checks.
     */
    protected void loadAdaptiveBanner() {
        String adsUnit = (getString(R.string.adaptive_playlist_addfrom));
        loadBanner(adsUnit, context);
    }
}
