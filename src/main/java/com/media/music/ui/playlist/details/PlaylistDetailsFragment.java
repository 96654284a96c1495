/*
 * Shows one playlist's songs in a list and drives the playback, add, remove, sort, share,
 * multi-select and time-filter actions around it. onCreate reads the playlist id and attaches a
 * presenter, onViewCreated builds the adapter and asks the presenter to load the playlist, and the
 * showPlaylist view callback refills the shared songs list and updates the info line, ads, drag
 * tip and alphabet index. The songs list is the same instance the adapter displays, so it is
 * cleared and refilled in place and then followed by notifyDataSetChanged. The negative ids -1, -2
 * and -3 select built-in playlists, which swap the add and sort controls for more and
 * multi-select, hide delete, and for -3 show a time filter. onDestroyView releases the presenter,
 * menus, popups, ad, adapter and view bindings.
 */
package com.media.music.ui.playlist.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.songs.SongAdapter;
import com.media.music.ui.songs.SongSwipeCallback;
import com.utility.UtilsLib;

import app.music.lazyui.SongFragment;
import app.playlist.PlaylistPresenter;
import app.playlist.PlaylistView;
import app.action.PlaylistSortPopup;
import app.action.SongPopupMenu;
import app.playback.MusicPlayer;
import app.prefs.SettingsStore;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import ads.AdHelper;
import ads.MediaActions;
import alphabet.ContextHelper;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import org.greenrobot.eventbus.EventBus;
import app.settings.TimeFilterPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the PlaylistView callbacks; the songAdapter and adView fields used throughout are
 * inherited from SongFragment, not declared here.
 */
public class PlaylistDetailsFragment extends SongFragment implements PlaylistView {

    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.iv_del_option)
    ImageView ivDelOption;
    @BindView(R.id.ll_del_option)
    View llDelOption;

    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;

    @BindView(R.id.iv_add_option)
    View idAddOption;
    @BindView(R.id.iv_more_option)
    View idMoreOption;

    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ll_add_song_to_pl)
    View llAdSongToPl;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ib_time_options_more)
    ImageView ivTimeOptionMore;

    @BindView(R.id.swipe_refresh_pl_detail)
    RelativeLayout swipeRefreshPlDetail;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    @BindView(R.id.tv_time_value)
    TextView tv_time_value;
    @BindView(R.id.ll_time_options)
    LinearLayout ll_time_options;

    @BindView(R.id.alphSectionIndex)
    Alphabetik alphabetik;

    @BindView(R.id.btn_sort_list)
    FrameLayout flBtSort;
    @BindView(R.id.root_container)
    View rootContainer;

    @BindView(R.id.fl_detail_add)
    FrameLayout flDetailAdd;
    @BindView(R.id.fl_detail_more)
    FrameLayout flDetailMore;
    @BindView(R.id.fl_detail_multi_select)
    FrameLayout flDetailMultiSelect;

    @BindView(R.id.tv_info)
    TextView tvInfo;

    @BindView(R.id.fab_tip_drag)
    FloatingActionButton fabTipDrag;

    /**
     * Read from the arguments in onCreate. Negative values select built-in playlists that hide
     * editing controls and load songs from dedicated queries in showPlaylist.
     */
    private long playlistId;

    private Unbinder unbinder;
    private PlaylistPresenter presenter;

    /**
     * Passed to SongAdapter in setupRecyclerView and never reassigned, so showPlaylist clears and
     * refills it rather than replacing it. Selection state lives on each Song's isCheckBoxSelected
     * flag, not in a separate set.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    int position = 0;
    private SongPopupMenu songContextMenu;

    private PlaylistSortPopup sortController;

    /**
     * Both popups are rebuilt on every show; the fields keep the last instance so the next show,
     * the menu handlers and onDestroyView can dismiss it.
     */
    private PopupWindow moreMenuPopup;
    private PopupWindow timeMenuPopup;
    /**
     * Taken from getContext() in onCreate and cast to Activity when placing popups, so the host
     * must be an Activity.
     */
    private Context context;
    /**
     * Set by showPlaylist and used to prefill the save-as dialog's input.
     */
    private String playlistName;

    /**
     * Holds the save-as dialog so a second one is not opened while it shows; it is also passed to
     * the MediaActions menus.
     */
    private MaterialDialog createDialog;
    private GreenDAOHelper greenDaoHelper;

    /**
     * Set when showPlaylist places a native ad.
     */
    private boolean adsLoaded = false;

    /**
     * Returns a new list of the songs whose checkbox flag is set, in display order; it is empty
     * when nothing is checked, and every caller skips its action in that case.
     */
    private List<Song> getCheckedSongs() {
        List<Song> selectSongs = new ArrayList<>();
        for (Song song : songs) {
            if (song.isCheckBoxSelected)
                selectSongs.add(song);
        }

        return selectSongs;
    }

    /**
     * Opens a focusable popup next to the anchor, choosing above or below. The threshold is four
     * times the one-item dimension; if the anchor's top is less than threshold plus anchor height
     * there is no room above, so the popup hangs below with y = anchor bottom - arrow offset.
     * Otherwise it is placed from the screen bottom with y = screen height - anchor top - offset,
     * so its bottom edge sits just above the anchor. Example with a 48 px item and a 40 px anchor
     * at top 150: 150 < 192 + 40, so it opens below.
     */
    private void showMoreMenuPopup(View anchor, View root) {
        moreMenuPopup = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int popupTreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int offset = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // The x offset of half the anchor width is measured from the screen's right edge, or from
        // the left edge in right-to-left layouts.
        int gravityRight = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < popupTreshold + anchor.getHeight()) {
            // Show below
            moreMenuPopup.showAtLocation(anchor,
                    (gravityRight | Gravity.TOP),
                    anchor.getWidth() / 2,
                    anchorRect.bottom - offset);
        } else {
            moreMenuPopup.showAtLocation(anchor,
                    (gravityRight | Gravity.BOTTOM),
                    anchor.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - offset);
        }
    }

    /**
     * Same placement rules as showMoreMenuPopup, applied to timeMenuPopup.
     */
    private void showTimeMenuPopup(View anchor, View root) {
        timeMenuPopup = new PopupWindow(root, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        timeMenuPopup.setOutsideTouchable(true);
        timeMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int popupTreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int offset = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravityRight = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < popupTreshold + anchor.getHeight()) {
            // Show below
            timeMenuPopup.showAtLocation(anchor,
                    (gravityRight | Gravity.TOP),
                    anchor.getWidth() / 2,
                    anchorRect.bottom - offset);
        } else {
            timeMenuPopup.showAtLocation(anchor,
                    (gravityRight | Gravity.BOTTOM),
                    anchor.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - offset);
        }
    }

    /**
     * Reached only from the more popup's item, so moreMenuPopup is non-null here.
     */
    private void onMenuShuffleAll(View v) {
        moreMenuPopup.dismiss();
        MusicPlayer.playSongList(context, songs, true);
    }

    private void onMenuSaveAs(View v) {
        moreMenuPopup.dismiss();
        showCreatePlaylistDialog();
    }

    /**
     * The dialog has autoDismiss off, so the cancel button must hide the keyboard and dismiss
     * explicitly.
     */
    private void onCreateDialogCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Trims the typed name, then rejects an empty name or one the presenter already knows with a
     * toast while leaving the dialog open; only a valid name creates the playlist and closes the
     * dialog.
     */
    private void onCreateDialogConfirm(MaterialDialog dialog, DialogAction which) {
        String newPlaylistName = dialog.getInputEditText().getText()
                .toString()
                .trim();
        if (newPlaylistName.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "pldf1");
            return;
        }

        if (presenter.playlistExists(newPlaylistName)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "pldf2");
            return;
        }

        presenter.createPlaylist(newPlaylistName);
        dialog.dismiss();
    }

    /**
     * The id goes into the arguments under the same "playlistId" key onCreate reads, so a fragment
     * built any other way fails in onCreate.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the checked songs to the share menu anchored on the more option; does nothing when
     * none are checked.
     */
    @OnClick(2131362338)
    void moreSelectedSongs() {
        List<Song> selectSongs = getCheckedSongs();
        if (selectSongs.size() > 0) {
            MediaActions.showShareCoverMenu(context, this, selectSongs, idMoreOption, createDialog, false);
        }
    }

    /**
     * Bound to two views; both open the add-songs browser with the current playlist id in the
     * PLAYLIST_ID extra.
     */
    @OnClick({2131362161, 2131362416})
    void onAddSongToPlaylist() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    /**
     * Hands the checked songs and this playlist's id to MediaActions for removal; nothing happens
     * with an empty selection.
     */
    @OnClick(2131362308)
    void deleteSelectedSongs() {
        List<Song> selectSongs = getCheckedSongs();
        if (selectSongs.size() > 0) {
            MediaActions.removeFromPlaylistDialog(context, selectSongs, playlistId);
        }
    }

    /**
     * Opens the add-to-playlist menu for the checked songs, anchored on the add option.
     */
    @OnClick(2131362292)
    void addSelectedSongs() {
        List<Song> selectSongs = getCheckedSongs();
        if (selectSongs.size() > 0) {
            MediaActions.showAddToPlaylistMenu(context, selectSongs, idAddOption, createDialog, false);
        }
    }

    /**
     * Hides the empty-state ad container on rotation to landscape, matching setEmptyStateVisible,
     * which loads that banner only in portrait. The null check covers changes arriving while views
     * are unbound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && llAdsContainerEmptyPlDetail != null
                && llAdsContainerEmptyPlDetail.isShown()) {
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    /**
     * getArguments() must be non-null, which newInstance guarantees. The presenter is created and
     * attached before any view exists; it is released in onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        playlistId = getArguments().getLong("playlistId");
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
    }

    /**
     * sortController and greenDaoHelper are created here because showPlaylist uses both, and the
     * load is only started later from onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        unbinder = ButterKnife.bind(this, view);

        sortController = new PlaylistSortPopup(context);
        greenDaoHelper = DataManager.getInstance().getDaoHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        // Each tap increases the stored drag-guide counter that onResume and
        // updateDragTipVisibility compare with their thresholds, shows the guide dialog and hides
        // the button.
        fabTipDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = SettingsStore.getCountTouchDragGuide(context);
                count++;
                SettingsStore.setCountTouchDragGuide(context, count);

                DragGuideDialog dragGuideDialog = new DragGuideDialog(getContext());
                dragGuideDialog.show();
                if (fabTipDrag != null) {
                    fabTipDrag.hide(false);
                }
            }
        });

        return view;
    }

    /**
     * Tears down in dependency order: ad views, presenter, menus and popups first, then the
     * adapter is detached from the list before the songs are cleared, and bindings are released
     * last because earlier steps still read bound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(llBannerBottom != null) {
            llBannerBottom.removeAllViews();
        }

        if (adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }

        presenter.release();
        if (songContextMenu != null) {
            songContextMenu.release();
        }

        if (sortController != null) {
            sortController.release();
        }

        if (timeMenuPopup != null) {
            timeMenuPopup.dismiss();
        }

        if(rvPlDetail != null) {
            // Detaching the adapter first means the RecyclerView no longer draws from the list
            // that is cleared next.
            rvPlDetail.setAdapter(null);
        }
        if (songs != null) {
            songs.clear();
        }
        if (songAdapter != null) {
            songAdapter.clearSongs();
            songAdapter = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(2131362163)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    @OnClick(2131361963)
    void sortListSong(View view) {
        sortController.showSortMenu(view);
    }

    @OnClick(2131362242)
    void onShowTimeOptionsMenu() {
        showTimeOptionsMenu();
    }

    /**
     * markPending here pairs with runPending in onResume.
     */
    @Override
    public void onPause() {
        presenter.markPending();
        super.onPause();
    }

    /**
     * Delegates to the host activity's back handling; onSongsAdded also uses it to leave the
     * screen.
     */
    @OnClick(2131362162)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    // Built-in playlists: -1 history, -2 most played, -3 recently added
    private void setEmptyStateVisible(boolean isVisible) {
        // When shown, the add-songs row appears only for user playlists, and the empty-state ad
        // container is made visible. The banner itself is requested through onSessionEnd only in
        // portrait, and onSessionEnd further requires an empty list. Hiding resets every
        // empty-state view to GONE.
        if (isVisible) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            if (playlistId != -1L
                    && playlistId != -2L && playlistId != -3L) {
                llAdSongToPl.setVisibility(View.VISIBLE);
            } else {
                llAdSongToPl.setVisibility(View.GONE);
            }
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            tvPlDetailNoSong.setVisibility(View.GONE);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                onSessionEnd();
            }
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdSongToPl.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom banner, switches the adapter to select mode and shows the action bar,
     * hiding delete for built-in playlists. The check-all box is unchecked before its listener is
     * attached, so the reset triggers neither selectAll nor clearSelection. With no adapter only
     * the banner is hidden.
     */
    private void enterMultiChoice() {
        if (llBannerBottom.isShown()) {
            llBannerBottom.setVisibility(View.GONE);
        }
        if (songAdapter != null) {
            songAdapter.setSelectMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            ivDelOption.setImageResource(R.drawable.ic_more_sub);
            if (playlistId == -1L
                    || playlistId == -2L
                    || playlistId == -3L) {
                llDelOption.setVisibility(View.GONE);
            }
            cb_check_all.setChecked(false);

            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        songAdapter.selectAll();
                    } else {
                        songAdapter.clearSelection();
                    }
                }
            });
        }
    }

    /**
     * Toggles selection mode based on whether the action bar is currently on screen.
     */
    @OnClick(2131362164)
    public void btnMultiChoiceClicked() {
        if (ll_multichoice_act.isShown()) {
            hideMultiChoice();
        } else {
            enterMultiChoice();
        }
    }

    /**
     * runPending resumes work deferred in onPause, and playlist -3 shows the presenter's dialog on
     * every resume. The drag tip is only ever hidden here: with 1 to 4 songs it hides once the
     * counter reaches 5, otherwise once it reaches 2. Example: 3 songs and counter 4 keeps it,
     * counter 5 hides it.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.runPending();

        if(playlistId == -3L) {
            presenter.showPlaylistDialog();
        }

        if(songs == null || songs.size() < 1 || songs.size() > 4) {
            if(SettingsStore.getCountTouchDragGuide(context) >= 2) {
                fabTipDrag.setVisibility(View.GONE);
            }
        } else {
            if(SettingsStore.getCountTouchDragGuide(context) >= 5) {
                fabTipDrag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the full list at index 0.
     */
    @OnClick(2131362165)
    void playAllSongOrder() {
        MusicPlayer.playSongListAt(context, songs, 0, true);
    }

    @OnClick(2131362166)
    void onShuffle() {
        MusicPlayer.playSongList(context, songs, true);
    }

    /**
     * Bound to two views but acts only for playlist -3.
     */
    @OnClick({2131363286, 2131362369})
    void updateClicked() {
        if (playlistId == -3L) {
            presenter.showPlaylistDialog();
        }
    }

    /**
     * Queues only the checked songs, starting at the first of them.
     */
    @OnClick(2131362347)
    void playSelectedSongs() {
        List<Song> selectSongs = getCheckedSongs();
        if (selectSongs.size() > 0) {
            MusicPlayer.playFromQueue(context, selectSongs, 0, true);
        }
    }

    /**
     * Binding a handler makes this view clickable, so taps on it are consumed instead of reaching
     * views behind it.
     */
    @OnClick(2131362889)
    void fakeClick() {
    }

    /**
     * Restores the banner and leaves select mode. The check-all listener is removed before
     * unchecking, so unchecking does not call clearSelection.
     */
    @OnClick(2131362303)
    void hideMultiChoice() {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the views are bound, since setupRecyclerView uses bound views and starts the
        // playlist load.
        setupRecyclerView();
    }

    /**
     * Closes any earlier popup, then inflates a new one at the more button. Items take the current
     * theme's left color, or the default theme's when the current theme is not a ThemeColor;
     * multi-choice is hidden in this popup.
     */
    private void showMoreMenu() {
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_playlist, null);
        showMoreMenuPopup(ivPlMore, popupView);

        Object currentTheme = ThemeManager.getInstance().getCurrentTheme();
        ThemeColor themeColor;
        if (currentTheme instanceof ThemeColor) {
            themeColor = (ThemeColor) currentTheme;
        } else {
            themeColor = ThemeManager.defaultThemeColor();
        }
        popupView.findViewById(R.id.menu_shuffle_all).setBackgroundResource(themeColor.leftColor);
        popupView.findViewById(R.id.menu_shuffle_all).setOnClickListener(view -> onMenuShuffleAll(view));
        popupView.findViewById(R.id.menu_save_as).setBackgroundResource(themeColor.leftColor);
        popupView.findViewById(R.id.menu_save_as).setOnClickListener(view -> onMenuSaveAs(view));
        popupView.findViewById(R.id.menu_multi_choice).setVisibility(View.GONE);

    }

    /**
     * Returns early while a dialog is already showing. The input is prefilled with the copy-of
     * label and the playlist name; with cancelable and autoDismiss off only the two buttons close
     * it, and the confirm handler decides whether to close.
     */
    private void showCreatePlaylistDialog() {
        if (createDialog != null && createDialog.isShowing()) {
            return;
        }

        String message = context.getString(R.string.lbl_copy_of);

        createDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint),
                        (message + " " + playlistName),
                        (dialog, inputCharSequence) -> ignoreInputChange(dialog, inputCharSequence))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> onCreateDialogCancel(dialog, which))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onCreateDialogConfirm(dialog, which))
                .build();
        createDialog.show();

    }

    /**
     * Input changes are ignored; the name is read only when the positive button is pressed.
     */
    private static void ignoreInputChange(MaterialDialog dialog, CharSequence s) {
    }

    /**
     * The song menu is created once and reused for every row; onDestroyView releases it.
     */
    @Override
    public void onMoreClicked(View anchor, Song song, int position) {
        if (songContextMenu == null) {
            songContextMenu = new SongPopupMenu(context, getChildFragmentManager());
            songContextMenu.fragment = this;
        }
        songContextMenu.showSongMenu(anchor, song, position, songs);
    }

    /**
     * Plays the whole list starting at the tapped row's position.
     */
    @Override
    public void onItemClicked(Song song, int position) {
        MusicPlayer.playFromQueue(context, songs, position, true);
    }

    /**
     * Confirms the copy with a toast and leaves the screen.
     */
    @Override
    public void onSongsAdded() {
        MediaActions.showToastRes(context, R.string.msg_playlist_copy_ok, "pldf3");
        onBack();
    }

    /**
     * Persists the current order of the songs list through the presenter.
     */
    @Override
    public void onSelectionChanged() {
        presenter.saveSongOrder(songs);
    }

    @Override
    public void onItemCountChanged(int itemCount) {
        tvCheckedNumber.setText(itemCount + "");
    }

    /**
     * Shows the host activity's please-wait dialog; updateActivityState dismisses the activity's
     * loading dialog.
     */
    @Override
    public void showEmptyState() {
        getBaseActivity().showPleaseWaitDialog();
    }

    @Override
    public void hideBannerAd() {
        llBannerBottom.removeAllViews();
    }

    @Override
    public void updateActivityState() {
        getBaseActivity().dismissLoadingDialog();
    }

    /**
     * For a non-null playlist: refills songs from the query that matches its id, builds the info
     * line, updates ads, sets the adapter flags, rebuilds the alphabet index and refreshes the
     * list. A null playlist skips all of that and only re-evaluates the empty state for the songs
     * already held.
     */
    @Override
    public void showPlaylist(Playlist playlist) {
        if (playlist != null) {
            sortController.setPlaylist(playlist);
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            songs.clear();

            List<Song> playlistSongs = new ArrayList<>();
            SongSort songSort = SongSort.getSongSort(playlist.getSortType());
            // Direction is stored as an int; only 1 means ascending.
            boolean isSortAsc = (playlist.getIsSortAsc() == 1);

            boolean isManualOrder = false;
            boolean showArtistDuration = false;
            // History maps sort type 0 to NAME before querying, the same mapping
            // updateAlphabetIndex applies. Most played ignores the sort settings. Recently added
            // uses the stored cutoff time. User playlists turn on manual order when their sort is
            // MANUAL.
            if (playlist.getId() == -1L) {
                if (songSort.getType() == 0) {
                    songSort = SongSort.NAME;
                }
                playlistSongs = DataManager.getInstance().getDaoHelper().getSongListInHistory(songSort, isSortAsc);
            } else if (playlist.getId() == -2L) {
                playlistSongs = greenDaoHelper.getSongListMostPlayed();
            } else if (playlist.getId() == -3L) {
                TimeFilterPrefs prefs = TimeFilterPrefs.getInstance(context);
                long fromTs = prefs.getCutoffTime();
                playlistSongs = greenDaoHelper.getLastAddedSongList(fromTs);
                showArtistDuration = true;
            } else {
                if (songSort.getType() == SongSort.MANUAL.getType()) {
                    isManualOrder = true;
                }
                playlistSongs = greenDaoHelper.getSongListOfPlaylist(playlist.getId(), songSort, isSortAsc);
            }

            // A null query result is treated as an empty playlist so the steps below can count and
            // sum without null checks.
            if (playlistSongs == null) {
                playlistSongs = new ArrayList<>();
            }

            songs.addAll(playlistSongs);
            // The singular label is used for 0 or 1 songs. Example: three songs with durations
            // 100000, 200000 and 9999999 give a summed duration of 300000, shown as the count, the
            // label and the formatted duration in brackets.
            String songText = ((songs.size() <= 1) ? context.getString(R.string.song) : context.getString(R.string.tab_song_title));
            String strText = songs.size() + " " + songText;

            long duration = 0;
            for (Song song : songs) {
                // 9999999 marks an unknown duration
                if (song.duration != 9999999L) {
                    duration += song.duration;
                }
            }

            strText += " [" + MediaActions.formatDuration(duration) + "]";
            tvInfo.setText(strText);

            // A native ad is shown only when ads are allowed, the host is MainActivity, its
            // nativeAd2 is loaded and the playlist is not -3; any earlier ad view is destroyed
            // first. For -3, or when the native load failed, the banner area is emptied; otherwise
            // it is left as is.
            if(AdHelper.canShowAds(context)) {
                if (getActivity() instanceof MainActivity) {
                    if (((MainActivity) getActivity()).nativeAd2 != null && playlist.getId() != -3L) {
                        adsLoaded = true;
                        if (adView != null) {
                            AdHelper.destroyNativeAd(adView);
                        }
                        adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
                    } else if(playlist.getId() == -3L
                            || (((MainActivity) getActivity()).isNativeFailed)) {
                        hideBannerAd();
                    }
                }
            } else {
                hideBannerAd();
            }

            // Adapter flags are set before notifyDataSetChanged so the refresh draws with them.
            songAdapter.setManualOrder(isManualOrder);
            songAdapter.showArtistDuration = showArtistDuration;
            songAdapter.showFileName = (songSort == SongSort.FILE_NAME);

            updateAlphabetIndex(playlist);

            // Leaves multi-choice mode before the refreshed list is drawn.
            onIdle();
            songAdapter.notifyDataSetChanged();
        }

        // Skipped when the playlist is null, since it reads the playlist's fields directly.
        if (playlist != null) {
            updateDragTipVisibility(playlist);
        }

        if (songs.isEmpty()) {
            setEmptyStateVisible(true);
        } else {
            setEmptyStateVisible(false);
        }
    }

    /**
     * The null check lets this run while the views are unbound.
     */
    @Override
    public void onIdle() {
        if (ll_multichoice_act != null) {
            if (ll_multichoice_act.isShown()) {
                hideMultiChoice();
            }
        }
    }

    /**
     * Puts the main banner into the empty-state container only when ads are allowed, the list is
     * empty, the fragment is user-visible and the host is MainActivity. Any exception is printed
     * and swallowed.
     */
    @Override
    public void onSessionEnd() {
        super.onSessionEnd();
        try {
            if (AdHelper.canShowAds(getContext()) && songs.isEmpty() && getUserVisibleHint()
                    && getActivity() instanceof MainActivity) {
                AdHelper.showBannerIfNotNull(getContext(), llAdsContainerEmptyPlDetail, ((MainActivity) getActivity()).mainBannerAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For every playlist but -3, replaces the current native ad with one built from MainActivity's
     * nativeAd2; for -3 it empties the banner area.
     */
    @Override
    public void showBannerAd() {
        if (playlistId != -3L) {
            if (adView != null) {
                AdHelper.destroyNativeAd(adView);
            }

            if (getActivity() instanceof MainActivity) {
                adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
            }

        } else {
            hideBannerAd();
        }
    }

    /**
     * The null check lets this be called before views are bound or after they are unbound.
     */
    public void hideRootContainer() {
        if(rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the adapter to the shared songs list, hands the swipe-based ItemTouchHelper to the
     * adapter and attaches it to the list. loadPlaylist comes after setAdapter because
     * showPlaylist uses songAdapter. Built-in playlists swap add and sort for more and
     * multi-select; playlist -3 also shows the time-filter row with the current option's label.
     */
    public void setupRecyclerView() {
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setPlaylistId(playlistId);
        ItemTouchHelper.Callback callback = new SongSwipeCallback(songAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        songAdapter.setItemTouchHelper(itemTouchHelper);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(songAdapter);
        itemTouchHelper.attachToRecyclerView(rvPlDetail);
        presenter.loadPlaylist(playlistId);
        if(playlistId == -1L
                || playlistId == -2L
                || playlistId == -3L) {
            flDetailAdd.setVisibility(View.GONE);
            flBtSort.setVisibility(View.GONE);
            flDetailMore.setVisibility(View.VISIBLE);
            flDetailMultiSelect.setVisibility(View.VISIBLE);
        } else {
            flDetailAdd.setVisibility(View.VISIBLE);
            flBtSort.setVisibility(View.VISIBLE);
            flDetailMore.setVisibility(View.GONE);
            flDetailMultiSelect.setVisibility(View.GONE);
        }
        if(playlistId == -3L) {
            ll_time_options.setVisibility(View.VISIBLE);
            TimeFilterPrefs timeFilterPrefs = TimeFilterPrefs.getInstance(context);
            String timeOptionStr = timeFilterPrefs.getTimeOptionText(context);
            tv_time_value.setText(timeOptionStr);
        } else {
            ll_time_options.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the time-filter popup at its button with each radio button set from the stored
     * option. The buttons are checked by hand in every listener, so after any tap exactly one
     * shows checked. Each tap stores its day count, posts OPTION_TIME_CUTOFF_UPDATED on the
     * default EventBus, closes the popup and refreshes the label.
     */
    private void showTimeOptionsMenu() {
        if (timeMenuPopup != null) {
            timeMenuPopup.dismiss();
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_timeoptions, null);
        showTimeMenuPopup(ivTimeOptionMore, popupView);

        TimeFilterPrefs timeFilterPrefs = TimeFilterPrefs.getInstance(context);

        RadioButton todayRadioButton = popupView.findViewById(R.id.rb_today);
        todayRadioButton.setChecked(timeFilterPrefs.isToday());
        RadioButton rb_7days = popupView.findViewById(R.id.rb_7days);
        rb_7days.setChecked(timeFilterPrefs.isLast7Days());
        RadioButton rb_30days = popupView.findViewById(R.id.rb_30days);
        rb_30days.setChecked(timeFilterPrefs.isLast30Days());
        RadioButton rb_90days = popupView.findViewById(R.id.rb_90days);
        rb_90days.setChecked(timeFilterPrefs.isLast90Days());
        RadioButton rb_180days = popupView.findViewById(R.id.rb_180days);
        rb_180days.setChecked(timeFilterPrefs.isLast180Days());

        popupView.findViewById(R.id.ll_layout_today);
        View.OnClickListener onClickTodayListener;
        todayRadioButton.setOnClickListener(onClickTodayListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option stores its day count, tells the playlists to reload, checks only its own
                // button and refreshes the label.
                timeFilterPrefs.setDays(1);
                EventBus.getDefault().post(new BusEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
                todayRadioButton.setChecked(true);
                rb_7days.setChecked(false);
                rb_30days.setChecked(false);
                rb_90days.setChecked(false);
                rb_180days.setChecked(false);
                timeMenuPopup.dismiss();

                String timeOptionStr = TimeFilterPrefs.getInstance(context).getTimeOptionText(context);
                tv_time_value.setText(timeOptionStr);
            }
        });
        popupView.findViewById(R.id.ll_layout_7days);
        rb_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFilterPrefs.setDays(7);
                EventBus.getDefault().post(new BusEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
                todayRadioButton.setChecked(false);
                rb_7days.setChecked(true);
                rb_30days.setChecked(false);
                rb_90days.setChecked(false);
                rb_180days.setChecked(false);
                timeMenuPopup.dismiss();

                String timeOptionStr = TimeFilterPrefs.getInstance(context).getTimeOptionText(context);
                tv_time_value.setText(timeOptionStr);
            }
        });
        popupView.findViewById(R.id.ll_layout_30days);
        rb_30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFilterPrefs.setDays(30);
                EventBus.getDefault().post(new BusEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
                todayRadioButton.setChecked(false);
                rb_7days.setChecked(false);
                rb_30days.setChecked(true);
                rb_90days.setChecked(false);
                rb_180days.setChecked(false);
                timeMenuPopup.dismiss();

                String timeOptionStr = TimeFilterPrefs.getInstance(context).getTimeOptionText(context);
                tv_time_value.setText(timeOptionStr);
            }
        });
        popupView.findViewById(R.id.ll_layout_90days);
        rb_90days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFilterPrefs.setDays(90);
                EventBus.getDefault().post(new BusEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
                todayRadioButton.setChecked(false);
                rb_7days.setChecked(false);
                rb_30days.setChecked(false);
                rb_90days.setChecked(true);
                rb_180days.setChecked(false);
                timeMenuPopup.dismiss();

                String timeOptionStr = TimeFilterPrefs.getInstance(context).getTimeOptionText(context);
                tv_time_value.setText(timeOptionStr);
            }
        });
        popupView.findViewById(R.id.ll_layout_180days);
        rb_180days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeFilterPrefs.setDays(180);
                EventBus.getDefault().post(new BusEvent(EventType.OPTION_TIME_CUTOFF_UPDATED));
                todayRadioButton.setChecked(false);
                rb_7days.setChecked(false);
                rb_30days.setChecked(false);
                rb_90days.setChecked(false);
                rb_180days.setChecked(true);
                timeMenuPopup.dismiss();

                String timeOptionStr = TimeFilterPrefs.getInstance(context).getTimeOptionText(context);
                tv_time_value.setText(timeOptionStr);
            }
        });
    }

    /**
     * Hidden for built-in playlists and for any sort other than MANUAL. With manual sort it is
     * always shown for 1 to 5 songs, and otherwise shown only while the drag-guide counter is
     * below 2. Example: 10 songs and counter 1 shows it, counter 2 hides it.
     */
    private void updateDragTipVisibility(Playlist playlist) {
        boolean isManualSort = (SongSort.getSongSort(playlist.getSortType()).getType() == SongSort.MANUAL.getType());
        if(playlist.getId() == -1L
                || playlist.getId() == -2L
                || playlist.getId() == -3L) {
            fabTipDrag.setVisibility(View.GONE);
        } else if(!isManualSort) {
            fabTipDrag.setVisibility(View.GONE);
        } else {
            if(songs == null || songs.size() < 1 || songs.size() > 5) {
                if(SettingsStore.getCountTouchDragGuide(context) >= 2) {
                    fabTipDrag.setVisibility(View.GONE);
                } else {
                    fabTipDrag.setVisibility(View.VISIBLE);
                }
            } else {
                fabTipDrag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the letter index only when ContextHelper reports it enabled, the effective sort is
     * NAME and there are at least 15 songs; order follows the playlist's isSortAsc. The "..AZ" and
     * toggle entries store an ascending or descending preference and rebuild the index. Any other
     * letter scrolls to the index returned by findIndexByLetter, and a negative index means no
     * match.
     */
    public void updateAlphabetIndex(Playlist playlist) {
        ContextHelper.init(context);
        if(ContextHelper.isEnabled()) {
            boolean isAsc = (playlist.getIsSortAsc() == 1);
            SongSort songSort = SongSort.getSongSort(playlist.getSortType());
            if (playlist.getId() == -1L && songSort.getType() == 0) {
                songSort = SongSort.NAME;
            }

            boolean isSortNameOption = (songSort.getType() == SongSort.NAME.getType());

            if (isSortNameOption && (songs != null && songs.size() >= 15)) {
                if (isAsc) {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
                } else {
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View view, int position, String character) {
                        if (character.equals("..AZ")) {
                            ContextHelper.setAlphabetAscending(context, true);
                            updateAlphabetIndex(playlist);
                        } else if (character.equals(ContextHelper.TOGGLE_LABEL)) {
                            ContextHelper.setAlphabetAscending(context, false);
                            updateAlphabetIndex(playlist);
                        } else {
                            int index = MediaActions.findIndexByLetter(songs, character);
                            if (index >= 0) {
                                // The layout manager is swapped for the smooth-scrolling one
                                // before each jump, because smoothScrollToPosition is carried out
                                // by the layout manager.
                                rvPlDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                rvPlDetail.smoothScrollToPosition(index);
                            }
                        }
                    }
                });
            } else {
                alphabetik.setVisibility(View.GONE);
            }
        } else  {
            alphabetik.setVisibility(View.GONE);
        }
    }

}
