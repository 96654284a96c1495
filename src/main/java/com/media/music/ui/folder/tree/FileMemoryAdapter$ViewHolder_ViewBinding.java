/*
 * Connects the file or folder row's view fields to the views found by id in an inflated row, and
 * clears them on unbind. The name, thumbnail, more and pin views are required and throw when
 * missing. The creation-time and size views are optional, so one layout can omit them and the
 * holder then sees null. unbind is single-use, exactly as in the song binding.
 */
package com.media.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileMemoryAdapter.ViewHolder target;

  public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
    // findOptionalViewAsType yields null when the layout has no such id, which is why the adapter
    // null-checks timeCreate and itemSizeCount before writing to them.
    target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
    target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
    target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
    target.morePin = Utils.findRequiredViewAsType(source, R.id.item_more_pin, "field 'morePin'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileMemoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.timeCreate = null;
    target.itemSizeCount = null;
    target.thumbnail = null;
    target.moreOption = null;
    target.morePin = null;
  }
}
