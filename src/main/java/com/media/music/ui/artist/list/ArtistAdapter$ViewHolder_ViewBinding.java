/*
 * Binds the five child views of one artist row onto the fields of an ArtistAdapter.ViewHolder by
 * resource id as soon as it is constructed, and nulls those same fields again when unbind is
 * called.
 */
package com.media.music.ui.artist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the holder's fields; it is set to null on unbind, which also marks
     * the bindings as cleared.
     */
    private ArtistAdapter.ViewHolder target;

    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_artist_art, "field 'ivItemArtistArt'", ImageView.class);
        target.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
        target.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
        target.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    }

    @Override
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.target;
        // A second unbind call fails here instead of passing silently over fields that are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
        target.vDivLine = null;
    }
}
