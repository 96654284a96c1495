/*
 * Looks up each view of a song-selection row by resource id and stores it in the matching field of
 * SongSelectAdapter.ViewHolder, then clears those fields again on unbind. The constructor must run
 * against the row's inflated layout. Unbind may run only once, because the stored target is nulled
 * on the first call.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class SongSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row until unbind and is null afterwards, which is how a repeated unbind is detected.
   */
  private SongSelectAdapter.ViewHolder target;

  public SongSelectAdapter$ViewHolder_ViewBinding(SongSelectAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the field if the id is not in
    // the layout, and the typed variant also fails when the view found has another class.
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.llSongInfo = Utils.findRequiredView(source, R.id.ll_song_info, "field 'llSongInfo'");
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.cbItemSongSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'cbItemSongSelected'", CheckBox.class);
    target.ivSongSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_add_song_chosen, "field 'ivSongSelected'", ImageView.class);
    target.rlCBoxBg = Utils.findRequiredView(source, R.id.rl_item_add_box_bg, "field 'rlCBoxBg'");
    target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
    target.llWave = Utils.findRequiredView(source, R.id.ll_wave, "field 'llWave'");
    target.ivPause = Utils.findRequiredView(source, R.id.iv_pause, "field 'ivPause'");
  }

  @Override
  public void unbind() {
    SongSelectAdapter.ViewHolder target = this.target;
    // A second unbind reaches this point with target already null and fails loudly rather than
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the holder outlive its views without keeping them
    // reachable.
    target.ivItemSongAvatar = null;
    target.llSongInfo = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.cbItemSongSelected = null;
    target.ivSongSelected = null;
    target.rlCBoxBg = null;
    target.ivWave = null;
    target.llWave = null;
    target.ivPause = null;
  }
}
