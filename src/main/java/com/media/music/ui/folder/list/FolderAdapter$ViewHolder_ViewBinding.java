/*
 * Binds the fields of a FolderAdapter.ViewHolder to the views of one folder list item and clears
 * them on unbind. Each lookup is required by id and, except for vDivLine, checked against its
 * expected type. No click handlers are set here. unbind sets holder to null, so a second call
 * throws IllegalStateException.
 */
package com.media.music.ui.folder.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderAdapter.ViewHolder holder;

  public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    holder.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    holder.tvItemSongNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_song_number, "field 'tvItemSongNumber'", TextView.class);
    holder.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    holder.tvItemFolderCreated = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_created, "field 'tvItemFolderCreated'", TextView.class);
    holder.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
    holder.ib_item_folder_pin = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_pin, "field 'ib_item_folder_pin'", ImageButton.class);
    holder.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    // Looked up as a plain View, so it gets no type check.
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    FolderAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Clears all nine fields the constructor set, leaving the holder with no view references.
    holder.ivItemFolderAvatar = null;
    holder.tvItemFolderTitle = null;
    holder.tvItemSongNumber = null;
    holder.tvItemFolderPath = null;
    holder.tvItemFolderCreated = null;
    holder.ibItemFolderMore = null;
    holder.ib_item_folder_pin = null;
    holder.rlFolder = null;
    holder.vDivLine = null;
  }
}
