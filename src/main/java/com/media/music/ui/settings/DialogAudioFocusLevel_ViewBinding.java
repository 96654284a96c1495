/*
 * Assigns the ten views that DialogAudioFocusLevel uses: four level lines, four text views, the
 * resume checkbox and the radio group. It attaches a checked-change listener to the checkbox that
 * passes only the new state to onCbResumeChecked. The radio group gets no listener here; the
 * dialog class adds its own. unbind() clears target, nulls every field and detaches the checkbox
 * listener; a second call throws.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class DialogAudioFocusLevel_ViewBinding implements Unbinder {
  private DialogAudioFocusLevel target;

  private View resumeView;

  public DialogAudioFocusLevel_ViewBinding(DialogAudioFocusLevel target, View source) {
    this.target = target;

    View view;
    // The lines are plain Views, so they are looked up without a type cast.
    target.line0 = Utils.findRequiredView(source, R.id.line_level0, "field 'line0'");
    target.line1 = Utils.findRequiredView(source, R.id.line_level1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line_level2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line_level3, "field 'line3'");
    target.tvCurLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvCurLevel'", TextView.class);
    target.tvL1Desc = Utils.findRequiredViewAsType(source, R.id.tv_level1_desc, "field 'tvL1Desc'", TextView.class);
    target.tvL2Desc = Utils.findRequiredViewAsType(source, R.id.tv_level2_desc, "field 'tvL2Desc'", TextView.class);
    target.tvL3Desc = Utils.findRequiredViewAsType(source, R.id.tv_level3_desc, "field 'tvL3Desc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_resume, "field 'cbResume' and method 'onCbResumeChecked'");
    target.cbResume = Utils.castView(view, R.id.cb_resume, "field 'cbResume'", CheckBox.class);
    // Kept only so unbind() can detach the checkbox listener.
    resumeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Runs for programmatic setChecked changes as well as taps.
        target.onCbResumeChecked(p1);
      }
    });
    target.rbg = Utils.findRequiredViewAsType(source, R.id.rbg_levels, "field 'rbg'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    DialogAudioFocusLevel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind() throw instead of touching null
    // views.
    this.target = null;

    target.line0 = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.tvCurLevel = null;
    target.tvL1Desc = null;
    target.tvL2Desc = null;
    target.tvL3Desc = null;
    target.cbResume = null;
    target.rbg = null;

    ((CompoundButton) resumeView).setOnCheckedChangeListener(null);
    resumeView = null;
  }
}
