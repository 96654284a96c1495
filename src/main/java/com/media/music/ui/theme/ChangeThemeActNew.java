/*
 * Lets the user choose a style accent and a background while watching a scaled-down mock of the
 * home screen. The accent list shows dark or light styles depending on the mode passed in. Tapping
 * an accent calls back onAccentSelected, which resolves that style's attributes and repaints the
 * mock views and adapters. A background is picked on a second screen whose result replaces
 * selectedBackground and repaints the preview root. Nothing is stored until the accept button runs
 * saveTheme, which writes both choices to ThemeManager and notifies the playback service and
 * EventBus subscribers; a banner ad follows the activity's lifecycle on large screens.
 */
package com.media.music.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.MainActivity;

import java.io.Serializable;
import java.util.List;

import app.playback.MusicPlayer;

import app.theme.ThemeBackground;
import app.theme.ThemeColor;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import ads.AdHelper;
import ads.MediaActions;
import ads.ScreenUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.event.EventType;
import app.core.DataManager;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the accent listener for its own MStyleAdapter, passing itself as the third constructor
 * argument in initViews.
 */
public class ChangeThemeActNew extends BaseActivity implements MStyleAdapter.OnAccentSelectedListener {

    @BindView(R.id.rv_theme_prev_tabs)
    RecyclerView rvPrevTabs;
    @BindView(R.id.preview_rv_list_song)
    RecyclerView rvPrevListSong;
    @BindView(R.id.txt_search_title)
    TextView tvSearch;
    @BindView(R.id.ib_song_search)
    ImageView icSearch;
    @BindView(R.id.prev_iv_shuffle)
    ImageView icShuffle;
    @BindView(R.id.prev_iv_sort)
    ImageView icSort;
    @BindView(R.id.ll_player_main)
    View bgPlayer;
    @BindView(R.id.player_progress_active)
    View progress;
    @BindView(R.id.player_progress_inactive)
    View bgProgress;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayerArtist;
    @BindView(R.id.prev_ic_pre)
    ImageView icPlayerPre;
    @BindView(R.id.prev_ic_play)
    ImageView icPlayerPlay;
    @BindView(R.id.prev_ic_next)
    ImageView icPlayerNext;
    @BindView(R.id.iv_queue_playing)
    ImageView icPlayerList;
    @BindView(R.id.tv_current_per_total)
    TextView tvPlayerList;
    @BindView(R.id.iv_wave)
    ImageView ivPlayerWave;
    @BindView(R.id.rv_themes)
    RecyclerView rvStyles;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    @BindView(R.id.hint_apply)
    TextView hint_apply;
    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.iv_main_bg)
    ImageView imgBg;
    @BindView(R.id.preview_container)
    View bgContainer;
    @BindView(R.id.fl_preview_root_container)
    ViewGroup rootContainer;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    /**
     * Holds the current banner; each loadBannerAd replaces it, and onPause, onResume and onDestroy
     * forward to whichever instance is held.
     */
    AdView adView;

    private MStyleAdapter styleAdapter;
    private PrevTabsAdapter prevTabsAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;
    private String themeKey = "a";
    private boolean adRequested = false;

    /**
     * Holds either a ThemeColor or a ThemeBackground. It starts as ThemeManager's current theme
     * and is overwritten by the picker result; saveTheme branches on its runtime type, so an
     * object of any other type saves no background.
     */
    Object selectedBackground;
    @BindView(R.id.sb_alpha_vertical)
    VerticalRangeSeekBar sbAlpha;
    @BindView(R.id.sb_blur_vertical)
    VerticalRangeSeekBar sbBlur;

    int bannerState = 0;
    /**
     * A value of 1 selects the dark style list and any other value the light list; it is read from
     * the DARK_LIGHT_THEME_KEY extra and forwarded unchanged to the picture screen.
     */
    int themeMode = 1;
    int bannerFailCount = 0;
    int lastTheme = 0;

    /**
     * Builds a separate Resources.Theme with the given style applied, so attributes can be
     * resolved for a style other than the activity's own. The colors are then pushed into the mock
     * views and adapter setters. The adapters only store the colors, so rows already on screen
     * repaint only after refreshAdapters; on first setup the adapters are attached afterward
     * instead.
     */
    private void applyThemeColors(ThemeStyle themeStyle) {
        Resources.Theme theme = getResources().newTheme();
        // Passing true forces the style's values to override any attributes already present in the
        // new theme.
        theme.applyStyle(themeStyle.styleResId, true);

        int homeAccentColor = androidx.core.content.ContextCompat.getColor(this, MediaActions.getThemeAttrResId(theme, R.attr.home_accent_color));
        int homeTabUnSelectLineColor = MediaActions.getThemeAttrData(theme, R.attr.home_tab_line_unselect_color);
        int homeTabUnSelectColor = MediaActions.getThemeAttrData(theme, R.attr.home_tab_unselect_color);

        prevTabsAdapter.setSelectedLineColor(homeAccentColor);
        prevTabsAdapter.setSelectedTextColor(homeAccentColor);
        prevTabsAdapter.setUnselectedLineColor(homeTabUnSelectLineColor);
        prevTabsAdapter.setUnselectedTextColor(homeTabUnSelectColor);

        int textMainColor = MediaActions.getThemeAttrData(theme, R.attr.home_text_main_color);
        int textSecondColor = MediaActions.getThemeAttrData(theme, R.attr.home_text_second_color);
        int homeButtonColor = MediaActions.getThemeAttrData(theme, R.attr.home_button_color);
        int playerWave = MediaActions.getThemeAttrData(theme, R.attr.home_accent_color);
        int selectedColor = androidx.core.content.ContextCompat.getColor(this, MediaActions.getThemeAttrResId(theme, R.attr.home_accent_color));
        previewSongAdapter.setTitleColor(textMainColor);
        previewSongAdapter.setArtistColor(textSecondColor);
        previewSongAdapter.setSelectedColor(selectedColor);
        previewSongAdapter.setMoreIconColor(homeButtonColor);
        // Assigned as a plain field rather than through a setter, so the adapter picks it up only
        // on its next bind.
        previewSongAdapter.waveColor = playerWave;

        int homeToolbarBg = androidx.core.content.ContextCompat.getColor(this, MediaActions.getThemeAttrResId(theme, R.attr.toolbar_bg_color));
        rvPrevTabs.setBackgroundColor(homeToolbarBg);

        int bottomPlayerBg = MediaActions.getThemeAttrData(theme, R.attr.home_bottom_player_bg_color);
        bgPlayer.setBackgroundColor(bottomPlayerBg);
        icSearch.setColorFilter(homeButtonColor);
        icShuffle.setColorFilter(homeButtonColor);
        icSort.setColorFilter(homeButtonColor);

        tvSearch.setTextColor(textSecondColor);

        tvPlayerArtist.setTextColor(textSecondColor);
        tvPlayerTitle.setTextColor(textMainColor);
        tvPlayerList.setTextColor(textMainColor);

        icPlayerPre.setColorFilter(homeButtonColor);
        // The play button takes the accent color, unlike the other player buttons, which use the
        // button color.
        icPlayerPlay.setColorFilter(playerWave);
        icPlayerNext.setColorFilter(homeButtonColor);
        icPlayerList.setColorFilter(homeButtonColor);

        progress.setBackgroundColor(selectedColor);
        ivPlayerWave.setColorFilter(playerWave);

        bgProgress.setBackgroundColor(MediaActions.getThemeAttrData(theme, R.attr.bottom_progress_bg_color));
    }

    /**
     * Must run after ButterKnife.bind, because every bound view is used here. The adapters are
     * created before applyThemeColors writes into them and are attached to their RecyclerViews
     * only afterward, so the first layout already uses the selected style's colors.
     */
    private void initViews() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ThemeStyle currentStyle = ThemeManager.getInstance().getStyle();
        if (themeMode == 1) {
            // Passing currentStyle lets the adapter start with the saved style selected;
            // getSelectedAccent below reads that selection back.
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getDarkStyles(), this, currentStyle);
        } else {
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getLightStyles(), this, currentStyle);
        }
        rvStyles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvStyles.setAdapter(styleAdapter);

        prevTabsAdapter = new PrevTabsAdapter(this);
        rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Preview rows are real songs, requested with a limit of 30.
        List<Song> mData = DataManager.getInstance().getDaoHelper().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, mData);
        rvPrevListSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        tvPlayerTitle.setText(getString(R.string.playing_song_txt));
        tvPlayerArtist.setText(getString(R.string.artist));
        applyThemeColors(styleAdapter.getSelectedAccent());

        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);

        ViewGroup.LayoutParams layoutParams;

        // The preview is shown at 60% of the screen size
        layoutParams = rootContainer.getLayoutParams();
        // Integer arithmetic: on a screen 1920 pixels tall, 1920 * 60 / 100 = 1152.
        layoutParams.height = (ScreenUtils.getScreenHeight(this) * 60) / 100;
        layoutParams.width = (ScreenUtils.getScreenWidth(this) * 60) / 100;

        // Seeding the selection with the current theme means accepting without opening the picture
        // screen keeps the existing background.
        selectedBackground = ThemeManager.getInstance().getCurrentTheme();
        applyBackground(rootContainer, selectedBackground);

        // The hint string is chosen by layout direction.
        if (MediaActions.isRtlLayout(this)) {
            hint_apply.setText(R.string.theme_hintRL);
        } else {
            hint_apply.setText(R.string.theme_hintLR);
        }
    }

    /**
     * Returns without loading when AdHelper.loaded is set, when AdHelper.visible is false, when
     * the screen is not large, or when AdHelper refuses ads.
     */
    private void loadBannerAd(String adUnitId, Context mContext) {
        if (AdHelper.loaded) return;
        if (!AdHelper.visible) return;
        if (!MainActivity.isLargeScreen || !AdHelper.canShowAds(getActivityContext()))
            return;

        // Detaches an earlier banner from its parent before adView is reassigned, so that view
        // does not stay attached.
        if (adView != null) {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }

        adView = AdHelper.createBannerAd(this, adUnitId, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // On failure the bottom strip is emptied and the banner hidden; any exception
                // thrown here is swallowed.
                try {
                    super.onAdFailedToLoad(adError);
                    llBannerBottom.removeAllViews();
                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }

                // A successful load places the banner in the bottom strip and resets the failure
                // counter to 0.
                AdHelper.showBannerIfNotNull(getActivityContext(), llBannerBottom, adView);
                bannerFailCount = 0;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    /**
     * Rebinds every row of all three lists, so existing rows pick up new colors and the style list
     * redraws its selection.
     */
    private void refreshAdapters() {
        prevTabsAdapter.notifyDataSetChanged();
        previewSongAdapter.notifyDataSetChanged();
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Paints the container for one of the two background types; a null container, or an object of
     * any other type, changes nothing. Besides the container it also sets the window's status bar
     * and the image views found by id, so its effect reaches past the preview.
     */
    private void applyBackground(View container, Object theme) {

        if (container != null) {
            if (theme instanceof ThemeColor) {
                ThemeColor themeColor = (ThemeColor) theme;
                // Equal left and right ids mean a solid color set as a resource; otherwise a
                // two-color gradient drawable is built.
                if (themeColor.leftColor == themeColor.rightColor) {
                    container.setBackgroundResource(themeColor.leftColor);
                } else {
                    container.setBackground(MediaActions.createGradientBackground(this, themeColor.leftColor, themeColor.rightColor));
                }

                Window window = getWindow();
                // Clearing the translucent flag and adding the system-bar flag are both needed for
                // setStatusBarColor to take effect, and that call exists only from Lollipop on.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, ((ThemeColor) theme).leftColor));
                }

                ImageView ivMainBg = findViewById(R.id.iv_main_bg);
                if (ivMainBg != null) {
                    // Clears any earlier picture so it cannot cover the solid or gradient color.
                    ivMainBg.setImageDrawable(null);
                }

            } else if (theme instanceof ThemeBackground) {
                ThemeBackground bg = (ThemeBackground) theme;
                // Picture backgrounds put a fixed gradient from the theme_0 colors on the
                // container, while the picture itself goes into the image view; color1 and color3
                // are the same resource.
                int color1 = R.color.theme_0_left;
                int color2 = R.color.theme_0_right;
                int color3 = R.color.theme_0_left;
                applyGradientBackground(container, color1, color2, color3);

                ImageView ivMainBg = findViewById(R.id.iv_main_bg);
                if (ivMainBg != null) {
                    // Custom backgrounds load from a file path built from their key; built-in ones
                    // load from a drawable resource.
                    if (bg.isCustom) {
                        MediaActions.loadFileImage(this, MediaActions.getCustomThemePath(bg.getCustomKey()), R.color.colorAccent, ivMainBg);
                    } else {
                        MediaActions.loadResourceImage(this, bg.getDrawableResId(), R.color.colorAccent, ivMainBg);
                    }
                }

                ImageView ivMainBgTheme = findViewById(R.id.iv_main_bg_theme);
                if (ivMainBgTheme != null) {
                    // The second image view is updated only for built-in backgrounds; a custom one
                    // leaves whatever it already shows.
                    if (!bg.isCustom) {
                        MediaActions.loadResourceImage(this, bg.getDrawableResId(), R.color.colorAccent, ivMainBgTheme);
                    }
                }

                View appBar = findViewById(R.id.app_bar);
                if (appBar != null) {
                    applyTranslucentStatusBar(appBar);
                }
            }
        }
    }

    /**
     * A picture background is stored as the custom theme. A color first resets the custom theme
     * and then stores the color. The selected style is stored in every case. After that, a running
     * player service receives the themechanged action and CHANGE_THEME is posted on the default
     * EventBus.
     */
    public void saveTheme() {
        if (selectedBackground instanceof ThemeBackground) {
            ThemeManager.getInstance().setCustomTheme((ThemeBackground) selectedBackground);
        } else if (selectedBackground instanceof ThemeColor) {
            ThemeManager.getInstance().resetCustomTheme();
            ThemeManager.getInstance().setThemeColor((ThemeColor) selectedBackground);
        }
        ThemeManager.getInstance().setStyle(styleAdapter.getSelectedAccent());

        if (MusicPlayer.service != null) MusicPlayer.service.notifyChange("com.media.music.mp3.musicplayer.pro.themechanged");
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @OnClick(R.id.ll_bt_accept)
    public void btActionClick() {
        // Swaps in the loading image before the save runs and the screen closes.
        iv_bt_accept.setImageResource(R.drawable.loading);
        saveTheme();
        finish();
    }

    @OnClick(R.id.tv_change_picture)
    public void changePicClick() {
        // Sends the current mode and background so the picker can open on them; the request code
        // must equal the one checked in onActivityResult.
        Intent intent = new Intent(this, ChangeThemeActivity.class);
        intent.putExtra("DARK_LIGHT_THEME_KEY", themeMode);
        if (selectedBackground != null) {
            Bundle bundle = new Bundle();
            // The cast throws ClassCastException if the held object does not implement
            // Serializable.
            bundle.putSerializable("THEME_BG_SELECTED", (Serializable) selectedBackground);
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 5658);
    }

    @Override
    public void onAccentSelected(ThemeStyle accent) {
        // Only the preview changes here; the choice is stored when accept runs saveTheme.
        applyThemeColors(accent);
        refreshAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the picture request is used; a cancelled picker keeps the previous
        // background.
        if (requestCode == 5658 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            Serializable background = bundle.getSerializable("THEME_BG_SELECTED");
            // A result without the extra also keeps the previous background.
            if (background != null) {
                selectedBackground = background;
                applyBackground(rootContainer, background);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme2);
        // Binding must precede initViews and any use of the bound fields.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to 1, and with no extras at all the field keeps its initial
            // value of 1.
            themeMode = bundle.getInt("DARK_LIGHT_THEME_KEY", 1);
        }

        initViews();

        // When ads are not shown, the bottom strip is emptied so it takes no space.
        if (MainActivity.isLargeScreen && AdHelper.canShowAds(this)) {
            loadBannerAd(getString(R.string.adaptive_theme_screens), this);
        } else {
            llBannerBottom.removeAllViews();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen through the back path before handing up-navigation to the superclass.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner so it releases its resources with the activity.
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
