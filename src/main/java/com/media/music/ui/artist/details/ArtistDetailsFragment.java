/*
 * Shows one artist's songs in a vertical list below a horizontal row of that artist's albums, with
 * a summary line giving the song count and total length. onCreate builds the presenter.
 * onViewCreated wires both RecyclerViews to the fields songs and albums and asks for data, and
 * showSongs and showAlbums refill those lists in place and redraw. The same songs list feeds
 * playback, the row popup menu, the letter index and multi-select, where getCheckedSongs picks the
 * rows whose checkbox flag is set. onDestroyView tears down the ad, presenter, menus and adapter
 * before unbinding the views, because those steps still touch bound fields.
 */
package com.media.music.ui.artist.details;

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
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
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
import app.artistdetail.ArtistDetailPresenter;
import app.artistdetail.ArtistDetailView;
import app.music.lazyui.SongFragment;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import ads.AdHelper;
import ads.MediaActions;
import songlist.SongListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of one artist with the row of that artist's albums above them, shown in the artist tab
 * over the list.
 */
public class ArtistDetailsFragment extends SongFragment implements ArtistDetailView {
    @BindView(R.id.tv_artist_detail_title)
    TextView tvArtistDetailTitle;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rv_artist_detail)
    RecyclerView rvArtistDetail;
    @BindView(R.id.rv_album_of_artist)
    RecyclerView rvAlbumOfArtist;
    @BindView(R.id.swipe_refresh_artist_detail)
    SwipeRefreshLayout swipeRefreshArtistDetail;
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

    /**
     * Holds the binding made in onCreateView; unbinding it sets the view fields above back to
     * null, which is why several methods below check them for null.
     */
    private Unbinder unbinder;
    /**
     * Created and attached in onCreate and released in onDestroyView.
     */
    private ArtistDetailPresenter presenter;
    private Context context;
    private Artist artist;
    /**
     * This list object is handed to SongAdapter once; showSongs refills it rather than replacing
     * it, and playback, the popup menu, the letter index and selection all read it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Refilled in place by showAlbums for the album row adapter in the same way.
     */
    private List<Album> albums = new ArrayList<>();
    private AlbumOfArtistAdapter albumAdapter;
    /**
     * Built on first use in onMoreClicked and reused after that, so it stays null if no row menu
     * was ever opened.
     */
    private SongPopupMenu songMenu;
    private SortMenuPopup sortDialog;
    private MaterialDialog popupHelper;

    /**
     * The artist is stored in the arguments bundle under the key "data", which onCreateView reads
     * back; a fragment made without this method has no arguments, and getArguments() is then null
     * there.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        args.putParcelable("data", artist);
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once while attaching and used for every resource lookup and helper call below.
        context = getContext();
        presenter = new ArtistDetailPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The sort popup is built with each new view and released in onDestroyView.
        sortDialog = new SortMenuPopup(context);
        artist = getArguments().getParcelable("data");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters get the field lists themselves, so later refills show after a notify call.
        songAdapter = new SongAdapter(context, songs, this);
        rvArtistDetail.setLayoutManager(new LinearLayoutManager(context));
        rvArtistDetail.setAdapter(songAdapter);
        albumAdapter = new AlbumOfArtistAdapter(context, albums);
        rvAlbumOfArtist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvAlbumOfArtist.setAdapter(albumAdapter);
        // artist was read in onCreateView, which runs before this method.
        tvArtistDetailTitle.setText(artist.getArtistName());
        // Pull-to-refresh repeats the first load, and showSongs turns the spinner off again.
        swipeRefreshArtistDetail.setOnRefreshListener(this::reloadSongs);
        reloadSongs();
    }

    /**
     * Songs and albums are requested separately; showSongs and showAlbums are the view methods
     * that take the two kinds of list.
     */
    private void reloadSongs() {
        presenter.loadSongs(artist);
        presenter.refreshAlbums(artist);
    }

    public void hideRootContainer() {
        // Guarded because it can be called after the views have been unbound.
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSongs(List<Song> songList) {
        // Stops the pull-to-refresh spinner when this load came from a swipe.
        if (swipeRefreshArtistDetail.isRefreshing()) swipeRefreshArtistDetail.setRefreshing(false);
        songs.clear();
        songs.addAll(songList);
        // Sums every duration except those equal to exactly 9999999; e.g. durations 1000, 2000 and
        // 9999999 give a total of 3000.
        long duration = 0;
        for (Song song : songs) {
            if (song.duration != 9999999L) {
                duration += song.duration;
            }
        }
        // 0 or 1 song takes R.string.song and 2 or more take R.string.tab_song_title, so 12 songs
        // read as "12 <label> [<formatted total>]".
        String unit = songs.size() <= 1 ? context.getString(R.string.song) : context.getString(R.string.tab_song_title);
        tvInfo.setText(songs.size() + " " + unit + " [" + MediaActions.formatDuration(duration) + "]");
        // Run after each load because whether the index shows depends on the new song count.
        onSortChanged();
        // A reload closes multi-select if it was open.
        onIdle();
        // Rows show file names only while the saved sort for this screen is FILE_NAME.
        songAdapter.showFileName = SettingsStore.getSongSortArtistDetails(context) == SongSort.FILE_NAME;
        songAdapter.notifyDataSetChanged();
        // The native ad shows only when ads are allowed, the host is MainActivity and its
        // nativeAd2 is set; otherwise the banner area is emptied.
        if (AdHelper.canShowAds(context) && getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).nativeAd2 != null) {
            onBannerAdLoaded();
        } else {
            onBannerAdFailed();
        }
    }

    @Override
    public void showAlbums(List<Album> albumList) {
        albums.clear();
        albums.addAll(albumList);
        rvAlbumOfArtist.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * The letter index shows for name sort with at least 15 songs, in the order the sort runs.
     */
    @Override
    public void onSortChanged() {
        ContextHelper.init(context);
        if (!ContextHelper.isEnabled() || SettingsStore.getSongSortArtistDetails(context) != SongSort.NAME || songs.size() < 15) {
            alphabetik.setVisibility(View.GONE);
            return;
        }
        alphabetik.setAlphabet(SettingsStore.isSongSortArtistDetailsAscending(context) ? ContextHelper.ALPHABET_ASC : ContextHelper.ALPHABET_DESC);
        alphabetik.setVisibility(View.VISIBLE);
        alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
            @Override
            public void onLetterClick(View view, int index, String letter) {
                // The "..AZ" entry switches the index to ascending and the TOGGLE_LABEL entry
                // switches it to descending, each redrawing by calling this method again; any
                // other entry is a letter to jump to.
                if (letter.equals("..AZ")) {
                    ContextHelper.setAlphabetAscending(context, true);
                    onSortChanged();
                } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                    ContextHelper.setAlphabetAscending(context, false);
                    onSortChanged();
                } else {
                    // A negative position means no song matches the letter, and nothing scrolls.
                    int position = MediaActions.findIndexByLetter(songs, letter);
                    if (position >= 0) {
                        // A smooth-scrolling layout manager is set before each jump, replacing the
                        // plain one set in onViewCreated.
                        rvArtistDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                        rvArtistDetail.smoothScrollToPosition(position);
                    }
                }
            }
        });
    }

    @Override
    public void onBannerAdLoaded() {
        // Any ad view from an earlier call is destroyed first, since showSongs runs this on every
        // load.
        AdHelper.destroyNativeAd(adView);
        if (getActivity() instanceof MainActivity) {
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @Override
    public void onBannerAdFailed() {
        llBannerBottom.removeAllViews();
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Queues the whole artist list and starts at the tapped row.
        MusicPlayer.playFromQueue(context, songs, position, true);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {
        // Created once and kept until onDestroyView releases it.
        if (songMenu == null) songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.showSongMenu(view, song, position, songs);
    }

    @Override
    public void onItemCountChanged(int count) {
        // Concatenated to a String because TextView.setText(int) would read the number as a
        // resource id.
        tvCheckedNumber.setText("" + count);
    }

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    @Override
    public void onIdle() {
        // The null check covers calls that arrive after the views were unbound.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    private List<Song> getCheckedSongs() {
        // Keeps list order; the result is empty when nothing is ticked, and each action below then
        // does nothing.
        List<Song> checkedList = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                checkedList.add(song);
            }
        }
        return checkedList;
    }

    /**
     * The empty handler still makes the root view clickable, so taps on it are consumed and do not
     * reach views beneath this screen.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @OnClick(R.id.ib_artist_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.fl_detail_play_order)
    void playAllSongOrder() {
        // Starts at index 0 of the list in its current sort order.
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(R.id.fl_detail_shuffle)
    void shuffAllSong() {
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortDialog.show2(view, "ARTIST_DETAILS");
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // The button toggles, so a second press closes multi-select.
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
            return;
        }
        // The banner stays hidden while the selection bar is up, and hideMultiChoice shows it
        // again.
        llBannerBottom.setVisibility(View.GONE);
        songAdapter.setSelectMode(true);
        ll_multichoice_act.setVisibility(View.VISIBLE);
        // Reset before the listener is attached, so this setChecked call neither selects nor
        // clears anything.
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
        // The listener is detached before unchecking, so the reset does not call clearSelection
        // through it.
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        ll_multichoice_act.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> checkedList = getCheckedSongs();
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
        // super runs first; the steps below still read bound views, so unbinding is kept for the
        // end.
        super.onDestroyView();
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        // Nulled after destroying so no destroyed ad view stays referenced.
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }
        presenter.release();
        if (songMenu != null) {
            songMenu.release();
        }
        if (sortDialog != null) {
            sortDialog.release();
        }
        if (rvArtistDetail != null) {
            // The adapter is detached while the field is still bound, just before unbinding clears
            // it.
            rvArtistDetail.setAdapter(null);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
