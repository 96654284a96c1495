/*
 * Wires a PlaylistDetailsFragment to its layout. The constructor first lets
 * BaseFragment_ViewBinding bind the shared fields, then looks up each required view by id, stores
 * it in the fragment's field and attaches debounced click listeners that call the fragment's
 * handlers. Every view that gets a listener is also kept in a private field, so unbind can detach
 * the listener after the fragment's own field is nulled. unbind reverses the work in two passes,
 * fields then listeners, then calls the base unbind, and it may run at most once.
 */
package com.media.music.ui.playlist.details;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private PlaylistDetailsFragment target;

  /**
   * Each private View field below keeps a view that received a click listener so unbind can remove
   * it. Seven of them (update text, update icon, back, shuffle, play order, play option and close
   * multi-choice) have no fragment field and are reachable only here.
   */
  private View viewSortList;

  private View viewTimeOptionsMore;

  private View viewCloseMultiChoice;

  private View viewPlayOption;

  private View viewDetailPlayOrder;

  private View viewDetailShuffle;

  private View viewDetailBack;

  private View viewIvUpdate;

  private View viewTvUpdate;

  private View viewMoreOption;

  private View viewDetailMore;

  private View viewDetailMultiSelect;

  private View viewDetailAdd;

  private View viewAddSongToPl;

  private View viewRootContainer;

  private View viewDelOption;

  private View viewAddOption;

  public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment target, View source) {
    // The base binding runs first so the shared fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent from source, and castView does the same when the view has another type. So every id
    // here must exist in the source view passed in.
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    target.tv_time_value = Utils.findRequiredViewAsType(source, R.id.tv_time_value, "field 'tv_time_value'", TextView.class);
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
    // swipeRefreshPlDetail is bound as a RelativeLayout, so the view with this id must be a
    // RelativeLayout or a subclass.
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", RelativeLayout.class);
    target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    // The pattern for a view with both a field and a handler: fetch it once as a plain View, cast
    // it into the fragment field, remember it in a private field, then attach the listener.
    view = Utils.findRequiredView(source, R.id.ib_time_options_more, "field 'ivTimeOptionMore' and method 'onShowTimeOptionsMenu'");
    target.ivTimeOptionMore = Utils.castView(view, R.id.ib_time_options_more, "field 'ivTimeOptionMore'", ImageView.class);
    viewTimeOptionsMore = view;
    // DebouncingOnClickListener ignores further clicks until it resets after the one it handled,
    // so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowTimeOptionsMenu();
      }
    });
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
    target.ivPlDetailAdd = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'flBtSort' and method 'sortListSong'");
    target.flBtSort = Utils.castView(view, R.id.btn_sort_list, "field 'flBtSort'", FrameLayout.class);
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // sortListSong is the only handler here that receives the clicked view.
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_more, "field 'flDetailMore' and method 'onShowAlbumContextMenu'");
    target.flDetailMore = Utils.castView(view, R.id.fl_detail_more, "field 'flDetailMore'", FrameLayout.class);
    viewDetailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowAlbumContextMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_multi_select, "field 'flDetailMultiSelect' and method 'btnMultiChoiceClicked'");
    target.flDetailMultiSelect = Utils.castView(view, R.id.fl_detail_multi_select, "field 'flDetailMultiSelect'", FrameLayout.class);
    viewDetailMultiSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnMultiChoiceClicked();
      }
    });
    // fl_detail_add and ll_add_song_to_pl both lead to onAddSongToPlaylist, so a change to that
    // handler affects both buttons.
    view = Utils.findRequiredView(source, R.id.fl_detail_add, "field 'flDetailAdd' and method 'onAddSongToPlaylist'");
    target.flDetailAdd = Utils.castView(view, R.id.fl_detail_add, "field 'flDetailAdd'", FrameLayout.class);
    viewDetailAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    // fabTipDrag is the FloatingActionButton from the com.github.clans.fab library, so the layout
    // must use that class.
    target.fabTipDrag = Utils.findRequiredViewAsType(source, R.id.fab_tip_drag, "field 'fabTipDrag'", FloatingActionButton.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.ll_time_options = Utils.findRequiredViewAsType(source, R.id.ll_time_options, "field 'll_time_options'", LinearLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // llAdSongToPl, rootContainer, ll_multichoice_act, llDelOption, idAddOption and idMoreOption
    // are stored as plain View fields without a cast, so these bindings impose no widget type on
    // the layout.
    view = Utils.findRequiredView(source, R.id.ll_add_song_to_pl, "field 'llAdSongToPl' and method 'onAddSongToPlaylist'");
    target.llAdSongToPl = view;
    viewAddSongToPl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    // setOnClickListener also makes the root container clickable, so taps landing on it directly
    // are taken and passed to fakeClick.
    view = Utils.findRequiredView(source, R.id.root_container, "field 'rootContainer' and method 'fakeClick'");
    target.rootContainer = view;
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_del_option, "field 'ivDelOption' and method 'deleteSelectedSongs'");
    target.ivDelOption = Utils.castView(view, R.id.iv_del_option, "field 'ivDelOption'", ImageView.class);
    viewDelOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteSelectedSongs();
      }
    });
    target.llDelOption = Utils.findRequiredView(source, R.id.ll_del_option, "field 'llDelOption'");
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    viewAddOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    viewMoreOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.moreSelectedSongs();
      }
    });
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // Bound by method only: tv_update and iv_update share updateClicked and the fragment holds no
    // field for either, so this private field is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'updateClicked'");
    viewTvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_update, "method 'updateClicked'");
    viewIvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateClicked();
      }
    });
    // From here on each view is looked up only to attach a handler; a missing id still fails, with
    // the method name in the message.
    view = Utils.findRequiredView(source, R.id.fl_detail_back, "method 'onBack'");
    viewDetailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "method 'onShuffle'");
    viewDetailShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShuffle();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_play_order, "method 'playAllSongOrder'");
    viewDetailPlayOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playAllSongOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
    viewPlayOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
    viewCloseMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideMultiChoice();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the member cleared before anything else, so a second
    // unbind call throws instead of repeating the work.
    PlaylistDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to this view hierarchy; they must not be
    // used again until a new binding is made.
    target.tvPlDetailTitle = null;
    target.tv_time_value = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlDetailNoSong = null;
    target.ivPlMore = null;
    target.ivTimeOptionMore = null;
    target.tvPlDetailNoSong = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;
    target.flBtSort = null;
    target.flDetailMore = null;
    target.flDetailMultiSelect = null;
    target.flDetailAdd = null;
    target.fabTipDrag = null;
    target.llBannerBottom = null;
    target.ll_time_options = null;
    target.alphabetik = null;
    target.tvInfo = null;
    target.llAdSongToPl = null;
    target.rootContainer = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.ivDelOption = null;
    target.llDelOption = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Each anonymous listener captured target, so detaching them stops the views from calling into
    // the fragment after unbind. The order follows the constructor's.
    viewTimeOptionsMore.setOnClickListener(null);
    viewTimeOptionsMore = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewDetailMore.setOnClickListener(null);
    viewDetailMore = null;
    viewDetailMultiSelect.setOnClickListener(null);
    viewDetailMultiSelect = null;
    viewDetailAdd.setOnClickListener(null);
    viewDetailAdd = null;
    viewAddSongToPl.setOnClickListener(null);
    viewAddSongToPl = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewDelOption.setOnClickListener(null);
    viewDelOption = null;
    viewAddOption.setOnClickListener(null);
    viewAddOption = null;
    viewMoreOption.setOnClickListener(null);
    viewMoreOption = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;
    viewIvUpdate.setOnClickListener(null);
    viewIvUpdate = null;
    viewDetailBack.setOnClickListener(null);
    viewDetailBack = null;
    viewDetailShuffle.setOnClickListener(null);
    viewDetailShuffle = null;
    viewDetailPlayOrder.setOnClickListener(null);
    viewDetailPlayOrder = null;
    viewPlayOption.setOnClickListener(null);
    viewPlayOption = null;
    viewCloseMultiChoice.setOnClickListener(null);
    viewCloseMultiChoice = null;

    // The base unbind runs last, after this class has cleared its own fields, mirroring the
    // constructor's order.
    super.unbind();
  }
}
