/*
 * Wires AlbumFragment's view fields and its click and text handlers to views found in the inflated
 * layout, and undoes all of it in unbind. The constructor looks up each view by id and stores it
 * on the fragment. For the views that get a listener, it also keeps a private reference so the
 * listener can be detached later. The search button and the search title both route to the same
 * search handler. unbind may run only once, after construction.
 */
package com.media.music.ui.album.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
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

public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held only to detect a repeat unbind call; it is nulled as the first step of unbind.
   */
  private AlbumFragment albumTarget;

  /**
   * Views that carry listeners are also kept here, not only on the fragment, so unbind can still
   * detach their listeners after the fragment's fields are cleared.
   */
  private View searchButton;

  private View searchTitleView;

  /**
   * Kept so the same watcher instance can be passed to removeTextChangedListener in unbind.
   */
  private TextWatcher searchTextWatcher;

  private View searchInputView;

  private View sortButton;

  private View clearSearchButton;

  public AlbumFragment_ViewBinding(final AlbumFragment album, View source) {
    // The base binding is set up before this class's fields and torn down after them in unbind.
    super(album, source);
    albumTarget = album;

    // Each required lookup throws an exception naming the field if the id is absent from the
    // layout or the view has another type, so a layout change fails here rather than as a later
    // null.
    album.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    album.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    album.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    album.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    searchButton = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    album.ibAlbumSearch = Utils.castView(searchButton, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    // The debouncing listener drops a click that follows an earlier one too closely, so a double
    // tap starts the search once.
    searchButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        album.onAlbumSearch();
      }
    });

    searchTitleView = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    album.tvAlbumSearchTitle = Utils.castView(searchTitleView, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    // This is the same handler as the search button, so tapping either view starts the search.
    searchTitleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        album.onAlbumSearch();
      }
    });

    searchInputView = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    album.actvAlbumSearch = Utils.castView(searchInputView, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    // Only onTextChanged forwards to the fragment, with all four arguments unchanged; the before
    // and after callbacks do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        album.onAlbumTextChanged(s, start, before, count);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    ((TextView) searchInputView).addTextChangedListener(searchTextWatcher);

    album.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    album.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    // btnSortList is stored as a plain View with no cast, so any view type at this id is accepted.
    sortButton = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    album.btnSortList = sortButton;
    sortButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        album.sortListAlbum();
      }
    });

    album.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    album.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    album.albumListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'albumListContainer'", ViewGroup.class);
    album.fralbumDetails = Utils.findRequiredViewAsType(source, R.id.fr_album_details, "field 'fralbumDetails'", FrameLayout.class);
    // The clear button has no field on the fragment and is bound only for its click handler, so
    // unbind only detaches its listener.
    clearSearchButton = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    clearSearchButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        album.onClearAlbumSearch();
      }
    });
  }

  /**
   * Releases every view reference and listener; a second call throws because albumTarget is
   * already null.
   */
  @Override
  public void unbind() {
    AlbumFragment album = albumTarget;
    if (album == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that any repeat call fails at the check above.
    albumTarget = null;

    album.rvAlbums = null;
    album.swipeRefreshAlbums = null;
    album.tvAlbumNoAlbum = null;
    album.llAdsContainerEmptyAlbum = null;
    album.ibAlbumSearch = null;
    album.tvAlbumSearchTitle = null;
    album.actvAlbumSearch = null;
    album.rlAlbumSearch = null;
    album.boxAlbumSearch = null;
    album.btnSortList = null;
    album.llBannerBottom = null;
    album.alphabetik = null;
    album.albumListContainer = null;
    album.fralbumDetails = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture the
    // fragment.
    searchButton.setOnClickListener(null);
    searchButton = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchInputView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchInputView = null;
    sortButton.setOnClickListener(null);
    sortButton = null;
    clearSearchButton.setOnClickListener(null);
    clearSearchButton = null;

    // Base teardown runs last, the reverse of construction order.
    super.unbind();
  }
}
