/*
 * Turns media-button broadcasts into action intents for MusicService, either sent at once or, for
 * the headset hook, sent after counting rapid clicks. handleMediaButton is the shared entry point:
 * it drops early and post-connect presses, maps the key code to a command, and for the hook
 * schedules a delayed message on a static handler. That handler picks the command from the click
 * count, sends it through sendCommand, and then releases the partial wake lock if no button
 * message is still queued. The click count, last click time, wake lock and handler are static, so
 * every receiver instance shares them.
 */
package com.media.music.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import debug.BlurLog;
import app.playback.MusicBinder;
import app.prefs.SettingsStore;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    public static final String TAG = "MediaButtonIntentReceiver";
    /**
     * The lock is created lazily and is not reference-counted, so one release frees it however
     * many acquires came before; releaseWakeLockIfIdle nulls it so the next click builds a new
     * one.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Counts hook presses in the current burst; it resets when a press comes 400 ms or more after
     * the previous one, or once it reaches 3.
     */
    private static int clickCount = 0;
    /**
     * Holds the KeyEvent event time of the last hook press, which the next press's event time is
     * compared against.
     */
    private static long lastClickTime = 0;

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the click count (1 toggles pause, 2 skips, 3 rewinds), and obj carries
            // the Context given to obtainMessage.
            if (msg.what == MSG_HANDLE_BUTTON) {
                String command = null;
                switch (msg.arg1) {
                    case 1:
                        command = "com.media.music.mp3.musicplayer.pro.togglepause";
                        break;

                    case 2:
                        command = "com.media.music.mp3.musicplayer.pro.skip";
                        break;

                    case 3:
                        command = "com.media.music.mp3.musicplayer.pro.rewindhandset";
                        break;
                }
                if (command != null) {
                    Context context = (Context) msg.obj;
                    sendCommand(context, command);
                }
            }
            // This runs for every message, including unmapped counts, so the wake lock from
            // scheduleMessage is dropped once no button message is pending.
            onCommandHandled();
        }
    };

    private static final int MSG_HANDLE_BUTTON = 2;

    /**
     * The partial wake lock keeps the CPU awake while the click message waits; it is built on
     * first use from the application context.
     */
    private static void scheduleMessage(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.android.music:HeadsetButton");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000); // Hold wakelock for 10s for delay message
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Returns true when the press was consumed, which lets onReceive abort an ordered broadcast.
     * When resetTime is true, a STOP key is honoured, BlurLog.stopAllowed is set, and a press
     * blocked by the post-connect rule still reports true.
     */
    public static boolean handleMediaButton(Context context, Intent intent, boolean resetTime) {
        final String intentAction = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            MusicService service = MusicBinder.service;
            // During the first 240000 ms of elapsedRealtime since boot, presses are dropped when
            // MusicBinder.service is null or the service asks to ignore early buttons.
            if ((service == null || service.ignoresEarlyMediaButtons()) && SystemClock.elapsedRealtime() < 240000)
                return false;
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // If auto play is not allowed, a press within 3000 ms of a Bluetooth connect sends
            // nothing; e.g. a connect at t and a play key at t+1500 ms are ignored.
            if(System.currentTimeMillis() - BluetoothConnectedReceiver.getLastConnectTime() < 3000) {
                if (!SettingsStore.isAutoPlayAllowed(context)) {
                    Log.d(TAG, "auto play after connect if OFF. return: " + resetTime);
                    if (resetTime) {
                        return true;
                    }
                    return false;
                }
            }
            if (event == null) {
                return false;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            long eventtime = event.getEventTime();
            String command = null;
            // PAUSE maps to the toggle command, not to a separate pause. Keys not listed leave
            // command null and end in return false.
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // STOP is acted on only when resetTime is true, so from onReceive it is left
                    // unconsumed.
                    if(!resetTime) {
                        return false;
                    }
                    command = "com.media.music.mp3.musicplayer.pro.stop";
                    break;

                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "com.media.music.mp3.musicplayer.pro.togglepause";
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.media.music.mp3.musicplayer.pro.skip";
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.media.music.mp3.musicplayer.pro.rewind";
                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "com.media.music.mp3.musicplayer.pro.play";
                    break;
            }

            if (command != null) {
                // Only the first ACTION_DOWN of a press is handled; key-up events and auto-repeats
                // fall through to return false.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            // A gap of 400 ms or more starts a new burst; e.g. presses at 0, 250
                            // and 500 ms count 1, 2 and 3.
                            if (eventtime - lastClickTime >= 400) {
                                clickCount = 0;
                            }
                            clickCount++;
                            // Dropping the pending message means only the latest count in a burst
                            // is delivered, so a double press sends one skip rather than a toggle
                            // followed by a skip.
                            handler.removeMessages(MSG_HANDLE_BUTTON);
                            Message msg = handler.obtainMessage(MSG_HANDLE_BUTTON, clickCount, 0, context);
                            // Counts 1 and 2 wait 400 ms for another press; the third press fires
                            // at once and resets the count, so a fourth press starts a new burst.
                            long delay = clickCount < 3 ? 400 : 0;
                            if (clickCount >= 3)
                                clickCount = 0;

                            lastClickTime = eventtime;
                            scheduleMessage(context, msg, delay);
                        } else {
                            BlurLog.stopAllowed = resetTime;
                            sendCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The lock is kept while a later press's message is still queued, because that message will
     * call this again once it is handled.
     */
    private static void releaseWakeLockIfIdle() {
        if (handler.hasMessages(MSG_HANDLE_BUTTON)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // resetTime is false here, so STOP keys and presses blocked after a connect are reported
        // as unhandled and the broadcast continues.
        if(handleMediaButton(context, intent, false)) {
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    /**
     * The service is started with the command as its intent action: startService before Android O,
     * and startForegroundService from O on.
     */
    private static void sendCommand(Context context, String command) {
        final Intent i = new Intent(context, MusicService.class);
        i.setAction(command);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Records the time and source of the last command in BlurLog before the start.
                    BlurLog.lastCommandTime = System.currentTimeMillis();
                    BlurLog.lastCommand = "button receiver";
                    // On S and later, a call already on the main thread starts the service
                    // synchronously; from other threads it is posted with its own catch, because
                    // the outer try only covers the post.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        context.startForegroundService(i);
                    } else {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    context.startForegroundService(i);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                } else {
                    // From O up to S, every start is posted to the main looper, so it runs after
                    // this method returns.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(()-> startForegroundServiceCompat(context, i));
                }
            } catch (Exception e) {

            }
        } else {
            context.startService(i);
        }
    }

    /**
     * Called by the handler after each message; the wake lock is released only when no button
     * message is pending.
     */
    static void onCommandHandled() {
        releaseWakeLockIfIdle();
    }

    private static void startForegroundServiceCompat(Context context, Intent serviceIntent) {
        context.startForegroundService(serviceIntent);
    }
}
