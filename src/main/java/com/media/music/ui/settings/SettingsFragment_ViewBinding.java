/*
 * Binds the fragment in four ways: plain field lookups, debounced click handlers on setting rows,
 * checked-change handlers on five switches, and touch handlers on four other switches. The
 * constructor does the lookups and installs listeners in one pass; each view that gets a listener
 * is also kept in a private field here, so unbind can detach it after the fragment's fields are
 * nulled. unbind may run once: it clears the target, nulls the fragment fields, removes each
 * listener with the same setter that installed it, then calls the base unbind. Several settings
 * have a row and a switch under separate ids, each with its own handler.
 */
package com.media.music.ui.settings;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds SettingsFragment's rows and switches by id once the lazy content is inflated. Every lookup
 * is required, so a layout missing one of these ids fails at bind time.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind; null here is how unbind detects that bindings were
     * already cleared.
     */
    private SettingsFragment target;

    /**
     * One field per view that gets a listener. They are typed View, so the switch fields are cast
     * back to CompoundButton in unbind before their checked-change listener is removed.
     */
    private View viewLlAlbType;
    private View viewLlChangeTheme;
    private View viewLlNewEqualizer;
    private View viewLlListTab;
    private View viewLlRemotePhoto;
    private View viewLlAllowAutoPlay;
    private View viewLlMusicGapless;
    private View viewLlGetProFe;
    private View viewLlSettingsFadeVolume;
    private View viewLlShakeHand;
    private View viewLlIgnoreBatOpt;
    private View viewLlExcludeSong;
    private View viewLlFindDup;
    private View viewLlSettingFoundMusic;
    private View viewIvRememberPositionNote;
    private View viewLlWhyNotShow;
    private View viewLlSettingsRate;
    private View viewLlSettingsShareApp;
    private View viewLlSettingsFeedback;
    private View viewLlSettingsManageTrash;
    private View viewLlSettingsGift;
    private View viewLlSleepTimer;
    private View viewLlHideDivLine;
    private View viewLlSettingsLockScreen;
    private View viewLlHideShortTime;
    private View viewLlAudioFocusLevel;
    private View viewLlSettingsLanguage;
    private View viewTgAlbumType;
    private View viewTgFadeVolume;
    private View viewTgShakeChangeSong;
    private View viewTgGapless;
    private View viewSwRememberPlayedPosition;
    private View viewTgHideDivLine;
    private View viewTgPlayLockscreen;
    private View viewTgPlayAllowAutoplay;
    private View viewSwHideSong;

    @UiThread
    @SuppressLint("ClickableViewAccessibility")
    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // These lookups install no listener; typed lookups also check the view's class, while
        // untyped ones such as the shake-song row and the line views accept any View.
        target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
        target.llSettingShakeChangeSong = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong'");
        target.llGetProVersion = Utils.findRequiredViewAsType(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
        target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
        target.tv_audio_focus_now = Utils.findRequiredViewAsType(source, R.id.tv_audio_focus_now, "field 'tv_audio_focus_now'", TextView.class);
        target.lineItemRemoveAds = Utils.findRequiredView(source, R.id.line_item_remove_ads, "field 'lineItemRemoveAds'");
        target.tvItemRemoveAds = Utils.findRequiredViewAsType(source, R.id.tv_label_item_remove_ads, "field 'tvItemRemoveAds'", TextView.class);
        target.line_ignore_bat_opt = Utils.findRequiredView(source, R.id.line_ignore_bat_opt, "field 'line_ignore_bat_opt'");
        // This row's handler receives the tapped view, unlike most rows here, and no fragment
        // field is set for it, so only viewLlAlbType refers to it.
        view = Utils.findRequiredView(source, R.id.ll_alb_type, "method 'OnClick'");
        viewLlAlbType = view;
        // Debounced: a second tap right after the first is dropped, so a row never runs twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // Most rows follow this pattern: a required lookup described as a method target, a private
        // reference, then a debounced listener calling a no-argument handler on the fragment.
        view = Utils.findRequiredView(source, R.id.ll_change_theme, "method 'onChangeThemes'");
        viewLlChangeTheme = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeThemes();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_new_equalizer, "method 'onClickEffect'");
        viewLlNewEqualizer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEffect();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_list_tab, "method 'onHidenTabs'");
        viewLlListTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHidenTabs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_remote_photo, "method 'onClickSmartShare'");
        viewLlRemotePhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSmartShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_allow_auto_play, "method 'onClickAllowAutoplay'");
        viewLlAllowAutoPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAllowAutoplay();
            }
        });
        // The gapless row's handler receives the tapped view; the tg_gapless switch is a separate
        // view bound later to onGaplessChanged.
        view = Utils.findRequiredView(source, R.id.ll_music_gapless, "method 'onItemGaplessClick'");
        viewLlMusicGapless = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemGaplessClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_get_pro_fe, "method 'onGetProVersion'");
        viewLlGetProFe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetProVersion();
            }
        });
        // The same View goes into both target.llSettingFadeVolume and viewLlSettingsFadeVolume, so
        // nulling the fragment field in unbind does not stop this listener from being removed.
        view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
        target.llSettingFadeVolume = view;
        viewLlSettingsFadeVolume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFadeVolume();
            }
        });
        // The shake row's clicks go to onClickShakeHand, while llSettingShakeChangeSong and the
        // tg_shake_change_song switch are separate lookups with other roles.
        view = Utils.findRequiredView(source, R.id.ll_shake_hand, "method 'onClickShakeHand'");
        viewLlShakeHand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShakeHand();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt' and method 'OnClickIgnoreBat'");
        // castView checks the row is a LinearLayout before storing it; the listener is attached to
        // the same view, and OnClickIgnoreBat receives it.
        target.ll_ignore_bat_opt = Utils.castView(view, R.id.ll_ignore_bat_opt, "field 'll_ignore_bat_opt'", LinearLayout.class);
        viewLlIgnoreBatOpt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickIgnoreBat(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_exclude_song, "method 'onExcludeSongs'");
        viewLlExcludeSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExcludeSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_find_dup, "method 'onFindDuplicate'");
        viewLlFindDup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFindDuplicate();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting_found_music, "method 'onScanMusic'");
        viewLlSettingFoundMusic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanMusic();
            }
        });
        // The click target is the remember-position note view; the remember switch is a different
        // view, bound later to onCheckedRememberLocation.
        view = Utils.findRequiredView(source, R.id.iv_remember_position_note, "method 'onShowRememberNote'");
        viewIvRememberPositionNote = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowRememberNote();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_why_not_show, "method 'onWhyNotShow'");
        viewLlWhyNotShow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWhyNotShow();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_rate, "method 'onRateUs'");
        viewLlSettingsRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRateUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
        viewLlSettingsShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
        viewLlSettingsFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_manage_trash, "method 'onManageTrash'");
        viewLlSettingsManageTrash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onManageTrash();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
        // The id has an ll_ prefix but the field is cast to RelativeLayout; castView throws if the
        // layout puts another class at this id.
        target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
        viewLlSettingsGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenGift();
            }
        });
        // A tap on the sleep timer row reaches the fragment only through onSleepTimer; the timer
        // text tvTimer is a plain field with no listener.
        view = Utils.findRequiredView(source, R.id.ll_sleep_timer, "method 'onSleepTimer'");
        viewLlSleepTimer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleepTimer();
            }
        });
        // This row takes debounced clicks into onClickHideDiveLineLL, while the tg_hide_div_line
        // switch below gets raw touches through onSwitchHideDivLine.
        view = Utils.findRequiredView(source, R.id.ll_hide_div_line, "method 'onClickHideDiveLineLL'");
        viewLlHideDivLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHideDiveLineLL();
            }
        });
        // Same split for the lock screen setting: the row calls onClickPlayOnScreen, the
        // tg_play_lockscreen switch gets touches via onSwitchLockScreen.
        view = Utils.findRequiredView(source, R.id.ll_settings_lock_screen, "method 'onClickPlayOnScreen'");
        viewLlSettingsLockScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlayOnScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_hide_short_time, "method 'onDurationHideSong'");
        viewLlHideShortTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDurationHideSong();
            }
        });
        // The audio focus row opens its chooser through showSettingAudioFocusLevel;
        // tv_audio_focus_now was looked up above as a plain TextView field.
        view = Utils.findRequiredView(source, R.id.ll_audio_focus_level, "method 'showSettingAudioFocusLevel'");
        viewLlAudioFocusLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showSettingAudioFocusLevel();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
        viewLlSettingsLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeLanague();
            }
        });
        // First of five switches given a checked-change listener; the handler receives the button
        // and its new checked state.
        view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
        target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
        viewTgAlbumType = view;
        // The switches report every change of their checked state, set by the user or by code.
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        // The fade volume switch reports to onCheckedChangedFadeVolume, apart from the fade volume
        // row's click handler above.
        view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
        target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
        viewTgFadeVolume = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChangedFadeVolume(p0, p1);
            }
        });
        // The shake switch reports to onCheckedChangeShakeSong, while the ll_shake_hand row uses
        // onClickShakeHand.
        view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
        target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
        viewTgShakeChangeSong = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChangeShakeSong(p0, p1);
            }
        });
        // The gapless switch's changes go to onGaplessChanged, apart from the row's
        // onItemGaplessClick.
        view = Utils.findRequiredView(source, R.id.tg_gapless, "field 'swGapless' and method 'onGaplessChanged'");
        target.swGapless = Utils.castView(view, R.id.tg_gapless, "field 'swGapless'", SwitchCompat.class);
        viewTgGapless = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onGaplessChanged(p0, p1);
            }
        });
        // This id starts with sw_ yet is wired like the tg_ switches above, with a checked-change
        // listener rather than a touch listener.
        view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
        target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
        viewSwRememberPlayedPosition = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedRememberLocation(p0, p1);
            }
        });
        // From here on four switches get touch listeners instead; this class gives none of them a
        // checked-change listener.
        view = Utils.findRequiredView(source, R.id.tg_hide_div_line, "field 'swHideDivLine' and method 'onSwitchHideDivLine'");
        target.swHideDivLine = Utils.castView(view, R.id.tg_hide_div_line, "field 'swHideDivLine'", SwitchCompat.class);
        viewTgHideDivLine = view;
        // These switches take raw touches; the handler's return value decides if the touch is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // castParam checks again that the touched view is a SwitchCompat before the
                // handler runs, and the MotionEvent is passed on unchanged.
                return target.onSwitchHideDivLine(Utils.castParam(p0, "onTouch", 0, "onSwitchHideDivLine", 0, SwitchCompat.class), p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
        target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
        viewTgPlayLockscreen = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
            }
        });
        // The autoplay switch is touch-driven, while the ll_allow_auto_play row above takes
        // debounced clicks into onClickAllowAutoplay.
        view = Utils.findRequiredView(source, R.id.tg_play_allow_autoplay, "field 'swAllowAutoplay' and method 'onSwitchAllowAutoplay'");
        target.swAllowAutoplay = Utils.castView(view, R.id.tg_play_allow_autoplay, "field 'swAllowAutoplay'", SwitchCompat.class);
        viewTgPlayAllowAutoplay = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onSwitchAllowAutoplay(Utils.castParam(p0, "onTouch", 0, "onSwitchAllowAutoplay", 0, SwitchCompat.class), p1);
            }
        });
        // sw_hide_song takes touches, unlike sw_remember_played_position, which reports
        // checked-state changes.
        view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
        target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
        viewSwHideSong = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind throws before anything is changed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first; the rest works on the local copy.
        this.target = null;

        // Each of the 22 fragment fields set in the constructor is nulled here, in an order
        // unrelated to binding.
        target.tvSettingLanauge = null;
        target.llSettingFadeVolume = null;
        target.llSettingShakeChangeSong = null;
        target.llGetProVersion = null;
        target.rlGift = null;
        target.tvSettingsVersion = null;
        target.swAlbumType = null;
        target.swFadeVolume = null;
        target.swShakeHand = null;
        target.swGapless = null;
        target.tvTimer = null;
        target.swLockScreen = null;
        target.swHideDivLine = null;
        target.swAllowAutoplay = null;
        target.swRememberPlayedPosition = null;
        target.sw_hide_song = null;
        target.tv_hide_short_time = null;
        target.tv_audio_focus_now = null;
        target.lineItemRemoveAds = null;
        target.tvItemRemoveAds = null;
        target.line_ignore_bat_opt = null;
        target.ll_ignore_bat_opt = null;

        // The click rows are detached through the private references, since the fragment's own
        // fields are already null by now.
        viewLlAlbType.setOnClickListener(null);
        viewLlAlbType = null;
        viewLlChangeTheme.setOnClickListener(null);
        viewLlChangeTheme = null;
        viewLlNewEqualizer.setOnClickListener(null);
        viewLlNewEqualizer = null;
        viewLlListTab.setOnClickListener(null);
        viewLlListTab = null;
        viewLlRemotePhoto.setOnClickListener(null);
        viewLlRemotePhoto = null;
        viewLlAllowAutoPlay.setOnClickListener(null);
        viewLlAllowAutoPlay = null;
        viewLlMusicGapless.setOnClickListener(null);
        viewLlMusicGapless = null;
        viewLlGetProFe.setOnClickListener(null);
        viewLlGetProFe = null;
        viewLlSettingsFadeVolume.setOnClickListener(null);
        viewLlSettingsFadeVolume = null;
        viewLlShakeHand.setOnClickListener(null);
        viewLlShakeHand = null;
        viewLlIgnoreBatOpt.setOnClickListener(null);
        viewLlIgnoreBatOpt = null;
        viewLlExcludeSong.setOnClickListener(null);
        viewLlExcludeSong = null;
        viewLlFindDup.setOnClickListener(null);
        viewLlFindDup = null;
        viewLlSettingFoundMusic.setOnClickListener(null);
        viewLlSettingFoundMusic = null;
        viewIvRememberPositionNote.setOnClickListener(null);
        viewIvRememberPositionNote = null;
        viewLlWhyNotShow.setOnClickListener(null);
        viewLlWhyNotShow = null;
        viewLlSettingsRate.setOnClickListener(null);
        viewLlSettingsRate = null;
        viewLlSettingsShareApp.setOnClickListener(null);
        viewLlSettingsShareApp = null;
        viewLlSettingsFeedback.setOnClickListener(null);
        viewLlSettingsFeedback = null;
        viewLlSettingsManageTrash.setOnClickListener(null);
        viewLlSettingsManageTrash = null;
        viewLlSettingsGift.setOnClickListener(null);
        viewLlSettingsGift = null;
        viewLlSleepTimer.setOnClickListener(null);
        viewLlSleepTimer = null;
        viewLlHideDivLine.setOnClickListener(null);
        viewLlHideDivLine = null;
        viewLlSettingsLockScreen.setOnClickListener(null);
        viewLlSettingsLockScreen = null;
        viewLlHideShortTime.setOnClickListener(null);
        viewLlHideShortTime = null;
        viewLlAudioFocusLevel.setOnClickListener(null);
        viewLlAudioFocusLevel = null;
        viewLlSettingsLanguage.setOnClickListener(null);
        viewLlSettingsLanguage = null;
        ((CompoundButton) viewTgAlbumType).setOnCheckedChangeListener(null);
        viewTgAlbumType = null;
        ((CompoundButton) viewTgFadeVolume).setOnCheckedChangeListener(null);
        viewTgFadeVolume = null;
        ((CompoundButton) viewTgShakeChangeSong).setOnCheckedChangeListener(null);
        viewTgShakeChangeSong = null;
        ((CompoundButton) viewTgGapless).setOnCheckedChangeListener(null);
        viewTgGapless = null;
        ((CompoundButton) viewSwRememberPlayedPosition).setOnCheckedChangeListener(null);
        viewSwRememberPlayedPosition = null;
        // Touch listeners are removed with setOnTouchListener(null), matching how they were
        // installed; clearing a click listener would leave them in place.
        viewTgHideDivLine.setOnTouchListener(null);
        viewTgHideDivLine = null;
        viewTgPlayLockscreen.setOnTouchListener(null);
        viewTgPlayLockscreen = null;
        viewTgPlayAllowAutoplay.setOnTouchListener(null);
        viewTgPlayAllowAutoplay = null;
        viewSwHideSong.setOnTouchListener(null);
        viewSwHideSong = null;

        // The base unbind runs last, after this class has cleared its own views.
        super.unbind();
    }
}
