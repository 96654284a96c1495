/*
 * The constructor binds the toolbar and container, then loops over SOURCE_IDS to look up each
 * source row and attach a debounced listener that passes the tapped view to onSourceClick. unbind
 * throws on a second call; otherwise it clears the target, nulls the two fields, detaches and
 * nulls each stored row view, and calls the base unbind last.
 */
package com.media.music.ui.playlist.addsong;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Binds the hub's toolbar and container, and sends a tap on any source row to onSourceClick.
 */
public class PlaylistAddBrowseOptActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Order here does not affect dispatch, since onSourceClick switches on the view id; each id
     * must exist in the layout or binding fails.
     */
    private static final int[] SOURCE_IDS = {R.id.ll_add_from_song, R.id.ll_add_from_album,
            R.id.ll_add_from_artist, R.id.ll_add_from_folder, R.id.ll_add_from_tree};

    private PlaylistAddBrowseOptActivity target;

    /**
     * Parallel to SOURCE_IDS: slot i holds the view found for SOURCE_IDS[i].
     */
    private View[] sourceViews = new View[SOURCE_IDS.length];

    public PlaylistAddBrowseOptActivity_ViewBinding(final PlaylistAddBrowseOptActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        for (int i = 0; i < SOURCE_IDS.length; i++) {
            sourceViews[i] = Utils.findRequiredView(source, SOURCE_IDS[i], "method 'onSourceClick'");
            sourceViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The tapped view is passed on so onSourceClick can switch on its id.
                    target.onSourceClick(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        PlaylistAddBrowseOptActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.container = null;

        // Each slot is detached and nulled; the array itself is kept.
        for (int i = 0; i < sourceViews.length; i++) {
            sourceViews[i].setOnClickListener(null);
            sourceViews[i] = null;
        }

        super.unbind();
    }
}
