/*
 * Lists the songs of one genre, identified only by the genre name in the fragment arguments.
 * loadSongs is the single refresh path. It queries the DAO helper with the stored genre-details
 * sort field and direction, and refills songs in place; this is the same list SongAdapter shows.
 * It also rewrites the count and total duration, redraws the letter index and rebuilds the bottom
 * native ad. Pull-to-refresh and four EventBus event types call it while songAdapter exists. A
 * multi-choice bar lets checked songs be played, added to a playlist, shared or deleted.
 */
package com.media.music.ui.genre.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.songs.SongAdapter;

import alphabet.ContextHelper;
import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.music.lazyui.SongFragment;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import ads.AdHelper;
import ads.MediaActions;
import songlist.SongItemListener;
import songlist.SongListUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of one genre, shown in the genre tab over the list; they reload when the genre-details
 * sort or the library changes.
 */
public class GenreDetailsFragment extends SongFragment implements SongItemListener {
    @BindView(R.id.tv_genre_detail_title)
    TextView tvGenreDetailTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rv_genre_detail)
    RecyclerView rvGenreDetail;
    @BindView(R.id.swipe_refresh_genre_detail)
    SwipeRefreshLayout swipeRefreshGenreDetail;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.root_container)
    View rootContainer;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;

    private Unbinder unbinder;
    private Context context;
    /**
     * Read from the arguments in onCreate; it is the only key newInstance stores.
     */
    private String genreName;
    /**
     * Passed to SongAdapter as it is, so clearing and refilling it here changes what the list
     * shows once the adapter is notified.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongPopupMenu songMenu;
    private SortMenuPopup sortDialog;
    private MaterialDialog popupHelper;

    public static GenreDetailsFragment newInstance(Genre genre) {
        Bundle args = new Bundle();
        args.putString("genreName", genre.getGenreName());
        GenreDetailsFragment fragment = new GenreDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        genreName = getArguments().getString("genreName");
        // Registered here and unregistered in onDestroy, so events can arrive without a view.
        // onMessageEvent checks songAdapter for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new popup is created with each view and released in onDestroyView.
        sortDialog = new SortMenuPopup(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // songAdapter is the field inherited from SongFragment. It is set here and set to null in
        // onDestroyView, and event handling depends on that.
        songAdapter = new SongAdapter(context, songs, this);
        rvGenreDetail.setLayoutManager(new LinearLayoutManager(context));
        rvGenreDetail.setAdapter(songAdapter);
        tvGenreDetailTitle.setText(genreName);
        // Pull-to-refresh reruns the full load, which stops the spinner itself.
        swipeRefreshGenreDetail.setOnRefreshListener(this::loadSongs);
        loadSongs();
    }

    private void loadSongs() {
        // The sort field and direction are read from SettingsStore on every call, so a changed
        // sort shows on the next reload.
        List<Song> songList = DataManager.getInstance().getDaoHelper().getSongListOfGenre(genreName,
                SettingsStore.getSongSortGenreDetails(context), SettingsStore.isSongSortGenreDetailsAscending(context));
        // The query above returns its list directly, so the spinner can stop here whether or not a
        // pull started it.
        swipeRefreshGenreDetail.setRefreshing(false);
        songs.clear();
        if (songList != null) {
            songs.addAll(songList);
        }
        long duration = 0;
        // Songs whose duration equals 9999999 are left out of the total. With durations 180000,
        // 240000 and 9999999, the total is 420000, which formatDuration then turns into text.
        for (Song song : songs) {
            if (song.duration != 9999999L) {
                duration += song.duration;
            }
        }
        // Zero or one song uses the singular string; two or more use the tab title. Twelve songs
        // give "12 " plus the tab title plus " [" plus the formatted total plus "]".
        String unit = songs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.tab_song_title);
        tvInfo.setText(songs.size() + " " + unit + " [" + MediaActions.formatDuration(duration) + "]");
        updateAlphabet();
        // Leaves multi-choice mode if it is open, since the rows behind any selection were just
        // replaced.
        onIdle();
        // showFileName is true only under the FILE_NAME sort, and it is set before the notify so
        // the redraw sees it.
        songAdapter.showFileName = SettingsStore.getSongSortGenreDetails(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();
        // The banner is emptied and the previous native ad destroyed before a new one is shown, so
        // repeated loads keep at most one ad. The ad appears only when ads are allowed, the host
        // is MainActivity and its nativeAd2 is loaded.
        llBannerBottom.removeAllViews();
        if (AdHelper.canShowAds(context) && getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).nativeAd2 != null) {
            AdHelper.destroyNativeAd(adView);
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // songAdapter is null before onViewCreated and after onDestroyView, so events arriving
        // then are ignored. Any of the four listed event types triggers a reload.
        if (songAdapter != null && (event.getType() == EventType.GENRE_DETAILS_SORT || event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.GENRE_CHANGED)) {
            loadSongs();
        }
    }

    /**
     * The letter index shows for name sort with at least 15 songs, in the order the sort runs.
     */
    private void updateAlphabet() {
        ContextHelper.init(context);
        // The index is hidden unless ContextHelper enables it, the sort is by NAME and there are
        // at least 15 songs; with 14 songs it stays hidden.
        if (!ContextHelper.isEnabled() || SettingsStore.getSongSortGenreDetails(context) != SongSort.NAME || songs.size() < 15) {
            alphabetik.setVisibility(View.GONE);
            return;
        }
        // The letter order follows the song sort direction, so the letters run the same way as the
        // rows.
        alphabetik.setAlphabet(SettingsStore.isSongSortGenreDetailsAscending(context) ? ContextHelper.ALPHABET_ASC : ContextHelper.ALPHABET_DESC);
        alphabetik.setVisibility(View.VISIBLE);
        alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
            @Override
            public void onLetterClick(View view, int index, String letter) {
                // The two control labels store a direction through ContextHelper and redraw the
                // index. Any other label is a letter to jump to.
                if (letter.equals("..AZ")) {
                    ContextHelper.setAlphabetAscending(context, true);
                    updateAlphabet();
                } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                    ContextHelper.setAlphabetAscending(context, false);
                    updateAlphabet();
                } else {
                    int position = MediaActions.findIndexByLetter(songs, letter);
                    // A negative index means no song matched the letter, so nothing scrolls.
                    // Before each jump the layout manager is replaced with the smooth-scrolling
                    // one.
                    if (position >= 0) {
                        rvGenreDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                        rvGenreDetail.smoothScrollToPosition(position);
                    }
                }
            }
        });
    }

    public void hideRootContainer() {
        // Null when the view is not bound, in which case the call does nothing.
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onIdle() {
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Here songs is the adapter's own list, so the row position is also the queue index.
        MusicPlayer.playFromQueue(context, songs, position, true);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {
        if (songMenu == null) songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.showSongMenu(view, song, position, songs);
    }

    @Override
    public void onItemCountChanged(int count) {
        tvCheckedNumber.setText("" + count);
    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    /**
     * Reads the isCheckBoxSelected flag kept on each Song and returns the checked ones in list
     * order.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedList = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                checkedList.add(song);
            }
        }
        return checkedList;
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.fl_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.fl_detail_play_order)
    void playAllSongOrder() {
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(R.id.fl_detail_shuffle)
    void shuffAllSong() {
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortDialog.show2(view, "GENRE_DETAILS");
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
            return;
        }
        // The banner is hidden while the selection bar is up; hideMultiChoice shows it again.
        llBannerBottom.setVisibility(View.GONE);
        songAdapter.setSelectMode(true);
        ll_multichoice_act.setVisibility(View.VISIBLE);
        // The box is unchecked before the listener is attached, so this reset does not call
        // clearSelection. Later taps select or clear all rows.
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (isChecked) {
                songAdapter.selectAll();
            } else {
                songAdapter.clearSelection();
            }
        });
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        llBannerBottom.setVisibility(View.VISIBLE);
        songAdapter.setSelectMode(false);
        // The listener is removed before unchecking so the reset does not reach the adapter.
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        // With nothing checked, nothing happens. Otherwise the checked songs play from the first.
        if (checkedList.size() > 0) {
            MusicPlayer.playFromQueue(context, checkedList, 0, true);
        }
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        if (checkedList.size() > 0) {
            MediaActions.showAddToPlaylistMenu(context, checkedList, idAddOption, popupHelper, false);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        if (checkedList.size() > 0) {
            MediaActions.showShareCoverMenu(context, this, checkedList, idMoreOption, popupHelper, false);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        if (checkedList.size() > 0) {
            MediaActions.confirmDeleteFromTrash(context, checkedList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad views go with the view. Setting songAdapter to null below also stops bus events
        // from reloading the list.
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }
        if (songMenu != null) {
            songMenu.release();
        }
        if (sortDialog != null) {
            sortDialog.release();
        }
        if (rvGenreDetail != null) {
            rvGenreDetail.setAdapter(null);
        }
        songAdapter = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so events keep arriving between onDestroyView
        // and here.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
