/*
 * Connects the six views of a ThemePreviewSongAdapter row to its holder fields: cover, title,
 * artist line, more icon, row container and wave icon. unbind sets them all back to null.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class ThemePreviewSongAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemePreviewSongAdapter.ViewHolder target;

    public ThemePreviewSongAdapter$ViewHolder_ViewBinding(ThemePreviewSongAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing from the row layout or the view there has a
        // different type.
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
        target.iv_wave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'iv_wave'", ImageView.class);
    }

    @Override
    public void unbind() {
        ThemePreviewSongAdapter.ViewHolder target = this.target;
        // Once target has been cleared, a repeated unbind call throws here, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.rlSong = null;
        target.iv_wave = null;
    }
}
