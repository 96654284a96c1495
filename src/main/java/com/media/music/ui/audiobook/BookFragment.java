/*
 * Shows the songs of an audio book list in a RecyclerView, with swipe-to-refresh, drag handles
 * when sorting is manual, a multi-select action bar, and native or banner ad slots. onCreate
 * builds a BookPresenter attached to this view. onContentReady then binds the layout and calls
 * setupViews, which builds the adapter and asks the presenter to load songs. The presenter answers
 * through updateSongs, which refills the songs and audioBooks lists in place, leaves selection
 * mode and toggles the empty state. Multi-select actions read the checked songs from the songs
 * list, and onDestroyView releases the presenter, popups, ad and adapter before unbinding the
 * views.
 */
package com.media.music.ui.audiobook;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongSwipeCallback;

import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.attrs.Flags;
import app.music.lazyui.AudioBookFragment;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;

import app.core.DataManager;

import java.util.ArrayList;
import java.util.List;

import bookmvp.BookPresenter;
import bookmvp.BookView;

import ads.AdHelper;
import ads.MediaActions;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Serves as the BookView callback target for BookPresenter and as the target whose handler methods
 * the binding class calls on clicks.
 */
public class BookFragment extends AudioBookFragment implements BookView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.iv_guide)
    ImageView tvGuide;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    private Unbinder unbinder;

    @BindView(R.id.iv_del_option)
    ImageView ivDelOption;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(R.id.iv_multi_choice)
    View btnMultiChoice;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    /**
     * The list passed to the adapter. updateSongs clears and refills this same object instead of
     * replacing it, and every multi-select action filters it by isCheckBoxSelected.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Handed to the adapter together with songs and refilled in place by updateSongs in the same
     * way.
     */
    private List<AudioBook> audioBooks = new ArrayList<>();
    /**
     * Taken from getContext() in onCreate, so it is null until onCreate has run, and every later
     * use relies on that order.
     */
    private Context context;
    private MaterialDialog anchorPopup;
    private SongPopupMenu songMenu;
    private SortMenuPopup sortPopup;
    int selectedCount = 0;
    private GreenDAOHelper daoHelper;

    /**
     * Returns a new list holding the songs whose isCheckBoxSelected flag is set, in list order. It
     * returns an empty list when nothing is checked, which every action handler treats as a no-op.
     */
    private List<Song> getCheckedSongs() {
        List<Song> selectedSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                selectedSongs.add(song);
            }
        }
        return selectedSongs;
    }

    private BookPresenter presenter;
    private long bookId;

    /**
     * Creates the fragment with an empty arguments Bundle, so nothing is read from arguments.
     */
    public static BookFragment newInstance() {
        Bundle args = new Bundle();
        BookFragment fragment = new BookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the no-data text and the empty-state ad container when isEmpty is true, and hides both
     * otherwise.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            // The ad refresh runs only in portrait, since onConfigurationChanged hides this
            // container in landscape.
            if (context.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) {
                onSessionEnd();
            }
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom banner and turns on adapter selection mode. The action bar and the
     * check-all wiring apply only once an adapter exists.
     */
    private void showMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (audioBookAdapter != null) {
            audioBookAdapter.setSelectionMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            ivDelOption.setImageResource(R.drawable.ic_more_sub);
            // Unchecked before the listener is attached, so this reset cannot fire clearSelection.
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked) {
                        audioBookAdapter.selectAll();
                    } else {
                        audioBookAdapter.clearSelection();
                    }
                }
            });
        }
    }

    /**
     * Views must be bound first because initViews and setupViews use the bound RecyclerView and
     * refresh layout.
     */
    @Override
    public void onContentReady(View rootView, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        sortPopup = new SortMenuPopup(context);
        daoHelper = DataManager.getInstance().getDaoHelper();
        initViews(rootView, savedInstanceState);
    }

    /**
     * Leaves selection mode whenever the action bar is visible. updateSongs calls this, so every
     * reload ends any selection.
     */
    @Override
    public void onIdle() {
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    /**
     * Destroys the previous native ad before showing a new one, so only one is held in adView.
     * Assumes the host is MainActivity, which setupViews checks before calling.
     */
    @Override
    public void reshowNativeAd() {
        AdHelper.destroyNativeAd(adView);
        adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
    }

    /**
     * Opens the add-to-playlist menu anchored on the add button, only when at least one song is
     * checked.
     */
    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> selectedSongs = getCheckedSongs();
        if (selectedSongs.size() > 0) {
            MediaActions.showAddToPlaylistMenu(context, selectedSongs, idAddOption, anchorPopup, true);
        }
    }

    /**
     * Toggles selection mode based on whether the action bar is currently on screen.
     */
    @OnClick(R.id.iv_multi_choice)
    void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }
    }

    /**
     * Builds the adapter over the shared lists, attaches drag/swipe support, triggers the first
     * load and picks the ad mode. The presenter must already exist, since onCreate runs before
     * this.
     */
    public void setupViews() {
        audioBookAdapter = new AudioBookAdapter(context, songs, audioBooks, this);
        audioBookAdapter.setItemId(this.bookId);
        SongSwipeCallback swipeCallback = new SongSwipeCallback(audioBookAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        audioBookAdapter.setItemTouchHelper(itemTouchHelper);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(audioBookAdapter);
        itemTouchHelper.attachToRecyclerView(rvPlDetail);

        presenter.loadSongs();
        // A pull triggers a reload, and updateSongs stops the spinner when the result arrives.
        swipeRefreshPlDetail.setOnRefreshListener(() -> BookFragment.this.reloadSongs());

        // A native ad is shown when MainActivity holds one. The banner is cleared when native
        // loading failed or ads are not allowed. Otherwise the banner is left as it is.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof MainActivity &&
                    ((MainActivity) getActivity()).nativeAd2 != null) {
                reshowNativeAd();
            } else if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isNativeFailed) {
                removeBanner();
            }
        } else {
            removeBanner();
        }
    }

    /**
     * Asks for confirmation before removing the checked songs, and does nothing when none are
     * checked.
     */
    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> selectedSongs = getCheckedSongs();
        if (selectedSongs.size() > 0) {
            MediaActions.confirmRemoveAudioBook(context, selectedSongs);
        }
    }

    public void initViews(View rootView, Bundle savedInstanceState) {
        // Forwards to the superclass view setup before building the list.
        super.onViewCreated(rootView, savedInstanceState);
        setupViews();
    }

    /**
     * Creates the popup once and reuses it. The full songs list is passed along with the tapped
     * song and its position.
     */
    @Override
    public void showSongMenu(View view, Song song, int position) {
        if (songMenu == null) {
            songMenu = new SongPopupMenu(context, getChildFragmentManager());
        }
        songMenu.showSongMenu(view, song, position, songs);
    }

    /**
     * Restores the bottom banner and ends selection mode. Also bound to the close button of the
     * action bar.
     */
    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice() {
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (audioBookAdapter != null) {
            audioBookAdapter.setSelectionMode(false);
            // The listener is removed before unchecking, so the reset does not call
            // clearSelection.
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    /**
     * Shows the main banner in the empty container only when Flags.debugMode is set, the list is
     * empty, the fragment is user-visible and the host is MainActivity. Any exception is printed
     * and ignored.
     */
    @Override
    public void onSessionEnd() {
        super.onSessionEnd();
        try {
            if (Flags.debugMode && songs.isEmpty() && getUserVisibleHint() && getActivity() instanceof MainActivity) {
                AdHelper.showBannerIfNotNull(getContext(), llAdsContainerEmptyPlDetail, ((MainActivity) getActivity()).mainBannerAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share/cover menu for the checked songs, anchored on the more button.
     */
    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> selectedSongs = getCheckedSongs();
        if (selectedSongs.size() > 0) {
            MediaActions.showShareCoverMenu(context, this, selectedSongs, idMoreOption, anchorPopup, false);
        }
    }

    /**
     * Presenter callback carrying a fresh result; it replaces both lists in place and refreshes
     * the adapter.
     */
    @Override
    public void updateSongs(List<Song> newSongs, List<AudioBook> newBooks) {
        // Ends a pull-to-refresh spinner started by reloadSongs.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        songs.clear();
        songs.addAll(newSongs);
        // Drag handles appear only when the saved audio book sort type equals the manual sort
        // type.
        boolean showDrag = SettingsStore.getAudioBookSort(context).getType() ==
                SongSort.MANUAL.getType();
        audioBooks.clear();
        audioBooks.addAll(newBooks);
        audioBookAdapter.setShowDrag(showDrag);
        // Selection mode is left before notifying, so stale checkbox state is not shown on the new
        // rows.
        onIdle();
        audioBookAdapter.notifyDataSetChanged();
        // update empty state
        if (songs.isEmpty()) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        // Opens the song browser with the extra AUDIOBOOKS_ID set to 1.
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("AUDIOBOOKS_ID", 1);
        context.startActivity(intent);
    }

    /**
     * On a switch to landscape, the empty-state ad container is hidden if showing. Portrait is
     * handled by updateEmptyState.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llAdsContainerEmptyPlDetail != null && llAdsContainerEmptyPlDetail.isShown())
                llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and presenter are created here so they exist before onContentReady calls
        // setupViews.
        context = getContext();
        presenter = new BookPresenter(context);
        presenter.attachView(this);
    }

    /**
     * Releases the presenter, song and sort popups, banner views, native ad and adapter before
     * unbinding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
        if (songMenu != null) {
            songMenu.release();
        }

        // Runs before unbind, while the bound view fields are still set.
        if (llBannerBottom != null) llBannerBottom.removeAllViews();

        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }

        if (sortPopup != null) {
            sortPopup.release();
        }

        if (rvPlDetail != null) {
            rvPlDetail.setAdapter(null);
        }

        if (audioBooks != null) {
            audioBooks.clear();
        }

        if (audioBookAdapter != null) {
            audioBookAdapter.clearBooks();
            audioBookAdapter = null;
        }

        // Unbinding is last because it nulls the view fields used by the steps above.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Plays only the checked songs as a new queue starting at the first one.
     */
    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        List<Song> selectedSongs = getCheckedSongs();
        if (selectedSongs.size() > 0) {
            MusicPlayer.playFromQueue(context, selectedSongs, 0, true);
        }
    }

    /**
     * Reloads through the same presenter path as the first load.
     */
    private void reloadSongs() {
        presenter.loadSongs();
    }

    /**
     * View.isShown also returns false when an ancestor is hidden, so this reports what is actually
     * on screen.
     */
    @Override
    public boolean isMultiChoiceShown() {
        return ll_multichoice_act.isShown();
    }

    /**
     * Passes the current list so the presenter can refresh it.
     */
    @Override
    public void refreshSongs() {
        presenter.refreshSongs(songs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audiobooks;
    }

    @Override
    public void updateCheckedCount(int selected) {
        // Appending to an empty string sends text, not an int, because the int overload of setText
        // expects a string resource id.
        tvCheckedNumber.setText(selected + "");
    }

    @Override
    public void removeBanner() {
        // Clears the ad content while leaving the container in the layout.
        llBannerBottom.removeAllViews();
    }

    // Consumes clicks on the root so they don't reach views underneath.
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public boolean isInflated() {
        // Reports the inflated flag held by the superclass.
        return inflated;
    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    /**
     * Inflation is left entirely to the superclass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.iv_guide)
    void onShowGuideDialog() {
        new AudioBookGuideDialog(getContext()).show();
    }

    /**
     * Shows the sort popup anchored on the clicked view, using the AUDIO_BOOK sort key.
     */
    @OnClick(R.id.btn_sort_list)
    void sortListSong(View view) {
        sortPopup.show2(view, "AUDIO_BOOK");
    }

    /**
     * Plays the whole list as the queue, starting at the tapped position.
     */
    @Override
    public void playSong(Song song, int position) {
        MusicPlayer.playFromQueue(context, songs, position, true);
    }
}
