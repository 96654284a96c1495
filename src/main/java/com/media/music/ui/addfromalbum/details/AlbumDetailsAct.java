/*
 * Lets the user pick songs from one album and add them to a playlist, the playing queue or the
 * audiobooks list, depending on which extra the starting intent carries. onCreate binds the layout
 * and reads the extras into albumName, playlistId, playlist and the two flags. It then builds the
 * selection adapter and asks AlbumDetailsPresenter to load the songs, which come back through the
 * setSomeAdded and onSongsLoaded callbacks. The accept button hands the selected songs to
 * MediaActions for an asynchronous add and closes the screen without waiting. On large screens a
 * bottom banner ad is loaded, then paused, resumed and destroyed along with the activity.
 */
package com.media.music.ui.addfromalbum.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.SongSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import app.action.SortMenuPopup;

import app.playback.MusicPlayer;

import ads.AdHelper;
import ads.MediaActions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import albumdetails.AlbumDetailsPresenter;
import albumdetails.AlbumDetailsView;

import app.core.DataManager;

public class AlbumDetailsAct extends BaseActivity implements AlbumDetailsView {

    @BindView(R.id.toolbar_top)
    Toolbar toolbar;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.container)
    View container;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.btn_play_order)
    View btnPlayOrder;
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;

    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    @BindView(R.id.cb_item_song_selected)
    CheckBox selectAllCb;
    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    private SortMenuPopup listSortHelper;
    private Context context;
    /**
     * Refilled in place by onSongsLoaded, and the same list object is given to the adapter and
     * used by the play and shuffle buttons.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongSelectAdapter adapter;

    private AlbumDetailsPresenter presenter;

    private String albumName;
    public boolean isAudiobooks = false;
    /**
     * Stays -1 unless the extras carry PLAYLIST_ID; it is passed to addSongsToPlaylistAsync in
     * every mode.
     */
    public long playlistId = -1;
    private GreenDAOHelper daoHelper;
    public boolean isPlayingQueue = false;
    public Playlist playlist;
    private Handler handler3;

    AdView bannerView;
    @BindView(R.id.ll_banner_bottom2)
    RelativeLayout llBannerBottom;
    /**
     * Reset to 0 each time a banner finishes loading.
     */
    int bannerCounter = 0;

    private void showPlaylistTitle(Playlist playlist) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + playlist.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        setToolbarTitle(context.getString(R.string.add_song_to_queue) + "");
    }

    private void showAudiobooksTitle() {
        setToolbarTitle(context.getString(R.string.add_to_audiobooks) + "");
    }

    //Bottom Banner
    private void loadBanner(String adMobId, Context context) {
        // No request is made when a banner is already loaded, banners are hidden, the screen is
        // not large, or AdHelper refuses ads; onCreate also checks the last two before calling.
        if(AdHelper.loaded==false && AdHelper.visible==true && MainActivity.isLargeScreen==true &&
                AdHelper.canShowAds(getActivityContext())) {
            // An earlier banner still attached to a parent is detached first, so the new AdView is
            // the only one placed in llBannerBottom.
            if (bannerView != null && bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }

            bannerView = AdHelper.createBannerAd(AlbumDetailsAct.this,
                    adMobId, new AdListener() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            try {
                                super.onAdFailedToLoad(loadAdError);
                                // On failure the container is emptied and the banner hidden, so no
                                // empty ad space is left on screen.
                                llBannerBottom.removeAllViews();
                                if(bannerView!=null)
                                    bannerView.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if(bannerView!=null)
                                bannerView.setVisibility(View.VISIBLE);
                            // The banner is made visible before it is inserted into
                            // llBannerBottom.
                            AdHelper.showBannerIfNotNull(AlbumDetailsAct.this.getActivityContext(), llBannerBottom, bannerView);
                            bannerCounter = 0;

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }

    public void setupViews() {
        adapter = new SongSelectAdapter(context, songs);
        // Checking the box selects every song in the adapter; unchecking clears the whole
        // selection, including songs that were picked one by one.
        selectAllCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                adapter.selectAll();
            } else adapter.clearSelection();
        });
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);
        // This runs after readArguments, so albumName, playlist and both flags are already set
        // when the first load starts.
        presenter.loadSongs(albumName, playlist, isPlayingQueue, isAudiobooks);
        tvAlbumDetailTitle.setText(context.getString(R.string.tab_album_title) + ": " + albumName);
        // Pull-to-refresh repeats the same load, and onSongsLoaded stops the spinner.
        swipeRefreshAlbumDetail.setOnRefreshListener(this::reloadSongs);
    }

    /**
     * The three checks are independent, not alternatives. With several keys, each matching block
     * runs and the last title wins: PLAYLIST_ID plus PLAYING_QUEUE loads the playlist and sets
     * isPlayingQueue but shows the queue title. A null bundle, or one with none of the keys,
     * leaves albumName null and playlistId at -1.
     */
    public void readArguments(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            albumName = bundle.getString("ALBUM_NAME");
            // Needs daoHelper and context, which onCreate sets before calling this method.
            playlist = daoHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
        } if (bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobooks = true;
            albumName = bundle.getString("ALBUM_NAME");
            showAudiobooksTitle();
        }  if (bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            albumName = bundle.getString("ALBUM_NAME");
            showQueueTitle();
        }
    }

    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        // With nothing selected the user sees a toast and the screen stays open.
        if (adapter.getSelectedSongs().isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_song, "atleast_one");
            return;
        }

        // The loading icon is shown and the screen is closed right after the add starts, without
        // waiting for it to finish.
        iv_bt_accept.setImageResource(R.drawable.loading);
        MediaActions.addSongsToPlaylistAsync(context, adapter.getSelectedSongs(), playlistId,
                isPlayingQueue, isAudiobooks);

        onBackPressed();
    }

    boolean someAdded = false;

    @Override
    public void onSongsLoaded(List<Song> songs) {
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }
        // The list is cleared and refilled rather than replaced; a null result leaves it empty.
        this.songs.clear();
        if (songs != null) this.songs.addAll(songs);
        // The presenter sets the flag through setSomeAdded before each load, so the toast tells
        // whether songs already in the target were left out of this one.
        if (someAdded) {
            MediaActions.showToastRes(context, R.string.some_was_added, "some_added");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_album_details_act);
        // Binding must come before setupToolbar and setupViews, which use the bound views.
        ButterKnife.bind(this);
        context = this;
        daoHelper = DataManager.getInstance().getDaoHelper();
        listSortHelper = new SortMenuPopup(context);
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
        setupToolbar();
        // Order matters here: readArguments needs daoHelper and context, and setupViews needs the
        // values that readArguments sets.
        Bundle b = getIntent().getExtras();
        readArguments(b);
        setupViews();
        if(MainActivity.isLargeScreen==true && AdHelper.canShowAds(AlbumDetailsAct.this)) {
            //For Banner Ad
            loadBanner(getString(R.string.adaptive_playlist_addfrom), context);
        } else {
            // When no banner is requested, the container is emptied so no ad view is left in it.
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down what onCreate and the banner set up: the AdView, the presenter, pending
        // handler messages, the adapter and its songs, and the sort popup.
        if(bannerView!=null)
            bannerView.destroy();
        presenter.release();

        if (handler3 != null)
            handler3.removeCallbacksAndMessages(null);

        if (rvAlbumDetail != null)
            rvAlbumDetail.setAdapter(null);
        if (songs != null) {
            songs.clear();
        }
        if (adapter != null) {
            adapter.clearSongs();
            adapter = null;
        }
        if (listSortHelper != null) {
            listSortHelper.release();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused here and resumed in onResume, so it follows the activity's
        // foreground state.
        if(bannerView!=null)
            bannerView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(bannerView!=null)
            bannerView.resume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves the screen through onBackPressed and still returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void reloadSongs() {
        presenter.loadSongs(albumName, playlist, isPlayingQueue, isAudiobooks);
    }

    @OnClick(R.id.ibtn_back)
    void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Starts playback of the loaded list at index 0.
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick({R.id.btn_list_sort})
    void sortListSong(View v) {
        // The popup is opened under the ALBUM_DETAILS key, which is passed to the sort helper
        // together with the anchor view.
        listSortHelper.show2(v, "ALBUM_DETAILS");
    }

    @Override
    public void setSomeAdded(boolean someAdded) {
        this.someAdded = someAdded;
    }
}
