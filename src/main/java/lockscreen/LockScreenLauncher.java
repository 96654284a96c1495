package lockscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.media.music.ui.lockscreen.LockScreenService;

/**
 * Starts and stops the lock-screen overlay service. From Android 14 the service does not enter
 * the foreground, so it is started as a plain service there.
 */
public class LockScreenLauncher {

    public static void start(Context context) {
        Intent intent = new Intent(context, LockScreenService.class);
        // startForegroundService exists only from Android 8. A service started this way must call
        // startForeground shortly after, or the system stops the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }
}
