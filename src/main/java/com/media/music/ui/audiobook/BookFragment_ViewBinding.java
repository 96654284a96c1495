/*
 * Binds BookFragment's annotated views and click handlers through ButterKnife. The constructor
 * looks up each view by id, stores it in the fragment's field, and attaches a
 * DebouncingOnClickListener that forwards to the matching handler method. Views that only carry a
 * handler are kept in private fields here so their listeners can be detached later. unbind nulls
 * the fragment fields, removes every listener, then calls the base binding; it works once, and a
 * second call throws.
 */
package com.media.music.ui.audiobook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class BookFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private BookFragment target;

  /**
   * Each view field below holds a view whose click listener was set in the constructor, kept only
   * so unbind can clear that listener.
   */
  private View viewGuide;

  private View viewAddPlaylist;

  private View viewDelete;

  private View viewMultiChoice;

  private View viewAddOption;

  private View viewMoreOption;

  private View viewSortList;

  private View viewBack;

  private View viewRootContainer;

  private View viewPlayOption;

  private View viewCloseMultiChoice;

  /**
   * The base binding runs first. findRequiredView throws if an id is missing from source, so the
   * layout must contain every id listed here.
   */
  public BookFragment_ViewBinding(BookFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    // Views that have both a field and a handler are looked up once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_guide, "field 'tvGuide' and method 'onShowGuideDialog'");
    target.tvGuide = Utils.castView(view, R.id.iv_guide, "field 'tvGuide'", ImageView.class);
    viewGuide = view;
    // DebouncingOnClickListener drops clicks that arrive right after another one, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowGuideDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    viewAddPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_del_option, "field 'ivDelOption' and method 'deleteSelectedSongs'");
    target.ivDelOption = Utils.castView(view, R.id.iv_del_option, "field 'ivDelOption'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedSongs();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
    // The field is typed View, so no cast is needed.
    target.btnMultiChoice = view;
    viewMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMultiChoiceClicked();
      }
    });
    // Found without a listener; the fragment toggles this action bar's visibility itself.
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    viewAddOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    viewMoreOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreSelectedSongs();
      }
    });
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // Handler-only binding: there is no fragment field, only the private reference for unbind.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded so the sort popup can anchor on it.
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Binding a listener on the root makes it consume clicks, as the fragment's handler comment
    // describes.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
    viewPlayOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
    viewCloseMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideMultiChoice();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and cleared first, so later steps use the local copy and a second call
    // hits the check below.
    BookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field set in the constructor, so the fragment keeps no views after
    // unbinding.
    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.tvGuide = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;
    target.ivDelOption = null;
    target.llBannerBottom = null;
    target.btnMultiChoice = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Listeners are detached before the references are dropped, so the views no longer point back
    // to the fragment.
    viewGuide.setOnClickListener(null);
    viewGuide = null;
    viewAddPlaylist.setOnClickListener(null);
    viewAddPlaylist = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMultiChoice.setOnClickListener(null);
    viewMultiChoice = null;
    viewAddOption.setOnClickListener(null);
    viewAddOption = null;
    viewMoreOption.setOnClickListener(null);
    viewMoreOption = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewPlayOption.setOnClickListener(null);
    viewPlayOption = null;
    viewCloseMultiChoice.setOnClickListener(null);
    viewCloseMultiChoice = null;

    // The base binding is cleared last, mirroring the constructor, which ran it first.
    super.unbind();
  }
}
