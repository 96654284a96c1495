/*
 * Connects a DragGuideDialog to its views. The constructor fills the dialog's two view fields from
 * the source view and routes taps on the cancel text to onCancel. unbind clears those fields and
 * the listener.
 */
package com.media.music.ui.playlist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class DragGuideDialog_ViewBinding implements Unbinder {
  private DragGuideDialog target;

  private View viewCancel;

  public DragGuideDialog_ViewBinding(final DragGuideDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewCancel = view;
    // The debouncing listener drops further taps until it resets after the one it handled, so a
    // quick double tap reaches onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
    target.imgGuideDrag = Utils.findRequiredViewAsType(source, R.id.img_guide_drag, "field 'imgGuideDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    DragGuideDialog target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.imgGuideDrag = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
