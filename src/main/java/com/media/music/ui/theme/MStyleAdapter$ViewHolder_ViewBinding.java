/*
 * Connects the accent swatch view of an MStyleAdapter row to its holder field, then clears it
 * again. The constructor finds R.id.v_accent in the row view, and unbind sets the field back to
 * null.
 */
package com.media.music.ui.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class MStyleAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MStyleAdapter.ViewHolder target;

    public MStyleAdapter$ViewHolder_ViewBinding(MStyleAdapter.ViewHolder target, View source) {
        this.target = target;

        target.cirAccent = Utils.findRequiredView(source, R.id.v_accent, "field 'cirAccent'");
    }

    @Override
    public void unbind() {
        MStyleAdapter.ViewHolder target = this.target;
        // Once target has been cleared, a second unbind call throws here, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cirAccent = null;
    }
}
