/*
 * Binds the views of a FloatingPlayerActivity layout to that activity's fields and click handlers,
 * and releases them again in unbind. The constructor resolves every id inside source, fills
 * fourteen target fields, and gives seven views debounced click listeners that call the matching
 * target method. Those seven views are also held here so their listeners can be removed after the
 * target's fields are nulled. The object supports exactly one unbind; calling it again throws
 * IllegalStateException.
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

public class FloatingPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is the signal that bindings were already cleared.
   */
  private FloatingPlayerActivity target;

  /**
   * Kept only for unbind; the close and skip views are reachable from nowhere else because the
   * target has no field for them.
   */
  private View viewPlayClose;

  private View viewOpenHint;

  private View viewPrev10;

  private View viewPrev30;

  private View viewPlay;

  private View viewNext30;

  private View viewNext10;

  /**
   * Each required-view helper throws IllegalStateException, naming the field or method given in
   * its description string, if source lacks the id or the view is not the expected class, so
   * binding fails immediately on a mismatched layout.
   */
  public FloatingPlayerActivity_ViewBinding(final FloatingPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    // The play view is found once, cast to ImageView for the target field, and stored uncast in
    // viewPlay so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
    target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
    viewPlay = view;
    // The debounced listener drops taps that arrive before the main thread re-enables clicks, a
    // flag shared by all debounced views, so rapid taps call onPlay only once.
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
    // From here on the views are click-only: each listener calls one seek or close handler on the
    // target and nothing is assigned to the target.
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
    // The field is read into a local and nulled before anything else, so a repeated call throws
    // instead of clearing fields twice.
    FloatingPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields leaves the activity holding no reference to the layout's
    // views.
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

    // Each listener captures target, so it is removed before the view reference is dropped;
    // otherwise the view would still lead back to the activity.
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
