/*
 * Links ArtistDetailsBrowAct to its layout: the constructor finds each required view by id, stores
 * it in the activity's matching field, and attaches click listeners to the accept and back
 * controls; unbind reverses all of this. Utils.findRequiredView throws if an id is missing from
 * the layout, so a layout without any of these views fails when the screen opens. The description
 * strings passed with each lookup name the field or method that required the view.
 */
package com.media.music.ui.addfromartist.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ArtistDetailsBrowAct_ViewBinding extends BaseActivity_ViewBinding {
  private ArtistDetailsBrowAct target;

  /**
   * Kept so that unbind can remove the click listener from the accept control.
   */
  private View acceptButton;

  private View backButton;

  public ArtistDetailsBrowAct_ViewBinding(ArtistDetailsBrowAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fields must be set here before the activity's onCreate goes on to use them after
    // ButterKnife.bind.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_top, "field 'toolbar'", Toolbar.class);
    target.rvArtistDetail = Utils.findRequiredViewAsType(source, R.id.rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
    target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'", SwipeRefreshLayout.class);
    target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_artist_detail_title, "field 'tvArtistDetailTitle'", TextView.class);
    target.btnShuffleAll = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll'");
    target.selectAllCb = Utils.findRequiredViewAsType(source, R.id.cb_item_song_selected, "field 'selectAllCb'", CheckBox.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    this.acceptButton = view;
    // DebouncingOnClickListener ignores a second tap that comes right after the first, so a double
    // tap on accept does not start the add twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_artist_detail_back, "method 'onBack'");
    this.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistDetailsBrowAct target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind; any later use of
    // these fields would hit null.
    target.container = null;
    target.toolbar = null;
    target.rvArtistDetail = null;
    target.swipeRefreshArtistDetail = null;
    target.tvArtistDetailTitle = null;
    target.btnShuffleAll = null;
    target.selectAllCb = null;
    target.llBannerBottom = null;
    target.toolbarTitle = null;
    target.iv_bt_accept = null;

    // The listeners are removed as well, because each one captures the target activity.
    acceptButton.setOnClickListener(null);
    this.acceptButton = null;
    backButton.setOnClickListener(null);
    this.backButton = null;

    super.unbind();
  }
}
