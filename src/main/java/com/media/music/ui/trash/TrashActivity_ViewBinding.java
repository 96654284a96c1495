/*
 * Connects TrashActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up each required view by id and casts it into the matching activity field. It
 * also installs click listeners and a text watcher that forward to the activity's handler methods.
 * The views that carry listeners are kept in fields here so that unbind can detach them. unbind
 * nulls every activity view field, removes those listeners and then runs the base class unbind.
 */
package com.media.music.ui.trash;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.mp3.musicplayer.pro.R;

public class TrashActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and used to detect a second unbind call.
   */
  private TrashActivity target;

  /**
   * Each view field below keeps a view that has a listener, so that unbind can remove that
   * listener.
   */
  private View search;

  private View search2;

  private View actv_song_search_track;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher tSearchWatcher;

  private View btn_sort_list;

  private View btn_clear_search_text;

  private View tv_restore_action;

  private View tv_delper_action;

  /**
   * The description strings name the field and method involved, for the error raised when a
   * required view is missing from the layout.
   */
  public TrashActivity_ViewBinding(TrashActivity target, View source) {
    super(target, source);
    this.target = target;
    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // Both the search icon and the search title route to onSearch.
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, com.media.music.mp3.musicplayer.pro.R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    search = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps triggers onSearch
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, com.media.music.mp3.musicplayer.pro.R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
    search2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, com.media.music.mp3.musicplayer.pro.R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    actv_song_search_track = view;
    // Only onTextChanged is forwarded, with the text, start, before and count passed through
    // unchanged. The other two callbacks do nothing.
    tSearchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(tSearchWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.box_search, "field 'boxSearch'");
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    // btnSortList is a plain View, so no cast is needed.
    target.btnSortList = view;
    btn_sort_list = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    // The ids and names cross here: llBannerBottom uses ll_banner_bottom2, and llBannerTop uses
    // ll_banner_bottom as a RelativeLayout.
    target.llBannerTop = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerTop'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.cb_check_all = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_number_checked, "field 'tvCheckedNumber'", TextView.class);
    // The clear, restore and delete buttons are bound only for their click handlers and have no
    // field in the activity.
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
    btn_clear_search_text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBoxSearch();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.tv_restore_action, "method 'restoreSelectedSongs'");
    tv_restore_action = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.tv_delper_action, "method 'DelPerSelectedSongs'");
    tv_delper_action = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.DelPerSelectedSongs();
      }
    });
  }

  @Override
  public void unbind() {
    TrashActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.llBannerBottom = null;
    target.llBannerTop = null;
    target.toolbarTitle = null;
    target.cb_check_all = null;
    target.tvCheckedNumber = null;

    // Listeners are removed from the saved views so that they no longer hold a reference back to
    // the activity.
    search.setOnClickListener(null);
    search = null;
    search2.setOnClickListener(null);
    search2 = null;
    ((TextView) actv_song_search_track).removeTextChangedListener(tSearchWatcher);
    tSearchWatcher = null;
    actv_song_search_track = null;
    btn_sort_list.setOnClickListener(null);
    btn_sort_list = null;
    btn_clear_search_text.setOnClickListener(null);
    btn_clear_search_text = null;
    tv_restore_action.setOnClickListener(null);
    tv_restore_action = null;
    tv_delper_action.setOnClickListener(null);
    tv_delper_action = null;

    // The base class unbind runs last and releases the bindings it made itself.
    super.unbind();
  }
}
