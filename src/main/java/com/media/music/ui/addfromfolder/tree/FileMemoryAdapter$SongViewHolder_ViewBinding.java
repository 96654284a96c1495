/*
 * Connects the views of one song row to the fields of FileMemoryAdapter.SongViewHolder, and later
 * clears them. All thirteen views are required: if an id is missing from the row layout, the
 * lookup throws during construction. No click listeners are attached here. unbind nulls each field
 * and throws if called a second time.
 */
package com.media.music.ui.addfromfolder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, which makes a repeated unbind fail.
   */
  private FileMemoryAdapter.SongViewHolder target;

  /**
   * Must run before the holder touches any of its view fields, because those fields are only
   * filled in here.
   */
  public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
    // These four are bound as plain Views without a type check, so the layout may use any view
    // class under these ids.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    target.llWave = Utils.findRequiredView(source, R.id.ll_wave, "field 'llWave'");
    target.ivPause = Utils.findRequiredView(source, R.id.iv_pause, "field 'ivPause'");
    target.llSongInfo = Utils.findRequiredView(source, R.id.ll_item_song_info, "field 'llSongInfo'");
  }

  @CallSuper
  @Override
  public void unbind() {
    // The field is nulled before the holder's fields are cleared, so a repeated call throws at the
    // check instead of clearing twice.
    FileMemoryAdapter.SongViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongVisualization = null;
    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.tvItemSongDuration = null;
    target.rlSong = null;
    target.checkbox = null;
    target.ivWave = null;
    target.vDivLine = null;
    target.llWave = null;
    target.ivPause = null;
    target.llSongInfo = null;
  }
}
