/*
 * Shows one artist's songs as a selectable list and adds the chosen songs to a playlist, the
 * playing queue or audiobooks, depending on which intent extra opened the screen. onCreate binds
 * views, gets the DAO helper, attaches the presenter, reads the extras and only then builds the
 * list, because the presenter's loadSongs call uses the artist name, playlist and mode flags that
 * the extras set. The presenter replies through showSongs and setSomeSongsAdded, which refill the
 * shared songs list. The accept button passes the adapter's selection to MediaActions and closes
 * the screen, and a bottom banner ad loads only on large screens.
 */
package com.media.music.ui.addfromartist.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import ads.AdHelper;
import ads.MediaActions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import artistdetails.ArtistDetailsPresenter;
import artistdetails.ArtistDetailsView;

import app.core.DataManager;

public class ArtistDetailsBrowAct extends BaseActivity implements ArtistDetailsView {

    //region FIELDS
    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;

    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;

    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    @BindView(R.id.cb_item_song_selected)
    CheckBox selectAllCb;

    @BindView(R.id.ll_banner_bottom2)
    RelativeLayout llBannerBottom;

    @BindView(R.id.tv_toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.toolbar_top)
    Toolbar toolbar;

    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;

    @BindView(R.id.container)
    View container;

    //endregion

    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Built in setupRecyclerView over the songs list, so it is null until then and is set back to
     * null in onDestroy.
     */
    private SongSelectAdapter songAdapter;

    public boolean isAudiobooks = false;
    private Context context;
    private Handler handler;
    public Playlist playlist;
    /**
     * Stays -1 unless the PLAYLIST_ID extra is present, and this value is still passed to
     * addSongsToPlaylistAsync in queue or audiobooks mode.
     */
    public long playlistId = -1;
    public boolean isPlayingQueue = false;
    private ArtistDetailsPresenter presenter;

    AdView bannerView;
    private GreenDAOHelper greenDaoHelper;
    private String artistName;

    public void setupRecyclerView() {

        // The adapter gets the same songs list that showSongs clears and refills, so
        // notifyDataSetChanged there is enough to redraw.
        songAdapter = new SongSelectAdapter(context, songs);

        // The header checkbox selects or clears every row in the adapter; it does not follow
        // selections made on single rows.
        selectAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    songAdapter.selectAll();
                } else {
                    songAdapter.clearSelection();
                }
            }
        });

        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);

        // Needs readArguments to have run first: on a first load artistName, playlist and the
        // flags are otherwise still null or false.
        presenter.loadSongs(artistName, playlist, isPlayingQueue, isAudiobooks);

        tvArtistDetailTitle.setText(context.getString(R.string.tab_artist_title) + ": " + artistName);

        // A pull to refresh repeats the same query, and showSongs stops the spinner when results
        // arrive.
        swipeRefreshArtistDetail.setOnRefreshListener(this::reloadSongs);
    }

    /**
     * The three checks are independent, so a bundle with several keys sets several modes and the
     * last match decides artistName and the toolbar title; a null bundle leaves the defaults in
     * place.
     */
    public void readArguments(Bundle bundle) {

        if(bundle != null && bundle.containsKey("PLAYLIST_ID")) {
            isAudiobooks = false;
            playlistId = bundle.getLong("PLAYLIST_ID");
            artistName = bundle.getString("ARTIST_NAME");
            // Needs greenDaoHelper, which onCreate sets before it calls this method;
            // showPlaylistTitle then dereferences the result.
            playlist = greenDaoHelper.getPlaylist(playlistId);

            showPlaylistTitle(playlist);
        }

        if(bundle != null && bundle.containsKey("AUDIOBOOKS_ID")) {
            isAudiobooks = true;
            artistName = bundle.getString("ARTIST_NAME");
            showAudiobooksTitle();
        }


        if(bundle != null && bundle.containsKey("PLAYING_QUEUE")) {
            isPlayingQueue = true;
            artistName = bundle.getString("ARTIST_NAME");
            showQueueTitle();
        }

    }

    //region OVVERRIDE
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brow_artist_details_act);
        ButterKnife.bind(this);

        // These four steps must come before readArguments and setupRecyclerView, which use
        // context, greenDaoHelper and presenter.
        context = this;
        greenDaoHelper = DataManager.getInstance().getDaoHelper();
        presenter = new ArtistDetailsPresenter(context);
        presenter.attachView(this);

        setupToolbar();

        readArguments(getIntent().getExtras());
        setupRecyclerView();

        // When no banner is wanted, the bottom container is emptied so that no ad space is left.
        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
            loadBannerAd(getString(R.string.adaptive_playlist_addfrom), context);
        } else {
            llBannerBottom.removeAllViews();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the banner and detaches the adapter before the list is cleared and the
        // presenter released.
        if(bannerView != null) bannerView.destroy();
        if(rvArtistDetail != null) rvArtistDetail.setAdapter(null);
        if(songs != null) songs.clear();
        if(songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter = null;
        }
        presenter.release();

        if(handler != null) handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(bannerView != null) bannerView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(bannerView != null)  bannerView.resume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    private void showPlaylistTitle(Playlist pl) {
        setToolbarTitle(context.getString(R.string.mi_add_to_playlist) + " \"" + pl.getShowedPlaylistName() + "\"");
    }

    private void showQueueTitle() {
        String title = context.getString(R.string.add_song_to_queue);
        setToolbarTitle(title + "");
    }

    private void showAudiobooksTitle() {
        String title = context.getString(R.string.add_to_audiobooks);
        setToolbarTitle(title + "");
    }


    private void reloadSongs() {
        presenter.loadSongs(artistName, playlist, isPlayingQueue, isAudiobooks);
    }
    //endregion

    boolean someSongsAdded = false;
    @Override
    public void showSongs(List<Song> songs) {
        // Stops the pull-to-refresh spinner that reloadSongs started; on the first load it is not
        // refreshing and nothing changes.
        if(swipeRefreshArtistDetail.isRefreshing()) {
            swipeRefreshArtistDetail.setRefreshing(false);
        }
        this.songs.clear();
        // A null result leaves the list empty rather than failing.
        if (songs!= null) {
            this.songs.addAll(songs);
        }
        // The flag stays as the presenter last set it, so every load shows this toast while it is
        // true.
        if ( someSongsAdded) {
            MediaActions.showToastRes(context, R.string.some_was_added, "some_added2");
        }
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSomeSongsAdded(boolean someSongsAdded) {
        this.someSongsAdded = someSongsAdded;
    }

    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // With nothing selected, a toast is shown and the screen stays open.
        if (songAdapter.getSelectedSongs().isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_add_at_least_one_song, "atleast_one");
            return;
        }
        // Shows a loading icon while the add is started, just before the screen closes.
        iv_bt_accept.setImageResource(R.drawable.loading);

        // The mode flags and playlistId decide where the songs go; the screen closes right after
        // this call starts the add.
        MediaActions.addSongsToPlaylistAsync(context, songAdapter.getSelectedSongs(), playlistId, isPlayingQueue, isAudiobooks);

        onBackPressed();
    }

    //region UI
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        onBackPressed();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // Assumes setSupportActionBar has installed the toolbar, so getSupportActionBar is not
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyThemeBackground(container);
    }
    //endregion

    //region ADS
    int adAttempts = 0;

    /**
     * Runs only when no banner is loaded yet, banners are visible, the screen is large and ads are
     * allowed; otherwise it does nothing.
     */
    private void loadBannerAd(String tag, Context context) {
        if(!AdHelper.loaded && AdHelper.visible && MainActivity.isLargeScreen) {
            if (AdHelper.canShowAds(getActivityContext())) {
                // A view can have only one parent, so an earlier banner is removed from its
                // container before a new one replaces it.
                if (bannerView != null) {
                    if (bannerView.getParent() != null) {
                        ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                    }
                }

                bannerView = AdHelper.createBannerAd(this, tag, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        try {
                            super.onAdFailedToLoad(adError);
                            // On failure the container is emptied and the banner hidden, so no
                            // blank ad area stays on screen.
                            llBannerBottom.removeAllViews();
                            if (bannerView != null) {
                                bannerView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (bannerView != null) {
                            bannerView.setVisibility(View.VISIBLE);
                        }

                        // The banner is placed in the bottom container only once it has loaded,
                        // and the attempt counter goes back to zero.
                        AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerView);
                        adAttempts = 0;
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
            }
        }
    }
    //endregion

}
