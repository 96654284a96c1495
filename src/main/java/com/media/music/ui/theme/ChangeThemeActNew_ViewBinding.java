/*
 * Connects ChangeThemeActNew's view fields and click handlers to the inflated layout. The
 * constructor looks up each id in the source view, checks its type, stores it in the matching
 * activity field, and wraps the two click targets in debouncing listeners that call btActionClick
 * and changePicClick. unbind reverses this by clearing every field and listener and dropping the
 * activity, so a second unbind call throws.
 */
package com.media.music.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Extends the base binding, so the base part is bound first through super and cleared last in
 * unbind.
 */
public class ChangeThemeActNew_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Also serves as the bound flag: null means unbind has already run.
   */
  private ChangeThemeActNew activity;

  /**
   * Kept so that unbind can remove the click listener that refers to the activity.
   */
  private View btAcceptView;

  private View changePicView;

  /**
   * Each findRequired call throws if the id is absent or the view has the wrong type; the quoted
   * text names the field or method in that error.
   */
  public ChangeThemeActNew_ViewBinding(final ChangeThemeActNew activity, View source) {
    super(activity, source);

    this.activity = activity;

    activity.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    activity.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha_vertical, "field 'sbAlpha'", VerticalRangeSeekBar.class);
    activity.sbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur_vertical, "field 'sbBlur'", VerticalRangeSeekBar.class);
    activity.rootContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_root_container, "field 'rootContainer'", ViewGroup.class);
    // bgContainer, bgPlayer, progress and bgProgress are looked up without a type check, since
    // their fields are plain View.
    activity.bgContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'bgContainer'");
    activity.imgBg = Utils.findRequiredViewAsType(source, R.id.iv_main_bg, "field 'imgBg'", ImageView.class);
    activity.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_theme_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
    activity.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.preview_rv_list_song, "field 'rvPrevListSong'", RecyclerView.class);
    activity.icSearch = Utils.findRequiredViewAsType(source, R.id.ib_song_search, "field 'icSearch'", ImageView.class);
    activity.icShuffle = Utils.findRequiredViewAsType(source, R.id.prev_iv_shuffle, "field 'icShuffle'", ImageView.class);
    activity.icSort = Utils.findRequiredViewAsType(source, R.id.prev_iv_sort, "field 'icSort'", ImageView.class);
    activity.tvSearch = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvSearch'", TextView.class);
    activity.bgPlayer = Utils.findRequiredView(source, R.id.ll_player_main, "field 'bgPlayer'");
    activity.progress = Utils.findRequiredView(source, R.id.player_progress_active, "field 'progress'");
    activity.bgProgress = Utils.findRequiredView(source, R.id.player_progress_inactive, "field 'bgProgress'");
    activity.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayerTitle'", TextView.class);
    activity.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayerArtist'", TextView.class);
    activity.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.prev_ic_pre, "field 'icPlayerPre'", ImageView.class);
    activity.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.prev_ic_play, "field 'icPlayerPlay'", ImageView.class);
    activity.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.prev_ic_next, "field 'icPlayerNext'", ImageView.class);
    activity.icPlayerList = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'icPlayerList'", ImageView.class);
    activity.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvPlayerList'", TextView.class);
    activity.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivPlayerWave'", ImageView.class);
    activity.rvStyles = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvStyles'", RecyclerView.class);
    activity.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    activity.hint_apply = Utils.findRequiredViewAsType(source, R.id.hint_apply, "field 'hint_apply'", TextView.class);
    activity.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    btAcceptView = view;
    // The debouncing listener ignores repeat clicks that arrive too close together, so a fast
    // double tap does not run btActionClick, and with it saveTheme and finish, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_picture, "method 'changePicClick'");
    changePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.changePicClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable while its fields are nulled, after the instance
    // reference is cleared to mark the binding as released.
    ChangeThemeActNew activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Nulling every view field stops the activity from holding views after unbind.
    activity.toolbarChangeTheme = null;
    activity.sbAlpha = null;
    activity.sbBlur = null;
    activity.rootContainer = null;
    activity.bgContainer = null;
    activity.imgBg = null;
    activity.rvPrevTabs = null;
    activity.rvPrevListSong = null;
    activity.icSearch = null;
    activity.icShuffle = null;
    activity.icSort = null;
    activity.tvSearch = null;
    activity.bgPlayer = null;
    activity.progress = null;
    activity.bgProgress = null;
    activity.tvPlayerTitle = null;
    activity.tvPlayerArtist = null;
    activity.icPlayerPre = null;
    activity.icPlayerPlay = null;
    activity.icPlayerNext = null;
    activity.icPlayerList = null;
    activity.tvPlayerList = null;
    activity.ivPlayerWave = null;
    activity.rvStyles = null;
    activity.iv_bt_accept = null;
    activity.hint_apply = null;
    activity.llBannerBottom = null;

    // Removing the listeners drops their references to the activity before the stored views are
    // released.
    btAcceptView.setOnClickListener(null);
    btAcceptView = null;
    changePicView.setOnClickListener(null);
    changePicView = null;

    // The base binding is cleared last, after this class's fields.
    super.unbind();
  }
}
