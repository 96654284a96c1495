/*
 * Wires the album details screen's views and button clicks to an AlbumDetailsAct, on top of the
 * fields bound by BaseActivity_ViewBinding. The constructor looks up each view in the source
 * layout and stores it in the activity's field. For the five clickable views it installs a
 * DebouncingOnClickListener that calls the matching activity method, and it keeps those views here
 * so their listeners can be removed later. unbind works once after construction: it nulls the
 * activity's fields, detaches the listeners and then lets the base class clear its own bindings.
 */
package com.media.music.ui.addfromalbum.details;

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

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.mp3.musicplayer.pro.R;

public class AlbumDetailsAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private AlbumDetailsAct target;

  /**
   * Click sources kept only so unbind can detach their listeners; sortListView, acceptView and
   * backView have no matching activity field.
   */
  private View shuffleAllView;

  private View playOrderView;

  private View sortListView;

  private View acceptView;

  private View backView;

  public AlbumDetailsAct_ViewBinding(final AlbumDetailsAct target, View source) {
    // The base binding runs first, so the inherited fields are set before this class binds its
    // own.
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is missing from the layout and quotes the description
    // string in the error, so a layout that drops any of these views fails here at bind time
    // rather than later with a null field.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.toolbar_top, "field 'toolbar'", Toolbar.class);
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    shuffleAllView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs on the
    // main thread, so a rapid double tap calls shuffAllSong once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_play_order, "field 'btnPlayOrder' and method 'playAllSongOrder'");
    target.btnPlayOrder = view;
    playOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playAllSongOrder();
      }
    });
    target.selectAllCb = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.cb_item_song_selected, "field 'selectAllCb'", CheckBox.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_banner_bottom2, "field 'llBannerBottom'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    // Unlike the other handlers, the sort handler receives the clicked view.
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_sort_list, "method 'sortListSong'");
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.ll_bt_accept, "method 'btActionClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.ib_album_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsAct target = this.target;
    // A second call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.btnShuffleAll = null;
    target.btnPlayOrder = null;
    target.selectAllCb = null;
    target.llBannerBottom = null;
    target.toolbarTitle = null;
    target.iv_bt_accept = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer reach it through them.
    shuffleAllView.setOnClickListener(null);
    shuffleAllView = null;
    playOrderView.setOnClickListener(null);
    playOrderView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The base class is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}
