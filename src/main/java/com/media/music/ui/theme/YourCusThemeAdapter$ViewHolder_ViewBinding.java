/*
 * Connects the swatch image, check box and add, edit and delete icons of a YourCusThemeAdapter row
 * to its holder fields. unbind nulls all five fields again.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class YourCusThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private YourCusThemeAdapter.ViewHolder target;

    public YourCusThemeAdapter$ViewHolder_ViewBinding(YourCusThemeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
        target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
        // The add, edit and delete icons must be ImageViews under these ids, or lookup fails.
        target.imgAdd = Utils.findRequiredViewAsType(source, R.id.ivAddIcon, "field 'imgAdd'", ImageView.class);
        target.imgEdit = Utils.findRequiredViewAsType(source, R.id.ivEditIcon, "field 'imgEdit'", ImageView.class);
        target.imgDel = Utils.findRequiredViewAsType(source, R.id.ivDelIcon, "field 'imgDel'", ImageView.class);
    }

    @Override
    public void unbind() {
        YourCusThemeAdapter.ViewHolder target = this.target;
        // Once target has been cleared, a second unbind call throws here, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemThemeArt = null;
        target.rbSelected = null;
        target.imgAdd = null;
        target.imgEdit = null;
        target.imgDel = null;
    }
}
