/*
 * Fills PlayerActivityNew's fields from its layout after the base binding runs and wires the close
 * and more buttons to the activity's handlers. On unbind it clears this class's fields and
 * listeners before calling super.unbind(). Every lookup throws on a missing or mistyped view,
 * except the two optional landscape containers, which stay null in other layouts.
 */
package com.media.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Binds PlayerActivityNew's views. The landscape containers are optional: only the landscape
 * layout holds them.
 */
public class PlayerActivityNew_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private PlayerActivityNew target;

  /**
   * The two clickable views are kept only so unbind can remove their listeners.
   */
  private View viewBtnClose;

  private View viewBtnMore;

  /**
   * target is final so the two anonymous listeners can capture it.
   */
  public PlayerActivityNew_ViewBinding(final PlayerActivityNew target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_main_bg, "field 'ivBg'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.crp_tabLayout, "field 'tabLayout'", ViewGroup.class);
    target.tabQueue = Utils.findRequiredViewAsType(source, R.id.crp_tab_queue, "field 'tabQueue'", TextView.class);
    target.tabSong = Utils.findRequiredViewAsType(source, R.id.crp_tab_song, "field 'tabSong'", TextView.class);
    target.tabLyrics = Utils.findRequiredViewAsType(source, R.id.crp_tab_lyrics, "field 'tabLyrics'", TextView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.crp_container, "field 'mainContainer'", ViewGroup.class);
    // findOptionalViewAsType returns null when the id is absent, so landControlContain is null in
    // layouts without it and code using it must check.
    target.landControlContain = Utils.findOptionalViewAsType(source, R.id.crp_container_landcontrol, "field 'landControlContain'", ViewGroup.class);
    // Fetched as a View for the listener, then castView checks for an AppCompatImageView and
    // throws, naming btnClose, if the type differs.
    view = Utils.findRequiredView(source, R.id.crp_btn_close, "field 'btnClose' and method 'onButtonCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.crp_btn_close, "field 'btnClose'", AppCompatImageView.class);
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onButtonCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.crp_btn_more, "field 'btnMore' and method 'onShowMoreOptions'");
    target.btnMore = Utils.castView(view, R.id.crp_btn_more, "field 'btnMore'", AppCompatImageView.class);
    viewBtnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowMoreOptions();
      }
    });
    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.crp_pager_player, "field 'pagerPlayer'", ViewPager.class);
    // The banner container must be a FrameLayout here; changing its type in the layout makes
    // binding throw.
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.crp_native_ads_container, "field 'llBannerBottom'", FrameLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.crp_progress_bar, "field 'mLoading'", ProgressBar.class);
    target.ivCheckLyric = Utils.findRequiredViewAsType(source, R.id.crp_iv_check_lyric, "field 'ivCheckLyric'", ImageView.class);
    target.layoutToolbar = Utils.findRequiredViewAsType(source, R.id.crp_layout_toolbar, "field 'layoutToolbar'", ConstraintLayout.class);
    // Also optional, so containerLand is null in any layout without this id.
    target.containerLand = Utils.findOptionalViewAsType(source, R.id.container_land, "field 'containerLand'", ViewGroup.class);
    // The three tab views also go into a list in queue, song, lyrics order. Each lookup is
    // required, so nothing is filtered and the list always holds three views in that order. They
    // are the same objects as tabQueue, tabSong and tabLyrics.
    target.tabs = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.crp_tab_queue, "field 'tabs'"),
        Utils.findRequiredView(source, R.id.crp_tab_song, "field 'tabs'"),
        Utils.findRequiredView(source, R.id.crp_tab_lyrics, "field 'tabs'"));
  }

  @Override
  public void unbind() {
    PlayerActivityNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.tabLayout = null;
    target.tabQueue = null;
    target.tabSong = null;
    target.tabLyrics = null;
    target.mainContainer = null;
    // Optional fields are nulled the same way whether or not they were found.
    target.landControlContain = null;
    target.btnClose = null;
    target.btnMore = null;
    target.pagerPlayer = null;
    target.llBannerBottom = null;
    target.mLoading = null;
    target.ivCheckLyric = null;
    target.layoutToolbar = null;
    target.containerLand = null;
    target.tabs = null;

    // Removes the listeners, which capture the activity through the constructor's final parameter.
    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnMore.setOnClickListener(null);
    viewBtnMore = null;

    // The base binding is cleared last, the reverse of the constructor.
    super.unbind();
  }
}
