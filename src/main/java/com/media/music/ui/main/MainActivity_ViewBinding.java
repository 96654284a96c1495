/*
 * Attaches MainActivity's splash, loading overlay, pager and tab views to its fields after the
 * base binding has run. unbind detaches them before letting the base clear its part. Only the
 * loading overlay gets a click listener.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private MainActivity target;

  private View viewProgressLoading;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    // The overlay is fetched as a View for the listener and then checked by castView to be a
    // FrameLayout. A click on it goes to fakeClickProgress.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    viewProgressLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.fakeClickProgress();
      }
    });
    // mainScreen is held as a plain View, so any view type passes this lookup.
    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.layout_app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlSplash = null;
    target.mProgressLoading = null;
    target.mainScreen = null;
    target.frPlayerControls = null;
    target.pagerMain = null;
    target.pagerTab = null;
    target.appBarLayout = null;

    // The listener captures the constructor's final target. It must be removed here, or clicks
    // would still reach the activity after unbind.
    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;

    // The base binding is cleared last, the reverse of the constructor.
    super.unbind();
  }
}
