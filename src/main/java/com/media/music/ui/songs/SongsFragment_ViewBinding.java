/*
 * Wires a SongsFragment to its inflated layout: the constructor finds each view by resource id,
 * stores it in the fragment's fields, and attaches click and text listeners that forward to
 * fragment methods, while unbind undoes all of it. The base class binding runs first in the
 * constructor and last in unbind, so its fields are set before this class's fields and cleared
 * after them. Views that carry a listener are also kept in private fields here, so unbind can
 * detach exactly the listeners it added. Construction must come before unbind, and unbind may run
 * only once; a second call throws.
 */
package com.media.music.ui.songs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import com.media.music.ui.custom.Alphabetik;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound, set in the constructor and nulled by unbind, which uses that null to
   * detect a repeated call.
   */
  private SongsFragment target;

  /**
   * Listener-bearing views are held only so unbind can clear their click listeners. The delete,
   * play selected, close multi-choice and clear search views have no matching fragment field, so
   * these fields are the only references to them.
   */
  private View searchIconView;

  private View searchTitleView;

  private View trackSearchView;

  /**
   * A watcher is removed by identity, so the exact instance added in the constructor is stored
   * here for removeTextChangedListener in unbind.
   */
  private TextWatcher searchTextWatcher;

  private View sortListView;

  private View shuffleListView;

  private View playOrderView;

  private View playOptionView;

  private View multiChoiceView;

  private View addOptionView;

  private View moreOptionView;

  private View deleteOptionView;

  private View playSelectedView;

  private View closeMultiChoiceView;

  private View clearSearchView;

  public SongsFragment_ViewBinding(SongsFragment target, View source) {
    // Binds the base fragment's views before this class sets any of its own fields.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException, with the description string in its
    // message, when the id is absent from the layout. A missing required view therefore fails at
    // bind time rather than later as a null field.
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.tvNoSongHint = Utils.findRequiredViewAsType(source, R.id.tv_no_song_hint, "field 'tvNoSongHint'", TextView.class);
    target.tvNewPolicyExplain = Utils.findRequiredViewAsType(source, R.id.tv_new_policy_explain, "field 'tvNewPolicyExplain'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    searchIconView = view;
    // Both the search icon and the search title call onSearch, so tapping either starts the same
    // search. DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls the
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    trackSearchView = view;
    // Only onTextChanged is forwarded, with all four arguments: text, start, replaced length and
    // new length. beforeTextChanged and afterTextChanged do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    // This is an optional lookup, so rlSongSearch becomes null instead of throwing when the layout
    // lacks this id, and fragment code must check it before use.
    target.rlSongSearch = Utils.findOptionalViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    // The fragment field is a plain View, so the found view is stored directly with no castView
    // step.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
    target.btnShuffleList = view;
    shuffleListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_order, "field 'btnPlayOrder' and method 'showPlayOrder'");
    target.btnPlayOrder = view;
    playOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPlayOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_option, "field 'btnPlayOption' and method 'showPlayOptions'");
    target.btnPlayOption = view;
    playOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPlayOptions();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
    target.btnMultiChoice = view;
    multiChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMultiChoiceClicked();
      }
    });
    // Plain findViewById, so ll_multichoice_act is left null, with no error, when the layout has
    // no such id.
    target.ll_multichoice_act = source.findViewById(R.id.ll_multichoice_act);
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    view = Utils.findRequiredView(source, R.id.iv_add_option, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    addOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_more_option, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    moreOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreSelectedSongs();
      }
    });
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // These four views are bound only for their click handlers; the fragment gets no field for any
    // of them.
    view = Utils.findRequiredView(source, R.id.iv_del_option, "method 'deleteSelectedSongs'");
    deleteOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_option, "method 'playSelectedSongs'");
    playSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_multi_choice, "method 'hideMultiChoice'");
    closeMultiChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideMultiChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBoxSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local and then clears this.target before any other work, so a second
    // unbind hits the null check and throws.
    SongsFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls every view field the constructor set, so the fragment keeps no references into the
    // unbound view hierarchy.
    target.rvSongs = null;
    target.swipeRefreshSongs = null;
    target.tvSongNoSong = null;
    target.tvNoSongHint = null;
    target.tvNewPolicyExplain = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.btnShuffleList = null;
    target.btnPlayOrder = null;
    target.btnPlayOption = null;
    target.btnMultiChoice = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.llBannerBottom = null;
    target.alphabetik = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Detaching the listeners stops later clicks from reaching fragment methods that would now see
    // null view fields.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) trackSearchView).removeTextChangedListener(searchTextWatcher);
    // The watcher was removed on the line above using this same reference, which is why the
    // reference is cleared only afterwards.
    searchTextWatcher = null;
    trackSearchView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    shuffleListView.setOnClickListener(null);
    shuffleListView = null;
    playOrderView.setOnClickListener(null);
    playOrderView = null;
    playOptionView.setOnClickListener(null);
    playOptionView = null;
    multiChoiceView.setOnClickListener(null);
    multiChoiceView = null;
    addOptionView.setOnClickListener(null);
    addOptionView = null;
    moreOptionView.setOnClickListener(null);
    moreOptionView = null;
    deleteOptionView.setOnClickListener(null);
    deleteOptionView = null;
    playSelectedView.setOnClickListener(null);
    playSelectedView = null;
    closeMultiChoiceView.setOnClickListener(null);
    closeMultiChoiceView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base unbind runs last, mirroring the constructor, where the base binding ran first.
    super.unbind();
  }
}
