/*
 * Binds the views of the newer player layout to fields of PlayingPlayerFragmentNew and connects
 * taps on them to the fragment's handler methods, using ButterKnife's Utils lookups. The
 * constructor looks up each id in source. Ids fetched through findRequiredView must exist or the
 * lookup throws. Ids fetched through findViewById or findOptionalViewAsType may be absent, which
 * leaves the field null and attaches no listener. Every view that gets a listener is also kept in
 * a private field here so unbind can detach it, and unbind clears the fragment's fields and
 * listeners before handing off to BaseFragment_ViewBinding.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import de.hdodenhof.circleimageview.CircleImageView;

public class PlayingPlayerFragmentNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private PlayingPlayerFragmentNew target;

  /**
   * Each private view field below holds a view that received a listener, so unbind can remove it;
   * fields for optional ids stay null when the layout lacks them.
   */
  private View viewFav;

  private View viewAddPlaylist;

  private View viewLyric;

  private View viewTimer;

  private View viewPlay;

  private View viewShuffle;

  private View viewChangeRepeatMode;

  private View viewCloseSeekLine;

  private View viewSpeedText;

  private View viewPrev;

  private View viewNext;

  private View viewSoundEffect;

  private View viewPrev5;

  private View viewPrev10;

  private View viewPrev30;

  private View viewNext30;

  private View viewNext10;

  private View viewNext5;

  private View viewSeekSettings;

  private View viewSpeed;

  private View viewVolume;

  public PlayingPlayerFragmentNew_ViewBinding(final PlayingPlayerFragmentNew target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The round avatar is optional: without crp_iv_song_avatar in the layout the field becomes
    // null instead of the lookup throwing, so fragment code must null-check it.
    target.ivSongAvatar = Utils.findOptionalViewAsType(source, R.id.crp_iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.crp_tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.crp_tv_item_song_artist, "field 'tvSongArtist'", TextView.class);
    target.ivSongAvatarSquare = Utils.findOptionalViewAsType(source, R.id.crp_iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    // Plain findViewById with no type check, so the field is null when this layout has no such id.
    target.cvAvatarSquare = source.findViewById(R.id.crp_cv_song_avatar_square);
    // Optional button: castView passes a null view through as null. The listener and viewFav are
    // set only when the view exists, which matches unbind's null check on viewFav.
    view = source.findViewById(R.id.crp_bt_fav);
    target.btFav = Utils.castView(view, R.id.crp_bt_fav, "field 'btFav'", ImageView.class);
    if (view != null) {
      viewFav = view;
      // Debounced listener, so a rapid repeat tap is dropped instead of calling the handler again.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onFavoriteCurrentSong();
        }
      });
    }
    target.tv_item_song_next = Utils.findOptionalViewAsType(source, R.id.crp_tv_item_song_next, "field 'tv_item_song_next'", TextView.class);
    view = source.findViewById(R.id.crp_bt_add_playlist);
    // Kept as a plain View with no cast; may be null when the id is missing.
    target.btAddPlaylist = view;
    if (view != null) {
      viewAddPlaylist = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onButtonAddPlaylistClicked();
        }
      });
    }
    // Optional seek bar, null when the layout does not include it.
    target.sbDuration = Utils.findOptionalViewAsType(source, R.id.crp_sb_duration, "field 'sbDuration'", SeekBar.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.crp_tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.crp_tv_time_end, "field 'tvTimeEnd'", TextView.class);
    // Required view with no listener here; a missing id makes the lookup throw, so every layout
    // used with this binding must contain it.
    target.btShowMusicQueue = Utils.findRequiredView(source, R.id.crp_bt_show_music_queue, "field 'btShowMusicQueue'");
    // Timer container found without a type check and possibly null; the tappable timer button is a
    // separate id bound further down.
    target.crbtTimer = source.findViewById(R.id.crp_bt_timer_ll);
    view = source.findViewById(R.id.crp_bt_lyric);
    target.btLyric = Utils.castView(view, R.id.crp_bt_lyric, "field 'btLyric'", ImageView.class);
    if (view != null) {
      viewLyric = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onButtonLyricClicked();
        }
      });
    }
    view = source.findViewById(R.id.crp_bt_timer);
    target.btTimer = Utils.castView(view, R.id.crp_bt_timer, "field 'btTimer'", ImageView.class);
    if (view != null) {
      viewTimer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSetTimer();
        }
      });
    }
    // Play is required, so the view cannot be null here. The listener is set with no guard, and
    // unbind clears it without a null check.
    view = Utils.findRequiredView(source, R.id.crp_ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.crp_ib_play, "field 'ibPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.crp_ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.crp_ib_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    // Repeat-mode button follows the same null-guarded optional pattern as the favourite button.
    view = source.findViewById(R.id.crp_bt_change_repeat_mode);
    target.btChangeRepeatMode = Utils.castView(view, R.id.crp_bt_change_repeat_mode, "field 'btChangeRepeatMode'", ImageView.class);
    if (view != null) {
      viewChangeRepeatMode = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onChangeRepeatMode();
        }
      });
    }
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.tvTimerRemain = Utils.findRequiredViewAsType(source, R.id.crp_tv_timer_remain, "field 'tvTimerRemain'", TextView.class);
    target.viewLineSeek = Utils.findRequiredView(source, R.id.fl_line_seek_buttons, "field 'viewLineSeek'");
    // Required close button; a single tap runs two fragment methods.
    view = Utils.findRequiredView(source, R.id.iv_close_seek_line, "field 'viewLineSeekClose', method 'voidOnCloseSeekLine', and method 'hideSeekLine'");
    target.viewLineSeekClose = view;
    viewCloseSeekLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // voidOnCloseSeekLine runs before hideSeekLine on every tap, in this fixed order.
        target.voidOnCloseSeekLine();
        target.hideSeekLine();
      }
    });
    // This speed text and the crp_bt_speed button further down both call OnClickSpeed, so either
    // one opens the speed control.
    view = Utils.findRequiredView(source, R.id.crp_tv_speed, "field 'ibChangeSpeed' and method 'OnClickSpeed'");
    target.ibChangeSpeed = Utils.castView(view, R.id.crp_tv_speed, "field 'ibChangeSpeed'", TextView.class);
    viewSpeedText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.crp_ib_prev, "method 'onPlayPrevSong' and method 'onLongClickPrevNNext'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    // Returning true consumes the long press, so the click listener does not also fire and change
    // track afterwards; prev and next share this same long-press handler.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickPrevNNext();
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.crp_ib_next, "method 'onPlayNextSong' and method 'onLongClickPrevNNext'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClickPrevNNext();
        return true;
      }
    });
    // The sound effect button has no fragment field; only a listener is attached, and only when
    // the layout contains the view.
    view = source.findViewById(R.id.crp_bt_sound_effect);
    if (view != null) {
      viewSoundEffect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSoundEffectClicked();
        }
      });
    }
    // Each of the six seek buttons calls its own fragment method. All six are required, so the
    // layout must include the whole seek line.
    view = Utils.findRequiredView(source, R.id.action_prev_5, "method 'onPlayaction_prev_5'");
    viewPrev5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
    viewPrev10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
    viewPrev30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
    viewNext30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
    viewNext10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_5, "method 'onPlayaction_next_5'");
    viewNext5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayaction_next_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_seek_settings, "method 'showSeekSettings'");
    viewSeekSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSeekSettings();
      }
    });
    // Second entry point to OnClickSpeed besides the crp_tv_speed text above.
    view = Utils.findRequiredView(source, R.id.crp_bt_speed, "method 'OnClickSpeed'");
    viewSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.crp_bt_volumn, "method 'onVolumIconClicked'");
    viewVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVolumIconClicked();
      }
    });
  }

  /**
   * Reads target once and throws IllegalStateException if the bindings were already cleared, then
   * nulls it so a repeated call is caught. The fragment's fields are cleared first, then the
   * listeners are detached, and the base class unbinds last.
   */
  @Override
  public void unbind() {
    PlayingPlayerFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSongAvatar = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.ivSongAvatarSquare = null;
    target.cvAvatarSquare = null;
    target.btFav = null;
    target.tv_item_song_next = null;
    target.btAddPlaylist = null;
    target.sbDuration = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.btShowMusicQueue = null;
    target.crbtTimer = null;
    target.btLyric = null;
    target.btTimer = null;
    target.ibPlay = null;
    target.ibShuffle = null;
    target.btChangeRepeatMode = null;
    target.llBannerBottom = null;
    target.tvTimerRemain = null;
    target.viewLineSeek = null;
    target.viewLineSeekClose = null;
    target.ibChangeSpeed = null;

    // Optional views are null-checked because the constructor may never have assigned them.
    if (viewFav != null) {
      viewFav.setOnClickListener(null);
      viewFav = null;
    }
    if (viewAddPlaylist != null) {
      viewAddPlaylist.setOnClickListener(null);
      viewAddPlaylist = null;
    }
    if (viewLyric != null) {
      viewLyric.setOnClickListener(null);
      viewLyric = null;
    }
    if (viewTimer != null) {
      viewTimer.setOnClickListener(null);
      viewTimer = null;
    }
    // Required views are cleared without a guard because the constructor would have thrown if they
    // were missing.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    if (viewChangeRepeatMode != null) {
      viewChangeRepeatMode.setOnClickListener(null);
      viewChangeRepeatMode = null;
    }
    viewCloseSeekLine.setOnClickListener(null);
    viewCloseSeekLine = null;
    viewSpeedText.setOnClickListener(null);
    viewSpeedText = null;
    // Prev and next are the only views here with a long-press listener, so both listeners are
    // removed.
    viewPrev.setOnClickListener(null);
    viewPrev.setOnLongClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext.setOnLongClickListener(null);
    viewNext = null;
    if (viewSoundEffect != null) {
      viewSoundEffect.setOnClickListener(null);
      viewSoundEffect = null;
    }
    viewPrev5.setOnClickListener(null);
    viewPrev5 = null;
    viewPrev10.setOnClickListener(null);
    viewPrev10 = null;
    viewPrev30.setOnClickListener(null);
    viewPrev30 = null;
    viewNext30.setOnClickListener(null);
    viewNext30 = null;
    viewNext10.setOnClickListener(null);
    viewNext10 = null;
    viewNext5.setOnClickListener(null);
    viewNext5 = null;
    viewSeekSettings.setOnClickListener(null);
    viewSeekSettings = null;
    viewSpeed.setOnClickListener(null);
    viewSpeed = null;
    viewVolume.setOnClickListener(null);
    viewVolume = null;

    // The base binding releases its own views only after this subclass has finished.
    super.unbind();
  }
}
