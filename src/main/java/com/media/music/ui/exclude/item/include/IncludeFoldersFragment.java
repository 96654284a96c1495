/*
 * Shows a searchable list of folders from which the user picks folders to include. A
 * FolderPresenter loads and filters the folders and hands results back through showFolders, which
 * refills the shared folders list that the FolderSelectAdapter displays. The presenter is created
 * and attached in onCreateView and released in onDestroyView. setupRecycler runs from
 * onViewCreated, after ButterKnife binding, and builds the adapter before asking the presenter for
 * folders. Typing, pressing a keyboard action key or tapping a tag hint all send text to
 * presenter.search. Picking one folder in the adapter, or confirming a selection, passes folders
 * to presenter.includeFolders.
 */
package com.media.music.ui.exclude.item.include;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;

import fragment.BaseFragment2;

import listener.FolderActionListener;

import folders.FolderPresenter;
import folders.PlaybackState;

public class IncludeFoldersFragment extends BaseFragment2 implements PlaybackState {

  @BindView(R.id.ib_song_search)
  ImageView ibAlbumSearch;

  @BindView(R.id.txt_search_title)
  TextView tvAlbumSearchTitle;

  @BindView(R.id.actv_song_search_track)
  AutoCompleteTextView actvAlbumSearch;

  @BindView(R.id.rl_song_search)
  RelativeLayout rlAlbumSearch;

  @BindView(R.id.box_search)
  View boxAlbumSearch;
  @BindView(R.id.btn_sort_list)
  View btnSortList;
  @BindView(R.id.rv_ex_in_songs)
  RecyclerView rvExInSongs;
  @BindView(R.id.iv_no_data)
  ImageView ivSongNoSong;
  @BindView(R.id.tv_no_data)
  TextView tvSongNoSong;
  @BindView(R.id.ll_ads_container_empty)
  LinearLayout llAdsContainerEmptySong;

  @BindView(R.id.fab_add_exclude_folder)
  FloatingActionButton fab;
  @BindView(R.id.ll_banner_bottom)
  RelativeLayout bannerTop;

  private Context context;
  private Unbinder unbinder;
  private FolderSelectAdapter adapter;
  /**
   * This one list instance is passed to the adapter's constructor; showFolders clears and refills
   * it in place and then notifies the adapter.
   */
  private List<Folder> folders = new ArrayList<>();
  /**
   * Latest text from the search field. While it is empty, showFolders rewrites the title and hint
   * with the folder count; while it holds text, they are left unchanged.
   */
  private String searchText = "";
  private FolderPresenter presenter;
  private Handler handler;

  /**
   * Runs from onViewCreated, so the bound views and the presenter already exist. The adapter is
   * created before presenter.loadFolders, so it exists whenever showFolders calls
   * notifyDataSetChanged on it.
   */
  private void setupRecycler() {
    fab.hide();
    adapter = new FolderSelectAdapter(context, folders, false, new FolderActionListener() {
      @Override
      public void onFolderInfo(int pos, Folder f) {
        // Only a folder with at least one song opens the song dialog; an empty folder gets a toast
        // instead.
        if (f.getSongList().size() > 0) {
          // Looks for a dialog already shown under the same "dialog" tag before a new one is shown
          // with that tag.
          Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
          if (prev != null) {
            getChildFragmentManager().beginTransaction().remove(prev);
          }
          SongsIncludeExclueFragment.newInstance(f)
              .show(getChildFragmentManager(), "dialog");
        } else {
          MediaActions.showToastRes(getActivity(), R.string.no_song_folder, "include1");
        }
      }

      @Override
      public void onFolderSelected(int pos, Folder f) {
        // Wraps the single folder in a one-element list because includeFolders takes a list, the
        // same call confirmSelection makes for several folders.
        List<Folder> folderList = new ArrayList<>();
        folderList.add(f);
        presenter.includeFolders(folderList);
      }
    });
    rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
    rvExInSongs.setAdapter(adapter);
    presenter.loadFolders();
    tvSongNoSong.setText(R.string.tab_include_nosong);
    boxAlbumSearch.setVisibility(View.VISIBLE);
    // This screen shows the search box but has no sort button.
    btnSortList.setVisibility(View.GONE);
    setupSearchBox();
  }

  private void setupSearchBox() {
    MediaActions.toggleSoftKeyboard(getActivity(), false);
    actvAlbumSearch.getBackground()
        .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
    actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
  }

  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Any of these five IME actions counts as a submit, so whichever action key the keyboard shows
    // starts the search.
    if (actionId == EditorInfo.IME_ACTION_SEARCH
        || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND) {

      search(actvAlbumSearch.getText().toString());
      UtilsLib.showOrHideKeyboard(getActivity(), false);
      actvAlbumSearch.requestFocus();
    }
    // Returning false reports the action as not consumed, so the view's default handling for it
    // still runs.
    return false;
  }

  public static IncludeFoldersFragment newInstance() {
    Bundle args = new Bundle();
    IncludeFoldersFragment fragment = new IncludeFoldersFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Used by the tag hints. setText fires onAlbumTextChanged through the bound watcher, which
   * stores the text and runs the search, so no explicit search call is needed here.
   */
  private void openSearch(String word) {
    rlAlbumSearch.setVisibility(View.VISIBLE);
    actvAlbumSearch.requestFocus();
    actvAlbumSearch.setText(word);
    MediaActions.toggleSoftKeyboard(getActivity(), false);
    tvAlbumSearchTitle.setVisibility(View.GONE);
    ibAlbumSearch.setClickable(false);
  }

  public void confirmSelection() {
    // An empty selection only shows a toast; the presenter is called only when at least one folder
    // is selected.
    if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
      MediaActions.showToastRes(context, R.string.lbl_exclude_folders_selected_empty, "include2");
    } else {
      List<Folder> albums = adapter.getSelectedFolders();
      presenter.includeFolders(albums);
    }
  }

  @Override
  public void clearSelection() {
    try {
      if (adapter.getSelectedFolders().size() <= 1) {
        Folder base = (Folder) adapter.getSelectedFolders().get(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    adapter.clearSelection();
  }

  @OnClick({
      R.id.ib_song_search, R.id.txt_search_title
  })
  void onAlbumSearch() {
    // When the search row is hidden, this shows it with the keyboard and hides the title.
    // Otherwise it hides the row and restores the title. The icon is made unclickable here and is
    // made clickable again only by onClearAlbumSearch.
    if (rlAlbumSearch.getVisibility() == View.GONE) {
      rlAlbumSearch.setVisibility(View.VISIBLE);
      actvAlbumSearch.requestFocus();
      MediaActions.toggleSoftKeyboard(getActivity(), true);
      tvAlbumSearchTitle.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(false);
    } else {
      MediaActions.toggleSoftKeyboard(getActivity(), false);
      rlAlbumSearch.setVisibility(View.GONE);
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Fires on every text change, so a search runs per keystroke. searchText is stored first so that
   * showFolders sees the current text.
   */
  @OnTextChanged(R.id.actv_song_search_track)
  void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
    this.searchText = s.toString();
    search(s.toString());
  }

  /**
   * A tap while the field holds text clears it, which runs an empty search through the text
   * watcher. A tap on an already empty field closes the search row and restores the title and
   * icon.
   */
  @OnClick(R.id.btn_clear_search_text)
  void onClearAlbumSearch() {
    if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString()
        .isEmpty()) {
      actvAlbumSearch.setText(null);
    } else {
      MediaActions.toggleSoftKeyboard(getActivity(), false);
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      rlAlbumSearch.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Kept for later use by setupRecycler, confirmSelection and showFolders.
    this.context = getContext();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each view gets its own presenter, which onDestroyView releases again.
    presenter = new FolderPresenter(context);
    // Attaching this fragment lets the presenter call back into it, for example through
    // showFolders.
    presenter.attachView(this);
    View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    presenter.release();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // Detaches the adapter from the list before unbind nulls the list field.
    if (rvExInSongs != null) {
      rvExInSongs.setAdapter(null);
    }
    // Unbinding nulls the bound fields and removes the click and text listeners that the
    // ViewBinding class added.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @OnClick({
      R.id.tv_tag_alarm
  })
  void onTagHintAlarmSearch() {
    // Each tag hint opens the search row prefilled with a fixed word.
    openSearch("alarm");
  }

  @OnClick(R.id.tv_tag_record)
  void onTagHintRecordSearch() {
    openSearch("record");
  }

  @OnClick(R.id.tv_tag_ringtone)
  void onTagHintRingtoneSearch() {
    openSearch("ringtone");
  }

  @OnClick(R.id.tv_tag_notification)
  void onTagHintNotifySearch() {
    openSearch("notification");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupRecycler();
    // Empties the banner container.
    bannerTop.removeAllViews();
  }

  @Override
  public void showFolders(List<Folder> folders) {
    this.folders.clear();
    if (folders != null) {
      this.folders.addAll(folders);
    }
    // An empty result shows the no-data text and the empty container; the no-data image stays
    // hidden in both branches.
    if (this.folders.size() == 0) {
      tvSongNoSong.setVisibility(View.VISIBLE);
      ivSongNoSong.setVisibility(View.GONE);
      llAdsContainerEmptySong.setVisibility(View.VISIBLE);
    } else {
      tvSongNoSong.setVisibility(View.GONE);
      ivSongNoSong.setVisibility(View.GONE);
      llAdsContainerEmptySong.setVisibility(View.GONE);
    }
    if (this.folders.isEmpty()) {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(R.string.title_search_folder);
        actvAlbumSearch.setHint(R.string.title_search_folder);
      }

    } else {
      if (TextUtils.isEmpty(searchText)) {
        // For example, 12 folders give the title string followed by " (12)". When the list is
        // empty, the plain title is used without a count.
        tvAlbumSearchTitle.setText(context.getString(R.string.title_search_folder) + " (" + this.folders.size() + ")");
        actvAlbumSearch.setHint(context.getString(R.string.title_search_folder) + " (" + this.folders.size() + ")");
      }
    }
    adapter.notifyDataSetChanged();
  }

  /**
   * Always returns true after passing the back press to the activity.
   */
  protected boolean handleBackPress() {
    getActivity().onBackPressed();
    return true;
  }

  /**
   * Filtering is done by the presenter, which reports matches back through showFolders.
   */
  private void search(String s) {
      presenter.search(s);
  }

}
