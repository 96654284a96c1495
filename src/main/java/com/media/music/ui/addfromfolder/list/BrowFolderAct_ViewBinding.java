/*
 * Connects BrowFolderAct's fields and handlers to the views inside a given source view. The
 * constructor finds each required view by id, casts it and stores it in the target. It also
 * attaches listeners: debounced clicks for the search title, the toolbar search button and the
 * clear button, and a TextWatcher that forwards text changes to onAlbumTextChanged. The views that
 * carry listeners are kept in fields so unbind can detach them. unbind then nulls every target
 * field and refuses a second call.
 */
package com.media.music.ui.addfromfolder.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.mp3.musicplayer.pro.R;

public class BrowFolderAct_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private BrowFolderAct target;

  /**
   * These view fields exist only so unbind can remove the listeners added here.
   */
  private View searchTitleView;

  private View searchTrackView;

  private TextWatcher searchTrackTextWatcher;

  private View searchToolbarButton;

  private View clearSearchButton;

  public BrowFolderAct_ViewBinding(final BrowFolderAct target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, with the quoted description in the message.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvFolders = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.ivNoFolders = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_banner_bottom2, "field 'llBannerBottom'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, com.media.music.mp3.musicplayer.pro.R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    searchTitleView = view;
    // The debouncing listener drops a second tap that lands before the first is handled, so
    // onAlbumSearch does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, com.media.music.mp3.musicplayer.pro.R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    searchTrackView = view;
    // Only onTextChanged is forwarded. Its count arrives as the target's last argument; for
    // example, typing one letter into an empty field gives start 0, before 0, count 1.
    searchTrackTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAlbumTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.box_search, "field 'boxAlbumSearch'");
    target.llRecentPlayedFolder = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ll_recent_played_folder, "field 'llRecentPlayedFolder'", LinearLayout.class);
    target.ib_song_search = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.ib_song_search, "field 'ib_song_search'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, com.media.music.mp3.musicplayer.pro.R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.btnSortList = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_sort_list, "field 'btnSortList'");
    // This id has no field, only a click handler, so the view is kept just for unbinding.
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.ib_song_search_toolbar, "method 'showSearch'");
    searchToolbarButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through as showSearch's argument.
        target.showSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, com.media.music.mp3.musicplayer.pro.R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    clearSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    BrowFolderAct target = this.target;
    // A second unbind throws instead of failing later on the nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled.
    this.target = null;

    target.container = null;
    target.toolbar = null;
    target.rvFolders = null;
    target.rvRecentFolders = null;
    target.swipeRefreshFolders = null;
    target.ivNoFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.llBannerBottom = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.llRecentPlayedFolder = null;
    target.ib_song_search = null;
    target.toolbarTitle = null;
    target.btnSortList = null;

    // Removing the listeners drops the references they hold to the target.
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
    searchTrackTextWatcher = null;
    searchTrackView = null;
    searchToolbarButton.setOnClickListener(null);
    searchToolbarButton = null;
    clearSearchButton.setOnClickListener(null);
    clearSearchButton = null;

    // The base class clears its own bindings last, after this class's cleanup.
    super.unbind();
  }
}
