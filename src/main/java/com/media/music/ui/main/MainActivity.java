/*
 * Runs the main music screen: it binds the views, starts the data layer, fills a ViewPager with
 * library tabs, and adds a mini player view once the playback service connects. A MediaStore
 * observer only sets a static flag, and onResume acts on that flag later. When ads are allowed and
 * analytics is off, onCreate starts MobileAds on an io thread and gets its result back on the main
 * thread in onAdsInitialized. That callback either loads the opening interstitial behind a splash
 * or goes straight to the permission checks, then posts loadAdsOnStart for the native and banner
 * ads. Back presses first pass a rate-prompt counter kept in shared preferences, then go to the
 * exit dialog. sRecreating links recreate() to the next onCreate and onRestoreInstanceState so the
 * recreated activity starts without restoring state.
 */
package com.media.music.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.media.lib.RateDialogActivity;
import com.media.music.BaseApplication;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.ui.album.list.AlbumFragment;
import com.media.music.ui.artist.list.ArtistFragment;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.folder.list.FolderFragment;
import com.media.music.ui.folder.tree.AudioFragment;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import home.MainPagerAdapter;
import home.MainView;
import home.PermissionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.playback.MusicPlayer;
import app.attrs.Flags;
import app.prefs.SettingsStore;
import app.storage.FileOperations;
import app.music.lazyui.AudioBookFragment;
import app.music.lazyui.LazyFragment;
import app.music.lazyui.MusicBaseActivity;
import app.music.lazyui.SongFragment;
import ads.AdHelper;
import ads.ConsentHelper;
import ads.MediaActions;
import ads.ShareHelper;
import app.core.DataManager;
import state.AppReadyState;
import app.event.BusEvent;
import app.event.EventType;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MusicBaseActivity implements MainView {
    /**
     * Delay after which the handler set up in showSplash calls finishSplashIfNeeded, so the splash
     * ends after 2200 ms even if the interstitial flow never finishes it.
     */
    private static int splashDelayMs = 2200;
    /**
     * Set false in onCreate and true in onDestroy; static, so other code can read it without
     * holding an instance.
     */
    public static boolean sDestroyed = true;
    /**
     * Set true just before recreate() in onEvent. The next onCreate clears it, drops the saved
     * bundle and marks isRestoredFromSavedInstance, which makes onRestoreInstanceState skip the
     * restore.
     */
    public static boolean sRecreating = false;
    /**
     * Computed by readScreenSize from the size in dp; loadNativeAd returns early while this is
     * false.
     */
    public static boolean isLargeScreen = true;
    /**
     * Set by MediaChangeObserver on any audio change; onResume clears it and reruns the permission
     * and player check once, when storage permission is held.
     */
    public static boolean pendingMediaStoreUpdate = false;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    /**
     * Besides showing the banner, a non-null value decides whether showExitDialog shows the exit
     * dialog or exits directly.
     */
    public AdView mainBannerAd;
    /**
     * Current native ad. Each successful load destroys the previous one and replaces it, and
     * refreshNativeAd treats null as a failed last load when it picks the analytics label.
     */
    public NativeAd nativeAd2;
    public NativeAd exitNativeAd;
    @BindView(R.id.layout_app_bar)
    public AppBarLayout appBarLayout;
    private Context appContext;
    private PermissionHelper permissionHelper;
    private MainPagerAdapter pagerAdapter;
    private PlayerSongView playerSongView;
    /**
     * Tab fragment parked when openAlbum or openAlbumOfSong finds it not ready; onEvent uses it on
     * ALBUM_LIST_READY and then clears it.
     */
    private AlbumFragment pendingAlbumFragment;
    private ArtistFragment pendingArtistFragment;
    /**
     * Parked song, used by both the album and the artist parking paths; the matching READY event
     * clears it.
     */
    private Song pendingSong;
    /**
     * Album parked by openAlbum, opened on ALBUM_LIST_READY only when no song is parked for the
     * same fragment.
     */
    private Album pendingAlbum;
    /**
     * Updated by onPageSelected. The open* methods read it right after setCurrentItem, relying on
     * the page listener having already run for the new tab.
     */
    private int currentPage = 0;
    private int pageCount = 0, _isRateThrottleCount = 0, adBlackOut = 0;
    public InterstitialAd interstitialAd;
    /**
     * Both interstitial flags are reset by loadInterstitialAd. showInterstitial only shows while
     * this is false, and onResume hides the loading overlay while it is true.
     */
    public boolean isInterstitialPending = false;
    public boolean isInterstitialShown = false;
    public boolean isStopped = false;
    /**
     * False from showSplash until finishSplash, so the timeout and the error path in
     * loadInterstitialAd end the splash only once.
     */
    public boolean isSplashDone;
    /**
     * Holds a back-reference to this activity that onDestroy clears.
     */
    private MainActivityAdListener interstitialListener;
    /**
     * Each handler is built with the no-argument constructor on the main thread, so it runs its
     * posts on the main looper; onDestroy clears all of their queues.
     */
    private Handler runnableHandler;
    private Handler permissionHandler;
    private Handler adsHandler;
    private Handler mediaStoreHandler;
    private Handler splashHandler;
    private Handler adRefreshHandler;
    private ConsentHelper adsLoader;
    private MediaChangeObserver mediaStoreObserver;
    /**
     * Set at the start of onCreate; onResume uses it to choose between a native refresh (more than
     * 10 s later) and the pending banner load.
     */
    private long startTimeMs;

    /**
     * Chooses the ad unit in loadNativeAd: 0 takes nativeId[0], and 1 takes nativeId[1] when the
     * array has one. It goes back to 0 when the failure chain ends.
     */
    private int nativeAdRetryCount;

    private volatile boolean isStarted = false;
    private volatile boolean isReady = false;
    private volatile boolean isRunning = false;
    /**
     * Extras from the launch intent, held until onServiceConnected opens the requested song and
     * then nulls this.
     */
    private Bundle launchExtras = null;
    /**
     * Set when onCreate dropped the saved state, so the one following onRestoreInstanceState call
     * does nothing.
     */
    private boolean isRestoredFromSavedInstance = false;
    /**
     * runPendingBannerLoad loads ads only while this is true and clears it afterwards.
     */
    private boolean pendingPostResume = false;
    Handler refreshTimerHandler = null;
    /**
     * Time of the last native request, load or failure; -1 means no attempt yet. refreshNativeAd
     * measures its 130 s gap from this value and never refreshes while it is -1.
     */
    private long nativeAdLastLoadedAt = -1;
    public boolean isNativeFailed = false;
    public boolean pendingRestart = false;
    /**
     * Banner retry count, 0 or 1: one retry with the fallback unit is allowed before the banner is
     * hidden.
     */
    int bannerRetryCount2 = 0;
    /**
     * True from the moment a banner request is created until its load or failure callback runs.
     */
    private boolean bannerLoadInProgress = false;
    /**
     * True between onPause and onResume; runnables posted for ads and battery checks return early
     * while it is set.
     */
    boolean isPaused = false;

    // Polls until the app-ready flag is set, then runs the back/exit flow.
    private Runnable exitCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the flag is set, the runnable clears it so a later poll waits again, removes
            // queued copies of itself and drops both references, so handleBackExit runs once for
            // this wait.
            if (AppReadyState.isReady()) {
                AppReadyState.setReady(false);
                runnableHandler.removeCallbacks(exitCheckRunnable);
                exitCheckRunnable = null;
                runnableHandler = null;
                handleBackExit();
            } else {
                // Not ready yet: check again after 200 ms.
                runnableHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Without storage permission this only asks for it and stops. With permission it posts a
     * battery-exemption check, but only if permissionHandler already exists; it is created in
     * onCreate when permission was held at start, or in onResume.
     */
    private void checkPermissionsAndAds() {
        if (!MediaActions.hasStoragePermission(this)) {
            permissionHelper.requestStoragePermission();
            return;
        }

        if (permissionHandler != null) {
            permissionHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reuses the rate counter, so the battery prompt comes only once the counter
                    // has reached 2, and not while paused or destroyed.
                    if (!isPaused && !isDestroyed() && isRatePromptDue(appContext)) {
                        requestBatteryExemption(appContext);
                    }
                }
            });
        }


    }

    /**
     * Clears the first-open flag, and only when analytics is enabled.
     */
    private void resetOverlayFlag() {
        if (Flags.analyticsEnabled && SettingsStore.isFirstAppOpened(appContext)) {
            SettingsStore.setFirstAppOpened(appContext, false);
        }
    }

    private void runPendingBannerLoad() {
        if (pendingPostResume) {
            loadAdsOnStart();
            pendingPostResume = false;
        }
    }

    /**
     * Requests a banner only when ads may be shown and AdHelper.visible is set. AdHelper.loaded is
     * set true at the start of initializeAds and false when it completes, so requests made during
     * SDK startup are skipped.
     */
    private void loadBannerAd(String adUnitId) {
        if (AdHelper.canShowAds(this) && !AdHelper.loaded) {
            if (AdHelper.visible) {
                mainBannerAd = AdHelper.createBannerAdForMain(appContext, adUnitId, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError ad) {
                        super.onAdFailedToLoad(ad);
                        // A failure that arrives after the screen went away or paused only clears
                        // the in-progress flag, without retrying.
                        if (isFinishing() || isDestroyed() || isPaused) {
                            bannerLoadInProgress = false;
                            return;
                        }
                        // First failure: retry once with the fallback unit id. For example, unit
                        // _0 fails, the count goes to 1 and _1 is requested; if that fails too,
                        // the else branch hides the banner and resets the count to 0.
                        if (bannerRetryCount2 < 1) {
                            bannerRetryCount2++;

                            try {
                                loadBannerAd(getString(R.string.banner_med_exit_musicogs_1));
                            } catch (Exception e) {
                                // If the retry request itself throws, everything is reset so a
                                // later load starts from a clean state.
                                bannerRetryCount2 = 0;
                                mainBannerAd = null;
                                bannerLoadInProgress = false;
                            }
                        } else {
                            bannerRetryCount2 = 0;
                            if (mainBannerAd != null) {
                                mainBannerAd.setVisibility(View.GONE);
                                // Hides the view three levels above the banner, the surrounding
                                // container, so no empty ad slot is left on screen.
                                if (mainBannerAd.getParent() != null) {
                                    ((View) mainBannerAd
                                            .getParent()
                                            .getParent().getParent())
                                            .setVisibility(View.GONE);
                                }
                            }
                            mainBannerAd = null;
                            bannerLoadInProgress = false;
                        }


                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The in-progress flag is cleared before the lifecycle check, so a load
                        // that arrives late cannot leave it stuck at true.
                        bannerLoadInProgress = false; if (isFinishing() || isDestroyed())
                        { return; }

                        // A success resets the retry count, so the next failure gets its one
                        // fallback retry again.
                        bannerRetryCount2 = 0;

                        if (mainBannerAd != null) {
                            mainBannerAd.setVisibility(View.VISIBLE);
                            if (mainBannerAd.getParent() != null) {
                                ((View) mainBannerAd
                                        .getParent()
                                        .getParent().getParent())
                                        .setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                });
                // Set after the request is created; both callbacks clear it.
                bannerLoadInProgress = true;
            }
        }
    }

    /**
     * Shows the opening interstitial through AdHelper, under the same gates as the banner. A new
     * listener, which holds this activity, is made for each attempt.
     */
    private void loadInterstitialAd() {
        if (AdHelper.canShowAds(this) && !AdHelper.loaded) {
            if (AdHelper.visible) {
                try {
                    isInterstitialPending = false;
                    isInterstitialShown = false;
                    interstitialListener = new MainActivityAdListener(this);
                    AdHelper.showBackInterstitial(getActivityContext(), interstitialListener);

                } catch (Exception e) {
                    // If the interstitial call throws, the splash is finished here so the user is
                    // not left behind it until the timeout.
                    interstitialAd = null;
                    if (!isSplashDone) {
                        finishSplash();
                    }
                }
            }

        }
    }

    /**
     * Converts the display size to dp by dividing by density. The screen counts as small when its
     * height is at most 460 dp or its width at most 330 dp. For example, 480x800 px at density 1.5
     * gives 320 dp wide, which is small; 1080x1920 at 3 gives 360x640 dp, which is large.
     */
    private void readScreenSize() {
        try {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            float f = getResources().getDisplayMetrics().density;
            if (displayMetrics.heightPixels / f <= 460.0f) {
                isLargeScreen = false;
                return;
            }
            if (displayMetrics.widthPixels / f <= 330.0f) {
                isLargeScreen = false;
                return;
            }
            isLargeScreen = true;

        } catch (Exception e) {
            return;
        }

    }


    private void bindViews() {
        ButterKnife.bind(this);
    }

    /**
     * Must run after bindViews and before setupPager, which uses appContext.
     */
    private void initializeComponents() {
        appContext = getActivityContext();

        readScreenSize();

        if (BaseApplication.instance == null) {
            BaseApplication.instance = getApplicationContext();
        }

        if (getIntent() != null) {
            // Kept until the playback service connects, because the song cannot be played before
            // that.
            launchExtras = getIntent().getExtras();
        }

        permissionHelper = new PermissionHelper(appContext);
        // The helper reports back through this activity's MainView callbacks, for example
        // showPermissionDeniedSnackbar.
        permissionHelper.attachView(this);

    }

    /**
     * Initializes DataManager only when it has no DAO helper and reports that it is not
     * initialized, so a repeat onCreate (for example after recreate) does not initialize it again.
     */
    private void initializeAppState() {
        if (DataManager.getInstance().getDaoHelper() == null) {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) {
                dataManager.init(getApplicationContext());
            }
        }
    }

    /**
     * Sets counter v to 6. That is above the threshold of 2 used in onBackPressed, so
     * shouldShowRateDialog returns false from then on without writing; isRatePromptDue stays true.
     */
    private void sendFeedbackEmail(MaterialDialog dialog, DialogAction which) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(RateDialogActivity.u, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(RateDialogActivity.v, 6);
        spe.apply();
        String supportEmail = ShareHelper.supportEmail;
        String appName = getString(R.string.app_name);
        if (supportEmail != null) {
            // The subject is the feedback title, with ": " and the app name added when the name is
            // present.
            sendEmail(supportEmail, appName == null ? getResources().getString(R.string.title_fb_mail3)
                    : getResources().getString(R.string.title_fb_mail3) + ": " + appName);
        }
    }

    /**
     * Also sets the counter to 6, ending the prompt. It tries the market: scheme first and falls
     * back to the web store URL when no app can handle that scheme.
     */
    private void openStorePage(String packageName, MaterialDialog dialog, DialogAction which) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(RateDialogActivity.u, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(RateDialogActivity.v, 6);
        spe.apply();
        try {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Sets counter v to -5. With threshold 2, each back press adds one: -5 reaches 2 after seven
     * presses, and the eighth press shows the dialog again. Until the counter is back at 2,
     * isRatePromptDue is false.
     */
    private void disableRatePrompt(MaterialDialog dialog, DialogAction which) {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(RateDialogActivity.u, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(RateDialogActivity.w, false);
        spe.putInt(RateDialogActivity.v, -5);
        spe.apply();
    }

    private void finishSplashIfNeeded() {
        if (!isSplashDone) {
            finishSplash();
        }
    }

    /**
     * Action handler of the permission snackbar.
     */
    private void requestStoragePermissionFromSnack(View v) {
        permissionHelper.requestStoragePermission();
    }

    /**
     * Posted from onCreate when storage permission is already held; it reruns the helper's
     * permission check with false.
     */
    private void loadPlayerState() {
        permissionHelper.checkPermissions(false);
    }

    /**
     * Posted from onResume after a MediaStore change was flagged.
     */
    private void loadPlayerStateOnResume() {
        permissionHelper.checkPermissions(false);
    }

    /**
     * Serves as the error consumer of the ads-init subscription, so RxJava does not pass errors on
     * to its global handler; the errors are dropped.
     */
    private static void onAdsInitError(Throwable throwable) {
    }

    /**
     * Runs on the io thread given by subscribeOn. It marks AdHelper as loading until MobileAds
     * reports completion, then emits one true value and completes, unless the subscriber has
     * already been disposed.
     */
    private void initializeAds(ObservableEmitter<Boolean> emitter) {
        AdHelper.loaded = true;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                AdHelper.loaded = false;
                AdHelper.visible = true;
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Runs on the main thread once MobileAds is ready. It branches on the same expiry check that
     * made onCreate show the splash: a due interstitial is loaded (skipped when paused or
     * finishing), and otherwise the permission checks run.
     */
    private void onAdsInitialized(Boolean aBoolean) {
        if (SettingsStore.isOpenInterExpired(appContext)) {
            if (isDestroyed() || isFinishing() || isPaused) {
                return;
            }
            loadInterstitialAd();
        } else {
            checkPermissionsAndAds();
        }

        // Native and banner loading is posted rather than called directly, and the runnable checks
        // the lifecycle again before it runs.
        adRefreshHandler = new Handler();
        adRefreshHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed() || isFinishing() || isPaused) return;
                loadAdsOnStart();
            }
        });


    }


    /**
     * Builds a mailto: SENDTO intent with the given subject and an empty body and shows it in a
     * chooser. If no activity can handle it, nothing happens.
     */
    public void sendEmail(String dev, String _content) {
        Intent send = new Intent(Intent.ACTION_SENDTO);
        String uriText = "mailto:" + dev;
        send.setData(Uri.parse(uriText));
        send.putExtra(Intent.EXTRA_SUBJECT, _content);
        send.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(send, getResources().getString(R.string.rate_dislike3)));
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * Hides the mini player and removes it as a listener, but keeps the instance.
     * onServiceConnected therefore will not add it again, and it stays hidden until onQueueChanged
     * sees a non-empty queue.
     */
    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removeListener(playerSongView);
        }
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
        if (playerSongView != null) {
            DebugLog.logd("onQueueChanged  visiable mPlayerSongView");
            // The mini player is visible only while the playing queue has at least one song.
            if (MusicPlayer.getPlayingQueue() != null && !MusicPlayer.getPlayingQueue().isEmpty()) {
                playerSongView.setVisibility(View.VISIBLE);
            } else {
                playerSongView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The mini player is created and added only on the first connection. The launch extras are
     * used once, so a later reconnect does not replay the song the activity was launched with.
     */
    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(appContext);
            frPlayerControls.addView(playerSongView);
            addListener(playerSongView);
        }
        openSongFromIntent(launchExtras);
        launchExtras = null;
    }

    /**
     * Counts back presses toward the rate dialog. With threshold 2 and a fresh counter: 0 becomes
     * 1 (false), 1 becomes 2 (false), and at 2 the counter is written as 3, the dialog shows and
     * true is returned. Counters above the threshold return false and are not written.
     */
    public boolean shouldShowRateDialog(final Context context, int threshold) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(RateDialogActivity.u, 0);
        SharedPreferences.Editor spe = sp.edit();
        int counter = sp.getInt(RateDialogActivity.v, 0);
        if (counter <= threshold) {
            if (counter == threshold) {
                spe.putInt(RateDialogActivity.v, counter + 1);
                spe.apply();
                showRateDialog();
                return true;

            } else {
                spe.putInt(RateDialogActivity.v, counter + 1);
                spe.apply();
                return false;

            }
        }
        return false;
    }

    private void openSongFromIntent(Bundle bundle) {
        if (bundle != null && bundle.containsKey("CURCOR_SONG_KEY")) {
            int cursorId = bundle.getInt("CURCOR_SONG_KEY");
            // Only positive cursor ids are opened; the song is played as a one-item queue and
            // started at queuePos ms.
            if (cursorId > 0) {
                int queuePos = 0;
                if (bundle.containsKey("OPEN_WITH_POSITION_SONG_KEY")) {
                    queuePos = bundle.getInt("OPEN_WITH_POSITION_SONG_KEY");
                }
                Song song = DataManager.getInstance().getDaoHelper().getSongByCursorId(cursorId);
                // A song is played only when the lookup returned neither null nor the
                // Song.EMPTY_SONG sentinel.
                if (song != null && song != Song.EMPTY_SONG) {
                    List<Song> songs = new ArrayList<>();
                    songs.add(song);
                    // Replaces the queue with just this song and starts at index 0; the seek
                    // happens only for a positive position.
                    MusicPlayer.playFromQueue(appContext, songs, 0, true);
                    if (queuePos > 0) {
                        MusicPlayer.seekTo(queuePos);
                    }
                }

            }
        }
    }

    /**
     * Without a banner the app exits through onBackExit. Otherwise the exit dialog is shown with
     * tag "dialogExitApp", and any error while showing it is dropped, so that back press then does
     * nothing.
     */
    private void showExitDialog() {
        if (mainBannerAd == null) {
            onBackExit();
        } else {
            try {
                DialogExitFragment dialogFragment;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // Create and show the dialog.
                dialogFragment = DialogExitFragment.newInstance();
                dialogFragment.showExitAds(getSupportFragmentManager(), "dialogExitApp");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shared entry point for onBackPressed and exitCheckRunnable.
     */
    public void handleBackExit() {
        showExitDialog();


    }


    /**
     * Covers the screen with the loading overlay (argument 1) and the splash layout while the
     * interstitial loads. The delayed post ends it after splashDelayMs if nothing else did.
     */
    private void showSplash() {
        showLoading(mProgressLoading, 1);
        rlSplash.setVisibility(View.VISIBLE);
        isSplashDone = false;
        final MainActivity mainActivity = this;
        splashHandler = new Handler();
        splashHandler.postDelayed(() -> mainActivity.finishSplashIfNeeded(), splashDelayMs);
    }

    /**
     * Undoes showSplash with the same overlay argument 1, then runs the permission and battery
     * checks that the splash had held back.
     */
    public void finishSplash() {
        isInterstitialPending = false;
        hideLoading(mProgressLoading, 1);
        isSplashDone = true;
        rlSplash.setVisibility(View.GONE);
        checkPermissionsAndAds();
    }


    /**
     * On a fresh start it attaches the adapter and tabs here; on restore, onRestoreInstanceState
     * does that instead.
     */
    public void setupPager(Bundle savedInstanceState) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), appContext);
        if (savedInstanceState == null) {
            pagerMain.setAdapter(pagerAdapter);
            pagerTab.setViewPager(pagerMain);
        }

        // Keeps up to 8 pages on each side of the current one alive, so tab fragments are not
        // destroyed when the user switches tabs.
        pagerMain.setOffscreenPageLimit(8);
        applyThemeBackground(mainScreen);

        final ViewPager.OnPageChangeListener l = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                          int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // Makes lazily loaded content visible first, then notifies the fragment according
                // to its type; a fragment that is not yet added gets only the visibility call.
                final Fragment fr = pagerAdapter.getItem(currentPage);
                if (fr != null) {
                    if (fr instanceof LazyFragment) {
                        LazyFragment base = (LazyFragment) fr;
                        base.setContentVisible(true);
                    }
                }

                if (!fr.isAdded()) {
                    return;
                }

                if (fr instanceof SongFragment) {
                    ((SongFragment) fr).onIdle();

                } else if (fr instanceof AudioBookFragment) {
                    ((AudioBookFragment) fr).onIdle();
                } else if (fr instanceof BaseFragment) {
                    BaseFragment base = (BaseFragment) fr;
                    base.onSessionStart();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pagerMain.addOnPageChangeListener(l);

        // The first page is passed through the listener by hand so it gets the same setup as later
        // selections. On restore this waits 50 ms so that onRestoreInstanceState, which runs after
        // onCreate, can attach the adapter first.
        if (savedInstanceState == null)
            l.onPageSelected(pagerMain.getCurrentItem());
        else {
            Log.d("RestoreActivity", "savedInstanceState!=null");
            pagerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    l.onPageSelected(pagerMain.getCurrentItem());
                }
            }, 50);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 12 maps result codes 121, 122 and 123 to opening the album, the artist or the
        // folder of the song now playing.
        if (requestCode == 12) {
            if (resultCode == 121) {
                openAlbumOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 122) {
                openArtistOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 123) {
                Folder folder = DataManager.getInstance().getDaoHelper().getTheFolderOfSong(MusicPlayer.getCurrentSong());
                if (folder != null) {
                    openFolder(folder);
                } else {
                    // When the song has no folder, handling ends here.
                    return;
                }
            }
        }

        // Request 1234 with RESULT_OK posts an event reporting that a song was added by cutting.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new BusEvent(EventType.A_SONG_ADDED_AFTER_CUT));
        }


        // Request 1002 reads the overlay permission state and stores the matching lock-screen
        // setting, both in the pager's fragment (when present) and in SettingsStore.
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(appContext)) {
                UtilsLib.showToast(getActivityContext(), getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter  != null && pagerAdapter.getFileMemory() != null) {
                    pagerAdapter.getFileMemory().setLockScreen(false);
                }
                SettingsStore.setPlayLockscreen(appContext, false);
            } else {
                if (pagerAdapter != null && pagerAdapter.getFileMemory() != null) {
                    pagerAdapter .getFileMemory().setLockScreen(true);
                }
                SettingsStore.setPlayLockscreen(appContext, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reruns the helper's check with true, whatever the request code.
        permissionHelper.checkPermissions(true);
    }

    @Override
    public void showPermissionDeniedSnackbar() {
        final MainActivity mainActivity = this;
        // Indefinite snackbar: it stays until dismissed or until its grant action asks for
        // permission again.
        Snackbar snackbar = Snackbar.make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant), view -> mainActivity.requestStoragePermissionFromSnack(view));
        ((TextView) snackbar
                .getView()
                .findViewById(R.id.snackbar_action)).setTextColor(0xffffff00);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // Acts only when no overlay fragment is visible. super.onBackPressed is never called, so
        // leaving goes through the rate dialog, the exit dialog or onBackExit. A press that shows
        // the rate dialog skips the exit.
        if (!BaseFragment.hasVisibleFragment(getSupportFragmentManager())) {
            if(!shouldShowRateDialog(this, 2))
                handleBackExit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to the mini player, whose layout depends on them.
        if (playerSongView != null) {
            playerSongView.onConfigurationChanged(newConfig);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded first so onResume's 10 s check measures from the very start of creation.
        startTimeMs = System.currentTimeMillis();
        // Recreated after a tab or theme change: start without the saved state
        if (sRecreating) {
            sRecreating = false;
            isRestoredFromSavedInstance = true;
            savedInstanceState = null; // Don't restore state when recreating
        }
        
        // The bundle is nulled before super.onCreate so the framework does not restore fragments
        // from a recreate triggered by a tab or theme change.
        super.onCreate(savedInstanceState);
        sDestroyed = false;
        initializeBase();
        // Layout and ButterKnife binding must come before initializeComponents and setupPager,
        // which use the bound views.
        setContentView(R.layout.activity_main);
        bindViews();
        initializeComponents();
        initializeAppState();
        setupPager(savedInstanceState);

        // Loading player state is posted, not run inline, so it happens after onCreate returns.
        if (MediaActions.hasStoragePermission(this)) {
            resetOverlayFlag();
            permissionHandler = new Handler();
            final MainActivity mainActivity = this;
            permissionHandler.post(() -> mainActivity.loadPlayerState());
        }

        EventBus.getDefault().register(this);

        // Initialize and register Content Observer
        mediaStoreHandler = new Handler();
        mediaStoreObserver = new MediaChangeObserver(mediaStoreHandler);
        // Watches the whole external audio tree, including descendant URIs; the observer only
        // flags changes for onResume.
        getContentResolver().registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaStoreObserver);
        if (MediaActions.hasStoragePermission(this)) {
            adsLoader = new ConsentHelper(this);
            adsLoader.showConsentForm(null);
        }
        // The ads path runs the permission check later, from onAdsInitialized or finishSplash;
        // otherwise it runs right away.
        if (!Flags.analyticsEnabled && AdHelper.canShowAds(this)) {
            final MainActivity mainActivity = this;
            Observable<Boolean> observable = Observable.create(
                    e -> mainActivity.initializeAds(e));
            // The splash is shown under the same condition onAdsInitialized uses to load the
            // interstitial, so the splash covers the time until the ad shows or the timeout fires.
            if (SettingsStore.isOpenInterExpired(appContext)) {
                showSplash();
            }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b1 -> mainActivity.onAdsInitialized(b1), e -> onAdsInitError(e));

        } else {
            checkPermissionsAndAds();
        }
    }


    @Override
    protected void onDestroy() {
        // Cleanup order: stop events and the helper, destroy every ad object, cut the listener's
        // back-reference, unregister the observer, and then empty each handler queue so no posted
        // work runs on a dead activity.
        sDestroyed = true;
        EventBus.getDefault().unregister(this);
        permissionHelper.release();
        if (nativeAd2 != null) {
            nativeAd2.destroy();
            nativeAd2 = null;
        }
        if (exitNativeAd != null) {
            exitNativeAd.destroy();
            exitNativeAd = null;
        }

        if (mainBannerAd != null) {
            AdHelper.removeBannerAd(mainBannerAd);
            mainBannerAd.destroy();
            mainBannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (interstitialListener != null) {
            // The listener may outlive the activity, so its reference to this activity is cleared.
            interstitialListener.mainActivity = null;
            interstitialListener = null;
        }


        getContentResolver().unregisterContentObserver(mediaStoreObserver);
        if (mediaStoreHandler != null) {
            mediaStoreHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        if (permissionHandler != null) {
            permissionHandler.removeCallbacksAndMessages(null);
        }
        if (adsHandler != null) {
            adsHandler.removeCallbacksAndMessages(null);
        }
        if (adRefreshHandler != null) {
            adRefreshHandler.removeCallbacksAndMessages(null);
        }
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        if (runnableHandler != null) {
            runnableHandler.removeCallbacksAndMessages(null);
        }
        if (refreshTimerHandler != null) {
            refreshTimerHandler.removeCallbacksAndMessages(null);
            refreshTimerHandler = null;
            nativeAdLastLoadedAt = -1;
        }

        // When seeking is disabled, the service is disconnected if the queue is empty or if
        // isLeavingApp is set.
        if (!MusicPlayer.isSeekEnabled()) {
            if (MusicPlayer.isQueueEmpty()) {
                MusicPlayer.disconnectService();
            } else if (isLeavingApp) {
                MusicPlayer.disconnectService();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        if (intent != null) {
            MusicService service = MusicPlayer.service;

            // The song is opened only when the service is connected and not busy. Otherwise the
            // extras are dropped, because launchExtras is not updated here.
            if (service != null) {
                boolean busy = service.isBusy();
                if (!busy) {
                    openSongFromIntent(intent.getExtras());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
        } catch (Exception e) {
        }
        // Set before super.onPause so that ad callbacks and posted runnables see the pause at
        // once.
        isPaused = true;
        if (mainBannerAd != null) {
            mainBannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After a recreate the saved state was dropped in onCreate, so restoring is skipped once.
        // Otherwise the adapter is attached again and refreshed, and the tabs are bound to the
        // pager.
        if (isRestoredFromSavedInstance) {
            isRestoredFromSavedInstance = false;
        } else {
            super.onRestoreInstanceState(savedInstanceState);
            pagerMain.setAdapter(pagerAdapter);
            pagerAdapter.refresh();
            pagerTab.setViewPager(pagerMain);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        isStopped = false;

        // Acts on MediaStore changes flagged while the app was in the background; the handler is
        // created on demand, because onCreate makes it only when permission was held.
        if (pendingMediaStoreUpdate && MediaActions.hasStoragePermission(this)) {
            pendingMediaStoreUpdate = false;
            if (permissionHandler == null) {
                permissionHandler = new Handler();
            }
            final MainActivity mainActivity = this;
            permissionHandler.post(() -> mainActivity.loadPlayerStateOnResume());
        }
        // While an interstitial is pending, the loading overlay left visible when returning to
        // this screen is hidden.
        if (mProgressLoading.getVisibility() == View.VISIBLE) {
            if (isInterstitialPending) {
                hideLoading(mProgressLoading, 1);
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(this, false);

        if (mainBannerAd != null) {
            BaseAdView adView = mainBannerAd;
            adView.resume();
        }
        if (AdHelper.canShowAds(this)) {
            // Example: resuming 4 s after onCreate runs the pending banner load, while resuming 15
            // s after it posts a native refresh, which refreshNativeAd throttles to once every 130
            // s.
            long _timeSinceStart = System.currentTimeMillis() - startTimeMs;
            if (_timeSinceStart > 10000) {
                if (adRefreshHandler != null) {
                    adRefreshHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPaused || isDestroyed()) return;
                            refreshNativeAd();
                        }
                    });
                }
            } else {
                runPendingBannerLoad();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * Only on API 23 and later. The shown flag is saved before the exemption is checked, so the
     * dialog is considered at most once for as long as that flag stays set, even when the app is
     * already exempt.
     */
    public void requestBatteryExemption(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MediaActions.hasShownIgnoreBatteryOpt(context)) {
                MediaActions.saveIgnoreBatteryFlag(context, true);
                String packageName = appContext.getPackageName();
                PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                if (!pm.isIgnoringBatteryOptimizations(packageName))
                    MediaActions.showPermissionDialog(context);
            }
        }
    }

    /**
     * True once counter v is at least 2: after the rate dialog showed (3) or after a store or
     * feedback choice (6). After "later" (-5) it is false until back presses bring the counter
     * back to 2.
     */
    public boolean isRatePromptDue(final Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(RateDialogActivity.u, 0);
        int appRunCount = sp.getInt(RateDialogActivity.v, 0);
        if (appRunCount >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Reloads the native ad when at least one attempt was made and the last one is more than 130 s
     * old. For example, with the last attempt at t, a resume at t+100 s does nothing and one at
     * t+140 s reloads. The elapsed time is logged under a label that depends on whether the last
     * load failed.
     */
    public void refreshNativeAd() {
        if (isDestroyed()) return;
        long current = System.currentTimeMillis();
        // Reload only when the last load attempt is older than 130 seconds
        if (nativeAdLastLoadedAt != -1 && (current - nativeAdLastLoadedAt > 130000
                || nativeAd2 == null && current - nativeAdLastLoadedAt > 130000)) {
            long calculatedTime = System.currentTimeMillis() - nativeAdLastLoadedAt;
            try {
                boolean isNativeFailed = this.nativeAd2 == null;
                if (isPaused || isDestroyed()) {
                    return;
                }
                loadNativeAd(new int[]{
                        R.string.native_ads_song_fr_1});
                if (isNativeFailed) {
                    MediaActions.logAnalyticsEvent(appContext, "MainRefreshNadsAfterFailed", calculatedTime + "");
                } else {
                    MediaActions.logAnalyticsEvent(appContext, "MainRefreshNative", calculatedTime + "");
                }


            } catch (Exception x) {

            }
        }
    }

    /**
     * Native and banner ads are loaded together. A native error is swallowed so the banner with
     * the primary unit is still requested.
     */
    protected void loadAdsOnStart() {
        if (AdHelper.canShowAds(this)) {
            try {
                loadNativeAd(new int[]{
                        R.string.native_ads_song_fr_1});
            } catch (Exception x) {
            }
            String banner = getString(R.string.banner_med_exit_musicogs_0);
            loadBannerAd(banner);
        }
    }

    protected void loadNativeAd(int[] nativeId) {
        if (AdHelper.loaded) return;
        if(!AdHelper.visible) return;
        if (nativeId.length <= 0) return;
        if (!isLargeScreen) return;
        if (!AdHelper.canShowAds(this)) return;

        // Beta mode always uses the test unit. Both callers in this class pass a single id, so
        // nativeAdRetryCount never reaches 1 from here and nativeId[0] is used.
        String id = Flags.betaMode ? getString(R.string.native_test_id) : (nativeAdRetryCount == 0 ? getString(nativeId[0]) : nativeId.length > 1 ? getString(nativeId[1]) : getString(nativeId[0]));
        AdLoader.Builder nativeAdBuilder2;
        try {
            // If the builder cannot be made, the method returns before the request timestamp or
            // the loading flag are set.
            nativeAdBuilder2 = new AdLoader.Builder(
                    this, id);
        } catch (Exception e) {
            return;
        }
        AdLoader nativeAdRequest = nativeAdBuilder2.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isNativeLoading = false;
                        nativeAdLastLoadedAt = System.currentTimeMillis();
                        Log.i("refreshNativeHanler", "native loaded");

                        // An ad that arrives after the screen closed is destroyed at once to
                        // release it.
                        if (isFinishing() || isDestroyed()) {
                            if (nativeAd != null) {
                                try {
                                    nativeAd.destroy();
                                } catch (Exception e) {

                                }
                            }
                            return;
                        }
                        if (AdHelper.canShowAds(MainActivity.this)) {
                            // The previous ad is destroyed before it is replaced; the LOADED event
                            // tells listeners to read the new nativeAd2.
                            if (nativeAd2 != null) {
                                nativeAd2.destroy();
                            }
                            isNativeFailed = false;
                            nativeAd2 = nativeAd;
                            BusEvent ev = new BusEvent(
                                    EventType.MAIN_NATIVE_BANNER_ADS_LOADED);
                            EventBus.getDefault().post(ev);
                        } else {
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Failures also update the timestamp, so refreshNativeAd waits another 130
                        // s before it tries again.
                        nativeAdLastLoadedAt = System.currentTimeMillis();
                        isNativeFailed = true;
                        BusEvent ev = new BusEvent(
                                EventType.MAIN_NATIVE_BANNER_ADS_FAILED);
                        EventBus.getDefault().post(ev);

                        if (isFinishing() || isDestroyed()) {
                            nativeAdRetryCount = 0;
                            isNativeLoading = false;
                            return;
                        }
                        // One retry with the second unit is allowed, and only when the array has
                        // more than one id; otherwise the chain ends and its state is reset.
                        if (nativeAdRetryCount < 1 && nativeId.length > 1) {
                            nativeAdRetryCount++;
                            try {
                                loadNativeAd(nativeId);
                            } catch (Exception e) {
                                nativeAdRetryCount = 0;
                                isNativeLoading = false;
                            }
                        } else {
                            nativeAdRetryCount = 0;
                            isNativeLoading = false;
                        }
                    }

                    @Override
                    public void onAdClicked() {
                    }
                })
                .build();

        // The request time is stored before loading, so the refresh throttle counts from the
        // request even if no callback ever arrives.
        nativeAdLastLoadedAt = System.currentTimeMillis();
        nativeAdRequest.loadAds(new AdRequest.Builder().build(), 1);

        isNativeLoading = true;
    }

    /**
     * True while a native request is in flight; cleared on load, when the failure chain ends, or
     * when the screen is gone.
     */
    private boolean isNativeLoading = false;

    /**
     * Each of the three onChange overloads only sets the static flag and logs it; the reload is
     * left to onResume. The callbacks run on the handler passed in, which is the main thread here.
     */
    public class MediaChangeObserver extends ContentObserver {
        public MediaChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            pendingMediaStoreUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + pendingMediaStoreUpdate);
            Log.v("MediaStoreObserver", "onChange without uri");
        }

        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            pendingMediaStoreUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + pendingMediaStoreUpdate);
            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uri.getPath());
        }

        @Override
        public void onChange(boolean selfChange, Collection<Uri> uris, int flags) {
            pendingMediaStoreUpdate = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + pendingMediaStoreUpdate);
            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uris.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType busEvent) {
        // Tab and theme changes recreate the activity with sRecreating set, so onCreate starts it
        // without saved state.
        if (busEvent == EventType.MAIN_TAB_CHANGE) {
            sRecreating = true;
            recreate();
        }
        if (busEvent == EventType.REQUEST_PERMISSION) {
            FileOperations.addContentOverlay(this);
        }
        if (busEvent == EventType.CHANGE_THEME) {
            sRecreating = true;
            recreate();
        }
        if (busEvent == EventType.ALBUM_LIST_READY) {
            // Clears the overlay shown with argument 4 by the open* methods. The song case runs
            // first and nulls the fragment, so each event opens at most one album.
            hideLoading(mProgressLoading, 4);
            if (pendingAlbumFragment != null && pendingSong != null) {
                Album album = pendingAlbumFragment.findAlbumBySong(pendingSong);
                if (album != null) {
                    pendingAlbumFragment.onAlbumClick(album);
                }
                pendingAlbumFragment = null;
                pendingSong = null;
            }
            // An album opened by itself (not through one of its songs) is parked as it is.
            if (pendingAlbumFragment != null && pendingAlbum != null) {
                pendingAlbumFragment.onAlbumClick(pendingAlbum);
                pendingAlbumFragment = null;
                pendingAlbum = null;
            }
        }
        if (busEvent == EventType.ARTIST_LIST_READY) {
            hideLoading(mProgressLoading, 4);
            if (pendingArtistFragment != null && pendingSong != null) {
                Artist artist = pendingArtistFragment.findArtistForSong(pendingSong);
                if (artist != null) {
                    pendingArtistFragment.onArtistMenuClick(artist);
                }
                pendingArtistFragment = null;
                pendingSong = null;
            }
        }
    }

    /**
     * Switches to the album tab. If that fragment is not ready, the album is parked and the
     * overlay (argument 4) stays up until ALBUM_LIST_READY. If there is no album tab, or the tab
     * holds another type, an alert is shown instead.
     */
    public void openAlbum(Album album) {
        int albumPageIndex = pagerAdapter.getAlbumPosition();
        if (albumPageIndex != -1 && pagerAdapter.getItem(albumPageIndex) instanceof AlbumFragment) {
            pagerMain.setCurrentItem(albumPageIndex);

            final Fragment fr = pagerAdapter.getItem(currentPage);
            if (fr instanceof AlbumFragment) {
                AlbumFragment fragment = (AlbumFragment) fr;
                if (!fragment.isReady()) {
                    fragment.setVisible(true);
                    pendingAlbumFragment = fragment;
                    pendingAlbum = album;
                    showLoading(mProgressLoading, 4);
                    return;
                }
                if (album != null) {
                    fragment.onAlbumClick(album);
                }
            }
        } else {
            showMessageDialog(getString(R.string.alert_album_hide));
        }
    }

    /**
     * Same flow as openAlbum, but it parks the song, and the album is later found with
     * findAlbumBySong.
     */
    public void openAlbumOfSong(Song song) {
        int albumPageIndex = pagerAdapter.getAlbumPosition();
        if (albumPageIndex != -1 && pagerAdapter.getItem(albumPageIndex) instanceof AlbumFragment) {
            pagerMain.setCurrentItem(albumPageIndex);

            final Fragment fr = pagerAdapter.getItem(currentPage);
            if (fr instanceof AlbumFragment) {
                AlbumFragment fragment = (AlbumFragment) fr;
                if (!fragment.isReady()) {
                    fragment.setVisible(true);
                    pendingAlbumFragment = fragment;
                    pendingSong = song;
                    showLoading(mProgressLoading, 4);
                    return;
                }
                Album album = fragment.findAlbumBySong(song);
                if (album != null) {
                    fragment.onAlbumClick(album);
                }
            }
        } else {
            showMessageDialog(getString(R.string.alert_album_hide));
        }
    }

    /**
     * Artist version of openAlbumOfSong; it waits for ARTIST_LIST_READY and opens the artist with
     * onArtistMenuClick.
     */
    public void openArtistOfSong(Song song) {
        int artistPageIndex = pagerAdapter.getArtistPosition();
        if (artistPageIndex != -1 && pagerAdapter.getItem(artistPageIndex) instanceof ArtistFragment) {
            pagerMain.setCurrentItem(artistPageIndex);

            final Fragment fr = pagerAdapter.getItem(currentPage);
            if (fr instanceof ArtistFragment) {
                ArtistFragment fragment = (ArtistFragment) fr;
                if (!fragment.isReady()) {
                    fragment.setVisible(true);
                    pendingArtistFragment = fragment;
                    pendingSong = song;
                    showLoading(mProgressLoading, 4);
                    return;
                }
                Artist artist = fragment.findArtistForSong(song);
                if (artist != null) {
                    fragment.onArtistMenuClick(artist);
                }
            }
        } else {
            showMessageDialog(getString(R.string.alert_artist_hide));
        }
    }

    /**
     * In tree view the folder is opened in the tree fragment, or handed to it to open once it is
     * created; in list view the folder fragment opens it. No loading overlay is used.
     */
    public void openFolder(Folder folder) {
        int folderPageIndex = pagerAdapter.getFolderPosition();
        if (folderPageIndex != -1 && pagerAdapter.getItem(folderPageIndex) instanceof FolderFragment) {
            pagerMain.setCurrentItem(folderPageIndex);
            Fragment f = pagerAdapter.getItem(currentPage);
            if (f instanceof FolderFragment) {
                FolderFragment folderFragment = (FolderFragment) f;
                if (SettingsStore.isTreeViewSwitch(appContext)) {
                    AudioFragment audioFragment = folderFragment.getTreeFragment();
                    if (audioFragment.isCreated()) {
                        audioFragment.onFolderSelected(folder);
                    } else {
                        audioFragment.setPendingFolder(folder);
                    }
                } else {
                    folderFragment.onFolderClick(folder);
                }
            }
        } else {
            showMessageDialog(getString(R.string.alert_folder_hide));
        }
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void hideLoadingProgress() {
        hideLoading(mProgressLoading, 5);
    }

    @Override
    public void showLoadingProgress() {
        showLoading(mProgressLoading, 5);
    }

    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
        //fake click for block all action when progress is loading.
    }

    public void showRateDialog() {
        try {
            final String packageName = getApplicationContext().getPackageName();
            MainActivity mainActivity = this;
            // The dialog cannot be cancelled, so it closes through one of its buttons: dislike
            // sends feedback, stars open the store and later postpones. If building or showing it
            // throws, the error is dropped and that back press still does not exit.
            final MaterialDialog dialog =
                    new MaterialDialog.Builder(this).title(R.string.sup_us)
                            .iconRes(R.drawable.ic_five_star)
                            .content(R.string.common_give_5_start_prompt3)
                            .contentColorRes(R.color.black)
                            .negativeText(getString(R.string.not_like))
                            .negativeColorRes(R.color.gray)
                            .onNegative((dialog1, which) -> mainActivity.sendFeedbackEmail(dialog1, which))
                            .positiveText(getString(R.string.green_stars))
                            .onPositive((dialog1, which) -> mainActivity.openStorePage(packageName, dialog1, which))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .neutralText(getString(R.string.later_tr))
                            .neutralColorRes(R.color.gray)
                            .onNeutral((dialog1, which) -> mainActivity.disableRatePrompt(dialog1, which)).build();
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void showInterstitial(boolean _restart) {
        // Shows the ad only when one is held and no load is pending, records the time with
        // setOpenInterTime, and stores the restart request for later use.
        if (!isInterstitialPending && interstitialAd != null) {
            interstitialAd.show(this);
            SettingsStore.setOpenInterTime(appContext,System.currentTimeMillis());
            isInterstitialPending = false;
            isInterstitialShown = true;
            pendingRestart = _restart;
        }
    }
}
