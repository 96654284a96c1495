/*
 * Starts or stops the lock-screen overlay through LockScreenLauncher when the screen turns on, the
 * user unlocks, or the screen turns off. Each broadcast first rechecks four things: the music
 * service, the lock-screen setting, the overlay and phone-state permissions, and the telephony
 * call state. A call in progress, or a missing setting or permission, keeps the overlay stopped
 * and prevents any start. The static screenOn flag records the last screen event and is read by
 * other code through isScreenOn.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import lockscreen.LockScreenLauncher;

import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import app.prefs.SettingsStore;

import app.playback.MusicBinder;

public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance and every caller of isScreenOn sees the last screen-on or
     * screen-off event received; it starts as true.
     */
    private static boolean screenOn = true;
    /**
     * The call flags persist on this instance between broadcasts. RINGING sets isRinging but
     * leaves isOffHook unchanged, so an earlier off-hook value carries over until IDLE clears both
     * flags.
     */
    public volatile boolean isRinging = false;
    public volatile boolean isOffHook = false;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Later steps call methods on MusicBinder.service, so when there is no service, or it
        // reports the lock screen as blocked, the overlay is stopped and the broadcast is
        // otherwise ignored.
        if (MusicBinder.service == null || MusicBinder.service.isLockScreenBlocked()) {
            LockScreenLauncher.stop(context);
            return;
        }
        boolean phoneCallHappening = false;
        if (SettingsStore.isPlayLockscreen(context) && RuntimePermissions.checkOverlayPermission(context)) {
            // Without phone-state permission the call state is not read, and the flags keep
            // whatever values an earlier broadcast left.
            if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        DebugLog.loge("CALL_STATE_OFFHOOK");
                        isOffHook = true;
                        isRinging = false;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        DebugLog.loge("CALL_STATE_IDLE");
                        isRinging = false;
                        isOffHook = false;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        DebugLog.loge("CALL_STATE_RINGING");
                        isRinging = true;
                        break;
                }
            }
            if (isOffHook || isRinging) {
                phoneCallHappening = true;
            }
        } else {
            // With the setting off or no overlay permission, the call flag is forced true, so the
            // overlay is stopped here and no branch below starts it.
            phoneCallHappening = true;
        }
        if (phoneCallHappening) {
            LockScreenLauncher.stop(context);
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOn = true;
            MusicBinder.service.flushWidgetUpdate();
            // The running-service check avoids launching a second overlay when LockScreenService
            // is already up.
            if (!phoneCallHappening && SettingsStore.isPlayLockscreen(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenLauncher.start(context);
            }
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if (!phoneCallHappening && SettingsStore.isPlayLockscreen(context) && !UtilsLib.isServiceRunning(context, LockScreenService.class)) {
                LockScreenLauncher.start(context);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOn = false;
            MusicBinder.service.markWidgetsDirty();
            // During a call the overlay was already stopped above, so only the no-call case needs
            // stopping here.
            if (!phoneCallHappening) {
                LockScreenLauncher.stop(context);
            }
        }
    }
}
