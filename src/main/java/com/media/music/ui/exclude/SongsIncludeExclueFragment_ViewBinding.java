/*
 * Connects the song dialog fragment's fields to views in its inflated layout. The constructor
 * fills each field by id, and unbind nulls them once.
 */
package com.media.music.ui.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Returned from ButterKnife.bind in onCreateView and kept as the fragment's unbinder, so
 * onDestroyView can call unbind.
 */
public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {
    private SongsIncludeExclueFragment target;

    /**
     * Each lookup is required and checks the view's type. A missing or mistyped view fails and
     * names the field it was meant for.
     */
    public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment target, View source) {
        this.target = target;
        target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(source, R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        // target is nulled first, so a second call throws IllegalStateException instead of
        // clearing fields again.
        SongsIncludeExclueFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rvSongs = null;
            target.ivSongNoSong = null;
            target.tvSongNoSong = null;
            target.llAdsContainerEmptySong = null;
            target.tvTitleDialogSongInFolder = null;
        }
    }
}
