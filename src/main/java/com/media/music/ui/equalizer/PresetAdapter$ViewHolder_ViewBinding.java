/*
 * Binds the preset row's title text and main layout from the row view into the view holder's
 * fields, and clears them on unbind. The target is nulled first, so a second unbind throws
 * IllegalStateException.
 */
package com.media.music.ui.equalizer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class PresetAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PresetAdapter.ViewHolder target;

  public PresetAdapter$ViewHolder_ViewBinding(PresetAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.item_main = Utils.findRequiredViewAsType(source, R.id.item_main, "field 'item_main'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PresetAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.item_main = null;
  }
}
