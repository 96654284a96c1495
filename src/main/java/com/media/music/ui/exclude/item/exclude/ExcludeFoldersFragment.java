/*
 * Lists folders in a RecyclerView through a FolderSelectAdapter in blacklist mode, with
 * ExcludeFolderPresenter loading and excluding the folders. onCreateView creates and attaches the
 * presenter and binds the views. onViewCreated builds the adapter and asks for a reload. Results
 * come back in showFolders, which refills the shared folders list and switches the empty-state
 * views. Tapping a row's show button sends that one folder to excludeFoldersAsync, and its info
 * button opens a SongsIncludeExclueFragment dialog. onDestroyView takes all of this down again.
 */
package com.media.music.ui.exclude.item.exclude;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.media.music.data.models.Folder;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;

import java.util.ArrayList;
import java.util.List;

import fragment.BaseFragment2;

import listener.FolderActionListener;

import ui.folder.ExcludeFolderPresenter;
import ui.folder.ExcludeFolderView;

import ads.PlaybackOptionsHelper;

public class ExcludeFoldersFragment extends BaseFragment2 implements ExcludeFolderView {

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    @BindView(R.id.ll_tag_hint)
    View ll_tag_hint;

    private FolderSelectAdapter adapter;
    /**
     * The adapter is given this same list, so showFolders refills it in place and then only needs
     * notifyDataSetChanged.
     */
    private List<Folder> folders = new ArrayList<>();
    private ExcludeFolderPresenter presenter;
    private Context context;
    private Unbinder unbinder;

    private void setupViews() {
        // Passing true puts the adapter in blacklist mode, which sets the icons on each row.
        adapter = new FolderSelectAdapter(context, folders, true,
                new FolderActionListener() {
                    @Override
                    public void onFolderSelected(int position, Folder selectedFolder) {
                        // excludeFoldersAsync takes a list, so the single tapped folder is wrapped
                        // in a new one; this local name hides the field.
                        final List<Folder> folders = new ArrayList<>();
                        folders.add(selectedFolder);
                        presenter.excludeFoldersAsync(folders);
                    }

                    @Override
                    public void onFolderInfo(int position, Folder selectedFolder) {
                        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            getChildFragmentManager().beginTransaction().remove(prev);
                        }
                        SongsIncludeExclueFragment songsIncludeExclueFragment = SongsIncludeExclueFragment.newInstance(selectedFolder);
                        songsIncludeExclueFragment.show(getChildFragmentManager(), "dialog");
                    }
                });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // Needs presenter, which is safe here because onCreateView runs before onViewCreated.
        presenter.reloadExcludedFolders();

        tvSongNoSong.setText(R.string.tab_exclude_nosong);
        boxAlbumSearch.setVisibility(View.GONE);
        ll_tag_hint.setVisibility(View.GONE);
    }

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void applyFolders() {
        // adapter is null before setupViews has run and again after onDestroyView, and in both
        // cases nothing is excluded.
        if (adapter != null) {
            // the result is not used; all listed folders are passed on
            adapter.getSelectedFolders().isEmpty();
        }
        if (adapter != null) {
            List<Folder> files = adapter.getFolders();
            presenter.excludeFoldersAsync(files);
        }
    }

    @Override
    public void onExcludeComplete() {
        // With an empty selection, get(0) throws IndexOutOfBoundsException; the catch prints it,
        // and clearSelection below still runs.
        try {
            if (adapter.getSelectedFolders().size() <= 1) {
                Folder folder = adapter.getSelectedFolders().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View view) {
        // Opens IncludeFoldersFragment in the activity's fr_normal_folder container, using the
        // activity's fragment manager rather than this fragment's child manager.
        PlaybackOptionsHelper.showFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getBaseActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Stored here for later use by onCreateView for the presenter and by setupViews for the
        // adapter and layout manager.
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view gets its own presenter, which onDestroyView releases again.
        presenter = new ExcludeFolderPresenter(context);
        presenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
        // Detaching the RecyclerView first means the lists cleared below, which are not notified,
        // are no longer read by any view.
        if (rvExInSongs != null) rvExInSongs.setAdapter(null);
        if (folders != null) {
            // This is the same list the adapter holds, so it is already empty when the adapter's
            // clearFolders runs.
            folders.clear();
        }
        if (adapter != null) {
            adapter.clearFolders();
            adapter = null;
        }

        if (unbinder != null) {
            // Runs last, because unbind sets the bound views to null and the steps above still use
            // rvExInSongs.
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void showFolders(List<Folder> files) {
        // When files is null, the list stays empty and the empty-state text is shown below.
        folders.clear();
        if (files != null) {
            folders.addAll(files);
        }
        // ivSongNoSong is hidden in both branches; only the text and the ads container change with
        // the count.
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        // Reads the fragment's list, which is empty before the first showFolders call and after
        // onDestroyView.
        return folders.isEmpty();
    }
}
