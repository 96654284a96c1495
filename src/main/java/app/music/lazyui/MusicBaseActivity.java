/*
 * Binds to the playback service, turns its broadcasts into ShakeListener calls and forwards each
 * one to every registered listener. The playback receiver is registered on service connect and on
 * resume, and unregistered on pause, service disconnect and destroy; receiverRegistered keeps it
 * registered at most once. A shared progress bar tracks loaders by integer id in pendingLoaders: 2
 * while the service is recreated after a resume, and 3 between the start and end restore
 * broadcasts. The bar hides only when the last pending id is removed. Loader 2 goes once a service
 * connection and a queue event have both arrived, or after 3 seconds.
 */
package app.music.lazyui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.main.ServiceStopInformAct;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

import ads.MediaActions;
import debug.BlurLog;
import app.playback.MusicPlayer;
import shake.ShakeListener;

public abstract class MusicBaseActivity extends BaseActivity implements ShakeListener {
    /**
     * Handle returned by connectService in onCreate and passed to MusicPlayer.attachHandle in
     * onDestroy; stays null if connecting threw.
     */
    private MusicPlayer.ServiceHandle serviceToken;
    /**
     * Forwarding follows insertion order; addListener does not check for duplicates, so a listener
     * added twice receives every event twice.
     */
    private final ArrayList<ShakeListener> listeners = new ArrayList<>();

    /**
     * Set on the first pause and never cleared, so every later resume recreates the service.
     */
    private boolean wasPaused = false;
    /**
     * Set by onServiceConnected, and only while the bar is visible; it is the half of the loader 2
     * handshake that says the service is back.
     */
    private boolean loadingStarted = false;
    /**
     * Set by onQueueChanged or onQueueChangedEmpty while the bar is visible; it is the queue half
     * of the handshake. onRecreate resets both halves.
     */
    private boolean loadingPending = false;
    /**
     * Follows the visibility last set through setLoadingVisible, and gates the handshake, the
     * restore fallback and the loader 2 timeout.
     */
    private boolean loadingVisible = false;
    /**
     * Ids of the loaders holding the bar. Because it is a set, showing the same id twice still
     * needs only one hide: show 2, show 2, hide 2 leaves it empty and hides the bar.
     */
    protected HashSet<Integer> pendingLoaders = new HashSet<>();
    /**
     * Runs the loader 2 timeout; onDestroy removes its pending callbacks.
     */
    private Handler handler10;
    /**
     * Set when connecting in onCreate throws; the next onResume then recreates the service and
     * clears the flag.
     */
    private boolean serviceBindFailed = false;
    /**
     * True from onPause until onResume; while it is set, a servicedestroyed broadcast opens no
     * screen.
     */
    private boolean inBackground = false;
    /**
     * When true, this also blocks the service stopped screen; onCreate and onDestroy reset it to
     * false.
     */
    public boolean userStopped = false;
    private boolean receiverRegistered;
    private RestoreQueueReceiver restoreReceiver;
    /**
     * Created once on first registration and reused, so unregistering always passes the same
     * instance that was registered.
     */
    private PlaybackStateReceiver playbackReceiver;

    /**
     * A null view changes neither the view nor loadingVisible, which keeps the flag matching what
     * is on screen.
     */
    private void setLoadingVisible(View loadingView, boolean visible) {
        if (loadingView == null) {
            return;
        }
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingVisible = true;
        } else {
            loadingView.setVisibility(View.GONE);
            loadingVisible = false;
        }
    }

    /**
     * Fallback posted by showRestoreLoading: 3 s later it removes loader 3, unless the bar is
     * already hidden or the activity is finishing or destroyed. The bar still stays if another id
     * is pending.
     */
    private void dismissLoadingIfIdle() {
        if (!loadingVisible || isFinishingOrDestroyed()) {
            return;
        }

        View loadingBar = findViewById(R.id.progress_loading);
        hideLoading(loadingBar, 3);
    }

    private void showRestoreLoading() {
        // Skipped while the recreate loader (2) is pending; the restore loader is 3
        if (pendingLoaders.contains(2)) {
            return;
        }
        View loadingBar = findViewById(R.id.progress_loading);
        showLoading(loadingBar, 3);
        // This callback is not held in handler10, so onDestroy does not cancel it;
        // dismissLoadingIfIdle checks the activity state itself instead.
        new Handler().postDelayed(this::dismissLoadingIfIdle, 3000);
    }

    /**
     * Guarded by receiverRegistered, so the onServiceConnected and onResume calls register at most
     * once.
     */
    private void registerPlaybackReceiver() {
        if (receiverRegistered) {
            return;
        }

        if (playbackReceiver == null) {
            playbackReceiver = new PlaybackStateReceiver(this);
        }

        // The filter lists exactly the fourteen actions PlaybackStateReceiver switches on; an
        // action missing here would never reach its callback.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.playstatechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.shufflemodechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.autonextmodechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.repeatmodechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.shufrepnextchanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.metachanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.metanplaystatechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.metanqueuechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.metaplstqueuechged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.queuechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.queuechangedempty");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.mediastorechanged");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.playingchangedpos");
        intentFilter.addAction("com.media.music.mp3.musicplayer.pro.servicedestroyed");

        MediaActions.registerReceiverCompat(this, playbackReceiver, intentFilter);
        receiverRegistered = true;
    }

    private void unregisterPlaybackReceiver() {
        // Calls after the first do nothing until the receiver is registered again, because the
        // flag is cleared.
        if (!receiverRegistered) {
            return;
        }
        if (playbackReceiver != null) {
            unregisterReceiver(playbackReceiver);
        }
        receiverRegistered = false;
    }

    @Override
    public void onPlayStateChanged() {
        // Listeners must not call addListener or removeListener from inside a callback: the
        // for-each iterator over the ArrayList can throw ConcurrentModificationException if the
        // list changes mid-loop. The same holds for every forwarding loop here.
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onRepeatModeChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onRepeatModeChanged();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Service disconnect lands here: broadcasts stop until the next onServiceConnected or
        // onResume registers them again.
        final long currentTime = System.currentTimeMillis();
        // Has the same effect as unregisterPlaybackReceiver, because the flag is only set after
        // playbackReceiver exists. Listeners are told only after the receiver is gone.
        if (receiverRegistered) {
            unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onQueueChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChanged();
            }
        }
        // Loader 2 is cleared only after both onServiceConnected (loadingStarted) and a queue event
        // (loadingPending) have come, in either order.
        if (loadingVisible) {
            // Example: onRecreate shows loader 2 and clears both flags; a queuechanged broadcast
            // then sets loadingPending, and the later onServiceConnected sees it and removes 2.
            loadingPending = true;
            if (loadingStarted) {
                View loadingBar = findViewById(R.id.progress_loading);
                hideLoading(loadingBar, 2);
            }
        }
    }

    @Override
    public void onPlayingMetaChanged() {
        final long currentTime = System.currentTimeMillis();
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onPlayingMetaChanged();
            }
        }
    }

    @Override
    public void onAutoNextModeChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onAutoNextModeChanged();
            }
        }
    }

    @Override
    public void onMediaStoreChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onMediaStoreChanged();
            }
        }
    }

    @Override
    public void onShuffleModeChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleModeChanged();
            }
        }
    }

    @Override
    public void onPlayingPosInOriQueueChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onPlayingPosInOriQueueChanged();
            }
        }
    }

    /**
     * Removes the id, and hides the bar only if that id was pending and the set is now empty. With
     * {2, 3} pending, hiding 2 leaves {3} and the bar stays; hiding 3 then empties it. An id that
     * is not pending, or a null view, changes nothing.
     */
    protected void hideLoading(View progressBar, int loadBitmask) {
        if (progressBar == null) {
            return;
        }

        if (pendingLoaders.remove(loadBitmask)
                && pendingLoaders.size() == 0) {
            setLoadingVisible(progressBar, false);
        }
    }

    /**
     * Called when the total queue becomes 0
     */
    @Override
    public void onQueueChangedEmpty() {
        final long currentTime = System.currentTimeMillis();
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onQueueChangedEmpty();
            }
        }
        // An emptied queue counts as the queue event for the loader 2 handshake, exactly as in
        // onQueueChanged.
        if (loadingVisible) {
            loadingPending = true;
            if (loadingStarted) {
                View loadingBar = findViewById(R.id.progress_loading);
                hideLoading(loadingBar, 2);
            }
        }
    }

    protected void showLoading(View progressBar, int loadBitmask) {
        // The id is only recorded when the view exists, so with a null view a later hideLoading of
        // that id has nothing to remove.
        if (progressBar == null) {
            return;
        }
        setLoadingVisible(progressBar, true);
        pendingLoaders.add(loadBitmask);
    }

    @Override
    public void onServiceConnected() {
        final long currentTime = System.currentTimeMillis();
        // Also registered in onResume; whichever call runs second returns early on the
        // receiverRegistered guard.
        registerPlaybackReceiver();
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onServiceConnected();
            }
        }
        // The other half of the handshake in onQueueChanged and onQueueChangedEmpty: whichever
        // arrives second hides loader 2.
        if (loadingVisible) {
            // If the queue event came first, loadingPending is already true and loader 2 clears
            // right here; otherwise the queue event clears it later.
            loadingStarted = true;
            if (loadingPending) {
                View loadingBar = findViewById(R.id.progress_loading);
                hideLoading(loadingBar, 2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the playback receiver, the restore receiver stays registered from here until
        // onDestroy, including while paused.
        restoreReceiver = new RestoreQueueReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.media.music.mp3.musicplayer.pro.startrestorequeue");
        filter.addAction("com.media.music.mp3.musicplayer.pro.endrestorequeue");
        MediaActions.registerReceiverCompat(this, restoreReceiver, filter);

        // A failing connect is swallowed and recorded in serviceBindFailed, so the next onResume
        // tries recreateService instead.
        try {
            BlurLog.message = "Basemusicactivity oncreate";
            BlurLog.activityName = this.getClass().getName();
            BlurLog.startTime = System.currentTimeMillis();
            // Both onServiceConnected and onServiceDisconnected are invoked from the service
            // connection callbacks.
            serviceToken = MusicPlayer.connectService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(final ComponentName className, final IBinder service) {
                    MusicBaseActivity.this.onServiceConnected();
                }

                @Override
                public void onServiceDisconnected(final ComponentName className) {
                    MusicBaseActivity.this.onServiceDisconnected();
                }
            });
        } catch (Exception e) {
            serviceBindFailed = true;
        }
        inBackground = false;
        userStopped = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inBackground = false;
        userStopped = false;
        MusicPlayer.attachHandle(serviceToken);
        unregisterPlaybackReceiver();
        listeners.clear();
        // Pairs with the registration at the start of onCreate.
        unregisterReceiver(restoreReceiver);
        // Removes any pending loader 2 timeout so it cannot touch views after destruction.
        if (handler10 != null) {
            handler10.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        inBackground = true;
        // Nothing is forwarded to listeners while paused; onResume registers the receiver again.
        unregisterPlaybackReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        // The first resume after onCreate only registers the receiver. Every resume after a pause,
        // or after a failed bind, also recreates the service.
        if (wasPaused || serviceBindFailed) {
            serviceBindFailed = false;
            MusicPlayer.recreateService(this, new MusicPlayer.RecreateCallback() {
                @Override
                public void onServiceConnected(final ComponentName className, final IBinder service) {
                    MusicBaseActivity.this.onServiceConnected();
                }

                // Disconnects of the recreated connection are not forwarded, unlike those of the
                // onCreate connection.
                @Override
                public void onServiceDisconnected(final ComponentName className) {
                }

                @Override
                public void onRecreate() {
                    // Loader 2 holds the bar until the handshake completes or the timeout below
                    // fires.
                    View loadingBar = findViewById(R.id.progress_loading);
                    MusicBaseActivity.this.showLoading(loadingBar, 2);
                    // Resets the handshake so a later onServiceConnected and queue event are needed
                    // before loader 2 clears.
                    MusicBaseActivity.this.loadingPending = false;
                    MusicBaseActivity.this.loadingStarted = false;

                    // A fresh handler is created for each recreate; the 3 s timeout removes loader
                    // 2 even if the handshake never completes.
                    handler10 = new Handler();
                    handler10.postDelayed(() -> onLoadingTimeout(), 3000);
                }

                // Removes only loader 2, so a pending loader 3 keeps the bar visible. Skipped when
                // the bar is already hidden.
                private void onLoadingTimeout() {
                    if (MusicBaseActivity.this.loadingVisible) {
                        View loadingBar = findViewById(R.id.progress_loading);
                        MusicBaseActivity.this.hideLoading(loadingBar, 2);
                    }
                }
            });
        }
        registerPlaybackReceiver();
    }

    @Override
    public void onMetaNPlayStateChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                final long currentTime = System.currentTimeMillis();
                listener.onMetaNPlayStateChanged();
            }
        }
    }

    @Override
    public void onShuffleRepeatNextChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onShuffleRepeatNextChanged();
            }
        }
    }

    @Override
    public void onMetaNQueueChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onMetaNQueueChanged();
            }
        }
    }

    @Override
    public void onMetaNPlayingNQueueChanged() {
        for (ShakeListener listener : listeners) {
            if (listener != null) {
                listener.onMetaNPlayingNQueueChanged();
            }
        }
    }

    private void hideRestoreLoading() {
        View loadingBar = findViewById(R.id.progress_loading);
        hideLoading(loadingBar, 3);
    }

    public void addListener(ShakeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ShakeListener listener) {
        if (listener != null) {
            // ArrayList.remove drops only the first matching entry, so a listener added twice
            // still gets events once after one removal.
            listeners.remove(listener);
        }
    }

    /**
     * Non-static so it can call this activity's restore loader methods; it toggles loader 3 on the
     * start and end restore broadcasts.
     */
    public class RestoreQueueReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long currentTime = System.currentTimeMillis();
            String action = intent.getAction();
            switch (action) {
                case "com.media.music.mp3.musicplayer.pro.startrestorequeue":
                    showRestoreLoading();
                    break;
                case "com.media.music.mp3.musicplayer.pro.endrestorequeue":
                    // If showRestoreLoading was skipped because loader 2 was pending, id 3 is not
                    // in the set and this removal changes nothing.
                    hideRestoreLoading();
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly so the registered receiver does not keep it reachable; broadcasts
     * that arrive after the activity is collected are dropped.
     */
    private static final class PlaybackStateReceiver extends BroadcastReceiver {
        private final WeakReference<MusicBaseActivity> activityRef;

        public PlaybackStateReceiver(MusicBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final long currentTime = System.currentTimeMillis();
            String action = intent.getAction();
            MusicBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (action) {
                case "com.media.music.mp3.musicplayer.pro.metachanged":
                    activity.onPlayingMetaChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metanplaystatechanged":
                    activity.onMetaNPlayStateChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.playstatechanged":
                    activity.onPlayStateChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.shufflemodechanged":
                    activity.onShuffleModeChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.autonextmodechanged":
                    activity.onAutoNextModeChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.repeatmodechanged":
                    activity.onRepeatModeChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.queuechangedempty":
                    activity.onQueueChangedEmpty();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metanqueuechanged":
                    activity.onMetaNQueueChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.metaplstqueuechged":
                    activity.onMetaNPlayingNQueueChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.shufrepnextchanged":
                    activity.onShuffleRepeatNextChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.playingchangedpos":
                    activity.onPlayingPosInOriQueueChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.mediastorechanged":
                    activity.onMediaStoreChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.queuechanged":
                    activity.onQueueChanged();
                    break;
                case "com.media.music.mp3.musicplayer.pro.servicedestroyed":
                    // Tell the user the playback service has stopped
                    if (!activity.inBackground
                            && !activity.userStopped
                            && !activity.isDestroyed()) {
                        // Started from the activity context, so no new-task flag is needed.
                        Intent informIntent = new Intent(activity, ServiceStopInformAct.class);
                        activity.startActivity(informIntent);
                    }
                    break;
            }
        }
    }
}
