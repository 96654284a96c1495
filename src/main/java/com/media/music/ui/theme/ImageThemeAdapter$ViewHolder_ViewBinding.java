/*
 * Binds the item view's theme image and selection check box to an ImageThemeAdapter.ViewHolder by
 * id, failing if either is missing. unbind clears both fields and throws if called twice.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class ImageThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageThemeAdapter.ViewHolder holder;

  public ImageThemeAdapter$ViewHolder_ViewBinding(ImageThemeAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    holder.rbSelected = Utils.findRequiredViewAsType(source, R.id.rbSelected, "field 'rbSelected'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ImageThemeAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first makes a repeated unbind throw.
    this.holder = null;

    holder.ivItemThemeArt = null;
    holder.rbSelected = null;
  }
}
