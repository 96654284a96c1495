/*
 * Connects ChooseTimeToHideSongDialog to its inflated layout. For each id it finds the view,
 * assigns the typed field where the dialog has one, and attaches a DebouncingOnClickListener that
 * forwards to the matching dialog method. It keeps each clicked view in a field so unbind can
 * remove its listener later. The five presets are also gathered, in order, into listRadioButton.
 * unbind() clears the dialog's fields, detaches every listener and throws if it is called twice.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null target marks the bindings as cleared.
   */
  private ChooseTimeToHideSongDialog target;

  /**
   * These view fields exist only so unbind() can remove the listeners it attached.
   */
  private View rdOtherView;

  private View etOtherView;

  private View option1View;

  private View option2View;

  private View option3View;

  private View option4View;

  private View option5View;

  private View okView;

  private View cancelView;

  private View closeView;

  /**
   * The source must contain every id used below; findRequiredView throws IllegalStateException for
   * a missing id, and the description string goes into that message.
   */
  public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
    // One lookup serves both the field and the click method; castView then checks it is a
    // RadioButton.
    view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
    target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
    rdOtherView = view;
    // Debouncing drops rapid repeat clicks before calling the dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionOther();
      }
    });
    // The field is named et_other while its id is et_orther; the binding follows the id as
    // written.
    view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
    target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
    etOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    // The presets are bound for clicks only and pass the clicked view on, so onOptionChoose can
    // switch on its id.
    view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
    option1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
    option2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
    option3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
    option4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
    option5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionChoose(p0);
      }
    });
    // OK, cancel and close all go to onClickFinish, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClickFinish'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFinish(p0);
      }
    });
    // The ids are looked up again in preset order. listFilteringNull drops nulls, but the required
    // lookups throw first, so the list always has five entries.
    target.listRadioButton = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class));
  }

  /**
   * Clears the dialog's fields first, then removes each listener, so later clicks no longer reach
   * the dialog.
   */
  @Override
  public void unbind() {
    ChooseTimeToHideSongDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupOption = null;
    target.rd_other = null;
    target.et_other = null;
    target.listRadioButton = null;

    rdOtherView.setOnClickListener(null);
    rdOtherView = null;
    etOtherView.setOnClickListener(null);
    etOtherView = null;
    option1View.setOnClickListener(null);
    option1View = null;
    option2View.setOnClickListener(null);
    option2View = null;
    option3View.setOnClickListener(null);
    option3View = null;
    option4View.setOnClickListener(null);
    option4View = null;
    option5View.setOnClickListener(null);
    option5View = null;
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
