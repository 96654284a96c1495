/*
 * Shows one album's songs in a list with play, shuffle, sort, alphabet jump and a multi-select bar
 * for batch actions, plus a native ad slot at the bottom. The album arrives as a parcelable
 * argument under the key "data". setupViews asks the presenter to load that album's songs, and the
 * presenter answers through showSongs, which refills the shared songs list in place. The adapter,
 * click handlers and batch actions all read that same list. The presenter is released with the
 * view and rebuilt on the next onCreateView, tracked by presenterReleased.
 */
package com.media.music.ui.album.details;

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

import com.media.music.data.models.Album;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.songs.SongAdapter;

import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.music.lazyui.SongFragment;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import ads.AdHelper;
import ads.MediaActions;
import presenters.AlbumDetailsPresenter;
import presenters.SongListView;
import alphabet.ContextHelper;
import songlist.SongListUtils;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends SongFragment implements SongListView {
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.btn_play_order)
    View btnPlayOrder;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.root_container)
    View rootContainer;
    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;

    private Unbinder unbinder;
    private AlbumDetailsPresenter presenter;
    private Context context;
    private Album album;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    /**
     * Single list instance shared with the adapter built in setupViews; showSongs clears and
     * refills it rather than replacing it, so the adapter keeps seeing current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongPopupMenu songMenu;

    private SortMenuPopup sortDialog;
    private MaterialDialog popupHelper;
    int currentIndex = 0;
    private boolean adLoaded = false;
    /**
     * False on the first view creation, so the presenter from onCreate is reused; true only
     * between onDestroyView and the next onCreateView.
     */
    private boolean presenterReleased = false;

    /**
     * Stores the album under "data", the key onCreateView reads back; onCreateView calls
     * getArguments() without a null check, so the fragment must be created through this method.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is created and attached here, is released in onDestroyView, and is created
     * again in onCreateView when the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached context is used by every later presenter, adapter, settings and player call,
        // including the presenter rebuilt in onCreateView.
        this.context = getContext();
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_details, container, false);
        // Binding must happen before onViewCreated runs setupViews, which dereferences the bound
        // views; the unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        if (presenterReleased) {
            presenter = new AlbumDetailsPresenter(context);
            presenter.attachView(this);
            presenterReleased = false;
        }

        // A new sort popup is made for each view because onDestroyView releases the previous one.
        sortDialog = new SortMenuPopup(context);

        // Read here so the album is set before onViewCreated calls setupViews, which uses its name
        // and passes it to the presenter.
        album = getArguments().getParcelable("data");
        return view;
    }

    /**
     * The banner is hidden even when there is no adapter yet. The check-all box is unchecked
     * before the new listener is attached, so the reset cannot trigger clearSelection.
     */
    private void enableMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (songAdapter != null) {
            songAdapter.setSelectMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking selects every song and unchecking clears the selection;
                    // hideMultiChoice detaches this listener before unchecking.
                    if (isChecked) {
                        songAdapter.selectAll();
                    } else {
                        songAdapter.clearSelection();
                    }
                }
            });
        }
    }

    @Override
    public void hideMultiChoiceBar() {
        // The null check covers calls after unbind, when bound views are null; the bar is closed
        // only if it is on screen.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    @Override
    public void refreshBanner() {
        // The old native ad view is destroyed first so that only one stays attached; a new one is
        // shown only when the host is MainActivity, using its nativeAd2.
        AdHelper.destroyNativeAd(adView);
        if (getActivity() instanceof MainActivity) {
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list,
                    llBannerBottom);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ad views are cleared before unbind, because unbind sets llBannerBottom to null.
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.release();
        // onCreate does not run again when only the view is rebuilt, so this flag makes
        // onCreateView create and attach a new presenter.
        presenterReleased = true;
        if (songMenu != null) {
            songMenu.release();
        }
        if (sortDialog != null) {
            sortDialog.release();
        }
        if (rvAlbumDetail != null) {
            rvAlbumDetail.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews needs the bound views and the album read in onCreateView.
        setupViews();
    }

    public void hideRootContainer() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    public void setupViews() {
        // The adapter wraps the shared songs list, which stays empty until the presenter calls
        // showSongs.
        songAdapter = new SongAdapter(context, songs, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(songAdapter);

        presenter.loadSongs(album);
        tvAlbumDetailTitle.setText(album.getAlbumName());

        // Pull-to-refresh reloads the same album; showSongs stops the spinner when results arrive.
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> reloadSongs());
        btnShuffleAll.setVisibility(View.VISIBLE);
        btnPlayOrder.setVisibility(View.VISIBLE);
        btnMultiChoice.setVisibility(View.VISIBLE);
    }

    public void reloadSongs() {
        presenter.loadSongs(album);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {
        // The menu is created on first use and reused afterwards; onDestroyView releases it.
        if (songMenu == null) songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.showSongMenu(view, song, position, songs);
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Queues the whole current list and starts playback at the tapped position.
        MusicPlayer.playFromQueue(context, songs, position, true);
    }

    @Override
    public void updateAlphabet() {
        // The letter index is shown only when it is enabled, songs are sorted by name and there
        // are at least 15 songs; for example, 14 songs hide it. Letter order follows the album's
        // sort direction.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            if (SettingsStore.getSongSortInAlbum(context).equals(SongSort.NAME)) {
                if (songs == null || songs.size() < 15) {
                    alphabetik.setVisibility(View.GONE);
                    return;
                }
                if (SettingsStore.isSongSortInAlbumAscending(context)) {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
                } else {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View letter, int position, String letterString) {
                        // The two toggle entries store a new direction and redraw the index
                        // through a recursive call; any other letter scrolls to the index that
                        // findIndexByLetter returns, and a negative result is ignored.
                        if (letterString.equals("..AZ")) {
                            ContextHelper.setAlphabetAscending(context, true);
                            updateAlphabet();
                        } else {
                            if (letterString.equals(ContextHelper.TOGGLE_LABEL)) {
                                ContextHelper.setAlphabetAscending(context, false);
                                updateAlphabet();
                            } else {
                                int position2 = MediaActions.findIndexByLetter(songs, letterString);
                                if (position2 >= 0) {
                                    // A smooth-scrolling layout manager is installed on every
                                    // jump, before scrolling to the found index.
                                    rvAlbumDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                    rvAlbumDetail.smoothScrollToPosition(position2);
                                }
                            }
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Stops the pull-to-refresh spinner, then refills the shared list; a null result leaves
        // the list empty and keeps the old info text.
        if (swipeRefreshAlbumDetail.isRefreshing()) swipeRefreshAlbumDetail.setRefreshing(false);
        this.songs.clear();
        if (songs != null) {
            this.songs.addAll(songs);

            // The singular label is used for 0 or 1 songs and the plural label otherwise; the
            // summed durations are formatted and appended in brackets.
            String unit = this.songs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.tab_song_title);
            String numberOfSongs = this.songs.size() + " " + unit;

            long duration = 0;
            for (Song song : this.songs) {
                // Songs whose duration equals 9999999 are left out of the total; for example,
                // durations 100, 200 and 9999999 sum to 300.
                if (song.duration != 9999999L) {
                    duration = duration + song.duration;
                }
            }
            String total = numberOfSongs + " [" + MediaActions.formatDuration(duration) + "]";
            tvInfo.setText(total);
        }
        updateAlphabet();
        // Any open multi-select bar is closed whenever a new list arrives.
        hideMultiChoiceBar();
        // The adapter's showFileName flag follows whether the album sort is FILE_NAME; it is set
        // before notifyDataSetChanged so that redrawn rows use it.
        songAdapter.showFileName = SettingsStore.getSongSortInAlbum(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();
        if (this.songs.isEmpty()) {
            isAdded();
        }

        // The ad is shown from MainActivity's nativeAd2 when ads are allowed and the ad exists.
        // The slot is cleared when ads are not allowed or when the activity reports that the
        // native ad failed; otherwise it is left as it is.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).nativeAd2 != null) {
                    adLoaded = true;
                    AdHelper.destroyNativeAd(adView);
                    adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
                } else if (((MainActivity) getActivity()).isNativeFailed) {
                    hideBanner();
                }
            }
        } else {
            hideBanner();
        }
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.btn_play_order)
    void playAllSongOrder() {
        // Plays the current list in order, starting from the first song.
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View anchorView) {
        // Opens the sort popup at the pressed button with this screen's key.
        sortDialog.show2(anchorView, "ALBUM_DETAILS");
    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    /**
     * Collects the songs flagged isCheckBoxSelected, in list order; when nothing is selected the
     * list is empty and the batch actions below do nothing.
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

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // Toggles select mode according to whether the action bar is currently on screen.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            enableMultiChoice();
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
    public void onItemCountChanged(int selectedItem) {
        // Shows the number of selected songs in the action bar.
        tvCheckedNumber.setText("" + selectedItem);
    }

    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        if (checkedList.size() > 0) {
            // The add-to-playlist menu is anchored on the add button.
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

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
        if (checkedList.size() > 0) {
            // Plays only the selected songs, starting with the first.
            MusicPlayer.playFromQueue(context, checkedList, 0, true);
        }
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        // Reverses enableMultiChoice: the banner comes back, select mode is turned off, and the
        // listener is detached before unchecking so the uncheck does not call clearSelection; then
        // the bar is hidden.
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }

        if (songAdapter != null) {
            songAdapter.setSelectMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @Override
    public void hideBanner() {
        // Empties the ad container but leaves it visible.
        llBannerBottom.removeAllViews();
    }
}
