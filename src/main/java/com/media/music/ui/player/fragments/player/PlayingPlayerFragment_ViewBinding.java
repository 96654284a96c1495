/*
 * Binds the older player layout (lyrics panel, ad containers, artwork and header buttons) to
 * PlayingPlayerFragment fields and connects clicks to its handlers. Every lookup here is a
 * required one, so the layout must contain every id or construction throws. Views that get
 * listeners are kept in private fields so unbind can detach them. unbind clears the fragment
 * fields, then those listeners, then the base bindings, and it throws if called a second time.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private PlayingPlayerFragment target;

  /**
   * Each view below has a click listener and is kept only so unbind can remove it.
   */
  private View viewAddLyrics;

  private View viewPlayerSetting;

  private View viewPlayerTimer;

  private View viewTimeEnd;

  private View viewPlayerMore;

  private View viewPlayerBack;

  private View viewCloseLyrics;

  public PlayingPlayerFragment_ViewBinding(final PlayingPlayerFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Uses the app's own CircleImageView from ui.custom, not the third-party class used by the
    // newer binding.
    target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rlAdContainer, "field 'rlAdContainer'", RelativeLayout.class);
    target.flAdContainer = Utils.findRequiredViewAsType(source, R.id.flAdContainer, "field 'flAdContainer'", LinearLayout.class);
    target.rlCoverImage = Utils.findRequiredViewAsType(source, R.id.rl_cover_img, "field 'rlCoverImage'", RelativeLayout.class);
    target.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    target.svLyrics = Utils.findRequiredView(source, R.id.sv_lyrics, "field 'svLyrics'");
    // The view found once is re-typed by castView for the field and also gets the onEditLyrics
    // listener.
    view = Utils.findRequiredView(source, R.id.tvAddLyrics, "field 'tvAddLyrics' and method 'onEditLyrics'");
    target.tvAddLyrics = Utils.castView(view, R.id.tvAddLyrics, "field 'tvAddLyrics'", TextView.class);
    viewAddLyrics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLyrics();
      }
    });
    target.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tvSearchLyrics, "field 'tvSearchLyrics'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "field 'ibPlayerSetting' and method 'onSetBackground'");
    target.ibPlayerSetting = Utils.castView(view, R.id.ib_player_setting_background, "field 'ibPlayerSetting'", ImageButton.class);
    viewPlayerSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetBackground();
      }
    });
    target.iv_remove_ads = Utils.findRequiredViewAsType(source, R.id.iv_remove_ads, "field 'iv_remove_ads'", ImageView.class);
    target.ivGiftHome = Utils.findRequiredViewAsType(source, R.id.iv_gift_ads, "field 'ivGiftHome'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ib_player_timer, "field 'ibPlayerTimer' and method 'onSetTimer'");
    target.ibPlayerTimer = Utils.castView(view, R.id.ib_player_timer, "field 'ibPlayerTimer'", ImageButton.class);
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    // The end-time text also calls onSetTimer, so tapping either this text or the timer button
    // above opens the timer.
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'tvTimer' and method 'onSetTimer'");
    target.tvTimer = Utils.castView(view, R.id.tv_time_end, "field 'tvTimer'", TextView.class);
    viewTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvSongArtist'", TextView.class);
    target.tv_item_song_next = Utils.findRequiredViewAsType(source, R.id.tv_item_song_next, "field 'tv_item_song_next'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    viewPlayerMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowMoreOptions();
      }
    });
    // The back view is stored untyped as viewBack and also gets the onbackclicked listener.
    view = Utils.findRequiredView(source, R.id.ib_player_back, "field 'viewBack' and method 'onbackclicked'");
    target.viewBack = view;
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbackclicked();
      }
    });
    target.ctSongAvatarSquare = Utils.findRequiredView(source, R.id.ct_song_avatar_square, "field 'ctSongAvatarSquare'");
    // The close-lyrics button has no fragment field; only its listener is kept so unbind can
    // remove it.
    view = Utils.findRequiredView(source, R.id.close_lyrics, "method 'onCloseLyrics'");
    viewCloseLyrics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseLyrics();
      }
    });
  }

  /**
   * Throws if the bindings were already cleared, then nulls target before clearing anything else.
   * Every view was required, so the listeners are removed without null checks.
   */
  @Override
  public void unbind() {
    PlayingPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongAvatar = null;
    target.ivSongAvatarSquare = null;
    target.ivClose = null;
    target.rlAdContainer = null;
    target.flAdContainer = null;
    target.rlCoverImage = null;
    target.tvLyricsDetail = null;
    target.svLyrics = null;
    target.tvAddLyrics = null;
    target.tvSearchLyrics = null;
    target.ibPlayerSetting = null;
    target.iv_remove_ads = null;
    target.ivGiftHome = null;
    target.ibPlayerTimer = null;
    target.tvTimer = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tv_item_song_next = null;
    target.ibPlayerMore = null;
    target.viewBack = null;
    target.ctSongAvatarSquare = null;

    viewAddLyrics.setOnClickListener(null);
    viewAddLyrics = null;
    viewPlayerSetting.setOnClickListener(null);
    viewPlayerSetting = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewTimeEnd.setOnClickListener(null);
    viewTimeEnd = null;
    viewPlayerMore.setOnClickListener(null);
    viewPlayerMore = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewCloseLyrics.setOnClickListener(null);
    viewCloseLyrics = null;

    // The base class unbinds after the subclass fields and listeners are cleared.
    super.unbind();
  }
}
