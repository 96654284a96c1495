/*
 * Shows a titled dialog listing the songs in one Folder, whether or not those songs are excluded.
 * newInstance puts the folder into the arguments, and onCreateView reads it back for the title.
 * onViewCreated then builds the adapter over the songs list and fills it through loadSongs, which
 * also switches the empty view. While resumed, the fragment is registered with MusicBaseActivity
 * and redraws its rows when playback, queue or media store events arrive.
 */
package com.media.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

import ads.MediaActions;
import app.core.DataManager;
import app.music.lazyui.MusicBaseActivity;
import app.prefs.SettingsStore;
import shake.ShakeListener;
import app.theme.ThemeColor;
import app.theme.ThemeManager;

public class SongsIncludeExclueFragment extends DialogFragment implements ShakeListener 
{

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;

    private ThemeColor currentTheme;

    private Unbinder unbinder;
    private SongAdapter songAdapter;

    private Context context;

    public SongsIncludeExclueFragment() {
    }

    private Folder folder;
    /**
     * setSongs clears and refills this same list instead of assigning a new one, so the adapter
     * created in setupRecyclerView keeps working with it.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private void notifyAdapterChanged() {
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, null);
        // File names are shown only when the saved song sort is FILE_NAME; any other sort leaves
        // showFileName false.
        songAdapter.showFileName = SettingsStore.getSongSort(context) == SongSort.FILE_NAME;
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);
    }

    public static SongsIncludeExclueFragment newInstance(Folder folder) 
    {
        Bundle args = new Bundle();
        // The folder is stored under the key "folder", and onCreateView reads it back with the
        // same key. If it is missing, folder.getName() there fails.
        args.putParcelable("folder", folder);
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty text, the empty image and the empty-state ad container always appear or disappear
     * together.
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (isEmpty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);

        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints only when the current theme differs from the last one applied. A theme that is not
     * a ThemeColor falls back to the default theme. A null root returns before currentTheme is
     * recorded, so a later call with a real view will still paint.
     */
    protected void applyTheme(View root) {
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        final ThemeColor theme1 = theme instanceof ThemeColor ? (ThemeColor) theme
                : ThemeManager.defaultThemeColor();
        if (currentTheme == null || !theme1.equals(currentTheme)) {
            if (root == null) {
                return;
            }
            currentTheme = theme1;
            int leftColor = theme1.leftColor;
            int rightColor = theme1.rightColor;
            // Equal left and right colours are applied as a single background resource; different
            // colours become a gradient drawable.
            if (leftColor == rightColor) {
                root.setBackgroundResource(leftColor);
            } else {
                root.setBackground(MediaActions.createGradientBackground(context, leftColor, rightColor));
            }
        }
    }

    /**
     * A null list is treated as empty. songAdapter must already exist, because it is notified
     * without a null check, which is why onViewCreated sets up the RecyclerView before calling
     * loadSongs.
     */
    public void setSongs(List<Song> songs) {
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);
        }
        songAdapter.notifyDataSetChanged();

        setEmptyViewVisible(this.songs.isEmpty());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, v);

        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);

        context = getActivity();
        folder = getArguments().getParcelable("folder");

        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached and emptied before unbinding, so the released views keep no
        // rows.
        if (rvSongs != null) rvSongs.setAdapter(null);
        if (songs != null) songs.clear();
        if (songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter = null;
        }
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Added in onResume and removed here, so playback callbacks reach this dialog only while
        // it is in the foreground.
        if (getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).removeListener(this);
        }
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof MusicBaseActivity) {
            ((MusicBaseActivity) getActivity()).addListener(this);
            // A refresh on resume picks up playback changes that happened while the listener was
            // removed.
            notifyAdapterChanged();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window fills the screen's width and sizes its height to fit its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        loadSongs();
    }

    @Override
    public void onPlayStateChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onServiceDisconnected() {
        notifyAdapterChanged();
    }

    @Override
    public void onQueueChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onPlayingMetaChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onAutoNextModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onPlayingPosInOriQueueChanged() {

    }

    @Override
    public void onQueueChangedEmpty() {
        notifyAdapterChanged();
    }

    @Override
    public void onServiceConnected() {
        notifyAdapterChanged();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        notifyAdapterChanged();
    }

    public void loadSongs() {
        // Loads the folder's songs without applying exclusions, ordered by the saved song sort and
        // direction, then passes them to setSongs, which also updates the empty view.
        setSongs(DataManager.getInstance().getDaoHelper().getSongListInFolderIgnoreExcluded(folder.getId(), SettingsStore.getSongSort(context), SettingsStore.isSongSortAscending(context)));
    }

    @Override
    public void onShuffleRepeatNextChanged() {

    }

    @Override
    public void onMetaNQueueChanged() {
        notifyAdapterChanged();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        notifyAdapterChanged();
    }
}
