/*
 * Connects the activity's annotated fields and handlers to views in its layout. The constructor
 * looks up each required view by id, casts it to the field's type and stores it on the target. It
 * also attaches click listeners and a text watcher that forward to the activity's handler methods.
 * Views that carry listeners are kept in fields here so unbind can detach them later. unbind nulls
 * the target's fields, removes the listeners and then calls the base unbind, and it may run only
 * once for each binding.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class PlaylistAddSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while the binding is active; unbind uses it as the guard against a second call.
   */
  private PlaylistAddSongActivity target;

  /**
   * This and the other view fields below are kept only so unbind can remove the listeners attached
   * in the constructor.
   */
  private View searchIconView;

  private View searchTrackView;

  private TextWatcher searchTrackTextWatcher;

  private View sortListView;

  private View searchTitleView;

  private View acceptView;

  private View clearSearchView;

  public PlaylistAddSongActivity_ViewBinding(final PlaylistAddSongActivity target, View source) {
    // The base binding runs first and binds the fields declared for the base activity.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, and the description string
    // names the field in that error.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // One view serves both as a field and as the onSearch click source, so the description names
    // both.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    searchIconView = view;
    // Butter Knife's debouncing listener drops repeat clicks that arrive before the previous click
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    // The title text also calls onSearch, so tapping either the title or the icon toggles the
    // search row.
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
    searchTrackView = view;
    // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
    searchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    // btnSortList is a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    // The field names do not follow the ids: llBannerBottom is ll_banner_bottom2 and llBannerTop
    // is ll_banner_bottom.
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    target.llBannerTop = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerTop'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.iv_bt_accept = Utils.findRequiredViewAsType(source, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    // The accept row is bound only for its click handler and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_bt_accept, "method 'btActionClick'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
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
    PlaylistAddSongActivity target = this.target;
    // A second unbind call fails here instead of running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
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
    target.iv_bt_accept = null;

    // Each stored view has its listener removed so nothing keeps calling into the released
    // activity.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
    searchTrackTextWatcher = null;
    searchTrackView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}
