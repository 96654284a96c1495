/*
 * Shows the player's current queue in a list and keeps it in step with the player. It copies
 * MusicPlayer's original queue into a local list shared with the adapter, then sets the
 * count/duration header, the shuffle and repeat icons, the sleep timer views and a mini player.
 * Player callbacks and the FOCUS_CURRENT_SONG bus event re-run refreshQueue or scroll the list to
 * the current song. Popup menus let the user save the queue as a new playlist, add songs or clear
 * the queue, and tapping a row either plays it or opens the player.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.PlayerSongView;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongSwipeCallback;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.SongPopupMenu;

import app.playback.MusicPlayer;

import app.music.lazyui.MusicBaseActivity;

import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.AdHelper;
import ads.MediaActions;
import ads.PlaybackOptionsHelper;
import ads.ScreenUtils;

import songlist.SongItemListener;
import songlist.SongListUtils;

import app.event.BusEvent;
import app.event.EventType;

import app.core.DataManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingQueueActivity extends MusicBaseActivity implements SongItemListener {
  private PlayingQueueAdapter adapter;
  private PopupWindow popupWindow;
  private Context context;
  private SongPopupMenu songMenu;
  private GreenDAOHelper greenDaoHelper;

  @BindView(R.id.rv_playing_songs) RecyclerView rvPlayingSongs;
  @BindView(R.id.ll_ads_container) ViewGroup adsContainer;
  @BindView(R.id.ll_content) ViewGroup layoutContent;
  @BindView(R.id.container) ViewGroup mainContainer;
  @BindView(R.id.iv_play_queue_more) View ivQueueMore;
  @BindView(R.id.ll_shuffle_n_repeat) View llShuffleNrepeat;
  @BindView(R.id.ll_no_song) View ll_no_song;
  @BindView(R.id.fr_player_controls) FrameLayout frPlayerControls;
  @BindView(R.id.ib_player_timer) ImageButton ibPlayerTimer;
  @BindView(R.id.tv_time_end) TextView tvTimer;
  @BindView(R.id.tv_queue_size) TextView tv_queue_size;
  @BindView(R.id.iv_order_of_play) ImageView ivOrderOfPlay;
  @BindView(R.id.iv_repeat_n_stop) ImageView ivRepeatNStop;

  private PlayerSongView playerSongView;
  /**
   * The same list instance is handed to the adapter, so refreshQueue refills it in place and calls
   * notifyDataSetChanged rather than building a new adapter.
   */
  private List<Song> songs = new ArrayList<>();

  private Handler handler;
  /**
   * Set only when the launching intent carries the FROM_PLAYER_ACT key, whatever its value; it
   * makes openPlayerOrBack go back instead of starting the player again.
   */
  private boolean openedFromPlayer = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playing_queue);
    overridePendingTransition(android.R.anim.fade_in, R.anim.slide_hold);
    // Views must be bound and context set before refreshQueue, which reads the bound views and
    // calls context.getString.
    ButterKnife.bind(this);
    context = this;
    Intent i = getIntent();
    if (i != null) {
      Bundle bundle = i.getExtras();
      if (bundle != null) {
        if (bundle.containsKey("FROM_PLAYER_ACT")) {
          openedFromPlayer = true;
        }
      }
    }

    DataManager dataManager = DataManager.getInstance();
    // The DAO helper is fetched only after DataManager is initialised, because this screen can be
    // opened before anything else has set it up.
    if (!dataManager.isInitialized()) {
      dataManager.init(getApplicationContext());
    }

    greenDaoHelper = dataManager.getDaoHelper();
    initAdsBanner();
    refreshQueue();
    EventBus.getDefault().register(this);

    // The handler exists only in this branch, so it stays null when ads are not shown and
    // onDestroy then skips clearing it.
    if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
      handler = new Handler();
      handler.post(() -> showQueueAds());
    }
  }

  @Override public void onDestroy() {
    // Unregistering first stops bus events from reaching views that are being torn down, and
    // removing the handler's callbacks drops a showQueueAds post that has not run yet.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
    if (songMenu != null) {
      songMenu.release();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BusEvent event) {
    if (event.getType() == EventType.FOCUS_CURRENT_SONG) {
      LinearLayoutManager layoutManager =
          (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
      int indexSong = MusicPlayer.getQueuePosition();

      // The list scrolls when the current song is off screen or sits on the first or last visible
      // row. With rows 3 to 10 visible, index 12 scrolls (10 < 13), index 10 scrolls (10 < 11) and
      // index 5 does not.
      if (indexSong >= 0) {
        int lastIndexBefore = layoutManager.findLastVisibleItemPosition();
        int firstIndexBefore = layoutManager.findFirstVisibleItemPosition();
        if (lastIndexBefore < indexSong + 1 || firstIndexBefore > indexSong - 1) {
          layoutManager.scrollToPositionWithOffset(indexSong, 0);
        }
      }
    }
  }

  @OnClick(R.id.iv_add_songs) void onAddSongsClicked() {
    openAddSongs();
  }

  @OnClick(R.id.iv_player_back) void onBack() {
    onBackPressed();
  }

  @OnClick(R.id.iv_play_queue_more) void onMoreQueueClick() {
    showMoreMenu(ivQueueMore, false);
  }

  @OnClick(R.id.ll_shuffle_n_repeat) void onShuffleNRepeatClick() {
    showMoreMenu(llShuffleNrepeat, true);
  }

  private void onSaveQueueAsClick(View v) {
    popupWindow.dismiss();
    showSaveQueueDialog();
  }

  private void onAddMoreSongsClick(View v) {
    popupWindow.dismiss();
    openAddSongs();
  }

  private void onClearQueueClick(View v) {
    popupWindow.dismiss();
    clearQueue();
  }

  /**
   * Input-dialog button callbacks: the keyboard is hidden before dismissing on cancel.
   */
  private void onSaveDialogCancel(MaterialDialog materialDialog,
      DialogAction dialogAction) {
    UtilsLib.hideKeyboard(this, materialDialog.getInputEditText());
    materialDialog.dismiss();
  }

  /**
   * The dialog is built with autoDismiss(false), so an empty or already used name shows a toast
   * and leaves it open for another try; only a successful save dismisses it.
   */
  private void onSaveDialogConfirm(MaterialDialog materialDialog,
      DialogAction dialogAction) {
    String playListName = materialDialog.getInputEditText().getText().toString().trim();
    if (playListName.isEmpty())
      MediaActions.showToastRes(PlayingQueueActivity.this, R.string.msg_playlist_name_empty, "pqa1");
    else if (playlistExists(playListName)) {
      MediaActions.showToastRes(PlayingQueueActivity.this, R.string.msg_playlist_name_exist, "pqa2");
    } else {
      createPlaylist(playListName);
      // The playlist row must exist before saveQueueAsPlaylist, which looks it up by name to get
      // its id for the join rows.
      saveQueueAsPlaylist(songs, playListName);
      materialDialog.dismiss();
    }
  }

  private static void onInputChanged(MaterialDialog dialog, CharSequence input) {
    // The name is read when the save button is pressed
  }

  /**
   * New playlists start with manual sort order and the ascending flag set to 1; created and
   * modified both take the current time.
   */
  private void createPlaylist(String playlistName) {
    Playlist playlist = new Playlist();
    playlist.setPlaylistName(playlistName);
    playlist.setCreated(System.currentTimeMillis());
    playlist.setModified(System.currentTimeMillis());
    playlist.setSortType(SongSort.MANUAL.getType());
    playlist.setIsSortAsc(1);
    greenDaoHelper.savePlayList(playlist);
  }

  /**
   * Rebuilds every part of the screen from the player's state and runs on most player callbacks.
   * On first call it creates the adapter, the layout manager and the swipe/drag helper; later
   * calls only refill the shared list.
   */
  private void refreshQueue() {
    songs.clear();
    songs.addAll(MusicPlayer.getOriginalQueue());
    if (adapter == null) {
      adapter = new PlayingQueueAdapter(this, songs, this);
      rvPlayingSongs.setLayoutManager(new LinearLayoutManager(this));
      rvPlayingSongs.setAdapter(adapter);
      SongSwipeCallback callback = new SongSwipeCallback(adapter);
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
      adapter.setItemTouchHelper(itemTouchHelper);
      itemTouchHelper.attachToRecyclerView(rvPlayingSongs);
    } else {
      adapter.notifyDataSetChanged();
    }
    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
    int indexSong = MusicPlayer.getQueuePosition();

    // Unlike the bus-event handler, a current position of 0 does not scroll here.
    if (indexSong > 0) {
      int lastIndexBefore = layoutManager.findLastVisibleItemPosition();
      int firstIndexBefore = layoutManager.findFirstVisibleItemPosition();
      if (lastIndexBefore < indexSong + 1 || firstIndexBefore > indexSong - 1) {
        layoutManager.scrollToPositionWithOffset(indexSong, 0);
      }
    }

    if (songs.size() == 0) {
      ll_no_song.setVisibility(View.VISIBLE);
      rvPlayingSongs.setVisibility(View.GONE);
    } else {
      if (!rvPlayingSongs.isShown()) {
        rvPlayingSongs.setVisibility(View.VISIBLE);
      }
      ll_no_song.setVisibility(View.GONE);
    }
    // A count of 0 or 1 uses the singular string, so an empty queue reads as 0 followed by that
    // word.
    String songBar = songs.size() <= 1 ? context.getString(R.string.song)
        : context.getString(R.string.tab_song_title);
    songBar = songs.size() + " " + songBar;
    long timeNow = System.currentTimeMillis();
    // Total duration is summed only for queues under 500 songs, and songs whose duration equals
    // 9999999 are left out of it. For three songs the header becomes "3 ", the plural string and
    // the formatted total in brackets.
    if (songs.size() < 500) {
      long totalTime = 0;
      for (Song song : songs) {
        if (song.duration != 9999999) totalTime += song.duration;
      }
      songBar += " [" + MediaActions.formatDuration(totalTime) + "]";
    }
    Log.d("PlayQueueActivity", " total time comsume ms: " + ((System.currentTimeMillis() - timeNow)));
    tv_queue_size.setText(songBar);
    ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
    ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());

    // The mini player is created once. Later refreshes reuse it, and onServiceConnected only
    // creates one if it is still null.
    if (playerSongView == null) {
      DebugLog.logd("onServiceConnected  init mPlayerSongView");
      playerSongView = new PlayerSongView(context);
      playerSongView.inPlayerScreen = true;
      frPlayerControls.addView(playerSongView);
      playerSongView.showFocusCurrentView();
      addListener(playerSongView);
    }
    updateTimerViews();
  }

  /**
   * Builds a fresh popup on each call after dismissing any open one. isShowOption picks the
   * shuffle/repeat layout, otherwise the queue menu layout.
   */
  private void showMoreMenu(View anchor, boolean isShowOption) {
    if (popupWindow != null)
      popupWindow.dismiss();

    int layoutId = isShowOption ? R.layout.popup_queue_suffle_repeat : R.layout.popup_play_queue_more;
    LayoutInflater inflat = LayoutInflater.from(context);
    View view = inflat.inflate(layoutId, null);

    // The popup is shown before theming and wiring, which operate on the same inflated view.
    showPopupAt(anchor, view);

    Object object = ThemeManager.getInstance().getCurrentTheme();
    // Falls back to the default theme colour when the current theme is not a ThemeColor.
    final ThemeColor color =
        (object instanceof ThemeColor) ? (ThemeColor) object : ThemeManager.defaultThemeColor();
    View popupContent = view.findViewById(R.id.container);
    popupContent.setBackgroundResource(color.leftColor);

    // Save, add and clear rows exist only in the queue menu layout; the playback options are bound
    // for both layouts.
    if (!isShowOption) {
      view.findViewById(R.id.ll_save_play_queue_as)
          .setOnClickListener(this::onSaveQueueAsClick);
      view.findViewById(R.id.ll_add_more_song_to_queue)
          .setOnClickListener(this::onAddMoreSongsClick);
      view.findViewById(R.id.ll_clear_queue)
          .setOnClickListener(this::onClearQueueClick);
    }
    PlaybackOptionsHelper.bindPlaybackOptions(popupWindow, view);
  }

  /**
   * Songs are matched by cursorId. Tapping the song already playing opens the player or goes back
   * to it; any other row starts playback of the whole local list at that position.
   */
  @Override public void onItemClicked(Song song, int pos) {
    if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
      openPlayerOrBack();
    } else {
      MusicPlayer.playFromQueue(context, songs, pos, true);
    }
  }

  @OnClick({ R.id.ib_player_timer, R.id.tv_time_end }) void onSetTimer() {
    new SetTimerDialogFragment().show(getSupportFragmentManager(), "Timer Dialog");
  }

  /**
   * Turning the timer on swaps the button icon and shows the target time formatted by ScreenUtils.
   */
  private void updateTimerViews() {
    // The timer button and label reflect whether MusicPlayer.getSleepTimerTarget() is positive. At
    // 0 or below, the label is hidden.
    if (MusicPlayer.getSleepTimerTarget() > 0) {
      ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicena);
      tvTimer.setVisibility(View.VISIBLE);
      tvTimer.setText(ScreenUtils.formatTime(MusicPlayer.getSleepTimerTarget()));
    } else {
      ibPlayerTimer.setImageResource(R.drawable.ictimestopmusicdis);
      tvTimer.setVisibility(View.GONE);
    }
  }

  /**
   * Does nothing for a null name, a null or empty list, or a name with no stored playlist. With an
   * empty queue the playlist created just before stays without songs and no success toast appears.
   * Each song gets a join row whose pos follows queue order from 0.
   */
  private void saveQueueAsPlaylist(List<Song> songs, String playListName) {
    if (playListName == null || songs == null || songs.isEmpty())
      return;
    List<JoinSongWithPlayList> playListSongs = new ArrayList<>();
    int pos = 0;
    Playlist playlist = greenDaoHelper.getPlaylistByName(playListName);
    if (playlist == null)
      return;
    for (Song song : songs) {
      JoinSongWithPlayList p = new JoinSongWithPlayList();
      p.setPlaylistId(playlist.getId());
      p.setSongId(song.getId());
      p.setPos(pos);

      playListSongs.add(p);
      pos += 1;
    }
    if (playListSongs.size() > 0) {
      greenDaoHelper.saveJoins(playListSongs);
      MediaActions.showToastRes(PlayingQueueActivity.this, R.string.save_playing_queue_msg_success, "pqa3");
    }
  }

  private void openAddSongs() {
    Intent i = new Intent(context, PlaylistAddBrowseOptActivity.class);
    // The PLAYING_QUEUE extra tells the add-songs screen that the target is the queue.
    i.putExtra("PLAYING_QUEUE", 1);
    context.startActivity(i);
  }

  /**
   * Places the popup beside the anchor, horizontally on the right edge, or the left edge in RTL
   * layouts, offset by half the anchor's width.
   */
  private void showPopupAt(View anchor, View content) {
    popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    Rect anchorRect =
        new Rect(location[0], location[1], location[0] + anchor.getWidth(),
            location[1] + anchor.getHeight());

    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
    display.getMetrics(displayMetrics);

    // The room needed above the anchor is four times the one-item popup threshold dimension.
    int thresholdValue = (int) context.getResources().getDimension(
        R.dimen.dp_popup_threshold_one_item) * 4;
    int heightArrow =
        (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

    int gravity = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;

    // Too little room above the anchor: show the popup below it, otherwise above it
    if (anchorRect.top < thresholdValue + anchor.getHeight()) {
      // Shown below: TOP gravity with y at the anchor's bottom minus the arrow height. For
      // example, with a 48 px item dimension (threshold 192) and a 40 px anchor whose top is at
      // 150, 150 < 232, so the popup goes below.
      popupWindow.showAtLocation(anchor, Gravity.TOP | gravity, anchor.getWidth() / 2,
          anchorRect.bottom - heightArrow);
    } else {
      // Shown above: with BOTTOM gravity the y offset counts up from the screen's bottom, so
      // screen height minus the anchor's top places the popup's bottom at the anchor's top, less
      // the arrow height.
      popupWindow.showAtLocation(anchor, Gravity.BOTTOM | gravity, anchor.getWidth() / 2,
          displayMetrics.heightPixels - anchorRect.top - heightArrow);
    }
  }

  private void showQueueAds() {
    ViewGroup adsContainer = findViewById(R.id.ll_ads_container);
    loadNativeAd(new int[] { R.string.native_ads_queue_1 }, R.layout.layout_ads_queue_bottom,
        adsContainer);
  }

  /**
   * Only applies the theme background to the main container; ads are loaded separately by
   * showQueueAds.
   */
  private void initAdsBanner() {
    applyThemeBackground(mainContainer);
  }

  /**
   * The mini player is hidden and detached from callbacks here. It is re-added only through
   * onServiceConnected or the first refreshQueue.
   */
  @Override public void onServiceDisconnected() {
    super.onServiceDisconnected();
    if (playerSongView != null) {
      DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
      playerSongView.setVisibility(View.GONE);
      removeListener(playerSongView);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Called after super so the closing transition is a fade out, matching the fade in set in
    // onCreate.
    overridePendingTransition(0, android.R.anim.fade_out);
  }

  /**
   * One SongPopupMenu is created lazily and reused for every row, and it is released in onDestroy.
   */
  @Override public void onMoreClicked(View v, Song song, int pos) {
    if (songMenu == null) {
      songMenu = new SongPopupMenu(context, null);
    }
    songMenu.showPlayQueueMenu(v, song, pos);
  }

  private void clearQueue() {
    MusicPlayer.stopAndRelease();
  }

  private boolean playlistExists(String playlistName) {
    Playlist playlist = greenDaoHelper.getPlaylistByName(playlistName);
    return playlist != null;
  }

  public void openPlayerOrBack() {
    if (openedFromPlayer) onBackPressed();
    else {
      Intent i = new Intent(context, PlayerActivityNew.class);
      i.putExtra("FROM_QUEUE_ACT", 1);
      context.startActivity(i);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (playerSongView != null) {
      playerSongView.onConfigurationChanged(newConfig);
    }
  }

  @Override public void onItemCountChanged(int itemCount) {

  }

  @Override
  public void onQueueChangedEmpty() {
    super.onQueueChangedEmpty();
    if (playerSongView != null) {
      DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
      playerSongView.setVisibility(View.GONE);
    }
  }

  @Override public void onRepeatModeChanged() {
    DebugLog.logd("onRepeatModeChanged");
    ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
  }

  /**
   * A mini player created here does not get inPlayerScreen or showFocusCurrentView, which the
   * refreshQueue path sets. An existing one is shown again and its listener is removed before
   * being added back after onServiceDisconnected detached it.
   */
  @Override public void onServiceConnected() {
    super.onServiceConnected();
    if (playerSongView == null) {
      DebugLog.logd("onServiceConnected  init mPlayerSongView");
      playerSongView = new PlayerSongView(context);
      frPlayerControls.addView(playerSongView);
      addListener(playerSongView);
    } else {
      playerSongView.setVisibility(View.VISIBLE);
      removeListener(playerSongView);
      addListener(playerSongView);
    }
  }

  @Override public void onShuffleModeChanged() {
    DebugLog.logd("onShuffleModeChanged");
    ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
  }

  @Override public void onMetaNQueueChanged() {
    super.onMetaNQueueChanged();
    refreshQueue();
  }

  @Override
  public void onPlayingPosInOriQueueChanged() {
    super.onPlayingMetaChanged();
    DebugLog.logd("onPlayingPosInOriQueueChanged");
  }

  @Override public void onMetaNPlayStateChanged() {
    super.onMetaNPlayStateChanged();
    refreshQueue();
  }

  @Override public void onPlayingMetaChanged() {
    super.onPlayingMetaChanged();
    refreshQueue();
  }

  @Override public void onQueueChanged() {
    // The queue is refreshed first so the mini player's visibility follows the new song list.
    refreshQueue();
    if (playerSongView != null) {
      DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
      if (songs != null && !songs.isEmpty()) {
        playerSongView.setVisibility(View.VISIBLE);
      } else {
        playerSongView.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onMediaStoreChanged() {

  }

  @Override public void onShuffleRepeatNextChanged() {
    ivRepeatNStop.setImageResource(MusicPlayer.getRepeatIconRes());
    ivOrderOfPlay.setImageResource(MusicPlayer.getShuffleIconRes());
  }

  @Override public void onSelectionChanged() {
    SongListUtils.bindListener(this);
  }

  @Override public void onMetaNPlayingNQueueChanged() {
    super.onMetaNPlayingNQueueChanged();
    refreshQueue();
  }

  @Override public void onPlayStateChanged() {
    super.onPlayStateChanged();
    refreshQueue();
  }

  /**
   * The name typed into the dialog is read only when Save is pressed, in onSaveDialogConfirm; the
   * input callback does nothing.
   */
  void showSaveQueueDialog() {
    new MaterialDialog.Builder(this).content(R.string.save_q_as)
        .canceledOnTouchOutside(false)
        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        .input(PlayingQueueActivity.this.getString(R.string.add_new_playlist_hint), "",
            PlayingQueueActivity::onInputChanged)
        .negativeText(R.string.msg_cancel)
        .onNegative(this::onSaveDialogCancel)
        .positiveText(R.string.file_save_button_save)
        .autoDismiss(false)
        .onPositive(this::onSaveDialogConfirm)
        .show();
  }
}
