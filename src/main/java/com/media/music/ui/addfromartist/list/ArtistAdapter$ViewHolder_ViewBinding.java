/*
 * Looks up the five views of an artist list row by resource id and stores them in the given
 * holder's fields, then sets those fields back to null on unbind. Each lookup is required, so a
 * layout that lacks one of these ids fails at construction with an error naming the field.
 */
package com.media.music.ui.addfromartist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArtistAdapter.ViewHolder holder;

  public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_artist_art, "field 'ivItemArtistArt'", ImageView.class);
    holder.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
    holder.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
    holder.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    // The holder is copied to a local and the field nulled first, so a second unbind call hits the
    // null check and throws rather than silently doing nothing.
    ArtistAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivItemArtistArt = null;
    holder.tvItemArtistName = null;
    holder.tvItemArtistInfo = null;
    holder.ibItemArtistMore = null;
    holder.vDivLine = null;
  }
}
