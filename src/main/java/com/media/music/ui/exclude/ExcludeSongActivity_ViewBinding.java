/*
 * Binds and clears the activity's bound views: the constructor looks up each view id in the source
 * view, and unbind nulls the fields again.
 */
package com.media.music.ui.exclude;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ExcludeSongActivity target;

    /**
     * Super binds the base class's views first. Each required lookup fails with the quoted field
     * name if the view is missing from the layout or has the wrong type.
     */
    public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
        super(target, source);
        this.target = target;
        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.hiddenFragContainer = Utils.findRequiredViewAsType(source, R.id.fr_exclude_folder, "field 'hiddenFragContainer'", ViewGroup.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tv_hiden_hint = Utils.findRequiredViewAsType(source, R.id.tv_hiden_hint, "field 'tv_hiden_hint'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws IllegalStateException, because target was already set to null.
        // The subclass fields are cleared before super.unbind releases the base class's fields.
        ExcludeSongActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbarExcludeSongs = null;
            target.llBannerBottom = null;
            target.container = null;
            target.hiddenFragContainer = null;
            target.toolbarTitle = null;
            target.tv_hiden_hint = null;
            super.unbind();
        }
    }
}
