/*
 * Connects the three views of a PrevTabsAdapter row to its holder fields: the label, the
 * unselected line and the selected line. unbind nulls them all again.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class PrevTabsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PrevTabsAdapter.ViewHolder target;

    public PrevTabsAdapter$ViewHolder_ViewBinding(PrevTabsAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if tv_prev_tab_name is missing from the layout or is not a
        // TextView.
        target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_prev_tab_name, "field 'tvTabName'", TextView.class);
        target.lineUnselect = Utils.findRequiredView(source, R.id.line_prev_tab_unselect, "field 'lineUnselect'");
        target.lineSelect = Utils.findRequiredView(source, R.id.line_prev_tab_select, "field 'lineSelect'");
    }

    @Override
    public void unbind() {
        PrevTabsAdapter.ViewHolder target = this.target;
        // Once target has been cleared, a repeated unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTabName = null;
        target.lineUnselect = null;
        target.lineSelect = null;
    }
}
