/*
 * Binds ExcludeFoldersFragment's views on top of the base fragment binding and connects the
 * floating button to the fragment's OnClick. The constructor finds each required view, failing if
 * any is missing, and keeps the button's view in fabView. The unbind method clears the fragment
 * fields, removes the button's click listener, and then calls the base unbind. A second call to
 * unbind throws.
 */
package com.media.music.ui.exclude.item.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ExcludeFoldersFragment target16;
    private View fabView;

    public ExcludeFoldersFragment_ViewBinding(ExcludeFoldersFragment target16, View source) {
        // The base binding sets its own fields first, and unbind mirrors this by clearing them
        // last.
        super(target16, source);
        this.target16 = target16;
        target16.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target16.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target16.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target16.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        // One lookup serves both the field and the click handler, and the error text names both in
        // case the view is missing.
        View view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
        target16.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
        this.fabView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly, so a
        // quick double tap opens IncludeFoldersFragment only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target16.OnClick(p0);
            }
        });
        target16.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
        target16.ll_tag_hint = Utils.findRequiredView(source, R.id.ll_tag_hint, "field 'll_tag_hint'");
    }

    @Override
    public void unbind() {
        ExcludeFoldersFragment target16 = this.target16;
        if (target16 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target16 = null;
            target16.rvExInSongs = null;
            target16.ivSongNoSong = null;
            target16.tvSongNoSong = null;
            target16.llAdsContainerEmptySong = null;
            target16.fab = null;
            target16.boxAlbumSearch = null;
            target16.ll_tag_hint = null;
            // fabView is kept only so this listener, which refers to the fragment, can be removed
            // from the view here.
            this.fabView.setOnClickListener(null);
            this.fabView = null;
            // The base class's fields are cleared after this class's own fields, the reverse of
            // the order in the constructor.
            super.unbind();
        }
    }
}
