/*
 * Keeps the service in the foreground with a float-player notification under id 1005, and caches
 * the pending intents that the notification's body and buttons fire. attach must run first: it
 * stores the service, fetches the NotificationManager and, on Android O and later, creates the
 * low-importance "float_player_noti" channel. detach drops the service and all five cached
 * intents, so the next attach builds fresh ones. Subclasses build a Notification in refresh and
 * pass it to updateNotification, which remembers it and promotes the service. showForeground
 * reuses that remembered notification or falls back to a bare placeholder, and stop demotes the
 * service, cancels id 1005 and counts the stop.
 */
package app.norlalio.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.services.norlalio.DissmissFNotificationReceiver;
import com.media.music.services.norlalio.NorlaLioService;
import com.media.music.ui.FloatingPlayerActivity2;

import ads.MediaActions;

public abstract class BaseFloatNotification {
  protected NorlaLioService service;
  protected boolean stopped;

  /**
   * Called only from attach on O and later, because NotificationChannel does not exist below API
   * 26. The lookup keeps an existing channel from being recreated on every attach.
   */
  private void createChannel() {
    if (notificationManager.getNotificationChannel("float_player_noti") == null) {
      NotificationChannel notificationChannel = new NotificationChannel("float_player_noti", "float_player_noti", NotificationManager.IMPORTANCE_LOW);
      notificationChannel.setDescription(service.getString(R.string.playing_notification_description));
      notificationChannel.enableLights(false);
      notificationChannel.enableVibration(false);
      notificationChannel.setShowBadge(false);
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  private NotificationManager notificationManager;
  private Notification notification;
  private boolean isForeground = false;
  protected long stopCount = 0;

  /**
   * Needs attach first for notificationManager. If updateNotification has never run, it posts an
   * icon-only placeholder on a minimal-importance channel so that startForeground has something to
   * show. isForeground is set only on the path that reuses the stored notification.
   */
  public void showForeground() {
    if (service != null && !service.isDestroyed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (notification == null) {
        String channelId = "ForegroundService";
        String channelName = "ForegroundService";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);

        Notification.Builder builder = new Notification.Builder(service, channelId);
        builder.setSmallIcon(R.drawable.icon_stt);

        Notification noti = builder.build();
        // Uses the same id as updateNotification, so a real notification posted later replaces
        // this placeholder.
        service.startForeground(1005, noti);
      } else {
        service.startForeground(1005, notification);
        isForeground = true;
      }
    }
  }


  protected PendingIntent activityIntent;

  /**
   * Built once and cached until detach, with request code 0.
   */
  protected PendingIntent getActivityIntent() {
    if (activityIntent == null) {
      Intent notificationIntent = new Intent(service, FloatingPlayerActivity2.class);
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      notificationIntent.setAction("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY");
      activityIntent = PendingIntent.getActivity(service, 0, notificationIntent, MediaActions.withImmutableFlag(0));
    }
    return activityIntent;
  }

  protected PendingIntent dismissIntent;

  /**
   * The broadcast is confined to this app's package by setPackage. It uses request code 7 and
   * FLAG_UPDATE_CURRENT, and is cached until detach.
   */
  protected PendingIntent getDismissIntent() {
    if (dismissIntent == null) {
      Intent intent = new Intent(service.getApplicationContext(), DissmissFNotificationReceiver.class);
      intent.setAction("com.media.music.mp3.musicplayer.pro.fnotificationdel");
      intent.setPackage(service.getApplicationContext().getPackageName());
      PendingIntent pendingIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 7, intent, MediaActions.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
      dismissIntent = pendingIntent;
    }
    return dismissIntent;
  }

  protected PendingIntent prev10sIntent;

  /**
   * Each service action lazily gets its own request code: 6 here, 5 for close and 1 for toggle
   * pause.
   */
  protected PendingIntent getPrev10sIntent() {
    if (prev10sIntent == null) {
      prev10sIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.pre10s", 6);
    }
    return prev10sIntent;
  }

  protected PendingIntent closeIntent;

  protected PendingIntent getCloseIntent() {
    if (closeIntent == null) {
      closeIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.quitorpause", 5);
    }
    return closeIntent;
  }

  protected PendingIntent togglePauseIntent;

  protected PendingIntent getTogglePauseIntent() {
    if (togglePauseIntent == null) {
      togglePauseIntent = createServiceIntent("com.media.music.mp3.musicplayer.pro.togglepause", 1);
    }
    return togglePauseIntent;
  }

  public void attach(NorlaLioService service) {
    this.service = service;
    this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel();
    }
  }

  public void detach() {
    service = null;
    dismissIntent = null;
    activityIntent = null;
    togglePauseIntent = null;
    closeIntent = null;
    prev10sIntent = null;
  }

  /**
   * Dereferences this.service, so it needs a prior attach. The intent names NorlaLioService by
   * component and always carries KEY_CALL_START_FORGROUNDSERVICE set to false.
   */
  protected PendingIntent createServiceIntent(String action, int requestCode) {
    ComponentName service = new ComponentName(this.service, NorlaLioService.class);
    Intent intent = new Intent(action);
    intent.setComponent(service);
    intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
    return PendingIntent.getService(this.service, requestCode, intent, MediaActions.withImmutableFlag(0));
  }

  public abstract void refresh(boolean play);

  /**
   * Setting stopped lets a subclass skip posting from a build that is still in flight. It
   * dereferences service, so calling it after detach would fail. stopCount grows by one on each
   * call.
   */
  public void stop() {
    stopped = true;
    service.stopForeground(true);
    notificationManager.cancel(1005);
    isForeground = false;
    stopCount += 1;
  }

  /**
   * Skipped once the service is gone or destroyed. Otherwise it stores the notification so a later
   * showForeground can reuse it.
   */
  protected void updateNotification(Notification notification) {
    if (service != null && !service.isDestroyed()) {
      this.notification = notification;
      service.startForeground(1005, notification);
      isForeground = true;
    }
  }
}
