/*
 * Looks up the title and track-count text views of a system playlist row in the inflated row and
 * stores them in the holder's fields. unbind() later sets those fields back to null. Because
 * unbind() also clears target, a second call throws IllegalStateException.
 */
package com.media.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class SystemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemPlaylistAdapter.ViewHolder target;

  public SystemPlaylistAdapter$ViewHolder_ViewBinding(SystemPlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row layout has no view with this id, or if the view is not a
    // TextView, so a layout change fails at bind time rather than at first use.
    target.tvItemPlaylistTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_title, "field 'tvItemPlaylistTitle'", TextView.class);
    target.numberOfTrack = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_count, "field 'numberOfTrack'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemPlaylistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemPlaylistTitle = null;
    target.numberOfTrack = null;
  }
}
