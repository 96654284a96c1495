/*
 * Looks up each view of the equalizer screen by resource id inside the given root view and stores
 * it into the matching field of the target activity, and clears those fields again on unbind. The
 * constructor lets the base binding bind its own views first, then fills this class's fields.
 * unbind works in the reverse order: it clears this class's fields and then hands off to the base
 * class. Both steps share the single target reference, which is nulled on the first unbind.
 */
package com.media.music.ui.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class EqualizerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by the first unbind, so a second unbind hits the "Bindings already cleared."
   * exception instead of clearing fields twice.
   */
  private EqualizerActivity target;

  /**
   * Each findRequiredViewAsType call fails with an exception when the id is absent from source or
   * the view is not of the requested class. The quoted field name is used only to build that error
   * message.
   */
  public EqualizerActivity_ViewBinding(EqualizerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.equalizer_back_btn, "field 'backBtn'", ImageView.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.system_equalizer_btn, "field 'menuBtn'", ImageView.class);
    target.equalizerSwitch = Utils.findRequiredViewAsType(source, R.id.sw_onoff_eq, "field 'equalizerSwitch'", SwitchCompat.class);
    target.rlPreset = Utils.findRequiredViewAsType(source, R.id.rlPreset, "field 'rlPreset'", RelativeLayout.class);
    target.tvPresetName = Utils.findRequiredViewAsType(source, R.id.tvPresetName, "field 'tvPresetName'", TextView.class);
    // Both controllers must be AnalogController views in the layout, or the cast check fails here.
    target.bassController = Utils.findRequiredViewAsType(source, R.id.controllerBass, "field 'bassController'", AnalogController.class);
    target.virtualizerController = Utils.findRequiredViewAsType(source, R.id.controllerVirtualizer, "field 'virtualizerController'", AnalogController.class);
    target.lbBass = Utils.findRequiredViewAsType(source, R.id.tv_label_bass, "field 'lbBass'", TextView.class);
    target.lbVirt = Utils.findRequiredViewAsType(source, R.id.tv_label_virtualizer, "field 'lbVirt'", TextView.class);
    target.lbUnsupportBass = Utils.findRequiredViewAsType(source, R.id.tv_label_unsupport_bass, "field 'lbUnsupportBass'", TextView.class);
    target.lbUnsupportVirt = Utils.findRequiredViewAsType(source, R.id.tv_label_unsupport_virt, "field 'lbUnsupportVirt'", TextView.class);
    target.tvDbMax = Utils.findRequiredViewAsType(source, R.id.tv_max_db, "field 'tvDbMax'", TextView.class);
    target.tvDbMiddle = Utils.findRequiredViewAsType(source, R.id.tv_middle_db, "field 'tvDbMiddle'", TextView.class);
    target.tvDbMin = Utils.findRequiredViewAsType(source, R.id.tv_min_db, "field 'tvDbMin'", TextView.class);
    target.llBandContainer = Utils.findRequiredViewAsType(source, R.id.ll_band_container, "field 'llBandContainer'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    // These three are requested only as ViewGroup, so any container type in the layout satisfies
    // the lookup.
    target.flEffectArea = Utils.findRequiredViewAsType(source, R.id.fl_effect_area, "field 'flEffectArea'", ViewGroup.class);
    target.llBassContainer = Utils.findRequiredViewAsType(source, R.id.ll_bass_container, "field 'llBassContainer'", ViewGroup.class);
    target.llVirtualContainer = Utils.findRequiredViewAsType(source, R.id.ll_virtual_container, "field 'llVirtualContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and the field is nulled before any clearing, so a
    // repeated call throws at once.
    EqualizerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.menuBtn = null;
    target.equalizerSwitch = null;
    target.rlPreset = null;
    target.tvPresetName = null;
    target.bassController = null;
    target.virtualizerController = null;
    target.lbBass = null;
    target.lbVirt = null;
    target.lbUnsupportBass = null;
    target.lbUnsupportVirt = null;
    target.tvDbMax = null;
    target.tvDbMiddle = null;
    target.tvDbMin = null;
    target.llBandContainer = null;
    target.ivDelete = null;
    target.ivSave = null;
    target.flEffectArea = null;
    target.llBassContainer = null;
    target.llVirtualContainer = null;

    // Runs after this class's fields are cleared, mirroring the constructor, where super ran
    // first.
    super.unbind();
  }
}
