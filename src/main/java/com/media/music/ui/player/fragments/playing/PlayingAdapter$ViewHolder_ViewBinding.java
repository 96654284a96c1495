/*
 * Attaches the six row views of a PlayingAdapter.ViewHolder to views found by id under a source
 * view, then detaches them again. The constructor does the lookups and keeps the holder as target.
 * unbind nulls every field and forgets the target, so it may be called only once per binding; a
 * second call throws.
 */
package com.media.music.ui.player.fragments.playing;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

public class PlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayingAdapter.ViewHolder target;

  public PlayingAdapter$ViewHolder_ViewBinding(PlayingAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, and puts the quoted field name in that error's message.
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_playing, "field 'ivItemSongPlaying'", ImageView.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlayingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so any later unbind finds null and fails fast instead of
    // clearing again.
    this.target = null;

    // Nulling each field drops the holder's references to the row's views once the binding ends.
    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ivItemSongPlaying = null;
    target.tvItemSongDuration = null;
    target.ibItemSongMore = null;
  }
}
