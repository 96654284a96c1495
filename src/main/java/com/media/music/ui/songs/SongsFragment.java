/*
 * Shows the device's songs in a RecyclerView with search, sorting, an alphabet jump bar,
 * multi-select actions, play options and a native ad banner. A SongListPresenter created in
 * onCreate loads the songs and hands them back through the SongListView callbacks, mainly
 * showSongs. showSongs copies them into the single songs list that SongAdapter, the menus and the
 * player calls all read. onContentReady binds the views and then calls initViews, which builds the
 * adapter before it starts the first load. Multi-select mode, the search box and the empty state
 * each switch the banner and toolbar buttons on or off. onDestroyView releases every helper and
 * unbinds the views last.
 */
package com.media.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.PlayerActivityNew;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.music.lazyui.SongFragment;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.theme.ThemeColor;
import app.theme.ThemeManager;

import ads.AdHelper;
import ads.MediaActions;

import alphabet.ContextHelper;

import songlist.SongListPresenter;
import songlist.SongListUtils;
import songlist.SongListView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Serves as both the fragment and the view the presenter calls back; songAdapter, adView, inflated
 * and the base onCreateView come from SongFragment.
 */
public class SongsFragment extends SongFragment implements SongListView {


    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.box_search)
    View boxSearch;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;

    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;

    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;


    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;

    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;

    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;

    @BindView(R.id.btn_play_option)
    View btnPlayOption;

    @BindView(R.id.btn_play_order)
    View btnPlayOrder;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.tv_no_song_hint)
    TextView tvNoSongHint;

    @BindView(R.id.tv_new_policy_explain)
    TextView tvNewPolicyExplain;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;

    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;

    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    private SortMenuPopup listSorter;
    private PopupWindow popupWindow;
    /**
     * One list instance for the fragment's whole life: it is passed to SongAdapter in setupViews,
     * and showSongs refills it in place rather than replacing it, so the adapter and menus keep
     * seeing current data.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private Unbinder unbinder;
    private MaterialDialog permissionRequester;

    /**
     * Starts empty, so an empty text change at startup does not trigger a search. While it holds
     * text, showSongs leaves the search title and hint alone instead of writing the song count
     * into them.
     */
    private String searchQuery = "";

    private SongListPresenter presenter;

    private SongPopupMenu songOptionsMenu;

    /**
     * Walks the whole songs list and collects the entries whose checkbox flag is set. It returns a
     * new, possibly empty list, so callers check its size before acting.
     */
    private List<Song> getCheckedSongs() {
        List<Song> checkedSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected) {
                checkedSongs.add(song);
            }
        }
        return checkedSongs;
    }

    /**
     * Builds a focusable popup that closes on outside touch, then places it above or below the
     * anchor depending on how much room is left above the anchor on screen.
     */
    private void showPopupAt(View anchor, View content) {
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Screen coordinates of the anchor are needed because showAtLocation positions the popup
        // relative to the window edges rather than to the anchor.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Decide if popup opens upward or downward
        int minDistance = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int offsetX = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The horizontal edge follows layout direction, so the x offset of half the anchor width
        // is measured from the left edge in RTL and from the right edge otherwise.
        int xpos = MediaActions.isRtlLayout(context)
                ? Gravity.LEFT : Gravity.RIGHT;

        // Upward placement uses BOTTOM gravity, so y is the distance from the screen bottom to the
        // anchor top: on a 2000px screen, an anchor top of 1000 and an offset of 10 give 990.
        if (anchorRect.top < minDistance + anchor.getHeight() ) {
            // Show below
            popupWindow.showAtLocation(anchor, Gravity.TOP | xpos,
                    anchor.getWidth() / 2, anchorRect.bottom - offsetX);
        } else {
            // Show above
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | xpos,
                    anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top - offsetX);
        }
    }

    @Override
    public void onContentReady(View view, Bundle savedInstanceState) {
        // Views must be bound before listSorter and initViews touch them; unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        listSorter = new SortMenuPopup(context);
        listSorter.setFragment(SongsFragment.this);

        initViews(view, savedInstanceState);
    }


    @Override
    public void onIdle() {
        // Leaves multi-select mode whenever the list settles, for example after new data arrives
        // in showSongs.
        if (ll_multichoice_act != null && ll_multichoice_act.isShown()) {
            hideMultiChoice();
        }
    }

    @Override
    public void onListRefreshed() {
        // Stops the pull-to-refresh spinner that refreshSongs started when a reload finishes
        // without delivering songs through showSongs.
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
    }

    @Override
    public void showSongs(List<Song> songs, boolean fromSearch) {
        if (swipeRefreshSongs.isRefreshing()) {
            swipeRefreshSongs.setRefreshing(false);
        }
        // The list is cleared and refilled rather than reassigned, because the adapter holds this
        // same instance; a null result leaves it empty.
        this.songs.clear();
        if (songs != null) this.songs.addAll(songs);
        // Runs after the refill because the alphabet bar depends on the new song count.
        onSortChanged();// check alphabetik
        onIdle();
        // fromSearch results show extra info per row, and the file-name sort makes rows show file
        // names.
        songAdapter.showExtraInfo = fromSearch;
        songAdapter.showFileName = (SettingsStore.getSongSort(context) == SongSort.FILE_NAME);// show file name
        songAdapter.notifyDataSetChanged();
        // On an empty list the toolbar is hidden; otherwise the count is appended to the title and
        // hint, e.g. 120 songs show the hint text followed by " (120)". Both are skipped while a
        // search query is active, so search results never overwrite the count.
        if (this.songs.isEmpty()) {
            setEmptyState(true);
            if (TextUtils.isEmpty(searchQuery)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            setEmptyState(false);
            if (TextUtils.isEmpty(searchQuery)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " ("
                        + this.songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " ("
                        + this.songs.size() + ")");
            }
        }
    }

    private Handler handler20;

    @Override
    public void showAdBanner() {
        if (getActivity() instanceof MainActivity) {
            // The previous native ad is destroyed before a new one is inflated into the bottom
            // banner, so only one ad view lives there at a time.
            AdHelper.destroyNativeAd(adView);
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        // The add-to-playlist menu is shown only when at least one song is checked and is anchored
        // to the add button.
        if (checkedSongs.size() > 0)
            MediaActions.showAddToPlaylistMenu(context, checkedSongs, idAddOption, permissionRequester, false);
    }

    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked() {
        // Toggles multi-select mode; the null check covers clicks arriving after onDestroyView
        // unbound the views.
        if (ll_multichoice_act == null) return;
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            showMultiChoice();
        }
    }

    @Override
    public void onSortChanged() {
        // ContextHelper is initialised on every call so isEnabled reflects the current settings
        // before deciding whether to show the bar.
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            // The bar appears only for the name sort with 15 or more songs; with 14 songs, or with
            // any other sort, it is hidden and no listener is set.
            if (!SettingsStore.getSongSort(context).equals(SongSort.NAME) || songs == null || songs.size() < 15) {
                alphabetik.setVisibility(View.GONE);
                return;
            }

            // The letter order follows the song sort direction stored in SettingsStore.
            if (SettingsStore.isSongSortAscending(context)) {
                alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
            } else {
                alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
            }
            alphabetik.setVisibility(View.VISIBLE);

            alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                @Override
                public void onLetterClick(View view, int position, String label) {
                    // The two toggle labels store a new alphabet direction and then rerun this
                    // method so the bar is rebuilt.
                    if (label.equals("..AZ")) {
                        ContextHelper.setAlphabetAscending(context, true);
                        onSortChanged();
                    } else if (label.equals(ContextHelper.TOGGLE_LABEL)) {
                        ContextHelper.setAlphabetAscending(context, false);
                        onSortChanged();
                    } else {
                        // A negative index means no song starts with that letter, so nothing
                        // scrolls. A smooth-scrolling layout manager is installed first so the
                        // jump animates.
                        int sectionPosition = MediaActions.findIndexByLetter(songs, label);
                        if (sectionPosition >= 0) {
                            rvSongs.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                            rvSongs.smoothScrollToPosition(sectionPosition);
                        }
                    }
                }
            });
        } else {
            alphabetik.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        // Deletion goes through a confirmation step and only runs when something is checked.
        if (checkedSongs.size() > 0)
            MediaActions.confirmDeleteFromTrash(context, checkedSongs);
    }

    @Override
    public void onMoreClicked(View view, Song song, int position) {
        // The per-song menu is created lazily on first use and reused afterwards; the fragment
        // reference lets the menu call back into this screen.
        if (songOptionsMenu == null) {
            songOptionsMenu = new SongPopupMenu(context, getChildFragmentManager());
            songOptionsMenu.fragment = this; // set fragment for call back
        }
        songOptionsMenu.showSongMenu(view, song, position, songs);
    }


    @OnClick(R.id.btn_cancel_multi_action)
    void hideMultiChoice() {
        // Restores the bottom banner that showMultiChoice hid.
        if (!llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
        if (songAdapter != null) {
            songAdapter.setSelectMode(false);
            // The check-all listener is removed before unchecking so that leaving select mode does
            // not also fire clearSelection.
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        if (ll_multichoice_act != null)
            ll_multichoice_act.setVisibility(View.GONE);
    }

    public void refreshSongs() {
        // The spinner is turned off again by showSongs or onListRefreshed when the presenter
        // answers.
        swipeRefreshSongs.setRefreshing(true);
        presenter.reloadSongs();
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0)
            MediaActions.showShareCoverMenu(context, this, checkedSongs, idMoreOption, permissionRequester, false);
    }


    @OnClick(R.id.ib_song_search_clear)
    void onClearBoxSearch() {
        // A first tap on clear empties the text, which fires onTextChanged and a search for the
        // empty string, restoring the full list. A second tap on an already empty field closes the
        // search box and shows the title again.
        if (actvSongSearchTrack.getText() != null && !actvSongSearchTrack.getText().toString().isEmpty()) {
            actvSongSearchTrack.setText(null);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            txtSearchTitle.setVisibility(View.VISIBLE);
            if (rlSongSearch != null)
                rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
        }
    }

    public static SongsFragment newInstance() {
        // Arguments are an empty bundle; the fragment needs no parameters.
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void setupViews() {
        // The adapter receives the shared songs list and this fragment as its callback target.
        songAdapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(songAdapter);

        // Pulling to refresh asks the presenter to show its options dialog.
        swipeRefreshSongs.setOnRefreshListener(this::onRefresh);
        setupSearchField();

        // Shuffle and play-in-order stay hidden, since the play-option popup offers both.
        btnShuffleList.setVisibility(View.GONE);
        btnPlayOrder.setVisibility(View.GONE);
        btnPlayOption.setVisibility(View.VISIBLE);
        btnMultiChoice.setVisibility(View.VISIBLE);
    }

    private void setupSearchField() {
        MediaActions.toggleSoftKeyboard(getActivity(), false);

        // The search field background, when present, is tinted white.
        if (actvSongSearchTrack.getBackground() != null)
            actvSongSearchTrack.getBackground().setColorFilter(ContextCompat
                    .getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        actvSongSearchTrack.setOnEditorActionListener(this::onSearchEditorAction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and the presenter are set up here, before any view exists, so later view
        // callbacks can use both; the presenter is attached right away.
        context = getContext();
        presenter = new SongListPresenter(context);
        presenter.attachView(this);
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Several IME actions count as submit, because keyboards differ in which action key they
        // show.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvSongSearchTrack.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            actvSongSearchTrack.requestFocus();
        }
        // Returning false lets the editor's default handling of the action continue after the
        // search.
        return false;
    }

    private void onPlayInRandom(View view) {
        // Each popup entry dismisses the popup before acting, so popupWindow must already be set
        // by showPlayOptionsPopup.
        popupWindow.dismiss();
        MusicPlayer.playSongList(context, songs, true);
    }

    private void onPlayInOrder(View view) {
        popupWindow.dismiss();
        // Plays the whole list starting at index 0.
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    private void onMultiChoiceMenuClicked(View view) {
        popupWindow.dismiss();
        showMultiChoice();
    }

    private void showPlayOptionsPopup() {
        // Any popup still open is dismissed first, so only one is ever showing.
        if (popupWindow != null) popupWindow.dismiss();
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_play_options, null);
        showPopupAt(btnPlayOption, popupView);

        // The current theme is used only if it is a ThemeColor; any other value falls back to the
        // default colour for the popup background.
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor themeColor = (theme instanceof ThemeColor)
                ? (ThemeColor) theme
                : ThemeManager.defaultThemeColor();
        popupView.findViewById(R.id.container).setBackgroundResource(themeColor.leftColor);

        popupView.findViewById(R.id.menu_play_in_random).setOnClickListener(this::onPlayInRandom);
        popupView.findViewById(R.id.menu_play_in_order).setOnClickListener(this::onPlayInOrder);
        popupView.findViewById(R.id.menu_multi_choice).setOnClickListener(this::onMultiChoiceMenuClicked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        // The banner and its native ad are released first, then the presenter, handlers, popups
        // and menus.
        super.onDestroyView();
        if (llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }
        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }
        presenter.release();
        if (handler20 != null) {
            handler20.removeCallbacksAndMessages(null);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (songOptionsMenu != null) {
            songOptionsMenu.release();
        }
        if (listSorter != null) {
            listSorter.release();
        }
        if (rvSongs != null) {
            // The adapter is detached from the RecyclerView before its data is cleared and the
            // reference dropped.
            rvSongs.setAdapter(null);
        }
        if (songs != null) {
            songs.clear();
        }
        if (songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter = null;
        }
        // Unbinding comes last because the earlier steps still use bound views; ButterKnife then
        // nulls the bound fields, which is why several callbacks null-check views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        // The presenter is marked pending while paused, and onResume lets it run the pending work.
        presenter.markPending();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.runPending();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The inflated flag is saved only while the search field holds text; onViewStateRestored
        // uses it to reopen the search box.
        if (actvSongSearchTrack != null &&
                actvSongSearchTrack.getText() != null &&
                !actvSongSearchTrack.getText().toString().isEmpty()) {
            outState.putBoolean("SAVED_PARAM_HAS_INFLATED", inflated);
        }
    }

    @OnClick({R.id.txt_search_title, R.id.ib_song_search})
    void onSearch() {
        if (rlSongSearch == null) return;
        // Opening the box focuses the field, shows the keyboard, hides the title and makes the
        // search icon unclickable. Closing does the reverse, except the icon stays unclickable
        // until onClearBoxSearch restores it.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            MediaActions.toggleSoftKeyboard(getActivity(), true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            MediaActions.toggleSoftKeyboard(getActivity(), false);
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Searches when there is new text, or when an earlier query is being cleared. Going from
        // "ab" to "" still runs search("") to restore the list, but an empty-to-empty change does
        // nothing.
        if ((searchQuery != null && !searchQuery.isEmpty())
                || (sequence != null && sequence.length() != 0)) {
            searchQuery = sequence.toString();
            search(searchQuery);
            // Resets check-all after each search so a previous select-all does not carry over to
            // the new result set.
            resetCheckAll();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The field's text has been restored at this point, so a non-empty query after recreation
        // reopens the search box in the state onSearch would leave it in.
        if (savedInstanceState != null
                && inflated
                && actvSongSearchTrack.getText() != null &&
                !actvSongSearchTrack.getText().toString().isEmpty()) {
            if (rlSongSearch != null) {
                rlSongSearch.setVisibility(View.VISIBLE);
            }
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        }
    }

    @OnClick(R.id.btn_play_options)
    void playSelectedSongs() {
        // Plays only the checked songs, starting at the first of them.
        List<Song> checkedSongs = getCheckedSongs();
        if (checkedSongs.size() > 0)
            MusicPlayer.playFromQueue(context, checkedSongs, 0, true);
    }

    @OnClick(R.id.btn_play_option)
    void showPlayOptions() {
        showPlayOptionsPopup();
    }

    @OnClick(R.id.btn_play_order)
    void showPlayOrder() {
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlayer.playSongList(context, songs, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        // The sort popup is anchored to the sort button and given the song category label.
        listSorter.show2(btnSortList, "SONG");
    }

    public void initViews(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
        refreshSongs();

        // With ads allowed and a MainActivity host, a loaded native ad is shown, a failed one
        // clears the banner, and if neither holds yet nothing is done here. With ads not allowed,
        // the banner is always cleared.
        if (AdHelper.canShowAds(context)) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).nativeAd2 != null) {
                    showAdBanner();
                } else if (((MainActivity) getActivity()).isNativeFailed) {
                    showAdError();
                }
            }
        } else {
            showAdError();
        }
    }

    public void resetCheckAll() {
        // Detach, uncheck, then reattach: this unchecks the box without firing clearSelection,
        // then restores select-all behaviour.
        cb_check_all.setOnCheckedChangeListener(null);
        cb_check_all.setChecked(false);
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    songAdapter.selectAll();
                else
                    songAdapter.clearSelection();
            }
        });
    }

    @Override
    public void onItemClicked(Song song, int position) {
        // Tapping the song that is already playing (same cursorId) opens the player screen with
        // request code 12; any other song starts the queue from the full list at that position.
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            Intent intent = new Intent(context, PlayerActivityNew.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            MusicPlayer.playFromQueue(context, songs, position, true);
        }
    }

    private void onRefresh() {
        presenter.showOptionsDialog();
    }

    int mode = 0;
    public int selectedPosition = -1;
    public long selectedSongId = -1;

    @Override
    public void onSelectionChanged() {
        SongListUtils.bindListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_songs;
    }


    private Context context;

    @Override
    public void onItemCountChanged(int count) {
        // The count is turned into a String first, because setText with a bare int would be read
        // as a resource id.
        tvCheckedNumber.setText("" + count);
    }

    private void setEmptyState(boolean empty) {
        // An empty list hides every toolbar action. The explanation text shows a guide if storage
        // permission is held, and otherwise the permission reasons.
        if (empty) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            btnPlayOrder.setVisibility(View.GONE);
            btnPlayOption.setVisibility(View.GONE);
            btnMultiChoice.setVisibility(View.GONE);

            if (MediaActions.hasStoragePermission(context)) {
                tvNewPolicyExplain.setText(context.getString(R.string.missing_s_guide2));
                tvNewPolicyExplain.setVisibility(View.VISIBLE);
            } else {
                String explain = context.getString(R.string.grant_per_explain) + "\n\n"
                        + context.getString(R.string.per_exp_photos) + "\n\n"
                        + context.getString(R.string.per_exp_media);
                tvNewPolicyExplain.setText(explain);
                tvNewPolicyExplain.setVisibility(View.VISIBLE);
            }
            // In the empty state the ad area inside the empty layout is shown and the bottom
            // banner is hidden.
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.GONE);
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            // With songs present, shuffle and play-order stay hidden as in setupViews, and only
            // sort, play options and multi-choice are shown.
            btnShuffleList.setVisibility(View.GONE);
            btnPlayOrder.setVisibility(View.GONE);
            btnPlayOption.setVisibility(View.VISIBLE);
            btnMultiChoice.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            tvNewPolicyExplain.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
            if (llBannerBottom != null)
                llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    private void showMultiChoice() {
        // The bottom banner is hidden while multi-select mode is on, and hideMultiChoice brings it
        // back.
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (songAdapter != null) {
            songAdapter.setSelectMode(true);
            if (ll_multichoice_act != null)
                ll_multichoice_act.setVisibility(View.VISIBLE);

            // The box is unchecked before the new listener is attached, so the fresh listener does
            // not fire for that change.
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        songAdapter.selectAll();
                    else
                        songAdapter.clearSelection();
                }
            });
        }
    }

    @Override
    public void showAdError() {
        // On ad failure, or when ads are not allowed, the banner container is just emptied.
        llBannerBottom.removeAllViews();
    }

    @Override
    public boolean hasInflatedView() {
        // Reports the base class's inflated flag, the same value onSaveInstanceState stores.
        return inflated;
    }

    public void search(String query) {
        // Results come back through showSongs with fromSearch set by the presenter.
        presenter.onQueryChanged(query);
    }

}
