/*
 * Connects the views of a folder or file row to the fields of FileMemoryAdapter.ViewHolder, and
 * clears them in unbind. Four views are required. The creation-time and size views are optional
 * and are left null when the layout lacks them.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileMemoryAdapter.ViewHolder target;

  public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
    // findOptionalViewAsType leaves the field null instead of throwing, so the holder must
    // null-check timeCreate and itemSizeCount before each use.
    target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
    target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
    target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
    target.morePin = Utils.findRequiredViewAsType(source, R.id.item_more_pin, "field 'morePin'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // unbind may run once; after that the null target makes the check throw.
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
