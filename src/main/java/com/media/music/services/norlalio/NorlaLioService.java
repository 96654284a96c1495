/*
 * Runs a background player for a single song and exposes it through a media session, a foreground
 * notification controller and a callback interface. Work is split across three threads. The main
 * thread handles start actions and session callbacks. A playback HandlerThread runs
 * ServiceHandler, which handles player commands, volume fades, audio-focus changes and state
 * snapshots. A command HandlerThread runs CommandHandler, which builds and releases the media
 * session and the player. Callers on other threads read player state by queuing a snapshot message
 * to the playback thread and polling shared flags. Teardown goes from releasing focus, to quitting
 * the playback looper, to releasing the session and player on the command thread.
 */
package com.media.music.services.norlalio;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.media.music.data.models.Song;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.PlaybackSettings;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import ads.MediaActions;
import ads.ScreenUtils;

import artwork.BlurTransformation;
import artwork.SongRequest;

import app.norlalio.notify.BaseFloatNotification;
import app.norlalio.notify.MediaButtonReceiver;
import app.norlalio.notify.NorlaLioBinder;
import app.norlalio.notify.NorlaLioNotification;
import app.norlalio.notify.NorlaLioNotifier;

import playback.PlaybackPlayer;

import player.Player;

import app.settings.TimeFilterPrefs;

/**
 * Implements Player.Listener so the PlaybackPlayer built on the command thread reports playing and
 * failure events here, possibly from a non-main thread, which is why each handler posts its work
 * to the main thread.
 */
public class NorlaLioService extends Service implements Player.Listener {

    private final IBinder binder = new NorlaLioBinder();
    /**
     * Chosen in createController and attached to this service; startSession and
     * updateSessionPlaying do nothing while it is null.
     */
    private BaseFloatNotification sessionController;
    private HandlerThread playbackThread;
    private ServiceHandler serviceHandler;
    private Song currentSong;
    /**
     * Partial wake lock that is not reference counted, so one release drops it however many times
     * startPlayback acquired it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Created by command message 2 and cleared by releaseResources, so it is null before setup
     * finishes and after teardown; most callers check for that.
     */
    private Player player;
    private Handler mainHandler;
    private PlayerCallback callback;
    private HandlerThread commandThread;
    private CommandHandler commandHandler;

    private boolean created = false;
    /**
     * Lets updateSessionPlaying swallow a NullPointerException that happens while the service is
     * being torn down.
     */
    private boolean destroyed = false;

    private AudioManager audioManager;
    /**
     * Forwards every focus change to the playback thread as message 6 with the change code in
     * arg1; changes are dropped while serviceHandler is null, i.e. before onCreate or after
     * releaseResources.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        if (serviceHandler != null) {
            serviceHandler.obtainMessage(6, focusChange, 0).sendToTarget();
        }
    };


    private BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // AUDIO_BECOMING_NOISY is the platform broadcast sent when audio output is about to
            // switch to the speaker; any other action is ignored.
            if (intent == null || !"android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                return;
            }
            pausePlayback(true);
        }
    };

    /**
     * Set by stopPlayback once stopSelf has been requested.
     */
    public boolean stopped = false;
    /**
     * Guards releaseAudioFocus so its pause, controller stop and focus abandon run once per
     * lifetime.
     */
    private boolean released = false;

    /**
     * Called by the system when the service is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance through the static field so other components can reach it;
        // onDestroy clears it.
        NorlaLioBinder.service = this;
        //status bar notification manager
        createController();
        // The controller is created before startSession below, because showForeground is skipped
        // while no controller exists.
        created = true;
        stopped = false;
        //foreground
        startSession();

        //power manager
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU running while audio plays; startPlayback acquires it and pausePlayer,
        // message 0 and onDestroy release it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        //handle request
        playbackThread = new HandlerThread("FloatPlaybackHandler");
        playbackThread.start();
        // ServiceHandler processes messages on the playback thread's looper, so its work is
        // serialized with every other playback message.
        serviceHandler = new ServiceHandler(this, playbackThread.getLooper());
        //handle command
        String handleName = "FQS" + new SimpleDateFormat("mmssHHdd").format(new Date());
        // The thread name gets the current time, formatted as minutes, seconds, hour and day,
        // appended to a fixed prefix.
        commandThread = new HandlerThread(handleName);
        commandThread.start();
        commandHandler = new CommandHandler(this, commandThread.getLooper());
        //after release
        released = false;

        mainHandler = new Handler(Looper.getMainLooper());

        IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        // Session and player setup is queued next and runs asynchronously on the command thread,
        // so player and mediaSession stay null until message 2 has been handled.
        registerReceiver(noisyReceiver, noisyFilter);

        //init media session and player
        commandHandler.obtainMessage(2, 0, 0, null).sendToTarget();

    }

    /**
     * Called by the system when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        // Order matters here. The receiver and focus are released on this thread first. Quit
        // message 112 then makes the playback thread stop its own looper and then queue session
        // release (4) on the command thread. The wake lock is released last.
        destroyed = true;
        unregisterReceiver(noisyReceiver);
        releaseAudioFocus();
        sendQuitMessage();
        // Because the lock is not reference counted, this single release drops it even after
        // several acquires.
        wakeLock.release();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        released = false;
        // Other components holding the static reference see null from here on.
        NorlaLioBinder.service = null;
        super.onDestroy();
    }

    /**
     * Called by the system for every start request.
     */
    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {

        //required foreground service
        startSession();

        // Null intents or actions are ignored; START_NOT_STICKY asks the system not to recreate
        // the service with a null intent after it is killed.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();

        //actions are handled only on init or once a song is set
        if (action.equals("com.media.music.mp3.musicplayer.pro.init_service") || currentSong != null) {
            // The action is sent to the command thread as message 5, which posts handleAction back
            // to the main thread; other actions that arrive before a song is set are dropped.
            commandHandler.obtainMessage(5, 0, 0, action).sendToTarget();
        }
        return START_NOT_STICKY;
    }


    /**
     * Guarded because release on a lock that is not held would throw.
     */
    public void releaseWakeLockIfHeld() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void seekTo(int newPosition) {
        if (player != null) {
            player.seekTo(newPosition);
        }
    }

    /**
     * Seeks, then publishes the new position to the media session without refreshing the
     * notification.
     */
    public void seekAndNotify(int newPosition) {
        seekTo(newPosition);
        notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechangedseekto");
    }

    private void quit() {
        quitService();
    }

    private void sendQuitMessage() {
        // Goes through sendServiceMessage, so an earlier quit still waiting in the queue is
        // replaced rather than duplicated.
        sendServiceMessage(112, 0, 0, null);
    }

    private boolean requestAudioFocus2() {
        // Asks for permanent focus on the music stream; any result other than
        // AUDIOFOCUS_REQUEST_GRANTED counts as refusal.
        return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public Song getCurrentSong() {
        return currentSong;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void postToMain(Runnable runnable) {
        // Reads the field once, so a post after onDestroy has nulled mainHandler is silently
        // dropped.
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private void notifyPaused() {
        // Each notify helper copies callback to a local before the null check, so a concurrent
        // setCallback(null) cannot slip in between the check and the call; code 3 is reported for
        // a pause.
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.setPlaybackState(3);
        }
    }

    private void notifyPlayFailed() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.onError();
        }
    }

    private void notifyNotPlaying() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.setPlayingState(false);
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    sendFocusRegained();
                }
            });
        } else if (callback != null) {
            postToMain(()->{
                 notifyPaused();
            });
        }
    }

    @Override
    public void onPlayFailed() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Message 1 refreshes session and notification state, then releases the wake lock
                // as a follow-up message 0.
                serviceHandler.sendEmptyMessage(1);
            }
        });
        if (callback != null) {
            postToMain(()->{
                notifyPlayFailed();
            });
        }
    }

    @Override
    public void onPrepared() {
    }

    /**
     * The callback is read from several threads; passing null turns off all UI notifications and
     * changes the quit-or-pause behaviour to a real quit.
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    private void notifyPlaying() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.setPlayingState(true);
        }
    }

    /**
     * Only stores the song; nothing is loaded until message 3 runs on the playback thread.
     */
    public void setSong(Song song) {
        currentSong = song;
    }

    /**
     * Implemented by the UI; setPlaybackState receives 1 when loading the data source fails, 2
     * when audio focus is refused and 3 after a pause.
     */
    public interface PlayerCallback {
        void setPlayingState(boolean isPlaying);

        void setPlaybackState(int playbackState);

        void onSongUpdated();

        void onError();
    }

    /**
     * Runs on the playback thread and holds the service weakly, so queued messages do not keep a
     * destroyed service alive and are skipped once it has been collected.
     */
    private static final class ServiceHandler
            extends Handler {

        private final WeakReference<NorlaLioService> serviceRef;
        /**
         * Makes the shutdown check and the handling flag update one atomic step with respect to
         * other threads.
         */
        private final Object lock;

        public ServiceHandler(NorlaLioService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
            shutdown = false;
            handling = false;
            lock = new Object();
        }

        private static void notifyErrorCallback(NorlaLioService service) {
            if (service.callback != null) {
                service.callback.setPlaybackState(1);
            }
        }
        private boolean shutdown;
        private volatile boolean handling;

        /**
         * Current player volume shared by the fade messages 7 and 8; starts at full volume.
         */
        private float volume = 1.00f;
        @Override
        public void handleMessage(Message message) {
            NorlaLioService service = serviceRef.get();
            if (service == null) {
                return;
            }

            synchronized (lock) {
                if (shutdown) {
                    return;
                }
                handling = true;
            }

            switch (message.what) {
                // update play state, then release the wake lock
                case 1:
                    try {
                        service.notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechanged");
                    } catch (Exception ignored) {

                    }
                    // Queued as its own message, so the wake lock is released only after the state
                    // update has run.
                    sendEmptyMessage(0);
                    break;
                case 0:
                    service.releaseWakeLockIfHeld();
                    break;
                // load and play the current song
                case 3:
                    boolean success = false;
                    try {
                        // Any exception, including a null current song, leaves success false, and
                        // the UI gets error code 1 instead of playback.
                        success = service.player.setDataSource(service.currentSong.data);
                    } catch (Exception ignored) {
                    }
                    if (!success) {
                        if (service.callback != null) {
                            service.postToMain(()-> {
                                  notifyErrorCallback(service);
                            });
                        }
                        break;
                    }
                    // Metadata is pushed only when playback actually started, which requires audio
                    // focus and a player that is not already playing.
                    if (service.startPlayback()) {
                        service.updateMetadata();
                    }
                    break;
                // audio focus change
                case 6:
                    switch (message.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Ducking cancels any pending fade-up and starts fading down; playback
                            // keeps running.
                            removeMessages(8);
                            sendEmptyMessage(7);
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // The playing state is read before pausing because pausePlayback
                            // clears pausedByFocus; resetting the flag afterwards records whether
                            // the transient loss interrupted playback.
                            boolean isplaying = service.isPlayingSync();
                            service.pausePlayback(true);
                            service.pausedByFocus = isplaying;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            // A permanent loss leaves pausedByFocus false, so a later gain does
                            // not resume playback.
                            service.pausePlayback(true);
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            // Resumes only what a transient loss paused, then cancels any
                            // fade-down and fades back up.
                            if (!service.isPlayingSync() && service.pausedByFocus) {
                                service.startPlayback();
                                service.pausedByFocus = false;
                            }
                            removeMessages(7);
                            sendEmptyMessage(8);
                            break;
                        default:
                            break;
                    }
                    break;
                // fade volume down
                case 7:
                    // Each step lowers volume by 0.05 every 10 ms until it reaches 0.2, where it
                    // is clamped: from 1.0 that takes about 16 steps, or 160 ms. With fading
                    // disabled, volume jumps straight back to 1.0.
                    if (!TimeFilterPrefs.getInstance(service).isFadeEnabled()) {
                        volume = 1.00f;
                    } else {
                        volume -= 0.05f;
                        if (volume > 0.2f) {
                            sendEmptyMessageDelayed(7, 10);
                        } else {
                            volume = 0.2f;
                        }
                    }
                    service.player.setVolume(volume);
                    break;
                // fade volume up
                case 8:
                    // Each step raises volume by 0.03 every 10 ms and clamps at 1.0: from 0.2 that
                    // takes 27 steps, about 270 ms, the last going from 0.98 to 1.01, which is
                    // clamped.
                    if (!TimeFilterPrefs.getInstance(service).isFadeEnabled()) {
                        volume = 1.00f;
                    } else {
                        volume += 0.03f;
                        if (volume < 1.0f) {
                            sendEmptyMessageDelayed(8, 10);
                        } else {
                            volume = 1.0f;
                        }
                    }
                    service.player.setVolume(volume);
                    break;
                case 10:
                    service.startPlayback();
                    break;
                case 11:
                    service.seekTo(message.arg1);
                    break;
                // quit: release the session and stop this thread
                case 112:
                    // Quitting the looper discards the messages still queued, and the explicit
                    // removal clears them as well; session and player release then continue on the
                    // command thread as message 4.
                    service.playbackThread.quit();
                    service.serviceHandler.removeCallbacksAndMessages(null);
                    service.commandHandler.obtainMessage(4, 0, 0, null).sendToTarget();
                    break;
                // Messages 113 to 116 run state reads and pauses on the playback thread for
                // callers elsewhere; syncState and isPlayingSync poll the flags these set.
                case 116:
                    service.saveState();
                    break;
                case 115:
                    service.savePosition();
                    break;
                case 113:
                    service.captureIsPlaying();
                    break;
                case 114:
                    service.pausePlayer();
                    break;
            }
            handling = false;
        }
    }

    /**
     * Runs on the command thread and owns creation and release of the media session and the
     * player.
     */
    private static final class CommandHandler
            extends Handler {

        private final WeakReference<NorlaLioService> serviceRef;

        CommandHandler(NorlaLioService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            NorlaLioService service = serviceRef.get();
            switch (message.what) {
                case 2:
                    // The session is built before the player, so the player's listener events can
                    // reach a session that already exists.
                    service.initMediaSession();
                    service.player = new PlaybackPlayer(service);
                    service.player.setListener(service);
                    break;
                case 4:
                    // mediaSession is nulled after release, so metadata and art callbacks that run
                    // later find null and skip their updates; releaseResources then quits this
                    // thread itself.
                    service.mediaSession.setActive(false);
                    service.mediaSession.release();
                    service.mediaSession = null;
                    service.releaseResources();
                    break;
                case 5: {
                    Object messageObj = message.obj;
                    // Only String payloads are treated as actions; handleAction runs on the main
                    // thread.
                    if (messageObj instanceof String) {
                        final String action = (String) messageObj;
                        service.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                service.handleAction(action);
                            }
                        });
                    }
                    break;
                }
                case 6:
                    // Routes the load-and-play request to the playback thread, so setDataSource
                    // runs there and not on the command thread.
                    service.serviceHandler.obtainMessage(3, 0, 0).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Builds lock-screen and session metadata for the current song, optionally loading art
     * asynchronously; runs on the playback thread after a successful start.
     */
    private void updateMetadata() {
        final Song song = currentSong;
        if (mediaSession == null) {
            return;
        }
        // A cursorId of -1 clears the session metadata instead of publishing it.
        if (song.cursorId == -1) {
            mediaSession.setMetadata(null);
            return;
        }
        // The same string resource fills the artist, album artist and album fields; the art key
        // starts as null and is filled only if loading succeeds.
        String artistName = getString(R.string.float_note_play_outside);
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, artistName)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, artistName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);
        }

        // With lock-screen art turned off, metadata without art is published at once.
        if (TimeFilterPrefs.getInstance(NorlaLioService.this).isAlbumArtOnLockscreen()) {
            final Point screenSize = new Point(ScreenUtils.getScreenWidth(NorlaLioService.this), ScreenUtils.getScreenHeight(NorlaLioService.this));
            final BitmapRequestBuilder<?, Bitmap> request = SongRequest.Builder.from(
                    Glide.with(NorlaLioService.this), song
            ).ignoreMediaStore(true).asBitmap().build();

            if (TimeFilterPrefs.getInstance(NorlaLioService.this).isBlurredAlbumArt()) {
                request.transform(new BlurTransformation.Builder(NorlaLioService.this)
                        .build());
            }
            // Glide's into must be called on the main thread, so the load is posted there; until
            // it finishes the session keeps its previous metadata.
            postToMain(new Runnable() {
                @Override
                public void run() {
                    request.into(new SimpleTarget<Bitmap>(screenSize.x, screenSize.y) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On failure, the metadata is still published, without art.
                            super.onLoadFailed(e, errorDrawable);
                            if (mediaSession != null) {
                                mediaSession.setMetadata(metadataBuilder.build());
                            }
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            if (mediaSession != null) {
                                // A copy of the loaded bitmap is stored rather than Glide's own
                                // bitmap; if copying runs out of memory the art is null.
                                metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, copyBitmap(resource));
                                mediaSession.setMetadata(metadataBuilder.build());
                            }
                        }
                    });
                }
            });
        } else if (mediaSession != null) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    /**
     * Runs on the command thread via message 2; the PendingIntent targets MediaButtonReceiver and
     * is created with the immutable flag helper.
     */
    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaButtonIntent, MediaActions.withImmutableFlag(0));
        mediaSession = new MediaSessionCompat(NorlaLioService.this, "norlalio",
                mediaButtonReceiver, pendingIntent);
        // Transport callbacks map onto this service's methods; skip next and previous are accepted
        // but do nothing because only one song is handled.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                startPlayback();
            }

            @Override
            public void onPause() {
                pausePlayback(true);
            }

            @Override
            public void onSkipToNext() {
            }

            @Override
            public void onSkipToPrevious() {
            }

            @Override
            public void onStop() {
                quitService();
            }

            @Override
            public void onSeekTo(long pos) {
                seekTo((int) pos);
                notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechangedseekto");
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                handleCustomAction(action, extras);
            }

            @Override
            public boolean onMediaButtonEvent(Intent receivedIntent) {
                // Media button intents are handed to MediaButtonReceiver, whose result tells the
                // session whether the event was consumed.
                return MediaButtonReceiver.handleMediaButton(
                        NorlaLioService.this, receivedIntent);
            }
        });
        // Lets the session receive media buttons and transport controls; it is active from
        // creation until message 4.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        mediaSession.setActive(true);
    }

    private void handleCustomAction(String action, Bundle extras) {
         // Custom actions come from the buttons added by addCustomActions: one rewinds 10 seconds,
         // the other quits when no UI callback is set and otherwise only refreshes the UI.
         if ("custom.action.pre10s".equals(action)) {
            rewind10s();
        } else if ("custom.action.quitorpause".equals(action)) {
            if (callback == null) {
                quit();
            } else {
                postToMain(()->{
                    refreshUi();
                });
            }
        }
    }

    private void updatePlaybackState(PlaybackSettings state) {
        try {
            // Position comes from the snapshot state, or 0 when the player is already gone.
            long elapsedTime = player != null ? state.getPosition()
                    : 0;
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(state.isPlaying() ? PlaybackStateCompat.STATE_PLAYING :
                                    PlaybackStateCompat.STATE_PAUSED,
                            elapsedTime, 1.0f);
            // The two custom buttons are added only on Android 13 and later.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                addCustomActions(stateBuilder);
            }
            // Throws once mediaSession has been nulled by message 4; that exception and any other
            // are swallowed.
            mediaSession.setPlaybackState(stateBuilder.build());
        } catch (Exception ignored) { }
    }

    private void addCustomActions(PlaybackStateCompat.Builder builder) {
        builder.addCustomAction("custom.action.pre10s",
                getString(R.string.rewind),
                R.drawable.ic_rewind_30dp);

        builder.addCustomAction("custom.action.quitorpause",
                getString(R.string.text_close),
                R.drawable.ic_close_black_24dp);

    }

    private static Bitmap copyBitmap(Bitmap artwork) {
        // A bitmap with no known config is copied as RGB_565; an OutOfMemoryError yields null
        // instead of propagating.
        Bitmap.Config config = artwork.getConfig();
        if (config == null) {
            config = Bitmap.Config.RGB_565;
        }
        Bitmap result = null;
        try {
            result = artwork.copy(config, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    private void stopPlayback() {
        // Releases focus, which also pauses and stops the notification controller, then asks the
        // system to stop the service, which leads to onDestroy.
        releaseAudioFocus();
        stopSelf();
        stopped = true;
    }

    private AudioManager getAudioManager() {
        // Looked up lazily on first use and cached.
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    public void pausePlayback(boolean notify) {
        // Clearing pausedByFocus here means any explicit pause prevents a later focus gain from
        // resuming; the transient-loss handler sets it again afterwards.
        pausedByFocus = false;
        // With no live playback thread, or when already on it, the player is paused directly;
        // otherwise message 114 is queued, replacing a pause still pending.
        if (playbackThread == null || !playbackThread.isAlive()
                || Looper.myLooper() == playbackThread.getLooper()) {
            pausePlayer();
        } else {
            sendServiceMessage(114, 0, 0, null);
        }
        try {
            // The short sleep gives the queued pause time to run before the state snapshot below
            // is taken.
            Thread.sleep(50);
        } catch (InterruptedException ignored) {
        }
        // With notify true both the notification and the session state are refreshed; with false
        // only the session state is, as during releaseAudioFocus.
        if (notify) {
            notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechanged");
        } else {
            updatePlaybackState(syncState());
        }
        if (callback != null) {
            postToMain(()->{
                notifyNotPlaying();
            });
        }
    }

    private void pausePlayer() {
        // The wake lock is released only if the player was actually playing.
        if (player != null && player.isPlaying()) {
            player.pause();
            releaseWakeLockIfHeld();
        }
    }

    private void releaseAudioFocus() {
        // The guard makes repeated calls, e.g. from stopPlayback and then onDestroy, run the body
        // only once.
        if (released) {
            return;
        }
        released = true;
        pausePlayback(false);
        sessionController.stop();
        sessionController.detach();
        getAudioManager().abandonAudioFocus(audioFocusListener);
    }

    /**
     * Runs last in teardown on the command thread; afterwards no handler is left, so any later
     * message send through these fields would fail.
     */
    public void releaseResources() {
        player.release();
        player = null;
        commandHandler.removeCallbacksAndMessages(null);
        // quit lets the current message finish, so this method completes before the command thread
        // stops.
        commandThread.quit();
        commandHandler = null;
        commandThread = null;
        serviceHandler = null;
        playbackThread = null;
    }

    private void seekBy(int delta) {
        // Clamped only at zero: at position 4000 a rewind by 10000 gives -6000, which becomes 0;
        // no upper bound is applied.
        int newPosition = getPosition() + delta;
        if (newPosition < 0) {
            newPosition = 0;
        }
        seekTo(newPosition);
    }

    private void rewind10s() {
        seekBy(-10 * 1000);
        notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechangedseekto");
    }

    public void sendFocusRegained() {
        // Message 6 on the command thread leads to message 3 on the playback thread, which loads
        // and plays the current song.
        commandHandler.obtainMessage(6, 0, 0).sendToTarget();
    }

    private void captureIsPlaying() {
        // Runs on the playback thread for message 113 and then sets stateReady so a polling
        // isPlayingSync can return.
        wasPlaying = player != null && player.isPlaying();
        stateReady = true;
    }

    /**
     * Runs on the main thread, reached from onStartCommand through command message 5; unknown
     * actions are ignored.
     */
    private void handleAction(String action) {
        if (action == null) {
            return;
        }
        final String actionType = action;
        switch (actionType) {
            case "com.media.music.mp3.musicplayer.pro.pause":
                pausePlayback(true);
                break;
            case "com.media.music.mp3.musicplayer.pro.pre10s":
                rewind10s();
                break;
            case "com.media.music.mp3.musicplayer.pro.togglepause":
                if (isPlayingSync()) {
                    pausePlayback(true);
                } else {
                    startPlayback();
                }
                break;
            case "com.media.music.mp3.musicplayer.pro.play":
                startPlayback();
                break;
            case "com.media.music.mp3.musicplayer.pro.quitservice":
            case "com.media.music.mp3.musicplayer.pro.stop":
                quitService();
                break;
            case "com.media.music.mp3.musicplayer.pro.quitorpause":
                quitOrPause();
                break;
            // Removing the notification quits only when the player is not playing.
            case "com.media.music.mp3.musicplayer.pro.fnotificationdel":
                if (!isPlayingSync()) {
                    quitService();
                }
                break;
            default:
                break;
        }
    }

    private void savePosition() {
        // The position is 0 when no player exists.
        savedPosition = player != null ? player.position() : 0;
        positionSaved = true;
    }

    private void saveState() {
        // Snapshot for message 116: the position and the playing flag are copied into
        // playbackState, then stateSynced releases the waiting syncState.
        savePosition();
        captureIsPlaying();
        playbackState.setPlaying(wasPlaying);
        playbackState.setPosition(savedPosition);
        stateSynced = true;
    }

    /**
     * Always takes a fresh snapshot first; the plain state-change type also refreshes the
     * notification's playing state, the other two types update only the session.
     */
    private void notifyStateChanged(String broadcastType) {
        final String which = broadcastType;
        final PlaybackSettings state = syncState();
        switch (which) {
            case "com.media.music.mp3.musicplayer.pro.playstatechanged":
                updateSessionPlaying(state.isPlaying());
                updatePlaybackState(state);
                break;
            case "com.media.music.mp3.musicplayer.pro.playstatechangedseekto":
                updatePlaybackState(state);
                break;
            case "com.media.music.mp3.musicplayer.pro.playstatechangednoupdate":
                updatePlaybackState(state);
                break;
            default:
                break;
        }
    }

    /**
     * Snapshot flags shared between the playback thread, which sets them, and threads polling in
     * isPlayingSync and syncState.
     */
    boolean wasPlaying = false;
    boolean stateReady = true;

    /**
     * Reused snapshot returned by syncState; its position and playing flag are overwritten on each
     * saveState.
     */
    PlaybackSettings playbackState = new PlaybackSettings(0, false);
    boolean stateSynced = true;

    int savedPosition = 0;
    boolean positionSaved = true;

    private MediaSessionCompat mediaSession;

    private void sendServiceMessage(int id, int arg1, int arg2, Object obj) {
        // Any message of the same id still queued is dropped first, so only the latest request of
        // each kind is pending.
        serviceHandler.removeMessages(id);
        serviceHandler.obtainMessage(id, arg1, arg2, obj).sendToTarget();
    }


    /**
     * True only while playback is paused by a transient focus loss; focus gain then resumes and
     * clears it.
     */
    private boolean pausedByFocus;

    /**
     * Without a UI callback the service quits; with one, the UI is only told to refresh.
     */
    public void quitOrPause() {
        if (callback == null) {
            quit();
        } else {
            postToMain(()->{
                refreshAfterQuit();
            });
        }
    }

    private void refreshAfterQuit() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.onSongUpdated();
        }
    }

    private void refreshUi() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.onSongUpdated();
        }
    }

    public void startSession() {
        // Shows the controller's foreground notification; called from onCreate and from every
        // start request.
        if (sessionController != null) {
            sessionController.showForeground();
        }
    }

    public void updateSessionPlaying(boolean isPlaying) {
        if (sessionController != null) {
            try {
                // A NullPointerException from the controller is tolerated only once destroyed is
                // set; otherwise it is rethrown.
                sessionController.refresh(isPlaying);
            } catch (NullPointerException e) {
                if (!isDestroyed())
                throw e;
            }
        } 
    }

    public int getPosition() {
        // Both getters return 0 when the player does not exist yet or has been released.
        return player != null ? player.position() : 0;
    }

    public int getDuration() {
        return player != null ? player.duration() : 0;
    }

    public PlaybackSettings syncState() {

        //Off the playback thread the state is saved there and waited for
        if (playbackThread != null && playbackThread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {

            // Off the playback thread, message 116 is queued and stateSynced is polled every 5 ms,
            // at most 20 times or 200 ms, so the wait is usually about 100 ms; after a timeout or
            // interrupt the previous snapshot is returned.
            stateSynced = false;

            serviceHandler.obtainMessage(116, 0, 0, null).sendToTarget();

            int waitCount = 0;
            long waitStart = System.currentTimeMillis();
            while (!stateSynced && waitCount < 20) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                    break;
                }
                waitCount++;

                //waited too long to save state
                if (System.currentTimeMillis() - waitStart > 200) {
                    break;
                }
            }

        } else { //on the playback thread or without it, no need to wait
            saveState();
        }
        return playbackState;
    }

    public void createController() {
        // The NorlaLioNotifier controller is used on Android 7 and later unless the classic
        // notification preference is on; otherwise NorlaLioNotification is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && !TimeFilterPrefs.getInstance(this).isClassicNotification()) {
            sessionController = new NorlaLioNotifier();
        } else {
            sessionController = new NorlaLioNotification();
        }
        sessionController.attach(this);
    }

    public boolean isPlayingSync() {
        boolean playState = false;

        //NOTE: if we ask for playstate from outside the playback thread:
        //we must wait for a message from handler to return
        int waitCount = 0;
        // Same wait scheme as syncState, using message 113 and stateReady: after a timeout the
        // last known wasPlaying is returned, which may be out of date.
        if (playbackThread == null || !playbackThread.isAlive() || Looper.myLooper() == playbackThread.getLooper()) {
            //ask the player directly
            wasPlaying = player != null && player.isPlaying();
            playState = wasPlaying;
        } else {
            stateReady = false;
            serviceHandler.obtainMessage(113, 0, 0, null).sendToTarget();
            long waitStart = System.currentTimeMillis();

            while (!stateReady && waitCount < 20) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                    break;
                }
                waitCount++;

                //waited too long to capture playing state
                if (System.currentTimeMillis() - waitStart > 200) {
                    break;
                }
            }
            playState = wasPlaying;
        }
        return playState;

    }

    public boolean startPlayback() {
        // Returns true only when a player exists, was not playing and focus was granted; when
        // focus is refused the UI gets code 2 and false is returned.
        if (player != null && !player.isPlaying()) {
            if (requestAudioFocus2()) {
                player.start();
                // Wake lock acquired alongside start; any pending fade-down is cancelled and a
                // fade-up begins, taking volume from its current level toward 1.0.
                wakeLock.acquire();
                serviceHandler.removeMessages(7);
                serviceHandler.sendEmptyMessage(8);
                try {
                    // The sleep lets the player settle before the state snapshot below is taken.
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
                notifyStateChanged("com.media.music.mp3.musicplayer.pro.playstatechanged");
                if (callback != null) {
                    try {
                        postToMain(()->{
                            notifyPlaying();
                        });
                        
                    } catch (Exception ignore) {
                    }
                }
            } else {
                if (callback != null) {
                    postToMain(()->{
                        notifyStopped();
                    });
                }
                return false;
            }
            return true;
        }
        return false;
    }

    private void notifyStopped() {
        PlayerCallback playerCallback = callback;
        if (playerCallback != null) {
            playerCallback.setPlaybackState(2);
        }
    }

    public void quitService() {
        // stopPlayback always runs on the main thread, directly when already there and otherwise
        // by posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopPlayback();
        } else {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                }
            });
        }
    }
}
