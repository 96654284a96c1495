/*
 * Wires the view fields of a genre row holder to the views in its layout and later clears them.
 * The constructor looks up each view by id and assigns it to the holder; unbind drops those
 * references and the holder itself, so it can succeed only once.
 */
package com.media.music.ui.genre.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class GenreAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GenreAdapter.ViewHolder holder;

    public GenreAdapter$ViewHolder_ViewBinding(GenreAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        holder.ivItemArt = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivItemArt'", ImageView.class);
        holder.tvItemName = Utils.findRequiredViewAsType(view, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
        holder.tvItemInfo = Utils.findRequiredViewAsType(view, R.id.tv_item_info, "field 'tvItemInfo'", TextView.class);
        holder.ibItemMore = Utils.findRequiredViewAsType(view, R.id.ib_item_more, "field 'ibItemMore'", ImageButton.class);
        holder.vDivLine = Utils.findRequiredView(view, R.id.v_div_line, "field 'vDivLine'");
    }

    @Override
    public void unbind() {
        GenreAdapter.ViewHolder binding = this.holder;
        // A second unbind finds the holder already null and fails here instead of silently doing
        // nothing.
        if (binding == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        binding.ivItemArt = null;
        binding.tvItemName = null;
        binding.tvItemInfo = null;
        binding.ibItemMore = null;
        binding.vDivLine = null;
    }
}
