/*
 * Runs the now-playing screen: a three-page pager (queue, player, lyrics) with matching tabs,
 * overflow popups for queue and song actions, dialogs that create playlists or save the queue, and
 * the lifecycle of a bottom banner ad. onCreate binds the views, picks a start page from saved
 * state or the launching intent, and setupPager installs the adapter, then posts a delayed jump to
 * that page. In landscape a separate player fragment fills the control container and the pager no
 * longer takes touches. Both popups share the popupWindow field, and each popup handler dismisses
 * it before acting. Playlist changes go through DataManager's dao helper as join rows that link
 * song ids to playlist ids.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.fragments.player.PlayingPlayerFragmentNew;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;
import com.media.music.ui.playlist.addsong.PlaylistAddBrowseOptActivity;
import com.media.music.ui.tageditor.EditCoverActivity;
import com.media.music.ui.tageditor.EditLyricsActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import home.PermissionHelper;

import ui.PlayerPagerAdapter;

import app.core.DataManager;

import java.util.ArrayList;
import java.util.List;

import app.action.SongPopupMenu;
import app.action.WriteSettingsHelper;

import app.playback.MusicPlayer;

import app.prefs.SettingsStore;

import app.music.lazyui.MusicBaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import ads.AdHelper;
import ads.MediaActions;
import ads.PlaybackOptionsHelper;

import shake.ShakeListener;

import app.event.BusEvent;
import app.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity hosting the player pager, its tab strip and the options popups; it also forwards
 * service-connection callbacks to late-registered listeners.
 */
public class PlayerActivityNew extends MusicBaseActivity {

    public boolean queueLoaded;
    @BindView(R.id.iv_main_bg)
    ImageView ivBg;
    @BindView(R.id.crp_tabLayout)
    ViewGroup tabLayout;
    @BindView(R.id.crp_tab_queue)
    TextView tabQueue;
    @BindView(R.id.crp_tab_song)
    TextView tabSong;
    @BindView(R.id.crp_tab_lyrics)
    TextView tabLyrics;

    /**
     * The order of these ids fixes the tab index used everywhere: queue is 0, song is 1 and lyrics
     * is 2, matching the pager pages.
     */
    @BindViews({R.id.crp_tab_queue, R.id.crp_tab_song, R.id.crp_tab_lyrics})
    List<View> tabs;

    @BindView(R.id.crp_container)
    ViewGroup mainContainer;

    /**
     * Non-null only when the inflated layout has a landscape control container, which is how the
     * code tells the landscape layout apart.
     */
    @BindView(R.id.crp_container_landcontrol)
    ViewGroup landControlContain;
    @BindView(R.id.crp_btn_close)
    AppCompatImageView btnClose;
    @BindView(R.id.crp_btn_more)
    AppCompatImageView btnMore;
    @BindView(R.id.crp_pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.crp_native_ads_container)
    FrameLayout llBannerBottom;
    public AdView bannerAd4;
    public NativeAd nativeAdSecondary;
    public NativeAd nativeAdPrimary;
    /**
     * Banner created by loadBannerAd; a new one replaces this reference each time, so onPause,
     * onResume and onDestroy act only on the latest.
     */
    AdView bannerView;
    @BindView(R.id.crp_progress_bar)
    ProgressBar mLoading;
    @BindView(R.id.crp_iv_check_lyric)
    ImageView ivCheckLyric;
    @BindView(R.id.crp_layout_toolbar)
    ConstraintLayout layoutToolbar;
    @BindView(R.id.container_land)
    ViewGroup containerLand;
    ViewGroup lastLayoutView = null;
    private Context context;
    /**
     * Bound to the main looper, so posted work touches views on the UI thread; onDestroy clears
     * its queue so a pending page selection cannot run afterwards.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when the screen starts on the lyrics page and passed to the landscape player fragment in
     * onCreate; returnToQueuePage clears it.
     */
    private boolean lyricsPageOpen = false;
    long createTimeMillis = 0;
    /**
     * Becomes true only after the base class has handled the connection, so addListener can tell
     * whether a new listener missed that callback.
     */
    boolean serviceConnected = false;
    private PermissionHelper playbackController;
    /**
     * Created in onCreate on the calling thread's looper and set to null in onDestroy, which is
     * why onResume checks it before posting.
     */
    private Handler delayedHandler;
    private final View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
    };
    private PlayerPagerAdapter pagerAdapter;
    boolean paused = false;
    public long pendingSongId = -1L;
    private WriteSettingsHelper ringtoneHelper;
    /**
     * Shared by the song options popup and the queue popup; every popup click handler dismisses it
     * first, so they rely on it being set by showPopupAt.
     */
    private PopupWindow popupWindow;
    /**
     * Kept so showAddPlaylistDialog can refuse to open a second copy while one is on screen.
     */
    MaterialDialog addPlaylistDialog;
    boolean adLoadPending = false;
    public boolean pendingReload = false;
    int adRetryCount = 0;

    /**
     * Positive-button handler of the add-playlist dialog: validates the typed name, creates the
     * playlist, then adds the currently playing song to it by name. Because the dialog is built
     * with autoDismiss(false), returning early on an empty or duplicate name leaves it open so the
     * user can correct the text.
     */
    private void addCurrentSongToNewPlaylist(MaterialDialog dialog, DialogAction which) {

        // Trimmed, so a name of only spaces counts as empty.
        String newName = dialog.getInputEditText().getText().toString().trim();

        if (newName.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "pact1");
            return;
        }

        if (playlistExists(newName)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "pact2");
            return;
        }

        // The playlist must exist before addSongToPlaylist runs, because that method finds the
        // playlist by name and silently does nothing if it is missing.
        createPlaylist(newName);

        // Any exception while adding the song is swallowed so the dialog is still dismissed; the
        // new playlist is kept even if the song was not added.
        try {
            addSongToPlaylist(MusicPlayer.getCurrentSong(), newName);
        } catch (Exception ignored) {
        }

        dialog.dismiss();
    }

    /**
     * Hides the soft keyboard before dismissing, as the dialog does not close by itself with
     * autoDismiss off.
     */
    private void hideInputAndDismissAddDialog(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Queue popup entry: closes the popup, then opens the dialog that saves the whole queue as a
     * new playlist.
     */
    private void onSaveQueueClicked(View view2) {
        popupWindow.dismiss();
        showSaveQueueDialog();
    }

    private void onAddMoreSongsClicked(View view1) {
        popupWindow.dismiss();
        openAddSongsBrowser();
    }

    /**
     * Queue popup entry: clearing the queue is done by stopping and releasing the player, not by
     * emptying a list here.
     */
    private void onClearQueueClicked(View view) {
        popupWindow.dismiss();
        stopPlayback();
    }

    /**
     * Detaches the layout listener from the last view it was added to; a no-op when no view was
     * recorded.
     */
    private void removeLayoutListener() {
        if (lastLayoutView != null) {
            lastLayoutView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void deselectAllTabs() {
        for (View v : tabs) v.setSelected(false);
    }

    /**
     * Only the selected tab scrolls its text as a marquee; the other two are cut off with an
     * ellipsis. Any position other than 0 or 1 is treated as the lyrics tab.
     */
    private void updateTabStyles(int position) {
        if (position == 0) {
            enableMarquee(tabQueue);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else if (position == 1) {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            enableMarquee(tabSong);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            enableMarquee(tabLyrics);
        }
    }

    /**
     * Marquee scrolling needs single-line text; a repeat limit of -1 makes it scroll without end.
     */
    private void enableMarquee(TextView tv) {
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        tv.setMarqueeRepeatLimit(-1);
    }

    /**
     * Loads the bottom banner only if no ad is already loaded, ads are visible, the device is a
     * large screen and ads may be shown; otherwise it returns with nothing changed. The banner is
     * added to llBannerBottom only after it loads.
     */
    private void loadBannerAd(String adKey, Context context) {
        if (AdHelper.loaded || !AdHelper.visible || !MainActivity.isLargeScreen || !AdHelper.canShowAds(getActivityContext())) {
            return;
        }

        // Removes the previous banner from its parent first, since a view cannot be attached to
        // two parents and a stale banner would otherwise stay on screen.
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }

        bannerView = AdHelper.createBannerAd(this, adKey, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // On failure the container is cleared and the banner hidden; errors during this
                // cleanup are ignored so a late callback cannot crash the activity.
                try {
                    super.onAdFailedToLoad(error);
                    llBannerBottom.removeAllViews();
                    if (bannerView != null) bannerView.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerView != null) bannerView.setVisibility(View.VISIBLE);
                AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, bannerView);
                // A successful load resets the retry counter to zero.
                adRetryCount = 0;
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }


    /**
     * Pins the pager's top edge to the toolbar's bottom by cloning the container's current
     * constraints, changing one link and applying them back.
     */
    private void applyPagerConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mainContainer);
        constraintSet.connect(pagerPlayer.getId(), ConstraintSet.TOP, layoutToolbar.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo((ConstraintLayout) mainContainer);
    }

    /**
     * Writes every song of the list into the named playlist as ordered join rows. It returns
     * silently when the name or list is null, the list is empty, or no playlist has that name, so
     * the playlist must be created first.
     */
    private void saveQueueToPlaylist(List<Song> songList, String newName1) {
        if (newName1 != null && songList != null && !songList.isEmpty()) {
            DataManager manager = DataManager.getInstance();
            // The data layer may not be set up yet when this runs, so it is initialized with the
            // application context to avoid holding the activity.
            if (!manager.isInitialized()) {
                manager.init(this.context.getApplicationContext());
            }

            GreenDAOHelper greenDAOHelper = manager.getDaoHelper();
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            Playlist playlist = greenDAOHelper.getPlaylistByName(newName1);
            if (playlist != null) {
                // Positions follow the queue order starting at zero; for a queue of three songs
                // the joins get positions 0, 1 and 2.
                int index = 0;

                for (Song song : songList) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlist.getId());
                    join.setSongId(song.getId());
                    join.setPos(index);
                    joins.add(join);
                    ++index;
                }

                // The success toast appears only after a non-empty batch is saved.
                if (joins.size() > 0) {
                    greenDAOHelper.saveJoins(joins);
                    MediaActions.showToastRes(this.context, R.string.save_playing_queue_msg_success, "plfsaveok");
                }
            }
        }

    }

    /**
     * Opens the song browser with the PLAYING_QUEUE extra set to 1, which that screen reads to add
     * its picks to the queue.
     */
    private void openAddSongsBrowser() {
        Intent intent = new Intent(context, PlaylistAddBrowseOptActivity.class);
        intent.putExtra("PLAYING_QUEUE", 1);
        context.startActivity(intent);
    }

    /**
     * Gives the tab strip and both toolbar buttons the theme's borderless ripple background; if
     * the attribute cannot be resolved the exception is ignored and the default backgrounds stay.
     */
    private void applyTabRipple() {
        try {
            TypedValue v = new TypedValue();
            getActivityContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, v, true);
            tabLayout.setBackgroundResource(v.resourceId);
            btnClose.setBackgroundResource(v.resourceId);
            btnMore.setBackgroundResource(v.resourceId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Selects the starting tab, wires the tab clicks and the page listener, installs the adapter,
     * and posts the actual page jump 50 ms later through selectPageDelayed, which also hides the
     * loading spinner. It must run before the landscape player fragment is created in onCreate,
     * since it sets lyricsPageOpen.
     */
    private void setupPager(int page) {
        // In landscape the player sits in its own container, so a request for the player page (1)
        // opens the queue page (0) instead.
        if (landControlContain != null && page == 1) {
            page = 0;
        }
        if (page == 2) {
            lyricsPageOpen = true;
        }
        // The tab is marked selected now, before the pager has switched pages, so the strip shows
        // the right tab at once.
        tabs.get(page).setSelected(true);

        for (View tab : tabs) {
            tab.setOnClickListener(v -> onTabClicked(v));
        }

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        pagerPlayer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                deselectAllTabs();
                updateTabStyles(position);
                tabs.get(position).setSelected(true);

                // The fragment for the new page is looked up without creating it, so the
                // visibility flags are only set once all three fragments exist.
                Fragment currentFragment = pagerAdapter.peekFragment(position);

                LyricsFragment lyricsFragment = pagerAdapter.getLyricsFragment();
                PlayingPlayerFragmentNew playingPlayerFragmentNew = pagerAdapter.getPlayingPlayerFragment();
                PlayingListFragment playingListFragment = pagerAdapter.getPlayingListFragment();

                // Returns early if any of the three fragments is missing or the current one is not
                // added yet; the flags are then left as they were.
                if (lyricsFragment == null || playingPlayerFragmentNew == null || playingListFragment == null || currentFragment == null || !currentFragment.isAdded()) {
                    return;
                }

                // Exactly one fragment is marked visible or active per selected page: lyrics,
                // player or queue. The other two are turned off.
                if (currentFragment instanceof LyricsFragment) {
                    lyricsFragment.setVisibleOnPager(true);
                    playingPlayerFragmentNew.setActive(false);
                    playingListFragment.setVisibleOnPager(false);
                } else if (currentFragment instanceof PlayingPlayerFragmentNew) {
                    lyricsFragment.setVisibleOnPager(false);
                    playingPlayerFragmentNew.setActive(true);
                    playingListFragment.setVisibleOnPager(false);
                } else if (currentFragment instanceof PlayingListFragment) {
                    lyricsFragment.setVisibleOnPager(false);
                    playingPlayerFragmentNew.setActive(false);
                    playingListFragment.setVisibleOnPager(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        final int selectedPage = page;
        // The delay lets the adapter attach its fragments before the jump; selectPageDelayed
        // checks for null views in case the activity is already torn down.
        mainHandler.postDelayed(() -> selectPageDelayed(selectedPage), 50);
    }

    /**
     * Shows a focusable, wrap-content popup next to the anchor, above or below it depending on
     * free space. The popup is placed at the right edge, or the left edge in right-to-left
     * layouts, shifted by half the anchor's width.
     */
    private void showPopupAt(View anchor, View layout) {
        // Focusable, so the popup takes key and touch focus while it is open and closes on outside
        // taps together with setOutsideTouchable.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Room needed above the anchor is taken as four popup item heights.
        int y = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int arrowRight = MediaActions.isRtlLayout(context) ? Gravity.LEFT : Gravity.RIGHT;
        // If the anchor's top is closer to the screen top than that room plus the anchor's height,
        // the popup opens below the anchor, else above it. For example, with a 48 px item (192 px
        // of room), a 40 px anchor at top 100 gives 100 < 232, so it opens below at y = 140 minus
        // the arrow size; an anchor at top 900 on a 2000 px screen opens above, 1100 minus the
        // arrow from the bottom.
        if (anchorRect.top < y + anchor.getHeight()) {
            popupWindow.showAtLocation(anchor, Gravity.TOP | arrowRight, anchor.getWidth() / 2, anchorRect.bottom - arrow);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | arrowRight, anchor.getWidth() / 2, (metrics.heightPixels - anchorRect.top - arrow));
        }
    }


    /**
     * Click handler of the playlist menu built by addToPlaylist: the last item creates a new
     * playlist, the first adds to favorites, and any other item is taken as a playlist name. It
     * always returns true so the menu treats the click as handled.
     */
    private boolean onPlaylistMenuItemClicked(PopupMenu popupMenu, Menu menu, MenuItem menuItem) {

        // The "+" item is added last with the highest order, so it is the item at menu.size() - 1;
        // for two playlists the menu holds favorites, A, B and "+", and index 3 is "+".
        if (popupMenu.getMenu().getItem(menu.size() - 1).equals(menuItem)) {
            showAddPlaylistDialog();
        } else if (popupMenu.getMenu().getItem(0).equals(menuItem)) {
            addToFavorites(MusicPlayer.getCurrentSong());
        } else {
            // The playlist is found by the shown title, so this depends on the display name
            // matching the stored name; if no playlist matches, addSongToPlaylist does nothing.
            String playlistName = menuItem.getTitle().toString();
            addSongToPlaylist(MusicPlayer.getCurrentSong(), playlistName);
        }
        return true;
    }

    /**
     * Marks the tapped tab selected, then switches the pager only if it already holds more child
     * views than the target index, e.g. the lyrics page (index 2) needs at least three children.
     */
    private void onTabClicked(View view) {
        deselectAllTabs();
        view.setSelected(true);

        if (view.getId() == R.id.crp_tab_lyrics && pagerPlayer.getChildCount() > 2) {
            pagerPlayer.setCurrentItem(2);
        } else if (view.getId() == R.id.crp_tab_song && pagerPlayer.getChildCount() > 1) {
            pagerPlayer.setCurrentItem(1);
        } else if (view.getId() == R.id.crp_tab_queue && pagerPlayer.getChildCount() > 0) {
            pagerPlayer.setCurrentItem(0);
        }
    }

    /**
     * Runs from the delayed post in setupPager. It keeps up to three pages alive on each side so
     * all of them stay in memory, jumps to the page without animation, then hides the spinner.
     */
    private void selectPageDelayed(int page) {
        // Guards against the post firing after the views are gone.
        if (pagerAdapter == null || pagerPlayer == null || mLoading == null) return;
        pagerPlayer.setOffscreenPageLimit(3);
        pagerPlayer.setCurrentItem(page, false);
        mLoading.setVisibility(View.GONE);
    }

    private void hideInputAndDismissSaveDialog(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * Positive-button handler of the save-queue dialog; on an empty or existing name it shows a
     * toast and keeps the dialog open, otherwise it creates the playlist, stores the queue and
     * closes.
     */
    private void saveQueueFromDialog(MaterialDialog dialog, DialogAction which) {
        String newPlaylistName = dialog.getInputEditText().getText().toString().trim();

        if (newPlaylistName.isEmpty()) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_empty, "plfempty1");
        } else if (playlistExists(newPlaylistName)) {
            MediaActions.showToastRes(context, R.string.msg_playlist_name_exist, "plfexist1");
        } else {
            createPlaylist(newPlaylistName);
            // The queue is copied into a new list before saving, so the saved data does not depend
            // on later changes to the player's own list.
            List<Song> songs = new ArrayList<>();
            songs.addAll(MusicPlayer.getPlayingQueue());
            saveQueueToPlaylist(songs, newPlaylistName);
            dialog.dismiss();
        }
    }

    private void shareSong(View view) {
        popupWindow.dismiss();
        MediaActions.shareSong(context, MusicPlayer.getCurrentSong());
    }

    /**
     * Sends a one-song list to the delete-with-trash confirmation; a null song does nothing beyond
     * closing the popup.
     */
    private void deleteSong(Song song, View view) {
        popupWindow.dismiss();
        List<Song> deleteList = new ArrayList<>();
        if (song != null) {
            deleteList.add(song);
            MediaActions.confirmDeleteFromTrash(context, deleteList);
        }
    }

    private void showSongProperties(View view) {
        popupWindow.dismiss();
        SongPopupMenu.showProperties(context, MusicPlayer.getCurrentSong());
    }

    private void onSeekOptionClicked(View view) {
        popupWindow.dismiss();
        MediaActions.showSeekToolSettings(context);
    }

    private void onAddToPlaylistClicked(View view) {
        popupWindow.dismiss();
        addToPlaylist(btnMore);
    }

    private void goToSong(View view) {
        popupWindow.dismiss();
        MediaActions.showGoToOptions(context, MusicPlayer.getCurrentSong());
    }

    private static void onAddNameChanged(MaterialDialog dialog, CharSequence charSequence) {
    }

    private void toggleFavorite(View view) {
        popupWindow.dismiss();
        MusicPlayer.addSongToFavorites(MusicPlayer.getCurrentSong());
    }

    /**
     * Opens the cover editor with the song id as LONG_SONG_ID_KEY. The song comes from when the
     * menu opened, not from when it was clicked; nothing opens if the id is null or -1 or the song
     * is not in the database.
     */
    private void editCover(Song song, View view) {
        popupWindow.dismiss();
        // A null id must be checked first, because comparing the Long with -1 unboxes it.
        if (song != null && song.getId() != null && song.getId() != -1) {
            Intent intent = new Intent(getActivityContext(), EditCoverActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (DataManager.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                getActivityContext().startActivity(intent);
            }
        }
    }

    /**
     * Same checks as editCover, but opens the lyrics editor.
     */
    private void editLyrics(Song song, View view) {
        popupWindow.dismiss();
        if (song != null && song.getId() != null && song.getId() != -1) {
            Intent intent = new Intent(getActivityContext(), EditLyricsActivity.class);
            intent.putExtra("LONG_SONG_ID_KEY", song.getId());
            if (DataManager.getInstance().getDaoHelper().getSong(song.getId()) != null) {
                getActivityContext().startActivity(intent);
            }
        }
    }

    private void setRingtone(View view2) {
        popupWindow.dismiss();
        ringtoneHelper.setAsRingtone(MusicPlayer.getCurrentSong());
    }

    private void openEffects(View view3) {
        popupWindow.dismiss();
        MediaActions.showEqualizerChooser(context);
    }

    /**
     * Each shape option writes the setting and posts IMAGE_SHAPE_CHANGED only when that shape's
     * check is false, so picking the current shape again sends no event.
     */
    private void setCircleShape(View view4) {
        popupWindow.dismiss();
        if (!SettingsStore.isCircleImageEnabled(context)) {
            SettingsStore.setDefaultShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void setSquareShape(View view5) {
        popupWindow.dismiss();
        if (!SettingsStore.isSquareShape(context)) {
            SettingsStore.setSquareShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    private void setCircleNoRotate(View view6) {
        popupWindow.dismiss();
        if (!SettingsStore.isCircleShape(context)) {
            SettingsStore.setCircleShape(context);
            EventBus.getDefault().post(new BusEvent(EventType.IMAGE_SHAPE_CHANGED));
        }
    }

    /**
     * Opens the new-playlist dialog whose confirm button adds the current song to the playlist it
     * creates.
     */
    public void showAddPlaylistDialog() {
        // Opens a new dialog only when none exists or the last one is closed, so repeated taps do
        // not stack dialogs.
        if (addPlaylistDialog == null || !addPlaylistDialog.isShowing()) {
            addPlaylistDialog = (new MaterialDialog.Builder(this.context))
                    .title(R.string.add_new_playlist_title)
                    .cancelable(false)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .input(this.context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onAddNameChanged(dialog, input))
                    .negativeText(R.string.msg_cancel)
                    .onNegative((dialog, which) -> this.hideInputAndDismissAddDialog(dialog, which))
                    .positiveText(R.string.msg_add)
                    .autoDismiss(false)
                    .onPositive((dialog, which) -> this.addCurrentSongToNewPlaylist(dialog, which))
                    .build();
            addPlaylistDialog.show();
        }
    }


    private static void onSaveNameChanged(MaterialDialog dialog, CharSequence charSequence) {
    }

    /**
     * Opens the dialog that names a new playlist and fills it with the current queue; like the add
     * dialog, it stays open until a valid name is saved or cancel is pressed.
     */
    void showSaveQueueDialog() {
        (new MaterialDialog.Builder(this.context))
                .content(R.string.save_q_as)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(this.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> onSaveNameChanged(dialog, input))
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> hideInputAndDismissSaveDialog(dialog, which))
                .positiveText(R.string.file_save_button_save)
                .autoDismiss(false)
                .onPositive((dialog, which) -> saveQueueFromDialog(dialog, which))
                .show();
    }

    /**
     * Checks each shape radio button from its settings flag and wires it to the handler that
     * stores that shape. The flags are read when the popup opens, so the buttons do not change if
     * the settings change while it is open.
     */
    void bindShapeOptions(View popupView) {

        RadioButton rb_circle = popupView.findViewById(R.id.rb_circle);
        rb_circle.setChecked(SettingsStore.isCircleImageEnabled(context));
        rb_circle.setOnClickListener(v -> setCircleShape(v));

        RadioButton rb_square = popupView.findViewById(R.id.rb_square);
        rb_square.setChecked(SettingsStore.isSquareShape(context));
        rb_square.setOnClickListener(v -> setSquareShape(v));

        RadioButton rb_circle_norotate = popupView.findViewById(R.id.rb_circle_norotate);
        rb_circle_norotate.setChecked(SettingsStore.isCircleShape(context));
        rb_circle_norotate.setOnClickListener(v -> setCircleNoRotate(v));
    }

    /**
     * Creates an empty playlist with manual sort and ascending order. Created and modified each
     * read the clock separately and may differ by a millisecond.
     */
    public void createPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        DataManager.getInstance().getDaoHelper().savePlayList(playlist);
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
    }

    /**
     * When the queue becomes empty the pager goes back to the queue page.
     */
    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
        if (MusicPlayer.isQueueEmpty()) {
            pagerPlayer.setCurrentItem(0);
        }
    }

    /**
     * Adds the song to favorites only when the dao helper and the song id are present and the song
     * is not already a favorite, so repeat calls add nothing.
     */
    public void addToFavorites(Song song) {
        GreenDAOHelper greenDAOHelper = DataManager.getInstance().getDaoHelper();
        if (greenDAOHelper != null && song != null && song.getId() != null && !greenDAOHelper.isExistSongInFavorites(song.getId())) {
            MusicPlayer.addSongToFavorites(song);
        }
    }

    /**
     * Links the song to the playlist with that name, or shows a toast if it is already there;
     * nothing happens when the song, the name or the playlist is missing. This join is saved
     * without a position.
     */
    public void addSongToPlaylist(Song song, String name) {
        if (song != null && name != null) {
            GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
            Playlist playlist = dao.getPlaylistByName(name);
            if (playlist != null) {
                if (!dao.isExistSongInPlayList(song.getId(), playlist.getId())) {
                    JoinSongWithPlayList joinSongWithPlayList = new JoinSongWithPlayList();
                    joinSongWithPlayList.setSongId(song.getId());
                    joinSongWithPlayList.setPlaylistId(playlist.getId());
                    dao.saveJoin(joinSongWithPlayList);
                    MediaActions.showToastRes(context, R.string.msg_added_song_to_playlist, "ppenter1");
                } else {
                    MediaActions.showToastRes(context, R.string.msg_song_exist_in_playlist, "ppenter2");
                }
            }
        }
    }

    public void showPlaylists(List<Playlist> list) {
    }

    /**
     * Goes to the queue page and clears the lyrics flag so a later landscape player fragment is
     * not told that lyrics were open.
     */
    public void returnToQueuePage() {
        pagerPlayer.setCurrentItem(0);
        this.lyricsPageOpen = false;
    }

    /**
     * Builds and shows a popup menu anchored on the view: "add to favorite" first, then one item
     * per stored playlist in the saved sort order, then a highlighted "+ new playlist" item. With
     * no playlists a disabled, centered red placeholder takes their place. Clicks go to
     * onPlaylistMenuItemClicked.
     */
    public void addToPlaylist(View view) {
        PopupMenu popupMenu = new PopupMenu(this.context, view);
        final Menu menu = popupMenu.getMenu();
        GreenDAOHelper greenDAOHelper = DataManager.getInstance().getDaoHelper();
        menu.add(0, 0, 0, context.getString(R.string.add_to_favorite));
        List<Playlist> playlists = greenDAOHelper.getPlaylistList(SettingsStore.getPlaylistSort(this.context), SettingsStore.isPlaylistSortAscending(this.context), false);

        if (playlists.size() > 0) {
            for (int k = 0; k < playlists.size(); k++) {
                Playlist p = playlists.get(k);
                // Order 0 puts a favorite playlist with the first entries; other playlists use
                // their list index plus one, so for three non-favorite playlists the orders are 1,
                // 2 and 3.
                menu.add(0, 0, p.getFavorite() ? 0 : k + 1, p.getShowedPlaylistName());
            }
        } else {
            MenuItem item = menu.add(0, 0, 0, "");
            SpannableString s = new SpannableString(this.context.getString(R.string.tab_playlist_no_playlist));
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
            s.setSpan(new RelativeSizeSpan(1.0F), 0, s.length(), 33);
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
            item.setEnabled(false);
        }

        // Its order is the item count at this point, which is higher than any order used above, so
        // it sorts last; onPlaylistMenuItemClicked relies on that.
        MenuItem addNewPlaylistMenuItem = menu.add(0, 0, menu.size(), "+");
        SpannableString addPlaylistMenuText = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        addPlaylistMenuText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, MediaActions.getContextAttrResId(context, R.attr.home_accent_color))), 0, addPlaylistMenuText.length(), 0);
        addPlaylistMenuText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, addPlaylistMenuText.length(), 0);
        addPlaylistMenuText.setSpan(new RelativeSizeSpan(1.2F), 0, addPlaylistMenuText.length(), 33);
        addPlaylistMenuText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, addPlaylistMenuText.length(), 0);
        addNewPlaylistMenuItem.setTitle(addPlaylistMenuText);
        popupMenu.show();
        // The listener is set after show(), which works because no item can be clicked before this
        // method returns on the UI thread.
        popupMenu.setOnMenuItemClickListener((menuItem) -> {
            this.onPlaylistMenuItemClicked(popupMenu, menu, menuItem);
            return true;
        });
    }

    /**
     * A listener added after the service is connected would miss that callback, so it is sent to
     * that listener alone, posted on the main thread.
     */
    @Override
    public void addListener(final ShakeListener service) {
        super.addListener(service);
        if (this.serviceConnected && service != null) {
            this.mainHandler.post(() -> service.onServiceConnected());
        }
    }

    public boolean playlistExists(String name) {
        return DataManager.getInstance().getDaoHelper().getPlaylistByName(name) != null;
    }

    /**
     * An empty queue shows "0" as the queue tab text.
     */
    @Override
    public void onQueueChangedEmpty() {
        super.onQueueChangedEmpty();
        setQueueTabTitle("0");
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        super.onServiceConnected();
        // Set after super.onServiceConnected() so listeners added from here on get
        // onServiceConnected() directly from addListener.
        this.serviceConnected = true;
    }

    /**
     * Only results with request code 10 go to the ringtone helper, which handles the return from
     * the screen it opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (ringtoneHelper != null) {
                ringtoneHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Turning to landscape removes the banner from its container; returning to portrait does not
     * load it again here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llBannerBottom.removeAllViews();
        }
    }

    /**
     * Sets up the screen in a fixed order: the layout and view binding, the themed background,
     * ringtone helper and layout constraints, then the pager, the landscape player and the banner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the time covers the base class setup.
        createTimeMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Registration is guarded because EventBus throws if the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.act_now_playing_new);
        this.context = this;
        // Binding must follow setContentView; every @BindView field is null before this line.
        ButterKnife.bind(this);
        readIntent();
        // The landscape layout gets the themed background on its root container; other layouts get
        // it on the main container.
        if (containerLand != null) {
            applyThemeBackground(containerLand);
        } else {
            applyThemeBackground(mainContainer);
        }
        ringtoneHelper = new WriteSettingsHelper(context);
        applyPagerConstraints();
        layoutToolbar.bringToFront();
        applyTabRipple();

        // Starts on page 1 (the player) unless saved state holds "position" from
        // onSaveInstanceState or the intent carries EXTRA_QUEUE_PAGE_KEY.
        int startPage = 1;
        if (savedInstanceState != null) {
            startPage = savedInstanceState.getInt("position", 1);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startPage = extras.getInt("EXTRA_QUEUE_PAGE_KEY", 1);
            }
        }
        setupPager(startPage);
        tabQueue.setMaxLines(1);
        tabSong.setMaxLines(1);
        tabLyrics.setMaxLines(1);
        // In landscape the player fragment is placed in its own container and told whether lyrics
        // were requested, which setupPager has already worked out.
        if (landControlContain != null) {
            PlayingPlayerFragmentNew playingFragment = PlayingPlayerFragmentNew.newInstance(1, lyricsPageOpen);
            PlaybackOptionsHelper.showFragment(playingFragment, false, null, getSupportFragmentManager(), R.id.crp_container_landcontrol);
            // Returning true consumes every touch, so in landscape the pager cannot be swiped or
            // tapped directly; pages change only through code or the tabs.
            pagerPlayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent m) {
                    return true;
                }
            });
        }
        // The banner loads only on large screens in portrait when ads may be shown; otherwise the
        // container is emptied.
        if (!MainActivity.isLargeScreen || !AdHelper.canShowAds(context) || getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            llBannerBottom.removeAllViews();
        } else {
            loadBannerAd(getString(R.string.adaptive_banner_player_bt), this);
        }
        playbackController = new PermissionHelper(context);
        delayedHandler = new Handler();
    }

    /**
     * Frees the ad views, the layout listener, both handlers' pending work, the EventBus
     * subscription and the native ads before handing over to the base class.
     */
    @Override
    protected void onDestroy() {
        if (bannerAd4 != null) {
            bannerAd4.destroy();
            bannerAd4 = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        removeLayoutListener();
        // Clears the delayed page selection that setupPager may still have pending.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
            delayedHandler = null;
        }
        lastLayoutView = null;
        EventBus.getDefault().unregister(this);
        if (nativeAdSecondary != null) {
            nativeAdSecondary.destroy();
            nativeAdSecondary = null;
        }
        if (nativeAdPrimary != null) {
            nativeAdPrimary.destroy();
            nativeAdPrimary = null;
        }
        super.onDestroy();
    }

    /**
     * Pauses both banners while the activity is in the background and records the paused state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (bannerAd4 != null) {
            bannerAd4.pause();
        }
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    /**
     * After a restore, if a LyricsFragment is among the fragment manager's fragments, the view
     * with id ll_banner_bottom is hidden when this layout has one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        List<Fragment> fmList = getSupportFragmentManager().getFragments();
        boolean found = false;
        for (Fragment fm : fmList) {
            if (fm instanceof LyricsFragment) {
                found = true;
                break;
            }
        }
        if (found) {
            View adMainView = findViewById(R.id.ll_banner_bottom);
            if (adMainView != null) {
                adMainView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resumes the banners, and if a media store update is pending, ads may be shown and storage
     * permission is held, posts one permission check through delayedHandler.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd4 != null) {
            bannerAd4.resume();
        }
        if (bannerView != null) {
            bannerView.resume();
        }
        paused = false;
        if (AdHelper.canShowAds(this) && MainActivity.pendingMediaStoreUpdate && MediaActions.hasStoragePermission(this)) {
            if (delayedHandler != null) {
                // The flag is cleared before posting so the check runs once even if onResume
                // repeats quickly.
                MainActivity.pendingMediaStoreUpdate = false;
                delayedHandler.post(() -> refreshPlayback());
            }
        }
    }

    /**
     * Runs the permission helper's check with false as its only argument.
     */
    private void refreshPlayback() {
        playbackController.checkPermissions(false);
    }

    /**
     * Saves the current page under "position", which onCreate reads back as the start page.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    /**
     * Toolbar "more" button: the queue page gets the queue menu, and the other pages get the song
     * options popup for the current song. Nothing opens when the queue is empty.
     */
    @OnClick(R.id.crp_btn_more)
    void onShowMoreOptions() {
        if (pagerPlayer.getCurrentItem() == 0) {
            showMoreMenuQueue(btnMore);
            return;
        }
        if (MusicPlayer.isQueueEmpty()) {
            return;
        }
        // The song is captured now, so cover edit, lyrics edit and delete act on this song even if
        // playback moves on; share, ringtone, favorites, go-to and properties read the current
        // song again when clicked.
        Song song = MusicPlayer.getCurrentSong();
        // Closes any open popup first so only one is on screen and the field points to the new
        // one.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_player, null);
        showPopupAt(btnMore, popupView);
        // Several items are hidden right after inflating, yet still get click listeners; hidden
        // views receive no clicks.
        popupView.findViewById(R.id.mi_add_to_playlist).setVisibility(View.GONE);
        popupView.findViewById(R.id.mi_add_to_playlist).setOnClickListener(v -> onAddToPlaylistClicked(v));
        popupView.findViewById(R.id.mi_goto).setOnClickListener(v -> goToSong(v));
        popupView.findViewById(R.id.mi_add_to_favorite).setVisibility(View.GONE);
        popupView.findViewById(R.id.mi_add_to_favorite).setOnClickListener(v -> toggleFavorite(v));
        popupView.findViewById(R.id.mi_edit_cover).setOnClickListener(v -> editCover(song, v));
        popupView.findViewById(R.id.mi_edit_lyrics).setVisibility(View.GONE);
        popupView.findViewById(R.id.mi_edit_lyrics).setOnClickListener(v -> editLyrics(song, v));
        popupView.findViewById(R.id.mi_ringtone).setOnClickListener(v -> setRingtone(v));
        popupView.findViewById(R.id.mi_effect).setVisibility(View.GONE);
        popupView.findViewById(R.id.mi_effect).setOnClickListener(v -> openEffects(v));
        popupView.findViewById(R.id.mi_song_share).setOnClickListener(v -> shareSong(v));
        // The popup header shows the captured song's title when the layout has that view and a
        // song is playing.
        TextView tvProperties = popupView.findViewById(R.id.tv_properties);
        if (tvProperties != null && song != null) {
            tvProperties.setText(song.getTitle());
        }
        popupView.findViewById(R.id.mi_song_delete).setOnClickListener(v -> deleteSong(song, v));
        popupView.findViewById(R.id.mi_song_properties).setOnClickListener(v -> showSongProperties(v));
        bindShapeOptions(popupView);
        popupView.findViewById(R.id.ll_seek_option).setVisibility(View.GONE);
        popupView.findViewById(R.id.ll_seek_option).setOnClickListener(v -> onSeekOptionClicked(v));
    }

    /**
     * Opens the queue popup with save-as-playlist, add-songs and clear-queue actions, anchored on
     * the given view.
     */
    public void showMoreMenuQueue(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Without a context there is nothing to inflate with, so it returns; any previous popup
        // has already been closed.
        if (context == null) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_player_queue_more2, null);
        showPopupAt(view, popupView);
        popupView.findViewById(R.id.ll_save_play_queue_as).setOnClickListener(v -> onSaveQueueClicked(v));
        popupView.findViewById(R.id.ll_add_more_song_to_queue).setOnClickListener(v -> onAddMoreSongsClicked(v));
        popupView.findViewById(R.id.ll_clear_queue).setOnClickListener(v -> onClearQueueClicked(v));
    }

    private void readIntent() {
        Intent intent = getIntent();
    }

    /**
     * Skips back handling once the activity is both finishing and destroyed.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing() && isDestroyed()) return;
        super.onBackPressed();
    }

    public void onAdClosed() {
    }

    public void setBackground(int ignored) {
    }

    public void onAdFailed() {
    }

    @OnClick(R.id.crp_btn_close)
    public void onButtonCloseClicked() {
        finish();
    }

    /**
     * Sets the queue tab text, for example "0" when the queue empties.
     */
    public void setQueueTabTitle(String string) {
        tabQueue.setText(string);
    }

    public void showSongsPage() {
        pagerPlayer.setCurrentItem(1);
    }

    public void showLyricsPage() {
        pagerPlayer.setCurrentItem(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType event) {
    }

    public void onPagerIdle() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops playback and releases the player; used by the clear-queue action.
     */
    private void stopPlayback() {
        MusicPlayer.stopAndRelease();
    }
}
