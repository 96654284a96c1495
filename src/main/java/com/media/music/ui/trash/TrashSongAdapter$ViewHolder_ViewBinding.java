/*
 * Binds the six row views of a trash-list song holder by looking up each id in the row view and
 * casting it, and clears them again on unbind. The constructor fills every holder field in one
 * pass, so a missing id fails when the binding is built rather than on first use.
 */
package com.media.music.ui.trash;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class TrashSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TrashSongAdapter.ViewHolder target;

  public TrashSongAdapter$ViewHolder_ViewBinding(TrashSongAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.tv_time_go_trash = Utils.findRequiredViewAsType(source, R.id.tv_time_go_trash, "field 'tv_time_go_trash'", TextView.class);
    // The divider only has its visibility changed, so it is fetched as a plain View with no cast.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    TrashSongAdapter.ViewHolder target = this.target;
    // Nulling this.target first makes a second unbind call throw here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.tv_time_go_trash = null;
    target.vDivLine = null;
    target.checkbox = null;
  }
}
