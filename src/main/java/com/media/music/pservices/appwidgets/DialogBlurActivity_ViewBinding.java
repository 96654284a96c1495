/*
 * Connects DialogBlurActivity's annotated fields and handlers to the views under a source view,
 * failing with a descriptive message when a required id is missing. The constructor fills the
 * three view fields, routes checkbox changes to onCheckedChanged and OK clicks to onClickOk.
 * unbind reverses all of this and may run only once per binding.
 */
package com.media.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class DialogBlurActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DialogBlurActivity target;

  /**
   * Kept so unbind can detach the listener set on it.
   */
  private View enableRoundView;

  /**
   * Kept so unbind can remove its click listener.
   */
  private View okButtonView;

  public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
    // Found once as a plain View for the listener, then cast and stored in the field.
    target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
    enableRoundView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
    okButtonView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a fast double tap does
    // not call onClickOk twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk();
      }
    });
  }

  @Override
  public void unbind() {
    DialogBlurActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled and listeners removed so the views no longer reference the activity.
    target.sbOverlay = null;
    target.ckEnableRound = null;
    target.flPrevContainer = null;

    ((CompoundButton) enableRoundView).setOnCheckedChangeListener(null);
    enableRoundView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;

    // Parent bindings are released last.
    super.unbind();
  }
}
