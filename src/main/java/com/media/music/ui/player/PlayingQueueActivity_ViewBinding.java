/*
 * Connects PlayingQueueActivity's annotated fields and click handlers to the views of a given
 * root, and later undoes this. The constructor looks up each id, casts it where a typed field
 * needs it, and gives clickable views a debounced listener that calls the matching activity
 * method. Those clickable views are also kept here so unbind can clear their listeners after
 * nulling the activity's fields. unbind may run only once for each binding.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlayingQueueActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity; unbind sets it to null, and a second unbind call is detected that way.
   */
  private PlayingQueueActivity target;

  private View viewPlayerBack;

  private View viewPlayerTimer;

  private View viewQueueMore;

  private View viewShuffleNRepeat;

  private View viewTimeEnd;

  private View viewAddSongs;

  /**
   * Each lookup uses ButterKnife's required-view helpers, which throw if the id is missing from
   * the layout. The quoted text names the field or method and is used only in that error message.
   */
  public PlayingQueueActivity_ViewBinding(final PlayingQueueActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'adsContainer'", ViewGroup.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'layoutContent'", ViewGroup.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_play_queue_more, "field 'ivQueueMore' and method 'onMoreQueueClick'");
    target.ivQueueMore = view;
    viewQueueMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMoreQueueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_shuffle_n_repeat, "field 'llShuffleNrepeat' and method 'onShuffleNRepeatClick'");
    target.llShuffleNrepeat = view;
    viewShuffleNRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShuffleNRepeatClick();
      }
    });
    target.ll_no_song = Utils.findRequiredView(source, R.id.ll_no_song, "field 'll_no_song'");
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // ib_player_timer and tv_time_end both route to onSetTimer, so the icon and the time label
    // open the same dialog.
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, R.id.ib_player_timer, "field 'ibPlayerTimer'", ImageButton.class);
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, R.id.tv_time_end, "field 'tvTimer'", TextView.class);
    viewTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSetTimer();
      }
    });
    target.tv_queue_size = Utils.findRequiredViewAsType(source, R.id.tv_queue_size, "field 'tv_queue_size'", TextView.class);
    target.ivOrderOfPlay = Utils.findRequiredViewAsType(source, R.id.iv_order_of_play, "field 'ivOrderOfPlay'", ImageView.class);
    target.ivRepeatNStop = Utils.findRequiredViewAsType(source, R.id.iv_repeat_n_stop, "field 'ivRepeatNStop'", ImageView.class);
    // The back and add-songs views have no activity field; only their click listeners are set, and
    // those views are kept here to be cleared later.
    view = Utils.findRequiredView(source, R.id.iv_player_back, "method 'onBack'");
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_songs, "method 'onAddSongsClicked'");
    viewAddSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddSongsClicked();
      }
    });
  }

  /**
   * Reads and nulls target before clearing anything, so a repeated call throws
   * IllegalStateException instead of running twice. Fields are cleared first, then each stored
   * view's listener is removed, and finally the base binding is unbound.
   */
  @Override
  public void unbind() {
    PlayingQueueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlayingSongs = null;
    target.adsContainer = null;
    target.layoutContent = null;
    target.mainContainer = null;
    target.ivQueueMore = null;
    target.llShuffleNrepeat = null;
    target.ll_no_song = null;
    target.frPlayerControls = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.tv_queue_size = null;
    target.ivOrderOfPlay = null;
    target.ivRepeatNStop = null;

    viewQueueMore.setOnClickListener(null);
    viewQueueMore = null;
    viewShuffleNRepeat.setOnClickListener(null);
    viewShuffleNRepeat = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewTimeEnd.setOnClickListener(null);
    viewTimeEnd = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewAddSongs.setOnClickListener(null);
    viewAddSongs = null;

    super.unbind();
  }
}
