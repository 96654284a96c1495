/*
 * Shared base for the player's foreground notification. It owns the NotificationManager, a lazily
 * created PendingIntent for each control and the foreground state of the bound service. attach
 * must run first, since it stores the service and the manager that the other methods read; detach
 * clears the service and most cached intents. Subclasses implement refresh, build a notification
 * and pass it to postNotification, which keeps or drops foreground mode under notification id 1;
 * hideNotification removes it and marks it cancelled. startForeground reuses the last posted
 * notification or, if none exists yet, a minimal placeholder on its own channel.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.notification.DissmissNotificationReceiver;
import com.media.music.ui.main.MainActivity;

import ads.MediaActions;
import app.context.ContextHelper;

public abstract class BaseNotification {
    /**
     * Set in attach and read by createPlayingChannel, startForeground and hideNotification, so
     * those need attach to have run.
     */
    private NotificationManager notificationManager;
    /**
     * Stored on every postNotification call, even when the service is gone, so startForeground can
     * re-promote with the latest content.
     */
    private Notification lastNotification;
    protected PendingIntent nextOrQuitIntent;
    protected PendingIntent dismissIntent;
    protected PendingIntent rewindIntent;
    protected PendingIntent togglePauseIntent;
    protected PendingIntent contentIntent;
    protected PendingIntent quitOrPauseIntent;
    protected PendingIntent pre10sIntent;
    protected PendingIntent skipIntent;


    private int notificationId = 0;

    protected MusicService service;
    /**
     * Set by hideNotification, cleared by MediaNotification.refresh and checked by ArtworkTarget
     * just before posting.
     */
    boolean cancelled;
    private boolean keepForeground = true;

    /**
     * Only {@link Build.VERSION_CODES#O} and above
     */
    private void createPlayingChannel() {
        // The channel is created only when missing, with low importance and no lights, vibration
        // or badge.
        if (notificationManager.getNotificationChannel("playing_notification") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "playing_notification",
                    ContextHelper.getContext(service).getString(R.string.playing_notification_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(service.getString(R.string.playing_notification_description));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Set whenever a start-foreground call is made here and cleared when foreground mode is
     * dropped; isForeground reports it.
     */
    private boolean foregroundStarted = false;
    /**
     * Incremented each time foreground mode is dropped, in hideNotification and postNotification.
     */
    protected long foregroundStopCount = 0;

    /**
     * Does nothing below Android API Level 26 (Oreo).
     */
    public void startForeground() {
        if (service != null && !service.isStopped()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Before any notification has been posted, a bare notification on a
                // minimal-importance channel lets the service enter foreground at once; later
                // calls reuse the last posted notification.
                if(lastNotification == null) {
                    String ID = "ForegroundService";
                    NotificationChannel serviceChannel = new NotificationChannel(ID, "ForegroundService",
                            NotificationManager.IMPORTANCE_MIN);
                    serviceChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(serviceChannel);

                    Notification.Builder noti = new Notification.Builder(service, ID).setSmallIcon(R.drawable.icon_stt);
                    // Id 1 is shared with postNotification and hideNotification's cancel(1), so
                    // the next post replaces this placeholder.
                    service.startForeground(1, noti.build());
                    foregroundStarted = true;
                } else {
                    service.startForeground(1, lastNotification);
                    foregroundStarted = true;
                }
            }
        }

    }

    protected PendingIntent getNextOrQuitIntent() {
        if (nextOrQuitIntent == null) {
            // Request code 5 is also used by getQuitOrPauseIntent; the two differ by action, so
            // the system keeps them as separate PendingIntents.
            nextOrQuitIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.nextorquitorpause", 5);
        }

        return nextOrQuitIntent;
    }

    protected PendingIntent getDismissIntent() {
        if (dismissIntent == null) {
            Intent intent = new Intent(service.getApplicationContext(), DissmissNotificationReceiver.class);
            intent.setAction("com.media.music.mp3.musicplayer.pro.notificationdel");
            intent.setPackage(service.getApplicationContext().getPackageName());
            // A broadcast to the dismiss receiver, limited to this package, with request code 7.
            dismissIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 7, intent, MediaActions.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return dismissIntent;
    }

    protected PendingIntent getPre10sIntent() {
        if (pre10sIntent == null) {
            pre10sIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.pre10s", 6);
        }

        return pre10sIntent;
    }

    protected PendingIntent getQuitOrPauseIntent() {
        if (quitOrPauseIntent == null) {
            quitOrPauseIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.quitorpause", 5);
        }

        return quitOrPauseIntent;
    }

    protected PendingIntent getRewindIntent() {
        if (rewindIntent == null) {
            rewindIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.rewind", 2);
        }

        return rewindIntent;
    }

    protected PendingIntent getSkipIntent() {
        if (skipIntent == null) {
            skipIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.skip", 3);
        }

        return skipIntent;
    }

    protected PendingIntent getTogglePauseIntent() {
        if (togglePauseIntent == null) {
            togglePauseIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.togglepause", 1);
        }

        return togglePauseIntent;
    }

    protected PendingIntent getContentIntent() {
        if (contentIntent == null) {
            // Open the music player
            Intent intentAction = new Intent(service, MainActivity.class);
            intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 5321 with the same activity intent is also used in
            // MediaNotification.refresh, so both calls resolve to the same PendingIntent.
            contentIntent = PendingIntent.getActivity(service, 5321, intentAction, MediaActions.withImmutableFlag(0));
        }

        return contentIntent;
    }

    /**
     * Binds this notification to the service and sets up the playing channel.
     */
    public synchronized void attach(MusicService service) {
        this.service = service;

        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createPlayingChannel();
    }

    /**
     * Releases the service and some of the cached intents.
     */
    public void detach() {
        // skipIntent and nextOrQuitIntent are not cleared here, so they survive into the next
        // attach.
        service = null;

        dismissIntent = null;
        contentIntent = null;
        togglePauseIntent = null;
        rewindIntent = null;
        quitOrPauseIntent = null;
        pre10sIntent = null;
    }

    protected PendingIntent createServiceIntent(String action, int requestCode) {
        // Explicit component plus action; needs an attached service, since service supplies the
        // context.
        ComponentName serviceName = new ComponentName(service, MusicService.class);
        Intent actionIntent = new Intent(action);
        actionIntent.setComponent(serviceName);
        // Every control intent carries this extra as false.
        actionIntent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(service, requestCode, actionIntent, MediaActions.withImmutableFlag(0));
    }

    public synchronized void hideNotification() {
        if (service == null) {
            return;
        }

        // Set first, so an artwork load that finishes after this call does not post again.
        cancelled = true;

        // Now we can remove the notification from the notification bar.
        service.stopForeground(true);
        // Removes id 1, the id every foreground call here uses.
        notificationManager.cancel(1);
        foregroundStarted = false;
        foregroundStopCount++;
    }


    void postNotification(Notification notification, boolean keepForeground) {
        // Saved before the service check so a later startForeground can still show it.
        lastNotification = notification;
        if (service == null) {
            return;
        }
        // Foreground mode is dropped only when both the caller's flag and the stored flag are
        // false.
        if (!keepForeground && !this.keepForeground) {
            service.stopForeground(true);
            foregroundStarted = false;
            foregroundStopCount++;
            return;
        }

        // A stopped service is never put back into foreground; otherwise the notification is shown
        // under id 1 and the stored flag is reset to true.
        if (service.isStopped()) {
            return;
        }
        service.startForeground(1, notification);
        foregroundStarted = true;
        this.keepForeground = true;
    }

    protected String getQueuePosition(){
        // The queue index is zero-based, hence the plus one.
        return "#" + (service.getQueueIndex() + 1) + "/" + service.getQueueSize();
    }

    public boolean isForeground(){
        return foregroundStarted;
    }
    /**
     * Builds and posts the notification for the current song.
     */
    public abstract void refresh(boolean playStateChanged);
}
