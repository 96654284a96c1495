/*
 * Shows the player's playing queue as a reorderable list, kept in step with the player by
 * rebuilding from MusicPlayer.getPlayingQueue whenever the host's playback callbacks or the data
 * layer signal a change. reloadQueue is the central path: it refills the shared songs list,
 * creates or refreshes the adapter, scrolls to the current track, updates the header, shuffle,
 * repeat and timer views, and creates the bottom player bar once. A lighter path,
 * refreshQueueView, rebinds only the old and new playing rows. EventBus events and the paused flag
 * decide when a native ad is placed in the ad container. Popup menus let the user save the queue
 * as a new playlist, add songs, or stop playback.
 */
package com.media.music.ui.player.fragments.playing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ads.AdHelper;
import ads.MediaActions;
import ads.PlaybackOptionsHelper;
import ads.ScreenUtils;
import app.action.SongPopupMenu;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.playback.MusicPlayer;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import shake.ShakeListener;
import songlist.SongItemListener;
import songlist.SongListUtils;
import com.media.music.ui.songs.SongSwipeCallback;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.PlayerSongView;
import com.media.music.ui.player.PlayerActivityNew;
import com.media.music.ui.player.PlayingQueueAdapter;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements ShakeListener, SongItemListener {
    /**
     * Set in onViewCreated, so the playlist helpers below need the view to have been created
     * first.
     */
    private GreenDAOHelper                daoHelper;
    /**
     * Captured in onCreate; it is cast to Activity and to PlayerActivityNew elsewhere, so the
     * fragment must be hosted by a PlayerActivityNew.
     */
    private Context                       context;
    private Unbinder                      unbinder;
    /**
     * Holds whichever popup showMoreMenu opened last; the menu item handlers dismiss it through
     * this field.
     */
    private PopupWindow                   popupWindow;
    private PlayingQueueAdapter           queueAdapter;
    private SongPopupMenu                 songOptionsPopup;
    private PlayerSongView                playerSongView;
    @BindView(R.id.container)
    ViewGroup                             mainContainer;
    @BindView(R.id.ll_ads_container)
    ViewGroup                             llAdsContainer;
    @BindView(R.id.rv_playing_songs)
    RecyclerView                          rvPlayingSongs;
    @BindView(R.id.iv_play_queue_more)
    View                                  ivQueueMore;
    @BindView(R.id.ll_shuffle_n_repeat)
    View                                  llShuffleNrepeat;
    @BindView(R.id.fr_player_controls)
    FrameLayout                           frPlayerControls;
    @BindView(R.id.ll_no_song)
    View                                  ll_no_song;
    @BindView(R.id.tv_queue_title_t)
    TextView                              tv_queue_title_t;
    @BindView(R.id.iv_player_back)
    ImageView                             viewBack;
    @BindView(R.id.tv_queue_size)
    TextView                              tv_queue_size;
    @BindView(R.id.ib_player_timer)
    ImageButton                           ibPlayerTimer;
    @BindView(R.id.tv_time_end)
    TextView                              tvTimer;
    @BindView(R.id.iv_order_of_play)
    ImageView                             ivOrderOfPlay;
    @BindView(R.id.iv_repeat_n_stop)
    ImageView                             ivRepeatNStop;
    @BindView(R.id.ll_content)
    ViewGroup                             layoutContent;
    /**
     * Filled by reloadQueue. The same list object is handed to the adapter, which is why it is
     * cleared and refilled rather than replaced.
     */
    private List<Song>                    songs        = new ArrayList<>();
    /**
     * True between onPause and onResume; an ad that loads in this window is deferred through
     * pendingAds.
     */
    boolean paused     = false;
    private     boolean                   pendingAds   = false;
    private boolean visibleOnPager = true;

    /**
     * Each song gets a join row whose pos is its index in the queue: for three songs the positions
     * are 0, 1 and 2. If no playlist with that name is found, nothing is saved and no toast
     * appears.
     */
    private void saveQueueToPlaylist(List<Song> songs, String playlistName) {
        if (playlistName == null || songs == null || songs.isEmpty()) return;

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        if (playlist != null) {
            int pos = 0;
            for (Song s : songs) {
                JoinSongWithPlayList realJoin = new JoinSongWithPlayList();
                realJoin.setPlaylistId(playlist.getId());
                realJoin.setSongId(s.getId());
                realJoin.setPos(pos);
                joins.add(realJoin);
                pos++;
            }
            if (joins.size() > 0) {
                daoHelper.saveJoins(joins);
                MediaActions.showToastRes(context, R.string.save_playing_queue_msg_success, "plfsaveok");
            }
        }
    }

    /**
     * The PLAYING_QUEUE extra set to 1 tells the add-songs screen where it was opened from.
     */
    private void startAddSongs() {
        Intent addSongsIntent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        addSongsIntent.putExtra("PLAYING_QUEUE", 1);
        context.startActivity(addSongsIntent);
    }

    /**
     * Clears the flag after showing, so an ad that was deferred is placed at most once per load
     * event.
     */
    private void showPendingAds() {
        if (pendingAds) {
            showQueueAds();
            pendingAds = false;
        }
    }
    private void showPopupAt(View anchor, View contentView) {
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setOutsideTouchable(true);

        // The popup needs a background drawable so that outside touches can dismiss it; a
        // transparent one keeps the content layout's look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The threshold is four popup-item heights. With a 48 px item it is 192 px.
        int dpThreshold = (int)context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;

        int yPos = anchorRect.top;

        int dpOfset = (int)context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // LEFT and RIGHT are absolute gravities, so in an RTL layout the popup is pinned to the
        // left edge. The x offset of half the anchor width is measured from that edge.
        int xGravity = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;
        // Show below the anchor when there is not enough room above it
        boolean popdown = yPos < dpThreshold + anchor.getHeight();
        // Example: an item of 48 px and an anchor 40 px high at top 100 give 100 < 232, so the
        // popup drops below the anchor, its top at the anchor's bottom minus the arrow offset.
        if (popdown) {
            popupWindow.showAtLocation(anchor, Gravity.TOP | xGravity, anchor.getWidth() / 2, anchorRect.bottom - dpOfset);
        } else {
            // With BOTTOM gravity the y offset is counted up from the screen bottom. For a 2000 px
            // screen, an anchor top of 1500 and a 10 px arrow, the popup's bottom sits 490 px up,
            // just above the anchor.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | xGravity, anchor.getWidth() / 2, (dm.heightPixels - anchorRect.top - dpOfset));
        }
    }
    private void dismissSaveDialog(MaterialDialog dg, DialogAction which) {
        // The keyboard is hidden before dismissing, while the input field is still attached.
        UtilsLib.hideKeyboard(context, dg.getInputEditText());
        dg.dismiss();
    }
    /**
     * The dialog is built with autoDismiss(false), so an empty or existing name leaves it open
     * with a toast. It closes only after a new playlist is created and filled. The name is
     * trimmed, so "  Mix " is saved as "Mix".
     */
    private void confirmSavePlaylist(MaterialDialog dlg, DialogAction which) {
        String playlistName = dlg.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "plfempty1");
            return;
        }
        if (playlistExists(playlistName)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "plfexist1");
        } else {
            createPlaylist(playlistName);
            // This runs after createPlaylist so that the lookup by name inside saveQueueToPlaylist
            // finds the new row and its id.
            saveQueueToPlaylist(songs, playlistName);
            dlg.dismiss();
        }
    }
    private void onSaveQueueClick(View v) {
        popupWindow.dismiss();
        showSavePlaylistDialog();
    }
    private void onAddSongsMenuClick(View v) {
        popupWindow.dismiss();
        //show add songs screen
        startAddSongs();
    }
    /**
     * The clear-queue entry closes the popup and then calls stopTimer, which calls
     * MusicPlayer.stopAndRelease.
     */
    private void onClearQueueClick(View v) {
        popupWindow.dismiss();
        stopTimer();
    }
    /**
     * Arguments are an empty bundle; the fragment reads all its state from MusicPlayer and the
     * host.
     */
    public static PlayingListFragment newInstance() {
        Bundle args = new Bundle();
        PlayingListFragment fragment = new PlayingListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The flag is stored even when the player bar does not exist yet, and is forwarded to the bar
     * when it does.
     */
    public void setVisibleOnPager(boolean visibleOnPager) {
        this.visibleOnPager = visibleOnPager;
        if(playerSongView!=null){
            playerSongView.setVisibleOnPager(this.visibleOnPager);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player bar is hidden in landscape and shown in portrait; reloadQueue and the
        // playback callbacks apply the same rule.
        if (playerSongView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerSongView.setVisibility(View.GONE);
            } else {
                playerSongView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_playing_queue, container, false);
        // The bound views are only valid from here until unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        return view;
    }
    @Override
    public void onDestroyView() {
        // The current ad view is passed to refreshAdView before the reference is dropped.
        if(adView!=null) {
            refreshAdView();
            adView = null;
        }
        super.onDestroyView();
        ((PlayerActivityNew) context).removeListener(this);
        EventBus.getDefault().unregister(this);
        if (songOptionsPopup != null) songOptionsPopup.release();
        // The adapter is detached from the list and its queue cleared, then the field is nulled so
        // that the next reloadQueue builds a new adapter.
        if (rvPlayingSongs != null) rvPlayingSongs.setAdapter(null);
        if (songs != null) songs.clear();
        if (queueAdapter != null) {
            queueAdapter.clearQueue();
            queueAdapter = null;
        }
        if (llAdsContainer != null) llAdsContainer.removeAllViews();
        playerSongView = null;


        // Unbinding comes last because the steps above still use the bound views, such as
        // rvPlayingSongs and llAdsContainer.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    /**
     * The input callback is required by the dialog builder but does nothing; the text is read from
     * the field when Save is pressed.
     */
    private static void ignoreSaveInput(MaterialDialog dialog, CharSequence input) {
    }
    /**
     * Runs on the main thread, since every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.FOCUS_CURRENT_SONG) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvPlayingSongs.getLayoutManager());
            int mCurrentPosition = MusicPlayer.getQueuePosition();

            // The list scrolls only if the current row is not strictly inside the visible range.
            // For position 10 with rows 3 to 8 visible, 8 < 11 and it scrolls; with rows 5 to 15
            // visible it stays. Position 0 is accepted here.
            if (mCurrentPosition >= 0 && (
                    (layoutManager.findLastVisibleItemPosition() < mCurrentPosition + 1) || (layoutManager.findFirstVisibleItemPosition() > mCurrentPosition - 1))) {
                layoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
            }
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_LOADED) {
            // An ad that loads while paused is only flagged; onResume places it.
            if (this.paused) {
                pendingAds = true;
            } else {
                showQueueAds();
            }
        } else if (event.getType() == EventType.PLAYER_NATIVE_BANNER_ADS_FAILED) {
            llAdsContainer.removeAllViews();
        }
    }
    @Override
    public void onPause() {
        runOnActivity(this);
        // The flag is set before super.onPause, so an ad event arriving from then on is deferred.
        this.paused = true;
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        // Deferred ads are shown right after paused is cleared, so showQueueAds sees a resumed
        // fragment.
        showPendingAds();
        showAdsIfDue(this);
    }
    @OnClick({R.id.ib_player_timer, R.id.tv_time_end})
    void onSetTimer() {
        SetTimerDialogFragment timerDialogFragment = new SetTimerDialogFragment();
        timerDialogFragment.showDialog(getBaseActivity().getSupportFragmentManager(), "Timer Dialog");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataManager dataManager = DataManager.getInstance();
        // The data layer is initialised on demand with the application context, so the helper is
        // usable even if nothing else started it.
        if (!dataManager.isInitialized()) dataManager.init(context.getApplicationContext());
        daoHelper = dataManager.getDaoHelper();

        // The first reload creates the adapter, layout manager, swipe helper and player bar.
        reloadQueue();
        updateLastTime();
        rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The list re-scrolls to the current song only when its bottom edge moves by more
                // than 50 and less than 200 px. An old bottom of 1200 and a new one of 1080 (120
                // px) triggers it; a 600 px change does not. Queue position 0 is skipped.
                if (Math.abs(oldBottom - bottom) > 50 && Math.abs(oldBottom - bottom) < 200) {
                    if(MusicPlayer.getQueuePosition()>0) {
                        ((LinearLayoutManager) rvPlayingSongs.getLayoutManager()).scrollToPositionWithOffset(MusicPlayer.getQueuePosition(), 0);
                    }
                }
            }
        });
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, ads appear only on large screens when AdHelper allows them. If the host
            // has no secondary native ad yet and pendingReload is set, the container is emptied so
            // a stale ad is not left showing.
            if (MainActivity.isLargeScreen && AdHelper.canShowAds(context)) {
                if(getActivity() instanceof PlayerActivityNew) {
                    if(((PlayerActivityNew) getActivity()).nativeAdSecondary!=null) {
                        showQueueAds();
                    }else {
                        if(((PlayerActivityNew) getActivity()).pendingReload) {
                            llAdsContainer.removeAllViews();
                        }
                    }
                }
            } else {
                llAdsContainer.removeAllViews();
            }
            viewBack.setVisibility(View.GONE);
        } else {
            // Landscape shows the back button with the hide icon and never shows the queue ad.
            viewBack.setVisibility(View.VISIBLE);
            viewBack.setImageResource(R.drawable.cr__ic_player_hide);
            llAdsContainer.removeAllViews();
        }
    }
    @Override
    public void onMediaStoreChanged() {
        reloadQueue();
    }
    @Override
    public void onItemClicked(Song song, int i) {
        // The tapped row index is used directly as the player's queue index, which relies on the
        // list matching the player's queue order.
        MusicPlayer.setQueueIndex(i);
    }
    @Override
    public void onMoreClicked(View v, Song song, int i) {
        // Created lazily and reused for every row's more button; it is released in onDestroyView.
        if (songOptionsPopup == null) songOptionsPopup = new SongPopupMenu(context, null);
        songOptionsPopup.showPlayQueueMenu(v, song, i);
    }
    @Override
    public void onAutoNextModeChanged() {

    }
    @Override
    public void onRepeatModeChanged() {
        // The rows are rebound and the repeat icon updated without reloading the queue.
        refreshQueueView();
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onQueueChanged() {
        // reloadQueue sets the bar visible in portrait. The check that follows overrides that with
        // GONE when the queue came back empty.
        reloadQueue();
        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (songs != null && !songs.isEmpty()) {
                    playerSongView.setVisibility(View.VISIBLE);
                } else {
                    playerSongView.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onItemCountChanged(int cnt) {

    }
    @Override
    public void onMetaNQueueChanged() {
        reloadQueue();
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }

        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (songs != null && !songs.isEmpty()) {
                    playerSongView.setVisibility(View.VISIBLE);
                } else {
                    playerSongView.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        // The icon is set before reloadQueue, which sets it again along with the repeat icon.
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
        reloadQueue();
    }
    @Override
    public void onQueueChangedEmpty() {
        reloadQueue();
        if (playerSongView != null) {
            DebugLog.logd("onQueueChangedEmpty  gone mPlayerSongView");
            // The bar is hidden after reloadQueue, overriding the portrait VISIBLE that
            // reloadQueue applies.
            playerSongView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSelectionChanged() {
        // Passes this fragment to SongListUtils.bindListener.
        SongListUtils.bindListener(this);
    }
    @Override
    public void onShuffleRepeatNextChanged() {
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
        reloadQueue();
    }
    @Override
    public void onServiceConnected() {
        reloadQueue();
    }
    @Override
    public void onServiceDisconnected() {
        reloadQueue();
    }
    @Override
    public void onMetaNPlayingNQueueChanged() {
        reloadQueue();
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (songs != null && !songs.isEmpty()) {
                    playerSongView.setVisibility(View.VISIBLE);
                } else {
                    playerSongView.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onPlayStateChanged() {
        // A play-state change only rebinds the old and new playing rows, through refreshQueueView.
        refreshQueueView();
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }

    }
    @Override
    public void onPlayingPosInOriQueueChanged() {
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onAdIntervalElapsed() {
        // When the ad interval elapses, the playing rows are refreshed.
        refreshQueueView();
    }
    @Override
    public void onPlayingMetaChanged() {
        refreshQueueView();
        if (playerSongView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerSongView.setVisibility(View.GONE);
        }
        // The timer label is refreshed on track changes as well as on full reloads.
        updateTimerView();
    }
    @Override
    public void onMetaNPlayStateChanged() {
        refreshQueueView();
    }
    /**
     * New playlists start in manual order, with the ascending flag set to 1, so saved join
     * positions define the song order. Created and modified come from two clock reads and can
     * differ by a millisecond.
     */
    private void createPlaylist(String name) {
        Playlist playlist=new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        daoHelper.savePlayList(playlist);
    }
    private void reloadQueue() {
        // The start time is used only for the debug log of how long the reload took.
        long start = System.currentTimeMillis();
        songs.clear();
        songs.addAll(MusicPlayer.getPlayingQueue());
        // The adapter, layout manager and swipe-to-reorder helper are wired once. Later reloads
        // only notify a full data change on the refilled list.
        if (queueAdapter == null) {
            queueAdapter = new PlayingQueueAdapter(context, songs, this);
            rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
            rvPlayingSongs.setAdapter(queueAdapter);
            SongSwipeCallback mCallback = new SongSwipeCallback(queueAdapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
            queueAdapter.setItemTouchHelper(mItemTouchHelper);
            mItemTouchHelper.attachToRecyclerView(rvPlayingSongs);
        } else queueAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) rvPlayingSongs.getLayoutManager());
        int mCurrentPosition = MusicPlayer.getQueuePosition();

        // This uses the same visibility test as the FOCUS_CURRENT_SONG event, but it requires a
        // position above 0, so the first track never triggers a scroll here.
        if (mCurrentPosition > 0 && (
                (layoutManager.findLastVisibleItemPosition() < mCurrentPosition + 1) || (layoutManager.findFirstVisibleItemPosition() > mCurrentPosition - 1))) {
            layoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
        }
        if (songs.size() == 0) {
            ll_no_song.setVisibility(View.VISIBLE);
            rvPlayingSongs.setVisibility(View.GONE);
        } else {
            // The list is only made visible when it is not already shown, avoiding a redundant
            // visibility change.
            if (!rvPlayingSongs.isShown()) {
                rvPlayingSongs.setVisibility(View.VISIBLE);
            }
            ll_no_song.setVisibility(View.GONE);
        }
        String output = "";
        // A count of 0 or 1 uses the singular string. Three songs give "3 " followed by the plural
        // string.
        if (songs.size() <= 1) output = context.getString(R.string.song);
        else output = context.getString(R.string.tab_song_title);
        String title = songs.size() + " " + output;
        // The total duration is only computed and appended for queues under 500 songs; larger
        // queues show just the count.
        if (songs.size() < 500) {
            long totalDuration = 0L;
            for (Song song : songs) {
                // Example: durations of 1000, 9999999 and 2000 give a total of 3000.
                long duration = song.duration;
                // 9999999 is left out of the total
                if (duration != 9999999L) {
                    totalDuration += duration;
                }
            }
            title = title + " [" + MediaActions.formatDuration(totalDuration) + "]";
        }
        long end = System.currentTimeMillis();
        Log.d("PlayQueueActivity", " total time comsume ms: " + (end - start));
        tv_queue_size.setText(title);
        updateQueueTitle();
        ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
        ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
        // The player bar is created on the first reload only, placed in frPlayerControls, and
        // registered with the host activity. This cast also requires a PlayerActivityNew host.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            playerSongView.inPlayerScreen = true;
            frPlayerControls.addView(playerSongView);
            playerSongView.showFocusCurrentView();
            ((PlayerActivityNew) context).addListener(playerSongView);
        }

        if (playerSongView != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                playerSongView.setVisibility(View.GONE);
            } else {
                playerSongView.setVisibility(View.VISIBLE);
            }
        }
        updateTimerView();
    }
    private void showMoreMenu(View anchorView, boolean isShuffleRepeatPopup) {
        // Any open popup is closed first, so at most one is tracked in popupWindow.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        int popupResId;
        if (isShuffleRepeatPopup) {
            popupResId = R.layout.popup_queue_suffle_repeat;
        } else {
            popupResId = R.layout.popup_play_queue_more;
        }

        View contentView = LayoutInflater.from(context).inflate(popupResId, null);

        // The popup is shown before the content is themed and wired. The views are found in
        // contentView, which the popup holds.
        showPopupAt(anchorView, contentView);

        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme colours when the current theme is not a ThemeColor.
        ThemeColor    colorInfo    = currentTheme instanceof ThemeColor ? (ThemeColor) currentTheme : ThemeManager
                .defaultThemeColor();

        contentView.findViewById(R.id.container).setBackgroundResource(colorInfo.leftColor);
        // Only the more menu has the save, add and clear items; both layouts get the shared
        // playback options binding.
        if (!isShuffleRepeatPopup) {
            contentView.findViewById(R.id.ll_save_play_queue_as).setOnClickListener(v -> onSaveQueueClick(v));
            contentView.findViewById(R.id.ll_add_more_song_to_queue).setOnClickListener(v -> onAddSongsMenuClick(v));
            contentView.findViewById(R.id.ll_clear_queue).setOnClickListener(v -> onClearQueueClick(v));
        }
        PlaybackOptionsHelper.bindPlaybackOptions(popupWindow, contentView);
    }
    private boolean playlistExists(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }
    private void updateQueueTitle() {
        String title = getString(R.string.queue_txt);
        // The shown title depends only on whether shuffle is on.
        title = (MusicPlayer.isShuffleOn()) ?
                getString(R.string.after_shuffle) : getString(R.string.queue_no_shuffle_txt);
        tv_queue_title_t.setText(title);

    }
    void showSavePlaylistDialog() {
        // Input allows an empty prefill. Outside taps do not cancel, and autoDismiss is off, so
        // confirmSavePlaylist and dismissSaveDialog each close the dialog themselves.
        new MaterialDialog.Builder(context).content(R.string.save_q_as).canceledOnTouchOutside(false).inputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).input(getString(R.string.add_new_playlist_hint), "",
                (dialog, input) -> ignoreSaveInput(dialog, input)).negativeText(R.string.msg_cancel).onNegative(
                (dg, which) -> dismissSaveDialog(dg, which)).positiveText(R.string.file_save_button_save)
                .autoDismiss(false).onPositive((dlg, which) -> confirmSavePlaylist(dlg, which)).show();
    }
    private void refreshQueueView() {
        if (queueAdapter != null) {
            // Reads the adapter's previous playing row before resetPlayingPosition clears it. The
            // payload argument asks for a partial rebind of just those rows.
            int preious = queueAdapter.getPlayingPosition();
            int current = queueAdapter.findPlayingPosition();
            queueAdapter.resetPlayingPosition();
            if (preious >= 0) queueAdapter.notifyItemChanged(preious, new Integer(1));
            // With previous 3 and current 4 both rows rebind; with both at 4 only one notify is
            // sent. A value of -1 is skipped.
            if (current >= 0 && current!=preious) queueAdapter.notifyItemChanged(current, new Integer(1));
            LinearLayoutManager layoutManager = ((LinearLayoutManager) rvPlayingSongs.getLayoutManager());
            int mCurrentPosition = MusicPlayer.getQueuePosition();
            if (mCurrentPosition > 0 && (
                    (layoutManager.findLastVisibleItemPosition() < mCurrentPosition + 1) || (layoutManager.findFirstVisibleItemPosition() > mCurrentPosition - 1))) {
                layoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
            }
        }
    }

    private void updateTimerView() {
        // The timer label shows only while a sleep timer is set, and it displays the time it ends.
        if (MusicPlayer.getSleepTimerTarget() > 0) {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
            tvTimer.setVisibility(View.VISIBLE);
            tvTimer.setText(ScreenUtils.formatTime(MusicPlayer.getSleepTimerTarget()));
        } else {
            ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
            tvTimer.setVisibility(View.GONE);
        }
    }

    private void stopTimer() {
        MusicPlayer.stopAndRelease();
    }
    public void showQueueAds() {
        // An ad is placed only when the host is a PlayerActivityNew holding a secondary native ad
        // and the device is in portrait. The previous ad view is refreshed before the new one is
        // put into llAdsContainer.
        if(getActivity() instanceof PlayerActivityNew && ((PlayerActivityNew) getActivity()).nativeAdSecondary!=null && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshAdView();
            adView = AdHelper.showNativeAd(getActivity(), ((PlayerActivityNew) getActivity()).nativeAdSecondary,
                    R.layout.layout_ads_queue_bottom, llAdsContainer);
        }
    }
    @OnClick(R.id.iv_play_queue_more)
    void onMoreQueueClick() {
        // The more button doubles as the popup anchor.
        showMoreMenu(ivQueueMore, false);
    }
    @OnClick(R.id.ll_shuffle_n_repeat)
    void onShuffleNRepeatClick() {
        // The shuffle-and-repeat row opens the popup layout that has no save, add or clear items.
        showMoreMenu(llShuffleNrepeat, true);
    }
    @OnClick(R.id.ll_add_songs_to_queue)
    void onAddSongsClicked() {
        // This is the same add-songs screen as the more-menu entry, opened without dismissing any
        // popup.
        startAddSongs();
    }
    @OnClick(R.id.iv_player_back)
    void onbackclicked() {
        // This click is only reachable in landscape, where onViewCreated makes the back button
        // visible.
        getBaseActivity().onBackPressed();
    }
}
