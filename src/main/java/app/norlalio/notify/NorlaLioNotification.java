/*
 * Builds the float-player notification for the current song. refresh clears the stopped flag,
 * makes the content intent and hands a NotificationArtworkLoader to service.postToMain. The loader
 * cancels any earlier Glide artwork load and starts a new one into a NotificationArtworkTarget.
 * When the bitmap arrives or fails, the target fills the small and big RemoteViews with titles,
 * cover art, background and tinted action icons, then builds the notification on
 * "float_player_noti". It passes that notification to updateNotification unless stop has run in
 * the meantime. artworkRequest is the shared state that lets each new refresh supersede the
 * previous load.
 */
package app.norlalio.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.ui.FloatingPlayerActivity2;

import ads.MediaActions;
import ads.ScreenUtils;
import artwork.SongRequest;
import app.attrs.Flags;
import app.settings.TimeFilterPrefs;
import colors.ArtworkOptions;
import colors.ColorUtils;

public class NorlaLioNotification extends BaseFloatNotification {
  /**
   * Target of the latest artwork load, cleared before the next one starts.
   */
  Target<Bitmap> artworkRequest;

  /**
   * Scales the intrinsic size and truncates it. Example: a 24x24 drawable at 1.5 gives a 36x36
   * bitmap. A drawable with no intrinsic size reports -1, which yields a non-positive size that
   * Bitmap.createBitmap rejects.
   */
  static Bitmap drawableToBitmap(Drawable drawable, float scale) {
    final int width = (int) (drawable.getIntrinsicWidth() * scale);
    final int height = (int) (drawable.getIntrinsicHeight() * scale);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Both views get play/pause and close, but only the big view gets the 10-second rewind button.
   */
  final void bindClickIntents(RemoteViews viewSmall, RemoteViews viewBig) {
    PendingIntent togglePauseIntent = getTogglePauseIntent();
    viewSmall.setOnClickPendingIntent(R.id.action_play_pause, togglePauseIntent);
    viewBig.setOnClickPendingIntent(R.id.action_play_pause, togglePauseIntent);

    PendingIntent closeIntent = getCloseIntent();
    viewSmall.setOnClickPendingIntent(R.id.action_close, closeIntent);
    viewBig.setOnClickPendingIntent(R.id.action_close, closeIntent);

    PendingIntent pre10sIntent = getPrev10sIntent();
    viewBig.setOnClickPendingIntent(R.id.action_pre_10s, pre10sIntent);
  }

  @Override
  public synchronized void refresh(final boolean play) {
    stopped = false;
    if (service == null) {
      return;
    }
    final Song song = service.getCurrentSong();
    Intent notificationIntent = new Intent(service, FloatingPlayerActivity2.class);
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    notificationIntent.setAction("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY");
    final PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, MediaActions.withImmutableFlag(0));
    // Used for both the width and the height of the artwork request.
    final int size = service.getResources().getDimensionPixelSize(R.dimen.notification_big_image_size);
    service.postToMain(new NotificationArtworkLoader(this, song, size, play, contentIntent));
  }

  /**
   * Captures the song, art size, playing state and content intent at refresh time, so a later
   * refresh cannot change what this load builds.
   */
  class NotificationArtworkLoader implements Runnable {


    final NorlaLioNotification owner;
    final Song song;
    final int artSize;
    final boolean playing;
    final PendingIntent contentIntent;

    NotificationArtworkLoader(NorlaLioNotification owner, Song song, int artSize, boolean playing, PendingIntent contentIntent) {
      this.owner = owner;
      this.song = song;
      this.artSize = artSize;
      this.playing = playing;
      this.contentIntent = contentIntent;
    }

    class NotificationArtworkTarget extends SimpleTarget<Bitmap> {
      NotificationArtworkTarget(int width, int height) {
        super(width, height);
      }

      private void buildNotification(Bitmap loadedCover, int backgroundColor) {
        // Checked again because the load finishes asynchronously and detach may have cleared the
        // service in the meantime.
        if (service == null || service.isDestroyed()) return;
        RemoteViews viewSmall = new RemoteViews(owner.service.getPackageName(), R.layout.float_notification);
        RemoteViews viewBig = new RemoteViews(owner.service.getPackageName(), R.layout.float_notification_big);

        // Example: a song with only an album name hides the titles in the small view, while the
        // big view stays visible with an empty title. Both views show a fixed string rather than
        // the artist.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
          viewSmall.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        } else {
          viewSmall.setViewVisibility(R.id.media_titles, View.VISIBLE);
          viewSmall.setTextViewText(R.id.title, song.title);
          viewSmall.setTextViewText(R.id.text, owner.service.getString(R.string.float_note_play_outside));
        }

        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName) && TextUtils.isEmpty(song.albumName)) {
          viewBig.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        } else {
          viewBig.setViewVisibility(R.id.media_titles, View.VISIBLE);
          viewBig.setTextViewText(R.id.title, song.title);
          viewBig.setTextViewText(R.id.text, owner.service.getString(R.string.float_note_play_outside));
        }

        bindClickIntents(viewSmall, viewBig);

        if (loadedCover != null) {
          viewSmall.setImageViewBitmap(R.id.image, loadedCover);
          viewBig.setImageViewBitmap(R.id.image, loadedCover);
        } else {
          viewSmall.setImageViewResource(R.id.image, R.drawable.ic_img_song_default);
          viewBig.setImageViewResource(R.id.image, R.drawable.ic_img_song_normal_square);
        }

        // Both callbacks already pass Color.WHITE, so the background is white on every path.
        if (!TimeFilterPrefs.getInstance(service).isLegacyNotification()) {
          backgroundColor = Color.WHITE;
        }
        viewSmall.setInt(R.id.root, "setBackgroundColor", backgroundColor);
        viewBig.setInt(R.id.root, "setBackgroundColor", backgroundColor);
        // The darkness of the background picks the title and text colours that follow.
        boolean colorized = ColorUtils.isDark(backgroundColor);
        int textColorPrimary = ArtworkOptions.titleColor(service, colorized);
        int textColorSecondary = ArtworkOptions.textColor(service, colorized);
        Bitmap bmpPlayPause = drawableToBitmap(ScreenUtils.tintDrawable(owner.service, playing ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, textColorPrimary), 1.5f);
        Bitmap bmpPrevious = drawableToBitmap(ScreenUtils.tintDrawable(owner.service, R.drawable.ic_rewind_24dp, textColorPrimary), 1.5f);
        Bitmap bmpClose = drawableToBitmap(ScreenUtils.tintDrawable(owner.service, R.drawable.ic_close_black_24dp, textColorPrimary), 1.5f);

        viewSmall.setTextColor(R.id.title, textColorPrimary);
        viewSmall.setTextColor(R.id.text, textColorSecondary);
        viewSmall.setImageViewBitmap(R.id.action_play_pause, bmpPlayPause);
        viewSmall.setImageViewBitmap(R.id.action_close, bmpClose);

        viewBig.setTextColor(R.id.title, textColorPrimary);
        viewBig.setTextColor(R.id.text, textColorSecondary);
        viewBig.setImageViewBitmap(R.id.action_play_pause, bmpPlayPause);
        viewBig.setImageViewBitmap(R.id.action_pre_10s, bmpPrevious);
        viewBig.setImageViewBitmap(R.id.action_close, bmpClose);
        // The small icon depends on Flags.analyticsEnabled.
        int resourceSmall = Flags.analyticsEnabled ? R.drawable.ic_stt_pro : R.drawable.icon_stt;
        // setOngoing(playing) makes the notification dismissible while paused. Priority 2 is
        // PRIORITY_MAX, though on O and later the channel's low importance governs.
        Notification notification = new NotificationCompat.Builder(owner.service, "float_player_noti")
                .setSmallIcon(resourceSmall)
                .setContentIntent(contentIntent)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(2)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCustomContentView(viewSmall)
                .setCustomBigContentView(viewBig)
                .setOngoing(playing)
                .build();

        // Post the notification.
        if (!owner.stopped) {
          // A stop that arrives while artwork is loading prevents this build from putting the
          // service back in the foreground.
          owner.updateNotification(notification);
        }
      }

      @Override
      public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        buildNotification(resource, Color.WHITE);
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // A failed load falls back to the default song images.
        buildNotification(null, Color.WHITE);
      }
    }

    @Override
    public void run() {
      // The loader may run after detach has cleared the service.
      if (owner.service == null) {
        return;
      }
      if (owner.artworkRequest != null) {
        // Cancelling the previous load keeps a slow result for an older song from overwriting a
        // newer one.
        Glide.clear(owner.artworkRequest);
      }
      // Loads a square bitmap of artSize into a new target, and keeps that target in
      // artworkRequest so the next run can cancel it.
      owner.artworkRequest = SongRequest.Builder.from(Glide.with(owner.service), song)
              .ignoreMediaStore(true)
              .asBitmap()
              .build()
              .into(new NotificationArtworkTarget(artSize, artSize));
    }
  }

}
