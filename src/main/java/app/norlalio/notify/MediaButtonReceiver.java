/*
 * Turns hardware media-button broadcasts into action intents for NorlaLioService. onReceive
 * delegates to handleMediaButton and aborts an ordered broadcast once a key is handled. Stop, play
 * and the play/pause keys start the service right away. Headset-hook presses are counted in static
 * state and delivered later as a handler message with what 2, while a partial wake lock is held.
 * The handler releases that lock once no such message remains queued.
 */
package app.norlalio.notify;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.media.music.services.norlalio.NorlaLioService;

public class MediaButtonReceiver extends BroadcastReceiver {
  /**
   * Shared by every receiver instance and created lazily. Because it is not reference counted, one
   * release frees it no matter how many acquires came before.
   */
  private static PowerManager.WakeLock sWakeLock;
  /**
   * Number of headset-hook presses in the current burst.
   */
  private static int sPressCount;
  private static long sLastPressTime;

  @SuppressLint("HandlerLeak")
  private static Handler sHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Only a count of 1 maps to toggle pause, so bursts of 2 or 3 presses reach here but start
      // nothing. The wake lock release runs for every message.
      if (msg.what == 2) {
        String action = null;
        switch (msg.arg1) {
          case 1:
            action = "com.media.music.mp3.musicplayer.pro.togglepause";
            break;
        }
        if (action != null) {
          startServiceAction((Context) msg.obj, action);
        }
      }
      releaseIfIdle();
    }
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    if (handleMediaButton(context, intent) && isOrderedBroadcast()) {
      abortBroadcast();
    }
  }

  /**
   * Level 1 is PowerManager.PARTIAL_WAKE_LOCK. The 10-second timeout frees the lock even if the
   * handler never gets to release it.
   */
  private static void sendWithWakeLock(Context context, Message msg, long delay) {
    if (sWakeLock == null) {
      PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
      sWakeLock = pm.newWakeLock(1, "norlalio:wakelock");
      sWakeLock.setReferenceCounted(false);
    }
    sWakeLock.acquire(10000L);
    sHandler.sendMessageDelayed(msg, delay);
  }

  /**
   * Returns true only for a mapped key on its first key-down event. MEDIA_PAUSE maps to toggle
   * pause like play/pause, and unmapped keys, key-ups and auto-repeats return false.
   */
  public static boolean handleMediaButton(Context context, Intent intent) {
    if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
      return false;
    }
    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
    if (event == null) {
      return false;
    }
    int keyCode = event.getKeyCode();
    int keyAction = event.getAction();
    long eventTime = event.getEventTime();
    String command = "com.media.music.mp3.musicplayer.pro.togglepause";
    switch (keyCode) {
      case KeyEvent.KEYCODE_MEDIA_STOP:
        command = "com.media.music.mp3.musicplayer.pro.stop";
        break;
      case KeyEvent.KEYCODE_HEADSETHOOK:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
        command = "com.media.music.mp3.musicplayer.pro.togglepause";
        break;
      case KeyEvent.KEYCODE_MEDIA_PLAY:
        command = "com.media.music.mp3.musicplayer.pro.play";
        break;
      default:
        command = null;
    }
    if (command != null && keyAction == 0 && event.getRepeatCount() == 0) {
      if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
        // Headset presses within 400 ms are counted; the handler acts on the count once the delay ends
        long interval = eventTime - sLastPressTime;
        // Example: presses at 1000 and 1300 ms are 300 ms apart, so the count becomes 2. A press
        // at 1800 ms comes 500 ms later, so the count resets to 1.
        if (interval >= 400) {
          sPressCount = 0;
        }
        sPressCount = sPressCount + 1;
        // Drops the message queued by the previous press, so only the latest count is delivered.
        sHandler.removeMessages(2);
        Message delayMessage = sHandler.obtainMessage(2, sPressCount, 0, context);
        // A third press is sent at once with count 3, and the reset makes a fourth press start a
        // new burst.
        long delay = sPressCount >= 3 ? 0L : 400L;
        if (sPressCount >= 3) {
          sPressCount = 0;
        }
        sLastPressTime = eventTime;
        sendWithWakeLock(context, delayMessage, delay);
      } else {
        startServiceAction(context, command);
      }
      return true;
    } else {
      return false;
    }
  }

  private static void releaseWakeLock() {
    // Keeps the lock while another press message is still pending.
    if (sHandler.hasMessages(2)) {
      return;
    }
    if (sWakeLock != null) {
      sWakeLock.release();
      sWakeLock = null;
    }
  }

  private static void startServiceAction(Context context, String action) {
    // Drops the action when a service instance exists but is stopped or destroyed. When no
    // instance exists, the service is still started.
    if (NorlaLioBinder.service != null && (NorlaLioBinder.service.stopped || NorlaLioBinder.service.isDestroyed())) {
      return;
    }
    Intent intent = new Intent(context, NorlaLioService.class);
    intent.setAction(action);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // On S and later, a main-thread caller starts the service directly, and other threads post
      // to the main thread and swallow any exception. On O through R it always posts with no
      // catch, and below O it uses startService.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
          context.startForegroundService(intent);
        } else {
          new Handler(Looper.getMainLooper()).post(() -> startForegroundSafely(context, intent));
        }
      } else {
        new Handler(Looper.getMainLooper()).post(() -> startForegroundCompat(context, intent));
      }
    } else {
      context.startService(intent);
    }
  }

  static void releaseIfIdle() {
    releaseWakeLock();
  }

  private static void startForegroundSafely(Context context, Intent intent) {
    try {
      context.startForegroundService(intent);
    } catch (Exception ignored) {
    }
  }

  private static void startForegroundCompat(Context context, Intent intent) {
    context.startForegroundService(intent);
  }
}
