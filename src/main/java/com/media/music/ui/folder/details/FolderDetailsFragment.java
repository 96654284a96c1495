/*
 * Shows the songs of one folder, whose path arrives in the fragment arguments, as a list with a
 * header, a more-options popup, a sort button, an alphabet index and a multi-choice action bar.
 * onCreate reads the path and attaches a FolderPresenter, onCreateView binds the views, and
 * onViewCreated calls setupList, which asks the presenter to load the folder. The presenter
 * answers through showFolder, which refills the shared songs list from the DAO using the saved
 * sort settings and then refreshes the header, ad banner, alphabet index and adapter. Playback,
 * popup and selection actions all read that same songs list, and onDestroyView tears everything
 * down with the view unbinding last.
 */
package com.media.music.ui.folder.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.custom.Alphabetik;
import com.media.music.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.songs.SongAdapter;

import alphabet.ContextHelper;
import app.music.lazyui.SongFragment;
import app.core.DataManager;
import app.event.BusEvent;
import app.event.EventType;
import app.folder.ui.FolderPresenter;
import app.folder.ui.FolderView;
import app.playback.MusicPlayer;
import app.action.SongPopupMenu;
import app.action.SortMenuPopup;
import app.prefs.SettingsStore;
import songlist.SongListUtils;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import ads.AdHelper;
import ads.MediaActions;
import com.afollestad.materialdialogs.MaterialDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's FolderView and, because setupList passes this to SongAdapter, also
 * receives the adapter's row callbacks.
 */
public class FolderDetailsFragment extends SongFragment implements FolderView {

    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.tv_info)
    TextView tvInfo;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    /**
     * Holds the most recently shown more-menu popup; every menu handler dismisses it first, so
     * they rely on showPopup having assigned it.
     */
    private PopupWindow popupWindow;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.root_container)
    View rootContainer;
    private Context context;
    private String folderPath;
    private Handler handler12;
    /**
     * The same instance is handed to SongAdapter, so showFolder clears and refills it in place and
     * then notifies the adapter; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private FolderPresenter presenter;
    private GreenDAOHelper greenDaoHelper;
    private SongPopupMenu songMenu;
    private SortMenuPopup sortHelper;
    private Unbinder unbinder;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(com.media.music.mp3.musicplayer.pro.R.id.alphSectionIndex)
    Alphabetik alphabetik;
    @BindView(R.id.ll_multichoice_act)
    View ll_multichoice_act;
    @BindView(R.id.cb_check_all)
    CheckBox cb_check_all;
    @BindView(R.id.tv_number_checked)
    TextView tvCheckedNumber;

    @BindView(R.id.fl_detail_shuffle)
    View fl_detail_shuffle;

    @BindView(R.id.fl_detail_play_order)
    View fl_detail_play_order;

    @BindView(R.id.btn_sort_list)
    View btn_sort_list;

    @BindView(R.id.btn_multi_choice)
    View btnMultiChoice;

    @BindView(R.id.iv_more_option)
    View idMoreOption;

    @BindView(R.id.iv_add_option)
    View idAddOption;

    int listIndex = 0;
    private MaterialDialog dialogHost;
    /**
     * Set to true once a native ad has been put into the bottom banner.
     */
    private boolean adShown = false;

    /**
     * Collects the songs whose isCheckBoxSelected flag is set, keeping list order; the result is
     * empty, never null, when nothing is checked, and every selection action checks for that
     * before acting.
     */
    private List<Song> getCheckedSongs(){
        List<Song> checkedSongs = new ArrayList<>();
        for(Song song : songs){
            if(song.isCheckBoxSelected) checkedSongs.add(song);
        }
        return checkedSongs;
    }


    /**
     * The popup is focusable and outside-touchable with a transparent background drawable, so a
     * tap outside closes it.
     */
    private void showPopup(View btnCtx, View contentView){
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int xyRight[] = new int[2];
        btnCtx.getLocationOnScreen(xyRight);
        Rect rectRight = new Rect(xyRight[0], xyRight[1], xyRight[0] + btnCtx.getWidth(), xyRight[1] + btnCtx.getHeight());
        //check show bottom or top
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen height is needed for the bottom-anchored case, where the y offset is measured up
        // from the screen's bottom edge.
        int screenHeight = displaymetrics.heightPixels;

        // The threshold is four popup rows tall; e.g. if one row resolves to 48px, it is 192px.
        int thresholdContext = (int) (context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)) * 4;
        int arrowPopup = (int) (context.getResources().getDimension(R.dimen.dp_popup_arrow));


        // The popup hugs the left edge in right-to-left layouts and the right edge otherwise,
        // shifted inward by half the button's width.
        int gravityPopup = (MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT);

        // With the 192px threshold and a 40px button, a button whose top is at y=150 is under 232,
        // so the popup opens below it; a button at y=900 instead gets a bottom-gravity popup
        // sitting above it, offset by screenHeight minus 900 minus the arrow size.
        if(rectRight.top < thresholdContext + btnCtx.getHeight()){
            popupWindow.showAtLocation(btnCtx,  Gravity.TOP | gravityPopup, btnCtx.getWidth()/2, rectRight.bottom - arrowPopup);
        }else{
            popupWindow.showAtLocation(btnCtx,  Gravity.BOTTOM | gravityPopup, btnCtx.getWidth()/2, screenHeight - rectRight.top - arrowPopup);
        }
    }

    private void onShuffleAllClicked(View view){
        popupWindow.dismiss();
        MusicPlayer.playSongList(context, songs, true);
    }

    /**
     * The playlist screen is opened only when a folder row exists for this path; otherwise the tap
     * just closes the popup.
     */
    private void onSaveAsClicked(View view){
        popupWindow.dismiss();
        Intent i = new Intent(context, SongToPlaylistActivity.class);
        Folder folder = DataManager.getInstance().getDaoHelper().getFolderByPath(folderPath);
        if(folder != null) {
            i.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(i);
        }
    }

    private void onAddAllToAudiobookClicked(View view){
        popupWindow.dismiss();
        MediaActions.addSongsToAudioBook(context, songs);
    }

    private void onMultiChoiceClicked(View view){
        popupWindow.dismiss();
        enterMultiChoice();
    }

    private void onAddBlacklistClicked(View view){
        popupWindow.dismiss();
        Folder folder = greenDaoHelper.getFolderByPath(folderPath);
        MediaActions.showHideFolderDialog(getBaseActivity(), folder);
    }

    /**
     * Pins only when the folder is not yet pinned, so repeated taps neither store a duplicate nor
     * post a second FOLDER_PIN_CHANGED event for subscribers.
     */
    private void onMultiPinClicked(View view){
        popupWindow.dismiss();
        Folder folder = greenDaoHelper.getFolderByPath(folderPath);
        if(!SettingsStore.isFolderPinned(context, folderPath)) {
            SettingsStore.saveFolderPin(context, folderPath, folder.getName());
            EventBus.getDefault().post(new BusEvent(EventType.FOLDER_PIN_CHANGED));
        }
    }

    /**
     * onCreate reads the path back under the same "folderPath" key and calls getArguments()
     * without a null check, so the fragment must be built through this method.
     */
    public static FolderDetailsFragment newInstance(String folderPath) {
        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any popup still open is dismissed before a fresh one is inflated, so at most one is tracked
     * in popupWindow.
     */
    private void showMoreMenu(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_more_folder, null);
        showPopup(ivPlMore, contentView);
        // Falls back to the default theme colors when the current theme object is not a
        // ThemeColor.
        ThemeColor themeColor;
        Object o = ThemeManager.getInstance().getCurrentTheme();
        if(o instanceof ThemeColor){
            themeColor = (ThemeColor) o;
        }else{
            themeColor = ThemeManager.defaultThemeColor();
        }

        contentView.findViewById(R.id.menu_shuffle_all).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.menu_shuffle_all).setOnClickListener(this::onShuffleAllClicked);

        contentView.findViewById(R.id.menu_save_as).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.menu_save_as).setOnClickListener(this::onSaveAsClicked);

        // The recursive add-to-playlist item is always hidden on this screen.
        contentView.findViewById(R.id.menu_add_pl_recursive).setVisibility(View.GONE);

        contentView.findViewById(R.id.mn_addall_to_audiobook).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.mn_addall_to_audiobook).setOnClickListener(this::onAddAllToAudiobookClicked);

        contentView.findViewById(R.id.menu_multi_choice).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.menu_multi_choice).setOnClickListener(this::onMultiChoiceClicked);

        contentView.findViewById(R.id.menu_add_blacklist).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.menu_add_blacklist).setOnClickListener(this::onAddBlacklistClicked);

        contentView.findViewById(R.id.menu_multi_pin).setBackgroundResource(themeColor.leftColor);
        contentView.findViewById(R.id.menu_multi_pin).setOnClickListener(this::onMultiPinClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        folderPath = getArguments().getString("folderPath");
        greenDaoHelper = DataManager.getInstance().getDaoHelper();
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A new sort popup helper is made for each view and released in onDestroyView.
        sortHelper = new SortMenuPopup(context);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(llBannerBottom != null) llBannerBottom.removeAllViews();
        if(adView != null) {
            AdHelper.destroyNativeAd(adView);
            adView = null;
        }

        presenter.release();
        if(handler12 != null) {
            handler12.removeCallbacksAndMessages(null);
        }

        if(popupWindow != null){
           popupWindow.dismiss();
        }

        if(songMenu != null){
            songMenu.release();
        }

        if(sortHelper != null){
            sortHelper.release();
        }

        // Detaching the adapter before clearing the list keeps the RecyclerView from binding rows
        // against an emptied list.
        if(rvFolderDetail != null) rvFolderDetail.setAdapter(null);

        if(songs != null) songs.clear();

        if(songAdapter != null){
            songAdapter.clearSongs();
            songAdapter = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    /**
     * Having a click handler makes the root container clickable, so taps on empty areas are
     * consumed instead of reaching views behind this fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
        // just fake click
    }

    @OnClick(R.id.fl_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showMoreMenu();
    }

    /**
     * Plays the whole folder from its first song in list order; with an empty list there is
     * nothing at index 0.
     */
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
        sortHelper.show2(view, "FOLDER_DETAILS");
    }

    /**
     * The visibility of the action bar decides the toggle, so this button both opens and closes
     * multi-choice.
     */
    @OnClick(R.id.btn_multi_choice)
    void btnMultiChoiceClicked(){
        if(ll_multichoice_act.isShown()){
            hideMultiChoice();
        }else{
            enterMultiChoice();
        }
    }

    /**
     * The bar and select mode are only turned on when an adapter exists; the check-all box is
     * reset before its listener is attached, so the reset does not trigger clearSelection.
     */
    private void enterMultiChoice(){
        if(llBannerBottom.isShown()) llBannerBottom.setVisibility(View.GONE);
        if(songAdapter != null){
            songAdapter.setSelectMode(true);
            ll_multichoice_act.setVisibility(View.VISIBLE);
            cb_check_all.setChecked(false);
            cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(b){
                        songAdapter.selectAll();
                    }else{
                        songAdapter.clearSelection();
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_close_multi_choice)
    void hideMultiChoice(){
        if(!llBannerBottom.isShown()) llBannerBottom.setVisibility(View.VISIBLE);
        if(songAdapter != null){
            songAdapter.setSelectMode(false);
            cb_check_all.setOnCheckedChangeListener(null);
            cb_check_all.setChecked(false);
        }
        ll_multichoice_act.setVisibility(View.GONE);
    }

    public void hideRootContainer(){
        if(rootContainer != null) rootContainer.setVisibility(View.GONE);
    }

    /**
     * Swipe-to-refresh reloads through the presenter, and showFolder turns the spinner off when
     * the result arrives.
     */
    public void setupList() {
        songAdapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);
        presenter.loadFolder(folderPath);
        swipeRefreshFolderDetail.setOnRefreshListener(() -> reloadSongs());
    }

    private void reloadSongs(){
        presenter.loadFolder(folderPath);
    }

    @Override
    public void onMoreClicked(View anchor, Song song, int position) {
        if(songMenu == null) songMenu = new SongPopupMenu(context, getChildFragmentManager());
        songMenu.showSongMenu(anchor, song, position, songs);
    }

    @Override
    public void onItemClicked(Song song, int position) {
        MusicPlayer.playFromQueue(context, songs, position, true);
    }

    @Override
    public void onSelectionChanged() {
        // Hands the fragment to SongListUtils whenever the adapter reports a selection change.
        SongListUtils.bindListener(this);
    }

    @Override
    public void onItemCountChanged(int checkedSize) {
        tvCheckedNumber.setText("" + checkedSize);
    }

    @Override
    public void showFolder(Folder folder) {
        if(swipeRefreshFolderDetail != null) {
            if (swipeRefreshFolderDetail.isRefreshing()) swipeRefreshFolderDetail.setRefreshing(false);
        }
        // Clearing before the null check means a missing folder leaves an empty list rather than
        // stale songs.
        songs.clear();
        if(folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            if(greenDaoHelper == null) {
                greenDaoHelper = DataManager.getInstance().getDaoHelper();
            }
            List<Song> songs2 = greenDaoHelper.getSongListInFolder(folder.getId(),
                SettingsStore.getSongSortFolderDetails(context), SettingsStore.isSongSortFolderDetailsAscending(context));
            if(songs2 == null) songs2 = new ArrayList<>();
            songs.addAll(songs2);

            // The singular label is used for zero or one song, the plural one from two songs on.
            String itemSong = (songs.size() <= 1) ? context.getString(R.string.song) : context.getString(R.string.tab_song_title);

            String itemTextStr = songs.size()+" " + itemSong;
            long totalDuration = 0;
            for (Song song : songs) {
                // Durations equal to 9999999 are left out of the total; e.g. durations 1000,
                // 9999999 and 2000 give 3000, shown as "3 <plural> [formatted 3000]".
                if(song.duration != 9999999) totalDuration += song.duration;
            }

            String totalDurationStr = MediaActions.formatDuration(totalDuration);
            itemTextStr += " [" + totalDurationStr + "]";

            tvInfo.setText(itemTextStr);
        }else{
            // With no folder row the raw path is shown, the count reads zero, and the more,
            // shuffle and play-in-order buttons are hidden.
            tvFolderDetailTitle.setText(folderPath);
            String itemSong = context.getString(R.string.song);
            String itemTextStr = "0"+" " + itemSong;
            tvInfo.setText(itemTextStr);

            ivPlMore.setVisibility(View.GONE);
            fl_detail_shuffle.setVisibility(View.GONE);
            fl_detail_play_order.setVisibility(View.GONE);
        }

        // A loaded native ad from MainActivity replaces any previous ad view; if loading failed,
        // or ads are not allowed, the banner is emptied; if the ad is still loading nothing
        // happens here and onAdsLoaded fills it later.
        if(AdHelper.canShowAds(context)) {
            if(getActivity() instanceof MainActivity) {
                if(((MainActivity) getActivity()).nativeAd2 != null) {
                    adShown = true;
                    AdHelper.destroyNativeAd(adView);
                    adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
                }else if(((MainActivity) getActivity()).isNativeFailed){
                    onAdsFailed();
                }
            }
        }else{
            onAdsFailed();
        }

        updateAlphabetIndex();
        onIdle();
        if(folder != null) {
            // Rows show file names only when the folder sort is FILE_NAME; with a null folder the
            // flag keeps its old value.
            songAdapter.showFileName = SettingsStore.getSongSortFolderDetails(context) == SongSort.FILE_NAME;
        }
        songAdapter.notifyDataSetChanged();
    }


    @Override
    public void onIdle() {
        if(ll_multichoice_act != null && ll_multichoice_act.isShown()){
            hideMultiChoice();
        }
    }

    @Override
    public void onAdsFailed() {
        llBannerBottom.removeAllViews();
    }

    @Override
    public void onAdsLoaded() {
        AdHelper.destroyNativeAd(adView);
        if(getActivity() instanceof MainActivity) {
            adView = AdHelper.showNativeAd(getActivity(), ((MainActivity) getActivity()).nativeAd2, R.layout.layout_ads_item_song_list, llBannerBottom);
        }
    }

    /**
     * The index bar appears only when the feature is enabled, the folder sort is NAME and there
     * are at least 15 songs; e.g. 14 songs hide it, and its letter order follows the song sort
     * direction.
     */
    public void updateAlphabetIndex(){
        ContextHelper.init(context);
        if (ContextHelper.isEnabled()) {
            if(!SettingsStore.getSongSortFolderDetails(context).equals(SongSort.NAME) || songs == null || songs.size() < 15){
                alphabetik.setVisibility(View.GONE);
            }else{
                if(SettingsStore.isSongSortFolderDetailsAscending(context)){
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_ASC);
                }else{
                    alphabetik.setAlphabet(ContextHelper.ALPHABET_DESC);
                }
                alphabetik.setVisibility(View.VISIBLE);
                alphabetik.setOnLetterClickListener(new Alphabetik.OnLetterClickListener() {
                    @Override
                    public void onLetterClick(View v, int position, String letter) {
                        // The two control entries change the stored direction and re-run this
                        // method to rebuild the bar; any other entry is treated as a letter to
                        // jump to.
                        if (letter.equals("..AZ")) {
                            ContextHelper.setAlphabetAscending(context, true);
                            updateAlphabetIndex();
                        } else if (letter.equals(ContextHelper.TOGGLE_LABEL)) {
                            ContextHelper.setAlphabetAscending(context, false);
                            updateAlphabetIndex();
                        } else {
                            //scroll song list
                            int position2 = MediaActions.findIndexByLetter(songs, letter);
                            // A negative index means no song starts with that letter, so nothing
                            // scrolls; the layout manager is swapped for the smooth-scrolling one
                            // before each jump.
                            if (position2 >= 0) {
                                rvFolderDetail.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
                                rvFolderDetail.smoothScrollToPosition(position2);
                            }
                        }
                    }
                });
            }
        }else{
            alphabetik.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_play_option)
    void playSelectedSongs() {
        // Plays only the checked songs, starting from the first checked one in list order.
        List<Song> checkedSongs = getCheckedSongs();
        if(checkedSongs.size() > 0) {
            MusicPlayer.playFromQueue(context, checkedSongs, 0, true);
        }
    }

    @OnClick(R.id.iv_more_option)
    void moreSelectedSongs() {
        // Opens the share menu anchored on the more-option button, passing dialogHost as it
        // stands.
        List<Song> checkedSongs = getCheckedSongs();
        if(checkedSongs.size() > 0) {
            MediaActions.showShareCoverMenu(context, this, checkedSongs, idMoreOption, dialogHost, false);
        }
    }

    @OnClick(R.id.iv_del_option)
    void deleteSelectedSongs() {
        // Checked songs are passed to MediaActions.confirmDeleteFromTrash; nothing happens when
        // none are checked.
        List<Song> checkedSongs = getCheckedSongs();
        if(checkedSongs.size() > 0) {
            MediaActions.confirmDeleteFromTrash(context, checkedSongs);
        }
    }

    @OnClick(R.id.iv_add_option)
    void addSelectedSongs() {
        // Opens the add-to-playlist menu anchored on the add-option button, for the checked songs
        // only.
        List<Song> checkedSongs = getCheckedSongs();
        if(checkedSongs.size() > 0) {
            MediaActions.showAddToPlaylistMenu(context, checkedSongs, idAddOption, dialogHost, false);
        }
    }
}
