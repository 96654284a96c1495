/*
 * Builds the app's settings screen. Once the lazily inflated content is ready, it binds the views,
 * restores every switch and label from SettingsStore, and registers on EventBus so that
 * hide-short-song and audio-focus changes refresh their rows. Row clicks and switch changes write
 * straight to SettingsStore and then notify the rest of the app through EventBus posts, a
 * package-scoped broadcast or MusicPlayer. Longer jobs run off the main thread: the duplicate
 * search and the country lookup for the language list use RxJava, and the rescan uses
 * LoadMusicTask, whose listener callbacks this fragment implements. Views exist only between
 * onContentReady and onDestroyView, so a few handlers that may run outside that window null-check
 * them.
 */
package com.media.music.ui.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.main.RemoveAdsActivity;
import com.media.music.ui.player.SetTimerDialogFragment;
import com.media.music.ui.playlist.details.DragGuideDialog;
import com.media.music.ui.songs.SongSwipeCallback;
import com.media.music.ui.theme.ChangeThemeActNew;
import com.media.music.ui.trash.TrashActivity;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.event.BusEvent;
import app.event.EventType;

import lockscreen.LockScreenLauncher;

import app.core.DataManager;

import app.context.ContextHelper;
import app.model.TabItem;

import app.attrs.Flags;
import app.prefs.SettingsStore;
import app.action.LoadMusicTask;
import app.action.SelectedItems;
import app.playback.MusicPlayer;
import app.music.lazyui.LazyFragment;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import app.billing.BillingActivity;

import ads.AdHelper;
import ads.MediaActions;
import ads.ScreenUtils;
import ads.ShareHelper;

import shake.ShakeListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen. Binds views when the lazy content is ready, registers on the EventBus until
 * the view is destroyed, writes each switch straight to SettingsStore, and runs the media rescan,
 * duplicate search and language picker.
 */
public class SettingsFragment extends LazyFragment implements LoadMusicTask.LoadListener, ShakeListener {
    /**
     * The views below are injected by ButterKnife in onContentReady and released through unbinder
     * in onDestroyView, so they are null before and after that window.
     */
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tg_gapless)
    SwitchCompat swGapless;
    @BindView(R.id.tv_timer)
    TextView tvTimer; // Sleep timer
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;
    @BindView(R.id.tg_hide_div_line)
    SwitchCompat swHideDivLine;
    @BindView(R.id.tg_play_allow_autoplay)
    SwitchCompat swAllowAutoplay;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    @BindView(R.id.tv_audio_focus_now)
    TextView tv_audio_focus_now;
    @BindView(R.id.line_item_remove_ads)
    View lineItemRemoveAds;
    @BindView(R.id.tv_label_item_remove_ads)
    TextView tvItemRemoveAds;
    @BindView(R.id.line_ignore_bat_opt)
    View line_ignore_bat_opt;
    @BindView(R.id.ll_ignore_bat_opt)
    LinearLayout ll_ignore_bat_opt;

    /**
     * Each handler is created only when the duration dialog reports OK or Cancel. They are kept as
     * fields so that onDestroyView can drop a switch update that is still pending for 50 ms.
     */
    private Handler enableHideSongHandler, disableHideSongHandler;
    /**
     * Runs 50 ms after Cancel in the duration dialog and puts the row back to its off look.
     */
    private void resetHideSongSwitch() {
        sw_hide_song.setChecked(false);
        tv_hide_short_time.setVisibility(View.GONE);
    }

    private int currentlyScanned = 0;
    private int scanTotal = 0;
    private long startTS = 0L;   //the timestamp when we start scanning
    /**
     * Cached in onCreate and used by most handlers instead of getContext(). dismissRestartDialog
     * casts it to BaseActivity, so the host must be one.
     */
    private Context context;
    private List<Song> songList = new ArrayList<>();
    /**
     * Set in onContentReady and stays null if the content never became ready, hence the check in
     * onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * The argument bundle is empty; all state comes from SettingsStore.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onContentReady(View contentView, Bundle savedInstanceState) {
        // Binding must come first, because updateProVisibility and setupViews both use the
        // injected views.
        unbinder = ButterKnife.bind(this, contentView);
        updateProVisibility();
        EventBus.getDefault().register(this);
        setupViews(contentView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters at view teardown, matching the registration in onContentReady, so that bus
        // events do not reach unbound views.
        EventBus.getDefault().unregister(this);

        // Pending 50 ms switch updates from the duration dialog would otherwise run against views
        // that unbind() below has released.
        if (enableHideSongHandler != null) {
            enableHideSongHandler.removeCallbacksAndMessages(null);
        }
        if (disableHideSongHandler != null) {
            disableHideSongHandler.removeCallbacksAndMessages(null);
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Called from onContentReady rather than by the framework, so it forwards to the base
     * onViewCreated itself before restoring state.
     */
    public void setupViews(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        loadSettingsState();
        // Runs after updateProVisibility, so when Flags.analyticsEnabled is set the pro row is
        // hidden even if ads are allowed.
        hideProItems();
        // The locale name is given in its own language; a French default locale, for example,
        // shows "français (France)" after the label.
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    private void updateProVisibility() {
        // The pro row and its divider are visible only while AdHelper allows ads for this context.
        if (AdHelper.canShowAds(getContext())) {
            llGetProVersion.setVisibility(View.VISIBLE);
            lineItemRemoveAds.setVisibility(View.VISIBLE);
        } else {
            llGetProVersion.setVisibility(View.GONE);
            lineItemRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * Finds repeated songs on an IO thread and shows the result on the main thread. Two songs
     * count as copies when they have equal duration, equal title and files of equal byte length.
     * In each group the first song in duration order is kept and every later one goes into the
     * result. Example: A(200, "X", 5 MB), B(200, "X", 5 MB) and C(200, "Y") give [B]; when i
     * reaches B it is already in the list and is skipped.
     */
    public void startDuplicateSearch() {
        Observable.<List<Song>>create(emitter -> {
            try {
                List<Song> duplicateSongs = new ArrayList<>();
                DataManager manager = DataManager.getInstance();
                // Returns only songs outside the trash, ordered by ascending duration, which the
                // inner loop's break depends on.
                List<Song> listSong = manager.getDaoHelper().getAllSongNotTrashDuractionASC();
                // If the fragment was destroyed during the query, an empty list is emitted so the
                // chain still completes without scanning.
                if (isDestroyed()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(duplicateSongs);
                        emitter.onComplete();
                    }
                    return;
                }
                for (int i = 0; i < listSong.size(); i++) {
                    Song song = listSong.get(i);
                    if (duplicateSongs.contains(song)) {
                        continue;
                    }
                    // songs are sorted by duration, so equal durations are adjacent
                    for (int j = i + 1; j < listSong.size(); j++) {
                        Song song1 = listSong.get(j);

                        if (song.duration != song1.duration) {
                            break;
                        }
                        if (song.getTitle().equals(song1.getTitle())) {
                            File file1 = new File(song.getData());
                            File file2 = new File(song1.getData());
                            // File.length() returns 0 for a missing file, so two missing files
                            // with a matching title and duration also match here.
                            if (file1.length() == file2.length()) {
                                duplicateSongs.add(song1);
                            }
                        }
                    }
                }
                // Emitted once after the whole scan. An exception goes to onError instead.
                if (!emitter.isDisposed()) {
                    emitter.onNext(duplicateSongs);
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(duplicateSongs -> {
                    // Results that arrive after the fragment is detached are dropped.
                    if (isAdded()) showDuplicateResults(duplicateSongs);
                }, throwable -> {
                    // An error is logged and then shown to the user as "no duplicates" through an
                    // empty list.
                    DebugLog.loge(throwable.getMessage());
                    showDuplicateResults(new ArrayList<>());
                });
    }

    public void uncheckLockScreen() {
        // The switch is null outside the bound-view window, and the call then does nothing.
        if (swLockScreen != null)
            swLockScreen.setChecked(false);
    }

    public void checkLockScreen() {
        if (swLockScreen != null)
            swLockScreen.setChecked(true);
    }

    public void hideProItems() {
        if (Flags.analyticsEnabled) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_alb_type)
    public void OnClick(View view) {
        // The row flips the switch and then calls the handler directly, which stores the grid
        // setting and posts GRID_VIEWS.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton button, boolean isChecked) {
        SettingsStore.setFadeVolume(context, isChecked);
    }

    @OnClick(R.id.ll_change_theme)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActNew.class));
    }

    @OnClick(R.id.ll_new_equalizer)
    public void onClickEffect() {
        MediaActions.showEqualizerChooser(context);
    }

    public void showDuplicateResults(List<Song> duplicateSongs) {
        updateActivityState();
        // A null or empty list shows a plain "no duplicates" dialog; otherwise MediaActions
        // receives the list to offer hiding the copies.
        if (duplicateSongs != null && duplicateSongs.size() > 0) {
            MediaActions.hideDuplicatesDialog(context, duplicateSongs);
        } else {
            new MaterialDialog.Builder(context).content(R.string.no_duplicates).positiveText(R.string.ok).show();
        }
    }

    @OnClick(R.id.ll_list_tab)
    void onHidenTabs() {
        // Opens the tab manager. Tabs are reordered by dragging, through ItemTouchHelper with
        // SongSwipeCallback. OK stores the adapter's current order and posts MAIN_TAB_CHANGE for
        // listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_manage_tab, null);

        builder.setView(dialogView);
        Dialog dialog = builder.create();
        Object theme = ThemeManager.getInstance().getCurrentTheme();
        // Falls back to the default theme colour when the current theme is not a ThemeColor, so
        // the container always gets a leftColor background.
        ThemeColor color = theme instanceof ThemeColor ? (ThemeColor) theme : ThemeManager.defaultThemeColor();
        dialogView.findViewById(R.id.container).setBackgroundResource(color.leftColor);
        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_tab_list);

        List<TabItem> tabItems = SettingsStore.loadTabs(context);

        TabAdapter adapter = new TabAdapter(context, tabItems);

        ItemTouchHelper.Callback callback = new SongSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        adapter.setItemTouchHelper(touchHelper);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.notifyDataSetChanged();

        dialogView.findViewById(R.id.iv_bulb_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DragGuideDialog(context).show();
            }
        });

        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<TabItem> newTabs = adapter.getTabs();
                SettingsStore.saveTabOrder(context, newTabs);
                EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
            }
        });

        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @OnClick(R.id.ll_remote_photo)
    public void onClickSmartShare() {
    }

    @OnClick(R.id.ll_allow_auto_play)
    public void onClickAllowAutoplay() {
        // Flips the switch, then setAutoplay stores the new state and may ask for Bluetooth
        // permission.
        swAllowAutoplay.setChecked(!swAllowAutoplay.isChecked());
        setAutoplay(swAllowAutoplay.isChecked());
    }

    @OnClick(R.id.ll_music_gapless)
    public void onItemGaplessClick(View v) {
        // Only the switch is flipped here; its @OnCheckedChanged handler, onGaplessChanged, stores
        // the value and broadcasts it.
        swGapless.setChecked(!swGapless.isChecked());
    }

    @OnClick(R.id.ll_get_pro_fe)
    void onGetProVersion() {
        BillingActivity.startOrPromptPurchase(getContext(), RemoveAdsActivity.class);
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        // The direct call stores the value; the switch listener also stores it for the same
        // change.
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton button, boolean isChecked) {
        // Stores the choice and applies it to MusicPlayer immediately.
        SettingsStore.setShakeHand(context, isChecked);
        MusicPlayer.setShakeEnabled(isChecked);
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Also reached from the album row's click. It posts GRID_VIEWS on every call, even when
        // the stored value did not change.
        SettingsStore.setGridAlbum(context, isChecked);
        EventBus.getDefault().post(new BusEvent(EventType.GRID_VIEWS));
    }

    @OnClick(R.id.ll_shake_hand)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_ignore_bat_opt)
    public void OnClickIgnoreBat(View v) {
        MediaActions.showPermissionDialog(context);
    }

    @OnCheckedChanged(R.id.tg_gapless)
    public void onGaplessChanged(CompoundButton button, boolean isChecked) {
        SettingsStore.setGaplessPlay(context, isChecked);
        // The value travels in GAPLESS_VALUE, and setPackage limits delivery to receivers in this
        // app's package.
        Intent broadcastIntent = new Intent("com.media.music.mp3.musicplayer.pro.gapless_changed");
        broadcastIntent.putExtra("GAPLESS_VALUE", isChecked);
        broadcastIntent.setPackage("com.media.music.mp3.musicplayer.pro");
        context.sendBroadcast(broadcastIntent);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton button, boolean isChecked) {
        SettingsStore.setSavePlayedSong(context, isChecked);
        // Turning the option off also asks the DAO to clear saved played positions; turning it on
        // keeps what is stored.
        if (!SettingsStore.isSavePlayedSong(context)) {
            DataManager.getInstance().getDaoHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_exclude_song)
    void onExcludeSongs() {
        Intent intent = new Intent(context, ExcludeSongActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_find_dup)
    void onFindDuplicate() {
        showMessage(context.getString(R.string.find_duplicate));
        startDuplicateSearch();
    }

    @OnClick(R.id.ll_setting_found_music)
    void onScanMusic() {
        // The rescan runs in two stages: startLoad here, then onLoaded starts startFullScan on a
        // fresh task. Progress comes back through the LoadListener callbacks below.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("TIME", "scan");
        mFirebaseAnalytics.logEvent("onScanMusic", bundle);
        showMessage(context.getString(R.string.update_all));
        new LoadMusicTask(context, this).startLoad();
    }

    @OnClick(2131362504)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context).content(R.string.s_remember_position_detail).positiveText(R.string.ok).show();
    }

    @OnClick(2131362568)
    void onWhyNotShow() {
        String message = getString(R.string.downloaded_notshow) + " " + getString(R.string.missing_s_guide) + " "
                + getString(R.string.public_folder);
        new MaterialDialog.Builder(context).title(R.string.why_not_show).content(message).positiveText(R.string.ok).show();
    }

    @OnClick(R.id.ll_settings_rate)
    void onRateUs() {
        ShareHelper.openStore(context);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        ShareHelper.shareApp(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        ShareHelper.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_manage_trash)
    void onManageTrash() {
        startActivity(new Intent(context, TrashActivity.class));
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
    }

    @OnClick(R.id.ll_sleep_timer)
    public void onSleepTimer() {
        new SetTimerDialogFragment().show(getChildFragmentManager(), "dialog");
    }

    @OnClick(R.id.ll_hide_div_line)
    public void onClickHideDiveLineLL() {
        swHideDivLine.setChecked(!swHideDivLine.isChecked());
        setHideDivLine(swHideDivLine.isChecked());
    }

    @OnClick(R.id.ll_settings_lock_screen)
    public void onClickPlayOnScreen() {
        // Flips the switch, then setLockScreen applies the new state, which may instead start an
        // overlay-permission request.
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreen(swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_hide_div_line)
    public boolean onSwitchHideDivLine(SwitchCompat s, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setHideDivLine(!swHideDivLine.isChecked());
        }
        return true;
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat s, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        return true;
    }

    @OnTouch(R.id.tg_play_allow_autoplay)
    public boolean onSwitchAllowAutoplay(SwitchCompat s, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setAutoplay(!swAllowAutoplay.isChecked());
        }
        return true;
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat s, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                SettingsStore.setHideSong(getActivity(), false);
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    private void enableHideSong() {
        if (!sw_hide_song.isChecked())
            sw_hide_song.setChecked(true);
    }

    /**
     * Handles the duration dialog's buttons by view id. OK carries the chosen duration in
     * milliseconds as the view's tag; a tag of 30000, for example, labels the row with 30 seconds.
     * SONG_LIST_CHANGED is posted only when hiding is turned on, or turned off from a stored on
     * state. Close changes nothing.
     */
    private void onDurationChosen(View view) {
        boolean shouldRefresh = false;
        switch (view.getId()) {
            case R.id.btn_ok:
                enableHideSongHandler = new Handler();
                enableHideSongHandler.postDelayed(this::enableHideSong, 50);
                // The tag must be a Long; unboxing any other type here throws ClassCastException.
                long durationHideSong = (long) view.getTag();
                SettingsStore.setHideSong(getActivity(), true);
                updateHideShortTimeText(durationHideSong);
                shouldRefresh = true;
                break;
            case R.id.btn_cancel:
                disableHideSongHandler = new Handler();
                disableHideSongHandler.postDelayed(this::resetHideSongSwitch, 50);
                if (SettingsStore.isHideSong(getActivity())) {
                    shouldRefresh = true;
                    SettingsStore.setHideSong(getActivity(), false);
                }
                tv_hide_short_time.setVisibility(View.GONE);
            // Cancel falls through into this case, which only leaves the switch statement.
            case R.id.btn_close:
                break;
        }
        if (shouldRefresh) {
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * The label's visibility follows the stored flag, not the switch. Seconds come from integer
     * division, so 45500 ms shows 45.
     */
    private void updateHideShortTimeText(long durationHideSong) {
        if (SettingsStore.isHideSong(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        String message = context.getResources().getString(R.string.lbl_hide_song_small) + " " +
                durationHideSong / 1000 + " " + context.getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(message);
    }

    @OnClick(R.id.ll_hide_short_time)
    public void onDurationHideSong() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setFinishClickListener(this::onDurationChosen);
        dialog.show(getChildFragmentManager(), "choose_duration");
    }

    public void setLockScreen(boolean checked) {
        // Turning on requires overlay permission. Without it only the permission request starts,
        // and neither the switch nor the stored flag is set here. Turning off stores false and
        // stops LockScreenLauncher.
        if (checked) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                SettingsStore.setPlayLockscreen(context, true);
            }
        } else {
            swLockScreen.setChecked(false);
            SettingsStore.setPlayLockscreen(context, false);
            LockScreenLauncher.stop(context);
        }
    }

    @Override
    public void onScanned(List<Song> songList) {
        showScanDoneDialog(songList);
    }

    private void showScanDoneDialog(List<Song> songList) {
        updateActivityState();
        new MaterialDialog.Builder(context).title(R.string.lbl_rescan_audio_done)
                .content(R.string.scan_done_tx)
                .positiveText(getString(R.string.text_close))
                .onPositive((dialog, which) -> dialog.dismiss())
                .build().show();
        DebugLog.logd("doneScan: " + "MessageEvent(Event.SONG_LIST_CHANGED\n");
        EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onLoaded(List<Song> playlistItems) {
        // When the first load stage finishes, a new task with this fragment as listener starts the
        // full scan.
        updateActivityState();
        new LoadMusicTask(context, this).startFullScan();
    }

    @Override
    public void onLoadStart() {
        // When the activity already shows a loading dialog, the message and the start timestamp
        // are both skipped.
        if (getBaseActivity().isLoadingDialogShowing()) {
            return;
        }
        showMessage(context.getString(R.string.lbl_scanning));
        startTS = System.currentTimeMillis(); //remember the time when we start the scan
    }

    @Override
    public void onScanningDir(String path) {
        showMessage(context.getString(R.string.lbl_scanning) + path);
    }

    @Override
    public void onScanResult(SelectedItems result) {
        updateActivityState();
        // SONG_LIST_CHANGED is posted only when the result reports itself enabled.
        if (result.isEnabled()) {
            EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
        }
    }

    @Override
    public boolean isCancelled() {
        return isDestroyed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        if (event.getType() == EventType.HIDE_SHORT_SONG_CHANGED) {
            //update true state for checkbox
            sw_hide_song.setChecked(SettingsStore.isHideSong(context));
            updateHideShortTimeText(SettingsStore.getDurationHideSong(context));
        } else if (event.getType() == EventType.AUDIO_FOCUS_LEVEL_CHANGED) {
            updateAudioFocusText();
        }
    }

    @OnClick(R.id.ll_audio_focus_level)
    void showSettingAudioFocusLevel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.audio_focus_title);
        DialogAudioFocusLevel dialogAudioFocusLevel = new DialogAudioFocusLevel(getContext());
        builder.setView(dialogAudioFocusLevel.getRootView());
        builder.show();
    }

    private void updateAudioFocusText() {
        // Stored levels 0 to 4 map to their own strings; any other value shows the level-0 text.
        int level = SettingsStore.getAudioFocusLevels(context);

        String text = context.getString(R.string.audio_focus_level0);
        if (level == 0) {
            text = context.getString(R.string.audio_focus_level0);
        } else if (level == 1) {
            text = context.getString(R.string.audio_focus_level1);
        } else if (level == 2) {
            text = context.getString(R.string.audio_focus_level2);
        } else if (level == 3) {
            text = context.getString(R.string.audio_focus_level3);
        } else if (level == 4) {
            text = context.getString(R.string.audio_focus_level4);
        }
        tv_audio_focus_now.setText(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        showAdsIfDue(this);
    }

    @Override
    protected void onAdIntervalElapsed() {
        updateTimerText();
    }

    /**
     * Player callbacks that concern play state or current metadata refresh the sleep timer line;
     * the others do nothing here.
     */
    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onAutoNextModeChanged() {

    }

    @Override
    public void onPlayStateChanged() {
        updateTimerText();
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onMetaNQueueChanged() {
        updateTimerText();
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {

    }

    @Override
    public void onQueueChangedEmpty() {

    }

    @Override
    public void onShuffleRepeatNextChanged() {

    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onMetaNPlayStateChanged() {
        updateTimerText();
    }

    @Override
    public void onPlayingMetaChanged() {
        updateTimerText();
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        updateTimerText();
    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    public void setAutoplay(boolean isChecked) {
        // The switch and the stored flag are inverse: checked stores autoplay-allowed false, and
        // unchecked stores true. Checking while BLUETOOTH_CONNECT is missing opens the permission
        // dialog, whose outcome can reset both.
        if (isChecked) {
            swAllowAutoplay.setChecked(true);
            SettingsStore.setAutoPlayAllowed(context, false);
            if (!hasBluetoothPermission()) {
                showBluetoothPermissionDialog();
            }
        } else {
            swAllowAutoplay.setChecked(false);
            SettingsStore.setAutoPlayAllowed(context, true);
        }
    }

    public void setHideDivLine(boolean isChecked) {
        // Posts SONG_LIST_CHANGED only when the stored value actually changes, so restoring state
        // in loadSettingsState posts nothing.
        if (isChecked) {
            swHideDivLine.setChecked(true);
            if (!SettingsStore.isHideDivLine(context)) {
                SettingsStore.setHideDivLine(context, true);
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            }
        } else {
            swHideDivLine.setChecked(false);
            if (SettingsStore.isHideDivLine(context)) {
                SettingsStore.setHideDivLine(context, false);
                EventBus.getDefault().post(new BusEvent(EventType.SONG_LIST_CHANGED));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }


    private boolean hasBluetoothPermission() {
        // Android 12 (API 31) is where BLUETOOTH_CONNECT became a runtime permission, so older
        // versions report true. It also reports true when the fragment has no context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (getContext() == null) {
                return true;
            }
            return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT);
        }
        return true;
    }

    private void loadSettingsState() {
        // Restores each row from SettingsStore. Views are already bound with their listeners, so a
        // restored change of state fires the matching @OnCheckedChanged handler, which rewrites
        // the same value and repeats its post, broadcast or MusicPlayer call. Lock screen and
        // autoplay are checked against current permissions, and their stored flags are rewritten
        // to match.
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 196.01");
        swAlbumType.setChecked(SettingsStore.isGridAlbum(context));
        swFadeVolume.setChecked(SettingsStore.isFadeVolume(context));
        swShakeHand.setChecked(SettingsStore.isShakeHand(context));
        swGapless.setChecked(SettingsStore.isGaplessPlay(context));
        boolean playLockScreen = SettingsStore.isPlayLockscreen(context);
        // Overlay permission can be revoked in system settings. The switch then loads off, and
        // setLockScreen(false) below stores false and stops LockScreenLauncher.
        if (!RuntimePermissions.checkOverlayPermission(context)) {
            playLockScreen = false;
        }
        swLockScreen.setChecked(playLockScreen);
        setLockScreen(swLockScreen.isChecked());

        // Stored "allowed" means unchecked. "Not allowed" with Bluetooth permission stays checked;
        // without the permission it is reset to allowed and unchecked.
        if (SettingsStore.isAutoPlayAllowed(context)) {
            swAllowAutoplay.setChecked(false);
        } else {
            if (hasBluetoothPermission()) {
                swAllowAutoplay.setChecked(true);
            } else {
                swAllowAutoplay.setChecked(false);
                SettingsStore.setAutoPlayAllowed(context, true);
            }
        }
        boolean hideDivLine = SettingsStore.isHideDivLine(context);
        swHideDivLine.setChecked(hideDivLine);
        setHideDivLine(swHideDivLine.isChecked());
        sw_hide_song.setChecked(SettingsStore.isHideSong(context));
        updateHideShortTimeText(SettingsStore.getDurationHideSong(context));
        swRememberPlayedPosition.setChecked(SettingsStore.isSavePlayedSong(context));
        updateAudioFocusText();

        // The battery-optimization row appears only on API 23 and above, and only while the app is
        // not exempt from optimization.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                line_ignore_bat_opt.setVisibility(View.GONE);
                ll_ignore_bat_opt.setVisibility(View.GONE);
            } else {
                line_ignore_bat_opt.setVisibility(View.VISIBLE);
                ll_ignore_bat_opt.setVisibility(View.VISIBLE);
            }
        } else {
            line_ignore_bat_opt.setVisibility(View.GONE);
            ll_ignore_bat_opt.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true lets the single-choice list accept every tap. The choice is read later from
     * the dialog's selected index in onPositive.
     */
    private static boolean onLanguageItemSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        return true;
    }

    private void updateTimerText() {
        if (tvTimer != null) {
            // Takes its value from MusicPlayer.getSleepTimerTarget. A value of 0 or less hides the
            // line.
            if ((MusicPlayer.getSleepTimerTarget() > 0)) {
                Spanned span = Html.fromHtml(getString(R.string.music_turn_off_2) + " <b>" + ScreenUtils.formatTime(MusicPlayer.getSleepTimerTarget()) + "</b>");
                tvTimer.setText(span);
                tvTimer.setVisibility(View.VISIBLE);
            } else {
                tvTimer.setVisibility(View.GONE);
            }
        }
    }

    private void requestBluetoothPermission(DialogInterface dialog) {
        // Request code 123 routes the result to onRequestPermissionsResult below.
        requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 123);
    }

    private void disableAutoplayOnDismiss(DialogInterface dialog) {
        // Turns autoplay back off: it stores allowed true and unchecks the switch if it is still
        // bound.
        SettingsStore.setAutoPlayAllowed(context, true);
        if (swAllowAutoplay != null) {
            swAllowAutoplay.setChecked(false);
        }
    }

    private void showBluetoothPermissionDialog() {
        // Acts only on API 31 and above. When a rationale is due, dismissing the explanation
        // requests the permission. Otherwise the dialog offers the app details page, and its
        // dismissal, which also follows the button press, turns autoplay back off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.disallow_autoplay_perm_guide);
                builder.setPositiveButton(R.string.ok, null);
                builder.setOnDismissListener(this::requestBluetoothPermission);
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.disallow_autoplay_perm_manual_new);
                builder.setPositiveButton(R.string.go_setting_page, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        i.setData(uri);
                        startActivity(i);

                    }
                });
                builder.setOnDismissListener(this::disableAutoplayOnDismiss);
                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a denial acts here: it stores allowed true and unchecks the switch. A grant leaves
        // the checked switch and the stored false from setAutoplay.
        if (requestCode == 123) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.BLUETOOTH_CONNECT.equals(permissions[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        SettingsStore.setAutoPlayAllowed(context, true);
                        if (swAllowAutoplay != null) {
                            swAllowAutoplay.setChecked(false);
                        }
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public Observable<String> fallbackCountryObservable() {
        // Emits an empty string: throw null raises a NullPointerException, which the catch turns
        // into onNext(""). The filter in onChangeLanague drops it, so when the SIM source gives
        // nothing the chain falls back to its "US" default.
        return Observable.create(emitter -> {
            try {
                throw null;
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        });
    }

    @Override
    public void onPause() {
        runOnActivity(this);
        super.onPause();
    }

    @OnClick({R.id.ll_settings_language})
    void onChangeLanague() {
        // Picks a country for the language list, trying the SIM or network code first and then the
        // fallback. Empty values are filtered out, and first("US") supplies the default when
        // nothing remains. Telephony calls run on the IO thread and the dialog opens on the main
        // thread.
        Observable.concat(simCountryObservable(), fallbackCountryObservable())
                .filter(s -> isNotEmpty(s))
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isAdded()) {
                        showLanguageDialog(s);
                    }
                }, throwable -> {
                    // On error the dialog opens with US, and any exception from opening it is only
                    // logged.
                    try {
                        showLanguageDialog("US");
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                });
    }

    private Observable<String> simCountryObservable() {
        // Emits a lowercase two-letter code. The SIM's ISO code is used when it has exactly two
        // characters; otherwise the network's code is used, except on CDMA phones. Example: a SIM
        // code "VN" emits "vn", and an empty SIM code on a GSM phone with network "fr" emits "fr".
        // An exception emits an empty string.
        return Observable.create(emitter -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCode = telephonyManager.getSimCountryIso();
                if (countryCode == null || countryCode.length() != 2) {
                    if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        countryCode = telephonyManager.getNetworkCountryIso();
                        if (countryCode != null && countryCode.length() == 2) {
                            emitter.onNext(countryCode.toLowerCase(Locale.US));
                        }
                    }
                } else {
                    emitter.onNext(countryCode.toLowerCase(Locale.US));
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onNext("");
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        });
    }

    private void applyLanguageSelection(final int currentSelectedIndex,
                                        final List<String> items,
                                        final String[] countries,
                                        final MaterialDialog dialog,
                                        final DialogAction dialogAction) {
        // Index 0 is Auto and stores "auto" without calling applyLanguage. Otherwise the chosen
        // label is matched, ignoring case, against each key's self-named locale; key "pt-BR", for
        // example, becomes Locale("pt", "BR"). The first match is stored and applied, then the
        // restart notice appears. Picking the index that was current does nothing.
        if (dialog.getSelectedIndex() == currentSelectedIndex) {
            return;
        }
        if (dialog.getSelectedIndex() == 0) {
            ContextHelper.setLanguage(context, "auto");
            showRestartDialog();
            return;
        }
        String selectedItem = items.get(dialog.getSelectedIndex());
        for (String key : countries) {
            final String[] splits = key.split("-");
            Locale locale;
            if (splits.length > 1) {
                locale = new Locale(splits[0], splits[1]);
            } else {
                locale = new Locale(key);
            }

            if (selectedItem.equalsIgnoreCase(locale.getDisplayName(locale))) {
                ContextHelper.setLanguage(context, key);
                ContextHelper.applyLanguage();
                showRestartDialog();
                return;
            }
        }
    }

    private static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    private void showRestartDialog() {
        // The user cannot dismiss the notice. After 3000 ms it closes and the host activity is
        // recreated.
        MaterialDialog contentDialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> dismissRestartDialog(contentDialog), 3000);
    }

    private void dismissRestartDialog(MaterialDialog contentDialog) {
        // A failed dismiss is swallowed so that recreation still happens.
        try {
            contentDialog.dismiss();
        } catch (Exception e) {

        }
        ((BaseActivity) context).recreateActivity();
    }

    private void showLanguageDialog(String countryNameString) {
        // Builds the choices in this order: Auto, English, then the local language for the given
        // country if it is supported and not English, then all other supported languages sorted by
        // name. English is left out of the sorted part, but the local language also stays there,
        // so it can appear twice. Each name is the locale's own display name passed through
        // toTitleCase.
        List<String> items = new ArrayList<>();
        final String[] keys = context.getResources().getStringArray(R.array.key_language_support);
        String displayName = context.getString(R.string.auto);
        String localLanguage = MediaActions.getLanguageForCountry(context, countryNameString);
        boolean isSupportedLocalLanguage = false;
        for (String key : keys) {
            final String[] splits = key.split("-");
            Locale locale;
            if (splits.length > 1) {
                locale = new Locale(splits[0], splits[1]);
            } else {
                locale = new Locale(key);
            }
            // Keeps the current language's self-name so its row can be preselected. With no match,
            // displayName stays the Auto label.
            if (key.equalsIgnoreCase(ContextHelper.getLanguage(context))) {
                displayName = locale.getDisplayName(locale);
            }
            if (!key.equalsIgnoreCase("en")) {
                if (key.equalsIgnoreCase(localLanguage)) {
                    isSupportedLocalLanguage = true;
                }
                items.add(MediaActions.toTitleCase(locale.getDisplayName(locale)));
            }
        }
        Collections.sort(items);
        if (localLanguage != null && !localLanguage.equalsIgnoreCase("en")) {
            if (isSupportedLocalLanguage) {
                String tempLanguage = localLanguage;
                Locale locale = new Locale(tempLanguage);
                items.add(0, MediaActions.toTitleCase(locale.getDisplayName(locale)));
            }
        }
        String key = "en";
        Locale locale = new Locale(key);
        items.add(0, MediaActions.toTitleCase(locale.getDisplayName(locale)));
        items.add(0, MediaActions.toTitleCase(context.getString(R.string.auto)));
        // Falls back to index 0, Auto, when no item equals displayName ignoring case.
        int currentIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            if (item.equalsIgnoreCase(displayName)) {
                currentIndex = i;
                break;
            }
        }
        ContextHelper.getLanguage(context);
        // Copied into a final variable so the onPositive lambda compares against the index that
        // was preselected when the dialog opened.
        final int selectedIndex = currentIndex;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(items)
                .itemsCallbackSingleChoice(currentIndex, SettingsFragment::onLanguageItemSelected)
                .positiveText(R.string.ok)
                .onPositive((dialog, dialogAction) -> applyLanguageSelection(selectedIndex,
                        items,
                        keys,
                        dialog,
                        dialogAction))
                .show();
    }
}
