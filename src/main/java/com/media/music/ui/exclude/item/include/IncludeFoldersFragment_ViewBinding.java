/*
 * Connects IncludeFoldersFragment's annotated fields and handlers to the views of an inflated
 * layout. The constructor looks up each required view by id, assigns it to the fragment's field
 * and attaches click listeners or a text watcher that forward to the fragment's handler methods.
 * Views that only carry a listener are kept in fields here so that unbind can detach them. unbind
 * nulls the fragment's fields, removes every listener and watcher it added, then calls the
 * superclass unbind; a second call throws.
 */
package com.media.music.ui.exclude.item.include;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class IncludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private IncludeFoldersFragment target17;

  private View searchIconView;
  private View searchTitleView;
  /**
   * The watcher instance is kept so that unbind can remove this exact object from the text view.
   */
  private TextWatcher searchTextWatcher;
  private View searchTextView;

  private View alarmTagView;
  private View notificationTagView;
  private View recordTagView;
  private View ringtoneTagView;
  private View clearSearchView;

  public IncludeFoldersFragment_ViewBinding(IncludeFoldersFragment target, View source) {
    // The superclass binds the fields declared on the base fragment type first.
    super(target, source);
    this.target17 = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);

    View view;
    // One lookup serves both the field and the click handler, so the view reference is stored for
    // later listener removal.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    searchIconView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });

    // The title and the icon share onAlbumSearch, so tapping either one toggles the search row.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });

    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    searchTextView = view;
    // Only onTextChanged forwards to the fragment; the before and after callbacks are left empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAlbumTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);

    // These views are plain fields with no handlers attached.
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    target.btnSortList = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList'");
    target.bannerTop = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'bannerTop'", RelativeLayout.class);

    // The tag hint views have no field in the fragment; the reference is kept here only so that
    // unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.tv_tag_alarm, "method 'onTagHintAlarmSearch'");
    alarmTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagHintAlarmSearch();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_tag_record, "method 'onTagHintRecordSearch'");
    recordTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagHintRecordSearch();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_tag_ringtone, "method 'onTagHintRingtoneSearch'");
    ringtoneTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagHintRingtoneSearch();
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_tag_notification, "method 'onTagHintNotifySearch'");
    notificationTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagHintNotifySearch();
      }
    });

    // The clear button likewise has only a handler, so its view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    IncludeFoldersFragment target = this.target17;
    // A second unbind finds target17 already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target17 = null;

    // Nulls every view field this class set on the fragment, so the fragment no longer references
    // the old view tree.
    target.rvExInSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.fab = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.btnSortList = null;
    target.bannerTop = null;

    // Removes each click listener so the views no longer hold handlers that forward to the
    // fragment.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
    // The watcher was removed from the text view just above, using the saved instance, before both
    // references are dropped.
    searchTextWatcher = null;
    searchTextView = null;
    alarmTagView.setOnClickListener(null);
    alarmTagView = null;
    recordTagView.setOnClickListener(null);
    recordTagView = null;
    ringtoneTagView.setOnClickListener(null);
    ringtoneTagView = null;
    notificationTagView.setOnClickListener(null);
    notificationTagView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The superclass unbind runs last and clears the base fragment's bindings.
    super.unbind();
  }
}
