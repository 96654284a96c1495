/*
 * Finds the four views of the recent-folder row, stores them in a RecentFolderAdapter.ViewHolder,
 * and clears them on unbind, which may run only once.
 */
package com.media.music.ui.addfromfolder.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class RecentFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentFolderAdapter.ViewHolder holder;

  public RecentFolderAdapter$ViewHolder_ViewBinding(RecentFolderAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    holder.tvItemSongNumber = Utils.findRequiredViewAsType(source, R.id.tv_item_song_number, "field 'tvItemSongNumber'", TextView.class);
    holder.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    // The rl_recent_folder id is fetched as a LinearLayout, so the view with that id must be a
    // LinearLayout or the lookup fails.
    holder.llRecentFolder = Utils.findRequiredViewAsType(source, R.id.rl_recent_folder, "field 'llRecentFolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecentFolderAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the reference first makes a repeated unbind throw rather than clear the fields
    // twice.
    this.holder = null;

    holder.ivItemFolderAvatar = null;
    holder.tvItemSongNumber = null;
    holder.tvItemFolderTitle = null;
    holder.llRecentFolder = null;
  }
}
