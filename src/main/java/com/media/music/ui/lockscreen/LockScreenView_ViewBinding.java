/*
 * Wires the lock-screen layout into LockScreenView. The constructor resolves every view by id,
 * assigns sixteen fields and routes six buttons to the view's playback handlers. unbind nulls
 * those fields and removes the six listeners. Unlike the fragment and activity bindings, this one
 * has no base binding, so neither side makes a super call. Call unbind once: the cleared target
 * makes a repeat call throw.
 */
package com.media.music.ui.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;

/**
 * Binds the lock-screen player layout to LockScreenView's fields and click handlers.
 */
public class LockScreenView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are gone.
   */
  private LockScreenView target;

  /**
   * Kept so unbind can remove the listeners. Next, previous and unlock have no field on
   * LockScreenView, so these fields are their only references.
   */
  private View viewShuffle;

  private View viewPlay;

  private View viewRepeat;

  private View viewNext;

  private View viewPre;

  private View viewUnlockOpenApp;

  /**
   * target is final so the anonymous click listeners can capture it.
   */
  public LockScreenView_ViewBinding(final LockScreenView target, View source) {
    this.target = target;

    View view;
    target.rvListSong = Utils.findRequiredViewAsType(source, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    // For views that are both a field and a click target, the plain View is fetched first for the
    // listener. castView then checks that it is an AppCompatImageView and throws, naming the
    // quoted field, if it is not.
    view = Utils.findRequiredView(source, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
    target.ivShuffle = Utils.castView(view, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
    viewShuffle = view;
    // Debounced like the other listeners, so a tap that arrives before clicks are re-enabled on
    // the main thread is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
    target.ivRepeat = Utils.castView(view, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetRepeatMode();
      }
    });
    target.frLockScreen = Utils.findRequiredViewAsType(source, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    // From here the ids do not follow the field names: the artist text is tv_author, and position
    // and duration are startTime and endTime. Renaming layout ids must keep these pairings.
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvSongArtist'", TextView.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.startTime, "field 'tvPosition'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onPlayNextSong'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pre, "method 'onPlayPrevSong'");
    viewPre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    // The unlock text is a click target only and gets no field on LockScreenView.
    view = Utils.findRequiredView(source, R.id.tv_unlock_open_app, "method 'onUnlockAndOpenApp'");
    viewUnlockOpenApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockAndOpenApp();
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling the field before anything else makes a second unbind throw IllegalStateException.
    LockScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all sixteen fields set in the constructor.
    target.rvListSong = null;
    target.pbPlayingSong = null;
    target.ivShuffle = null;
    target.ivPlay = null;
    target.ivRepeat = null;
    target.frLockScreen = null;
    target.ivCover = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.sbVolume = null;
    target.llControlMusic = null;
    target.progressBar = null;
    target.msgNoSong = null;
    target.tvMessage = null;
    target.tvPosition = null;
    target.tvDuration = null;

    // Clears the six listeners, which still capture the view through the constructor's final
    // parameter.
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPre.setOnClickListener(null);
    viewPre = null;
    viewUnlockOpenApp.setOnClickListener(null);
    viewUnlockOpenApp = null;
  }
}
