/*
 * Connects an AudioFragment to the views inside a given root view, and later disconnects it. The
 * constructor looks up each view by its layout id and casts it to the type the fragment field
 * expects. It stores the view in that fragment field and attaches touch or click listeners that
 * forward events to the fragment's handler methods. Views that carry a listener are also kept in
 * private fields here, because some have no fragment field and all must lose their listeners on
 * teardown. unbind may run once, after the constructor; it clears the fragment's fields, detaches
 * every listener, then lets the base class release its own bindings.
 */
package com.media.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment whose fields were filled; a null value marks the binding as already cleared,
   * which unbind checks before doing anything.
   */
  private AudioFragment target;

  /**
   * Holds the switch that got a touch listener rather than a click listener, so unbind must clear
   * it with setOnTouchListener.
   */
  private View viewShowRoot;

  /**
   * This and the following view fields exist only so unbind can reach each view that received a
   * click listener and detach it.
   */
  private View viewBackFolder;

  private View viewBoxSearch;

  private View viewSortList;

  private View viewAddOption;

  private View viewMoreOption;

  private View viewPlayOption;

  private View viewCloseMultiChoice;

  private View viewDelete;

  private View viewCancelRemovePin;

  private View viewRemovePin;

  private View viewDetailShuffle;

  private View viewDetailMore;

  private View viewDelOption;

  private View viewRootContainer;

  private View viewDetailPlayOrder;

  /**
   * The lint check is suppressed because the switch receives a raw touch listener that does not
   * route through performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    // The base class binds its own views from the same source before this class fills the
    // fragment's fields.
    super(target, source);

    this.target = target;

    // Reused for every lookup that also needs a listener, so each value must be copied into its
    // private field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType looks the id up and casts in one step; a missing id or wrong type
    // throws, and the quoted description names the field in that error.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    // The description names both the field and the handler, since this one view serves as both.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    viewShowRoot = view;
    // Touches are forwarded instead of clicks, so the fragment sees every MotionEvent (down, move
    // and up) on the switch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fragment's return value is passed straight back; returning true consumes the event,
        // so the switch then does not run its own touch handling.
        return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back_folder, "field 'iv_back_folder' and method 'backClick'");
    target.iv_back_folder = Utils.castView(view, R.id.iv_back_folder, "field 'iv_back_folder'", ImageView.class);
    viewBackFolder = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // triggers backClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick(v);
      }
    });
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.rlCurrentPath = Utils.findRequiredViewAsType(source, R.id.rl_current_path, "field 'rlCurrentPath'", RelativeLayout.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // Stored on the fragment as a plain View with no cast; its clicks go to fakeClick, the same
    // handler as the root container.
    view = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
    target.rootOnAccess = view;
    viewBoxSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    // These two views are fetched without a type because the fragment only needs generic View
    // operations on them.
    target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
    target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
    target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btn_sort_list' and method 'sortListSong'");
    target.btn_sort_list = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.ll_multichoice_act, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    viewAddOption = view;
    // addSelectedSongs takes no argument, so the clicked view is dropped here; the same holds for
    // the other no-argument handlers below.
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
    // This view has no fragment field; the private field is the only reference to it, kept so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_more, "method 'onShowAlbumContextMenu'");
    viewDetailMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowAlbumContextMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_detail_shuffle, "method 'onShuffleAll'");
    viewDetailShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShuffleAll();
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
    view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
    viewDelOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteSelectedSongs();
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
    // The clicked view is passed on, so showRemoveOptions can use it, for example to anchor what
    // it shows.
    view = Utils.findRequiredView(source, R.id.ib_delete, "method 'showRemoveOptions'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRemoveOptions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_remove_pin, "method 'hideRemoveOptions'");
    viewCancelRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideRemoveOptions(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_pin, "method 'removeSelectedList'");
    viewRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeSelectedList(v);
      }
    });
  }

  /**
   * Teardown reverses the constructor: fragment fields first, then listeners, then the base class.
   */
  @Override
  public void unbind() {
    AudioFragment target = this.target;
    // A second unbind call, or one after the first has finished, lands here because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of teardown, so even if a later step throws, a repeat call still
    // fails at the check above.
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected while the fragment object
    // itself may live on.
    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.iv_back_folder = null;
    target.tvCurrentPath = null;
    target.rlCurrentPath = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.rootOnAccess = null;
    target.ivPlMore = null;
    target.rvRecentFolders = null;
    target.line_pin_begin = null;
    target.line_pin_end = null;
    target.ll_del_pin = null;
    target.btn_sort_list = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Each anonymous listener captures the fragment, so removing it breaks the view's reference
    // back to the fragment.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBackFolder.setOnClickListener(null);
    viewBackFolder = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewAddOption.setOnClickListener(null);
    viewAddOption = null;
    viewMoreOption.setOnClickListener(null);
    viewMoreOption = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;
    viewDetailMore.setOnClickListener(null);
    viewDetailMore = null;
    viewDetailShuffle.setOnClickListener(null);
    viewDetailShuffle = null;
    viewDetailPlayOrder.setOnClickListener(null);
    viewDetailPlayOrder = null;
    viewDelOption.setOnClickListener(null);
    viewDelOption = null;
    viewPlayOption.setOnClickListener(null);
    viewPlayOption = null;
    viewCloseMultiChoice.setOnClickListener(null);
    viewCloseMultiChoice = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancelRemovePin.setOnClickListener(null);
    viewCancelRemovePin = null;
    viewRemovePin.setOnClickListener(null);
    viewRemovePin = null;

    // Runs last so the base class releases its bindings only after this class has finished with
    // its own views.
    super.unbind();
  }
}
