/*
 * Connects PlaylistFragment's annotated fields and handlers to the views in a given root view. The
 * constructor finds each required view, stores it in the fragment's field, and adds click
 * listeners and a text watcher that call the fragment's methods. Views with listeners are kept in
 * fields so that unbind can take the listeners off again, after it has set the fragment's view
 * fields to null.
 */
package com.media.music.ui.playlist.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null means the bindings were already cleared.
   */
  private PlaylistFragment target;

  /**
   * These view fields are kept only so unbind can remove their listeners.
   */
  private View viewSearchButton;

  private View viewSearchTitle;

  private View viewSearchInput;

  /**
   * The same watcher instance is needed to remove it in unbind.
   */
  private TextWatcher viewSearchInputTextWatcher;

  private View viewSortList;

  private View viewCloseImport;

  private View viewReadSharedPlaylist;

  private View viewClearSearchText;

  /**
   * findRequiredView and findRequiredViewAsType throw when the id is absent or has the wrong type,
   * and the description string names the field or method in that error.
   */
  public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    viewSearchButton = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    viewSearchTitle = view;
    // The title calls the same handler as the search icon, so both switch the search row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    viewSearchInput = view;
    // Only onTextChanged is passed on; the other two callbacks do nothing.
    viewSearchInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPlayListTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchInputTextWatcher);
    // Views bound without any listener need no tracking for unbind.
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListPlayList();
      }
    });
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
    target.ll_ads_root = Utils.findRequiredViewAsType(source, R.id.ll_ads_root, "field 'll_ads_root'", ViewGroup.class);
    target.rl_read_shared_playlists = Utils.findRequiredViewAsType(source, R.id.rl_read_shared_playlists, "field 'rl_read_shared_playlists'", RelativeLayout.class);
    target.btnAddNewPL = Utils.findRequiredView(source, R.id.btn_add_new_pl, "field 'btnAddNewPL'");
    target.rv_system_playlist = Utils.findRequiredViewAsType(source, R.id.rv_system_playlist, "field 'rv_system_playlist'", RecyclerView.class);
    // Bound only for its click handler; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_close_import, "method 'onCloseImportSharePlaylistHint'");
    viewCloseImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseImportSharePlaylistHint();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_read_shared_playlist, "method 'openReadSharedPlaylistAct'");
    viewReadSharedPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReadSharedPlaylistAct();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onCleaPlayListSearch'");
    viewClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCleaPlayListSearch();
      }
    });
  }

  /**
   * Sets every bound field to null, then removes each listener from the views that were kept, and
   * calls the superclass last.
   */
  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // A second unbind fails instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;
    target.listContainer = null;
    target.ll_ads_root = null;
    target.rl_read_shared_playlists = null;
    target.btnAddNewPL = null;
    target.rv_system_playlist = null;

    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchInput).removeTextChangedListener(viewSearchInputTextWatcher);
    viewSearchInputTextWatcher = null;
    viewSearchInput = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewCloseImport.setOnClickListener(null);
    viewCloseImport = null;
    viewReadSharedPlaylist.setOnClickListener(null);
    viewReadSharedPlaylist = null;
    viewClearSearchText.setOnClickListener(null);
    viewClearSearchText = null;

    super.unbind();
  }
}
