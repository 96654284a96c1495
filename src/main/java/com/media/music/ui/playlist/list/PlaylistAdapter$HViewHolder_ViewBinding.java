/*
 * Binding helper for the header-style row holder: the constructor looks up the required title
 * TextView in the source view, and unbind throws an IllegalStateException on every call.
 */
package com.media.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import com.media.music.mp3.musicplayer.pro.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target, View source) {
    TextView title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
