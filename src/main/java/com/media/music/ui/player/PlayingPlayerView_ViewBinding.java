/*
 * Connects a PlayingPlayerView to the views of its layout and routes their taps to the player's
 * handler methods. The constructor looks up each required child of source by id, stores it in a
 * field of the target, and attaches click listeners that forward to target methods. Two buttons
 * also get long-click listeners. The clickable views are kept in this object's own fields so that
 * unbind can later detach every listener and clear the target's fields. unbind works once per
 * instance; a second call throws.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Implements the Unbinder contract: an instance is live from construction until unbind, and the
 * holder of this object is expected to call unbind when the views should be released.
 */
public class PlayingPlayerView_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; unbind sets it to null, and that null is the guard that
   * makes a repeated unbind fail.
   */
  private PlayingPlayerView playerView;

  /**
   * Each View field from here down keeps one listener-bearing view, only so that unbind can remove
   * its listeners later; none of them is read anywhere else.
   */
  private View playButton;

  private View shuffleButton;

  private View repeatButton;

  private View changeSpeedView;

  private View saveQueueAsButton;

  private View addToPlaylistButton;

  private View favoriteButton;

  private View goToView;

  private View lyricsView;

  private View prevButton;

  private View nextButton;

  private View prev5View;

  private View prev10View;

  private View prev30View;

  private View prev60View;

  private View next30View;

  private View next60View;

  private View seekSettingsView;

  private View next10View;

  private View next5View;

  private View queueListView;

  private View queueListLayoutView;

  private View seekMenuView;

  private View closeSeekLineView;

  /**
   * Every lookup below is required, so a layout missing any of these ids throws partway through.
   * In that case the target is left with only the fields assigned before the failing id.
   */
  public PlayingPlayerView_ViewBinding(final PlayingPlayerView target, View source) {
    this.playerView = target;

    View view;
    // findRequiredViewAsType combines the id lookup with a cast to the given class; the quoted
    // description goes into the exception message if the view is absent or has the wrong type.
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvQueueTitle = Utils.findRequiredViewAsType(source, R.id.tv_queue_title, "field 'tvQueueTitle'", TextView.class);
    // Looked up without a type argument, so no cast check is applied to this view.
    target.llQueueTitle = Utils.findRequiredView(source, R.id.ll_queue_title, "field 'llQueueTitle'");
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    // The single local view is reused for each clickable element: find it, cast it into the target
    // field, remember it here, then attach its listener. The description names both the field and
    // the handler so a failure message points at both.
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    playButton = view;
    // DebouncingOnClickListener runs doClick for the first tap and suppresses taps that arrive in
    // quick succession, so a fast double tap on play does not toggle playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
    shuffleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
    target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
    repeatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    // The field is named ibChangeSpeed, but the view is cast to TextView, so the layout element
    // behind tv_change_speed must be a TextView or a subclass.
    view = Utils.findRequiredView(source, R.id.tv_change_speed, "field 'ibChangeSpeed' and method 'OnClickSpeed'");
    target.ibChangeSpeed = Utils.castView(view, R.id.tv_change_speed, "field 'ibChangeSpeed'", TextView.class);
    changeSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_save_queue_as, "field 'ivSaveQueueAs' and method 'onSaveQueueAsClick'");
    target.ivSaveQueueAs = Utils.castView(view, R.id.ib_save_queue_as, "field 'ivSaveQueueAs'", ImageView.class);
    saveQueueAsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveQueueAsClick();
      }
    });
    // These plain views get no listener, so they need no matching field on this class; unbind only
    // clears them on the target.
    target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.layoutSongAction = Utils.findRequiredViewAsType(source, R.id.rl_song_action, "field 'layoutSongAction'", ViewGroup.class);
    target.layoutSeekButtons = Utils.findRequiredViewAsType(source, R.id.fl_line_seek_buttons, "field 'layoutSeekButtons'", ViewGroup.class);
    // The cast requires an AppCompatImageView here, which is narrower than the ImageView used for
    // the other icons.
    target.iv_queue_playing = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'iv_queue_playing'", AppCompatImageView.class);
    target.tvCurrentPerTotal = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvCurrentPerTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_fav_add, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
    target.ivAddSongToPlaylist = Utils.castView(view, R.id.iv_fav_add, "field 'ivAddSongToPlaylist'", ImageView.class);
    addToPlaylistButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fav, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
    target.ibFavorite = Utils.castView(view, R.id.iv_fav, "field 'ibFavorite'", ImageView.class);
    favoriteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteCurrentSong();
      }
    });
    // From here on, the views feed only handlers and are not stored on the target, so unbind has
    // nothing to clear on the target for them.
    view = Utils.findRequiredView(source, R.id.iv_goto, "method 'onGoToClicked'");
    goToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lyric_new, "method 'onlyrics'");
    lyricsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onlyrics();
      }
    });
    // Previous gets both a tap handler and a long-press handler, which is why its description
    // lists two methods.
    view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong' and method 'onShowRewind'");
    prevButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    // Returning true consumes the long press, so releasing the finger after a long press does not
    // also deliver a tap to onPlayPrevSong.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onShowRewind();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong' and method 'onShowforward'");
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
    // Mirrors the previous button: a long press goes to onShowforward and, being consumed,
    // suppresses the tap to onPlayNextSong.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onShowforward();
        return true;
      }
    });
    // Each fixed-step button has its own handler rather than one handler with an argument. The
    // amounts 5, 10, 30 and 60 appear only in the ids and method names.
    view = Utils.findRequiredView(source, R.id.action_prev_5, "method 'onPlayaction_prev_5'");
    prev5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
    prev10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
    prev30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_60, "method 'onPlayaction_prev_60'");
    prev60View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_60();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
    next30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_60, "method 'onPlayaction_next_60'");
    next60View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_60();
      }
    });
    // Placed between the next-60 and next-10 bindings; the order has no effect because each lookup
    // and listener is independent of the others.
    view = Utils.findRequiredView(source, R.id.action_seek_settings, "method 'showSeekSettings'");
    seekSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSeekSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
    next10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_5, "method 'onPlayaction_next_5'");
    next5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_5();
      }
    });
    // This view and ll_queue_list both open the play queue through the same handler. Each is
    // stored separately so that both listeners are removed.
    view = Utils.findRequiredView(source, R.id.tv_queue_list, "method 'showPlayQueueAct'");
    queueListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPlayQueueAct();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_queue_list, "method 'showPlayQueueAct'");
    queueListLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPlayQueueAct();
      }
    });
    // Shares showHideSeekLine with the close icon below, so the seek menu and the close icon reach
    // the same method.
    view = Utils.findRequiredView(source, R.id.action_seek_menu, "method 'showHideSeekLine'");
    seekMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideSeekLine();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_seek_line, "method 'showHideSeekLine'");
    closeSeekLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHideSeekLine();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerView target = this.playerView;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.playerView = null;

    // Nulling the target's fields drops its references to the layout's views; the handler methods
    // must cope with these fields being null after unbind.
    target.tvSongTitle = null;
    target.tvQueueTitle = null;
    target.llQueueTitle = null;
    target.tvPosition = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.rlProgress = null;
    target.ibPlay = null;
    target.ibShuffle = null;
    target.ibRepeat = null;
    target.ibChangeSpeed = null;
    target.ivSaveQueueAs = null;
    target.rlControlMusic = null;
    target.llBannerBottom = null;
    target.layoutSongAction = null;
    target.layoutSeekButtons = null;
    target.iv_queue_playing = null;
    target.tvCurrentPerTotal = null;
    target.ivAddSongToPlaylist = null;
    target.ibFavorite = null;

    // Each listener captures target, so a view still holding its listener would keep the player
    // reachable. Listeners are therefore cleared before the stored view reference is dropped.
    playButton.setOnClickListener(null);
    playButton = null;
    shuffleButton.setOnClickListener(null);
    shuffleButton = null;
    repeatButton.setOnClickListener(null);
    repeatButton = null;
    changeSpeedView.setOnClickListener(null);
    changeSpeedView = null;
    saveQueueAsButton.setOnClickListener(null);
    saveQueueAsButton = null;
    addToPlaylistButton.setOnClickListener(null);
    addToPlaylistButton = null;
    favoriteButton.setOnClickListener(null);
    favoriteButton = null;
    goToView.setOnClickListener(null);
    goToView = null;
    lyricsView.setOnClickListener(null);
    lyricsView = null;
    // The previous and next buttons also carry long-click listeners, so both listener kinds must
    // be cleared on them; missing one would leave a path back to target.
    prevButton.setOnClickListener(null);
    prevButton.setOnLongClickListener(null);
    prevButton = null;
    nextButton.setOnClickListener(null);
    nextButton.setOnLongClickListener(null);
    nextButton = null;
    prev5View.setOnClickListener(null);
    prev5View = null;
    prev10View.setOnClickListener(null);
    prev10View = null;
    prev30View.setOnClickListener(null);
    prev30View = null;
    prev60View.setOnClickListener(null);
    prev60View = null;
    next30View.setOnClickListener(null);
    next30View = null;
    next60View.setOnClickListener(null);
    next60View = null;
    seekSettingsView.setOnClickListener(null);
    seekSettingsView = null;
    next10View.setOnClickListener(null);
    next10View = null;
    next5View.setOnClickListener(null);
    next5View = null;
    queueListView.setOnClickListener(null);
    queueListView = null;
    queueListLayoutView.setOnClickListener(null);
    queueListLayoutView = null;
    seekMenuView.setOnClickListener(null);
    seekMenuView = null;
    // After this, every field of this object is null, and only the guard on playerView remains
    // meaningful.
    closeSeekLineView.setOnClickListener(null);
    closeSeekLineView = null;
  }
}
