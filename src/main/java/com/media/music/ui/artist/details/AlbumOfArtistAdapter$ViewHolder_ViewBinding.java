/*
 * Fills the three row views of AlbumOfArtistAdapter.ViewHolder by id from the item layout and
 * clears them again on unbind. Each lookup throws if the id is missing or the view has the wrong
 * type. unbind can run only once; a second call throws because target is already null.
 */
package com.media.music.ui.artist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class AlbumOfArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumOfArtistAdapter.ViewHolder target;

  public AlbumOfArtistAdapter$ViewHolder_ViewBinding(
      AlbumOfArtistAdapter.ViewHolder viewHolder, View source) {
    target = viewHolder;

    viewHolder.ivItemAlbumAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_album_cover, "field 'ivItemAlbumAvatar'", ImageView.class);
    viewHolder.tvItemAlbumTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_album_title, "field 'tvItemAlbumTitle'", TextView.class);
    viewHolder.tvNumberTrack = Utils.findRequiredViewAsType(source, R.id.tv_number_track, "field 'tvNumberTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumOfArtistAdapter.ViewHolder viewHolder = target;
    if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a repeat call fails at the check above.
    target = null;

    viewHolder.ivItemAlbumAvatar = null;
    viewHolder.tvItemAlbumTitle = null;
    viewHolder.tvNumberTrack = null;
  }
}
