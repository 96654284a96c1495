/*
 * Connects the floating player screen's views to fields and click handlers on a
 * FloatingPlayerActivity2 instance, and later undoes that link. The constructor finds each view by
 * layout id inside source and stores fourteen of them in the target's fields. It also attaches
 * listeners that forward taps on seven views to the target's handler methods. Those seven
 * clickable views are kept in this object's own fields, because unbind needs them to detach the
 * listeners after the target's fields are cleared. unbind may run once; a second call throws.
 */
package com.media.music.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FloatingPlayerActivity2_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private FloatingPlayerActivity2 target;

  /**
   * These fields exist only so unbind can remove listeners; the close and four skip views have no
   * field on the target, so this is the only reference kept to them.
   */
  private View viewPlayClose;

  private View viewOpenHint;

  private View viewPrev10;

  private View viewPrev30;

  private View viewPlay;

  private View viewNext30;

  private View viewNext10;

  /**
   * Every lookup uses Butter Knife's required-view helpers. These throw IllegalStateException,
   * quoting the description string, when the id is absent from source or the view has the wrong
   * type, so the layout must contain every id used here.
   */
  public FloatingPlayerActivity2_ViewBinding(final FloatingPlayerActivity2 target, View source) {
    this.target = target;

    View view;
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    // play_play is both a field and a click source: it is found once as a plain View, cast for the
    // field, and the uncast reference is kept in viewPlay for unbind.
    view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
    target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
    viewPlay = view;
    // The debouncing listener ignores further taps, on this or any other debounced view, until the
    // main thread runs its queued re-enable step, so a quick double tap reaches onPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.play_elapsed_time = Utils.findRequiredViewAsType(source, R.id.play_elapsed_time, "field 'play_elapsed_time'", TextView.class);
    target.play_progress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", AppCompatSeekBar.class);
    target.play_total_time = Utils.findRequiredViewAsType(source, R.id.play_total_time, "field 'play_total_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_open_hint, "field 'tvOpenHint' and method 'onOpenHintClick'");
    target.tvOpenHint = Utils.castView(view, R.id.tv_open_hint, "field 'tvOpenHint'", TextView.class);
    viewOpenHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenHintClick();
      }
    });
    target.tvOpenHintExplain = Utils.findRequiredViewAsType(source, R.id.tv_open_hint_explain, "field 'tvOpenHintExplain'", TextView.class);
    target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // The four skip buttons and the close button get only a click handler and no target field.
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
    viewPrev10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
    viewPrev30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
    viewNext30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
    viewNext10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_close, "method 'onPlayClose'");
    viewPlayClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClose();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind fail with
    // IllegalStateException before any field is touched.
    FloatingPlayerActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields means the activity no longer refers to these views after
    // unbind.
    target.ivBackground = null;
    target.mProgressLoading = null;
    target.mainScreen = null;
    target.ivAlbumArt = null;
    target.tvTitle = null;
    target.tvArtist = null;
    target.play_play = null;
    target.play_elapsed_time = null;
    target.play_progress = null;
    target.play_total_time = null;
    target.tvOpenHint = null;
    target.tvOpenHintExplain = null;
    target.cvImage = null;
    target.llBannerBottom = null;

    // Removing each listener drops the anonymous listener that captures target, so the views no
    // longer reach the activity; nulling the field then releases the view from this binding too.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewOpenHint.setOnClickListener(null);
    viewOpenHint = null;
    viewPrev10.setOnClickListener(null);
    viewPrev10 = null;
    viewPrev30.setOnClickListener(null);
    viewPrev30 = null;
    viewNext30.setOnClickListener(null);
    viewNext30 = null;
    viewNext10.setOnClickListener(null);
    viewNext10 = null;
    viewPlayClose.setOnClickListener(null);
    viewPlayClose = null;
  }
}
