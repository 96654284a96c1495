/*
 * Connects PlayingListFragment to its inflated layout. The constructor looks up each id in source,
 * stores the views in the fragment's fields, and installs debounced click listeners that call the
 * fragment's handlers; each view that gets a listener is also kept in a private field here. Both
 * the timer button and the end-time text call onSetTimer, and the add-songs row gets only a
 * listener with no fragment field. unbind undoes all of it in a fixed order: clear the target,
 * null the fragment fields, detach each listener through the private references, then run the base
 * unbind. It may run once; a second call throws.
 */
package com.media.music.ui.player.fragments.playing;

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
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null as the sign that bindings were
   * already cleared.
   */
  private PlayingListFragment target;

  /**
   * Private copies of each clickable view, kept so unbind can remove listeners after the
   * fragment's fields are nulled.
   */
  private View viewQueueMore;

  private View viewShuffleNRepeat;

  private View viewPlayerTimer;

  private View viewTimeEnd;

  private View viewAddSongs;

  private View viewPlayerBack;

  public PlayingListFragment_ViewBinding(final PlayingListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with an exception carrying the quoted description when the id is
    // absent, and the typed form also fails when the view is of another class.
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainContainer'", ViewGroup.class);
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", ViewGroup.class);
    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_play_queue_more, "field 'ivQueueMore' and method 'onMoreQueueClick'");
    // The queue-more view is stored as a plain View, with no type check.
    target.ivQueueMore = view;
    viewQueueMore = view;
    // The debouncing listener drops a tap that follows another too closely, so the handler does
    // not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The anonymous listener holds target, which is why unbind has to detach it.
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
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // ll_no_song is looked up untyped, so any view class is accepted.
    target.ll_no_song = Utils.findRequiredView(source, R.id.ll_no_song, "field 'll_no_song'");
    target.tv_queue_title_t = Utils.findRequiredViewAsType(source, R.id.tv_queue_title_t, "field 'tv_queue_title_t'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_player_back, "field 'viewBack' and method 'onbackclicked'");
    // castView checks the back view is an ImageView before storing it; the listener goes on the
    // same view object.
    target.viewBack = Utils.castView(view, R.id.iv_player_back, "field 'viewBack'", ImageView.class);
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onbackclicked();
      }
    });
    target.tv_queue_size = Utils.findRequiredViewAsType(source, R.id.tv_queue_size, "field 'tv_queue_size'", TextView.class);
    // The timer button and the end-time text below route to the same onSetTimer handler through
    // separate listeners.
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
    target.ivOrderOfPlay = Utils.findRequiredViewAsType(source, R.id.iv_order_of_play, "field 'ivOrderOfPlay'", ImageView.class);
    target.ivRepeatNStop = Utils.findRequiredViewAsType(source, R.id.iv_repeat_n_stop, "field 'ivRepeatNStop'", ImageView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'layoutContent'", ViewGroup.class);
    // No fragment field is set for this row; it is reachable only through viewAddSongs.
    view = Utils.findRequiredView(source, R.id.ll_add_songs_to_queue, "method 'onAddSongsClicked'");
    viewAddSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddSongsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    // A second unbind throws before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so later steps work on the local copy.
    this.target = null;

    // Every fragment field set in the constructor is nulled here.
    target.mainContainer = null;
    target.llAdsContainer = null;
    target.rvPlayingSongs = null;
    target.ivQueueMore = null;
    target.llShuffleNrepeat = null;
    target.frPlayerControls = null;
    target.ll_no_song = null;
    target.tv_queue_title_t = null;
    target.viewBack = null;
    target.tv_queue_size = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.ivOrderOfPlay = null;
    target.ivRepeatNStop = null;
    target.layoutContent = null;

    // Listeners are removed through the private references because the fragment's fields are
    // already null by this point.
    viewQueueMore.setOnClickListener(null);
    viewQueueMore = null;
    viewShuffleNRepeat.setOnClickListener(null);
    viewShuffleNRepeat = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewTimeEnd.setOnClickListener(null);
    viewTimeEnd = null;
    viewAddSongs.setOnClickListener(null);
    viewAddSongs = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;

    // The base class unbinds after this class's own cleanup.
    super.unbind();
  }
}
