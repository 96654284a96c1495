/*
 * Connects a TabAdapter.ViewHolder to its row layout: the constructor looks up the checkbox, tab
 * name, divider and drag handle by id and stores them in the holder's fields, and unbind nulls
 * those fields again. Each lookup is required, so a layout lacking one of these ids fails at
 * construction.
 */
package com.media.music.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class TabAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TabAdapter.ViewHolder target;

    public TabAdapter$ViewHolder_ViewBinding(TabAdapter.ViewHolder target, View source) {
        this.target = target;

        target.checkBoxTab = Utils.findRequiredViewAsType(source, R.id.checkbox_tab, "field 'checkBoxTab'", CheckBox.class);
        target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_item_drag, "field 'ivDrag'", ImageView.class);
    }

    @Override
    public void unbind() {
        TabAdapter.ViewHolder target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBoxTab = null;
        target.tvTabName = null;
        target.vDivLine = null;
        target.ivDrag = null;
    }
}
