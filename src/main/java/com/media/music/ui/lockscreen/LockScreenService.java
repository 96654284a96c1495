/*
 * Runs the lock screen as a full-screen system overlay for as long as the service lives. onCreate
 * inflates the layout, binds its views, and adds two windows: a zero-size overdraw view and the
 * full-screen root view. After a 100 ms delay it inserts a LockScreenView holding the player
 * controls and loads a banner ad. A minute-tick receiver keeps the clock current. Dragging the
 * swipe layout fully open, or the view's unlock button, calls finishLockScreen, which stops the
 * service. onDestroy then detaches the player view, unregisters the tick receiver and removes both
 * windows.
 */
package com.media.music.ui.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lockscreen.UnlockListener;

import app.attrs.Flags;

import ads.AdHelper;

import app.context.ContextHelper;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.media.music.mp3.musicplayer.pro.R;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenService extends Service implements UnlockListener {

    @Override
    protected void attachBaseContext(Context paramContext) {
        // Every resource lookup in this service, including getString for the notification, goes
        // through the context returned by ContextHelper.wrap.
        super.attachBaseContext(ContextHelper.wrap(paramContext));
    }
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    private Context context;
    private View rootView;
    private View overdrawView;
    private WindowManager windowManager;
    private FrameLayout musicLockFrame;
    private LockScreenView lockScreenView;
    private FrameLayout adsFrame;
    private ImageView backgroundBlurView;
    private TextView timeText;
    private Handler handler;
    private RainbowTextView slideToUnlockText;
    /**
     * Colour list handed to the rainbow "slide to unlock" text in setupSwipeLayout.
     */
    private int[] textColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};
    private SwipeLayout swipeLayout;
    private RelativeLayout mainLayout;
    private TextView timeUnitText;
    private TextView dateText;
    /**
     * Click target for musicLockFrame; its body is empty, so a tap on the frame does nothing.
     */
    private static void onRootClick(View v) {

    }

    @Override
    public void finishLockScreen() {
        // Part of the UnlockListener contract; LockScreenView calls it too, and stopping the
        // service runs onDestroy, which tears down the windows.
        stopSelf();
    }

    private class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }

    private TimeTickReceiver timeTickReceiver;

    /**
     * Returns true only when both overlay windows were added. On Android M and later, a missing
     * overlay permission returns false before addOverlayViews is called, so no window is
     * attempted.
     */
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                return false;
            } else {
                return addOverlayViews();
            }
        } else {
            return addOverlayViews();
        }
    }

    /**
     * Must run after rootView is inflated and before updateTime is relied on: updateTime skips its
     * work while dateText is still null.
     */
    private void bindViews() {
        musicLockFrame = rootView.findViewById(R.id.fr_music_lock_screen);
        adsFrame = rootView.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = rootView.findViewById(R.id.rl_main_lock_screen);
        swipeLayout = rootView.findViewById(R.id.view_swipe_lock_screen);
        backgroundBlurView = rootView.findViewById(R.id.iv_background_blur_lock_screen);
        slideToUnlockText = rootView.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = rootView.findViewById(R.id.tv_time);
        timeUnitText = rootView.findViewById(R.id.tv_time_unit);
        dateText = rootView.findViewById(R.id.tv_date);
        setupSwipeLayout();
        updateTime();
        musicLockFrame.setOnClickListener(v -> onRootClick(v));
    }

    /**
     * Runs from the delayed post in onCreate; the new view receives this service as its
     * UnlockListener so its unlock button can end the lock screen.
     */
    private void addLockScreenView() {
        lockScreenView = new LockScreenView(context, this);
        musicLockFrame.addView(lockScreenView);
        loadAds();
    }
    private void setupSwipeLayout() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Only the left edge is draggable, using the bottom image as the pulled-out surface; the
        // other three edges are disabled below, so a rightward drag is the only way to open it.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));

        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);

        slideToUnlockText.setColors(textColors);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                // fade the lock screen out while it is dragged to the right
                if (leftOffset > 0) {
                    // Alpha falls linearly over the first 500 px. For example, leftOffset 250
                    // gives (500 - 250) / 500 = 0.5, and leftOffset 500 gives 0.
                    mainLayout.setAlpha((float) (500 - leftOffset) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // A fully opened swipe counts as an unlock and stops the service.
                finishLockScreen();
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // A drag released short of opening springs back, so full opacity is restored.
                mainLayout.setAlpha(1f);
            }
        });
    }

    private void showForegroundNotification() {
        // On Android 14 and later the method returns at once, with no channel created and no
        // startForeground call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        // The channel id passed here must equal the id of the channel created below, or the
        // notification has no channel to post to.
        final Notification.Builder builder = new Notification.Builder(LockScreenService.this, "weather_lock_screen");
        int icon = (Flags.analyticsEnabled ? R.drawable.ic_stt_pro : R.drawable.icon_stt);
        builder
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.create_own_slide_lock))
                .setSmallIcon(icon)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker("weather_lock_screen");

        NotificationChannel notificationChannel = new NotificationChannel(
                "weather_lock_screen",
                "Lock Screen Service",
                NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setDescription("Lock Screen Service");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists under the same id is allowed, so repeated
        // onStartCommand calls can pass through here again.
        notificationManager.createNotificationChannel(notificationChannel);

        // Uses 1111 as the notification id for the foreground notification.
        startForeground(1111, builder.build());
    }

    public boolean addOverlayViews() {
        DebugLog.loge("displayOverdraw");
        try {
            int layoutFlag;
            // On Android O and later both windows use TYPE_APPLICATION_OVERLAY. Older releases use
            // the system overlay type for the overdraw view and the system alert type for the main
            // view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
            // The overdraw window is 0 by 0 and takes neither focus nor outside touches, so it
            // never covers or intercepts anything on screen.
            WindowManager.LayoutParams overdrawLayoutParams = new WindowManager.LayoutParams(0, 0,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(overdrawView, overdrawLayoutParams);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // The main window fills the screen with no flags, so it takes focus and receives
            // touches.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    layoutFlag,
                    0,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(rootView, layoutParams);
            return true;
        } catch (Exception e) {
            stopSelf();
            return false;
        }
    }

    /**
     * Called from bindViews and on every ACTION_TIME_TICK, which the system sends once a minute.
     */
    public void updateTime() {
        if (dateText != null) {
            // a space in the localized time means a 12-hour format with an AM/PM marker
            String time = DateFormat.getTimeFormat(getApplicationContext()).format((long) (System.currentTimeMillis())).trim();
            if (time.contains(" ")) {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
                timeUnitText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
                timeUnitText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                timeUnitText.setVisibility(View.GONE);
            }
            // For example, this pattern renders as "Monday, March 04" in an English locale.
            dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The wrapped context returned here is discarded; resources still come from the context
        // set up in attachBaseContext.
        ContextHelper.wrap(this);
        context = this;
        overdrawView = new View(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);
        bindViews();
        // When the overlay cannot be shown, the method returns before the handler and tick
        // receiver are created, so onDestroy finds both still null and skips them.
        if (!canShowOverlay()) {
            stopSelf();
            return;
        }
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        handler = new Handler();
        // The player view is added 100 ms after the windows, not straight away.
        handler.postDelayed(() -> addLockScreenView(), 100);
        timeTickReceiver = new TimeTickReceiver();
        // Registered on this service's context; onDestroy unregisters it through the same context.
        context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        // Detach first, so the player view drops its own receiver and callbacks before its window
        // goes away.
        if (lockScreenView != null) {
            lockScreenView.detach();
        }
        if (timeTickReceiver != null) {
            context.unregisterReceiver(timeTickReceiver);
        }
        // removeView throws when a view was never added, for example after a failed
        // addOverlayViews, so the exception is swallowed.
        try {
            if (rootView != null && windowManager != null) {
                windowManager.removeView(rootView);
            }
            if (overdrawView != null && windowManager != null) {
                windowManager.removeView(overdrawView);
            }
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        // Clears a still-pending addLockScreenView post, so a service destroyed within 100 ms
        // never adds the player view afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The foreground notification is posted on every start command, but only on Android O
            // and later, where NotificationChannel exists.
            showForegroundNotification();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private void loadAds() {
        AdHelper.showBanner(this, adsFrame, null, null);
    }
}
