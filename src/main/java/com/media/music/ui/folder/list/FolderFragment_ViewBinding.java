/*
 * Connects FolderFragment's annotated fields and handler methods to the views of its layout. The
 * constructor looks up each required view by id in the source view, casts it to the field's type
 * and stores it on the fragment. For views that carry a handler, it attaches click, touch or text
 * listeners that forward straight to the fragment's methods. Those views are also kept here,
 * because unbind nulls the fragment's fields before detaching the listeners. unbind may run only
 * once: it clears the fragment's view fields, removes every listener and the text watcher, then
 * lets the base binding finish.
 */
package com.media.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.Alphabetik;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Nulled by unbind, which also uses it to detect a second call.
   */
  private FolderFragment target;

  private View viewShowRoot;

  /**
   * The exact watcher instance is kept because removing a TextWatcher needs the same object that
   * was added.
   */
  private TextWatcher searchTextWatcher;

  private View viewBoxSearch;

  private View viewSearchButton;

  private View viewSearchText;

  private View viewRemovePin;

  private View viewSearchTitle;

  private View viewClearSearchText;

  private View viewDelete;

  private View viewCancelRemovePin;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public FolderFragment_ViewBinding(final FolderFragment target, View source) {
    // The base binding runs first and binds the fields it owns.
    super(target, source);

    this.target = target;

    // The quoted description names the field in the error raised when the id is missing from the
    // layout or the view has the wrong type.
    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
    target.rvRecentFolders = Utils.findRequiredViewAsType(source, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
    target.tvNoFolders = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
    target.frTreeFolder = Utils.findRequiredViewAsType(source, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
    target.frfolderDetail = Utils.findRequiredViewAsType(source, R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);
    View view;
    // btn_show_root gets a touch listener rather than a click listener, so switchStatus sees every
    // MotionEvent. Its return value decides whether the switch's own touch handling runs.
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    viewShowRoot = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The touched view is cast to SwitchCompat to match switchStatus's parameter type.
        return target.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
    target.rootOnAccess = view;
    viewBoxSearch = view;
    // The debouncing listener forwards through doClick and drops further clicks until the current
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    // The title and the search icon both open or close the search row through onAlbumSearch.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    viewSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    viewSearchText = view;
    // Only onTextChanged is forwarded, with all four of its arguments; the other two callbacks do
    // nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'listContainer'", ViewGroup.class);
    target.line_pin_begin = Utils.findRequiredView(source, R.id.line_pin_begin, "field 'line_pin_begin'");
    target.line_pin_end = Utils.findRequiredView(source, R.id.line_pin_end, "field 'line_pin_end'");
    target.ll_del_pin = Utils.findRequiredViewAsType(source, R.id.ll_del_pin, "field 'll_del_pin'", LinearLayout.class);
    // The pin-removal views and the clear button are bound only for their click handlers, so the
    // fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.ib_delete, "method 'showRemoveOptions'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRemoveOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_remove_pin, "method 'hideRemoveOptions'");
    viewCancelRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideRemoveOptions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_pin, "method 'removeSelectedList'");
    viewRemovePin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeSelectedList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    viewClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    FolderFragment target = this.target;
    // A second unbind throws instead of touching already-cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolders = null;
    target.rvRecentFolders = null;
    target.swipeRefreshFolders = null;
    target.llAdsContainerEmptyFolder = null;
    target.tvNoFolders = null;
    target.frTreeFolder = null;
    target.frfolderDetail = null;
    target.swShowRoot = null;
    target.rootOnAccess = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.alphabetik = null;
    target.listContainer = null;
    target.line_pin_begin = null;
    target.line_pin_end = null;
    target.ll_del_pin = null;

    // The listeners are detached through the views stored in this class, since the fragment's
    // fields were nulled just above.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchText).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    viewSearchText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewCancelRemovePin.setOnClickListener(null);
    viewCancelRemovePin = null;
    viewRemovePin.setOnClickListener(null);
    viewRemovePin = null;
    viewClearSearchText.setOnClickListener(null);
    viewClearSearchText = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
