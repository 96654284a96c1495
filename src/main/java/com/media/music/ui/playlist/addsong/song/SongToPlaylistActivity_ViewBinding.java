/*
 * Connects SongToPlaylistActivity's fields to their views after the base activity binding runs,
 * and hooks two of those views to the activity's click methods. The save text calls onDoneAndSave
 * and the create text calls onCreatePlaylist, each through a debouncing listener. Unbind reverses
 * this in order: it clears the fields, detaches both listeners, and then lets the base binding
 * clean up its own part.
 */
package com.media.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongToPlaylistActivity target;

  /**
   * Kept so that unbind can remove the listener set on this view; createPlaylistView serves the
   * same purpose.
   */
  private View doneSaveView;

  private View createPlaylistView;

  public SongToPlaylistActivity_ViewBinding(SongToPlaylistActivity target, View source) {
    // The base binding fills the fields declared by BaseActivity before this class handles its
    // own.
    super(target, source);

    this.target = target;

    View view;
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarSongToPl'", LinearLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.tv_guide_choose = Utils.findRequiredViewAsType(source, R.id.tv_guide_choose, "field 'tv_guide_choose'", TextView.class);
    // This view is both a field and a click target. It is found once, then cast for the field and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.tv_done_save, "field 'tv_done_save' and method 'onDoneAndSave'");
    target.tv_done_save = Utils.castView(view, R.id.tv_done_save, "field 'tv_done_save'", TextView.class);
    doneSaveView = view;
    // A DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
    // tap runs onDoneAndSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneAndSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_create_playlist_1, "field 'fab_create_playlist_1' and method 'onCreatePlaylist'");
    target.fab_create_playlist_1 = Utils.castView(view, R.id.fab_create_playlist_1, "field 'fab_create_playlist_1'", TextView.class);
    createPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreatePlaylist();
      }
    });
    target.searchBoxContain = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'searchBoxContain'", LinearLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.tv_guide_choose = null;
    target.tv_done_save = null;
    target.fab_create_playlist_1 = null;
    target.searchBoxContain = null;
    target.toolbarTitle = null;

    // Removing the listeners stops the anonymous classes, which hold target, from keeping the
    // activity reachable through the views.
    doneSaveView.setOnClickListener(null);
    doneSaveView = null;
    createPlaylistView.setOnClickListener(null);
    createPlaylistView = null;

    // Called last so that the base class clears its part after this subclass has finished.
    super.unbind();
  }
}
