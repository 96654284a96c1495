/*
 * Runs the app's background music playback: it owns the song queues, the player engine, the media
 * session, the notification, the home-screen widgets and a browse tree for car head units.
 * onCreate starts two HandlerThreads. The playback thread runs PlaybackHandler and the sleep
 * timer. The second thread runs ServiceHandler, whose INIT_SESSION message builds the media
 * session and the MultiPlayer engine and then asks the playback thread to restore the saved queues
 * through an RxJava task. Callers on other threads read player state by posting a GET_* message
 * and polling a cached field for at most about 100 ms. Every queue or state change goes through
 * notifyChange, which updates the session, the notification and the saved state, and then sends an
 * in-package broadcast that also schedules widget redraws. playingQueue is the order actually
 * played and originalQueue the list order, with queueIndex pointing into playingQueue.
 */
package com.media.music.pservices;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.AudioBook;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Genre;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.mp3.musicplayer.pro.R;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.media.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.media.music.pservices.appwidgets.AppWidget_4x2;
import com.media.music.pservices.appwidgets.AppWidget_4x5;
import com.media.music.pservices.appwidgets.AppWidget_5x1;
import com.media.music.pservices.appwidgets.AppWidget_5x2;
import com.media.music.pservices.appwidgets.AppWidget_5x5;
import com.media.music.ui.lockscreen.LockScreenReceiver;
import com.media.music.ui.main.MainActivity;
import com.utility.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import ads.MediaActions;
import ads.ScreenUtils;

import app.action.MediaLibraryQueries;
import app.notification.BaseNotification;
import app.notification.MediaNotification;
import app.notification.MusicNotification;
import app.playback.MultiPlayer;
import app.playback.MusicPlayer;
import app.playback.MusicBinder;
import app.playback2.SongShuffler;
import app.playback2.StopWatch;
import app.playback3.PlaybackStateDb;
import app.prefs.SettingsStore;
import artwork.BlurTransformation;
import artwork.SongRequest;
import audiobook.AudioBookUtils;
import audioeffect.AudioEffectController;
import debug.BlurLog;
import app.settings.TimeFilterPrefs;
import app.core.DataManager;
import app.context.ContextHelper;
import player.Playback;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import shake.ShakeDetector;
import widget.BaseWidgetProvider;

/**
 * Implements three callback roles: preference changes from TimeFilterPrefs, engine events (track
 * ended, went to next, prepared) that are bounced through the main thread onto the playback
 * thread, and sleep-timer messages delivered to onMessage by the WeakHandler on the playback
 * looper.
 */
public class MusicService extends MediaBrowserServiceCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        Playback.PlaybackCallbacks, WeakHandler.MessageListener {
    public static final String TAG = "MusicService";

    // messages of the playback handler
    private static final int RELEASE_WAKELOCK = 0;
    /**
     * These codes are only handled by PlaybackHandler, so they must be distinct from each other
     * but may overlap the ServiceHandler codes below, which go to a different Handler object.
     */
    private static final int TRACK_ENDED = 1;
    private static final int TRACK_WENT_TO_NEXT = 2;
    private static final int PLAY_SONG = 3;
    private static final int PREPARE_NEXT = 4;
    private static final int SET_POSITION = 5;
    private static final int FOCUS_CHANGE = 6;
    private static final int FADE_DOWN = 7;
    private static final int FADE_UP = 8;
    private static final int RESTORE_QUEUES = 9;
    private static final int PLAY_SONG_DEFAULT = 10;
    private static final int SEEK = 11;
    private static final int QUIT_PLAYBACK = 112;
    private static final int GET_PLAYING = 113;
    private static final int PAUSE = 114;
    private static final int GET_POSITION = 115;
    private static final int GET_SETTINGS = 116;
    private static final int CAPTURE_AUDIOBOOK_POSITION = 117;
    private static final int GET_SETTINGS_TIMED = 118;
    private static final int GET_SETTINGS_FULL = 119;
    private static final int RESTORE_AND_RUN = 120;
    private static final int PLAY_SONG_QUEUE_CHANGED = 121;
    private static final int RESTORE_POSITION = 122;
    private static final int SAVE_AUDIOBOOK_POSITION = 223;

    // messages of the service handler
    private static final int SAVE_QUEUES = 0;
    /**
     * These values reuse 0–4 from the playback set; this is harmless only because they are sent to
     * serviceHandler, never to playbackHandler.
     */
    private static final int SAVE_SHUFFLED_QUEUE = 1;
    private static final int INIT_SESSION = 2;
    private static final int HANDLE_ACTION = 3;
    private static final int RELEASE_SESSION = 4;

    // message of the sleep timer handler
    private static final int SLEEP_TIMER_CHECK = 100;

    /**
     * Repeat modes are persisted as raw ints under "REPEAT_MODE"; cycleRepeatMode walks NONE →
     * THIS → ALL → STOP_AFTER_SONG → NONE, and any unknown stored value is treated like
     * STOP_AFTER_SONG by the switch defaults.
     */
    private static final int REPEAT_NONE = 0;
    private static final int REPEAT_ALL = 1;
    private static final int REPEAT_THIS = 2;
    private static final int REPEAT_STOP_AFTER_SONG = 3;
    /**
     * Shuffle modes are persisted under "SHUFFLE_MODE"; restoreQueuesTask compares the stored
     * value with the literal 1, so SHUFFLE_NORMAL must stay 1.
     */
    private static final int SHUFFLE_NONE = 0;
    private static final int SHUFFLE_NORMAL = 1;

    /**
     * Browse ids come in two forms: exact ids for category lists, and the underscore-wrapped
     * prefixes followed by a name or numeric id for a category's songs. For example "_folder_42"
     * lists folder 42 and "_album_Live" lists the album named "Live". onLoadChildren checks the
     * exact ids with equals and the prefixes with startsWith.
     */
    private static final String MEDIA_ROOT_ID = "root";
    private static final String MEDIA_ALBUM = "album";
    private static final String MEDIA_ALBUM_SONGS = "_album_";
    private static final String MEDIA_ARTIST = "artist";
    private static final String MEDIA_ARTIST_SONGS = "_artist_";
    private static final String MEDIA_GENRE = "genre";
    private static final String MEDIA_GENRE_SONGS = "_genre_";
    private static final String MEDIA_FOLDER = "folder";
    private static final String MEDIA_FOLDER_SONGS = "_folder_";
    private static final String MEDIA_PLAYLIST = "playlist";
    private static final String MEDIA_PLAYLIST_SONGS = "_playlist_";
    private static final String MEDIA_ALL_SONGS = "songs";
    /**
     * The two playable root entries; playFromMediaIdInternal catches them before the numeric parse
     * in playFromMediaId, which would otherwise throw on these strings.
     */
    private static final String MEDIA_PLAY_ALL = "play_all";
    private static final String MEDIA_SHUFFLE_ALL = "shuffle_all";

    /**
     * Process-wide flag: once previous() shows the "restart" hint, it is not shown again until the
     * process restarts.
     */
    public static boolean previousHintShown;
    /**
     * Stays null until INIT_SESSION runs on the service thread; isServiceInitializing uses that
     * null check to make session callbacks wait instead of touching a missing engine.
     */
    private Playback audioEngine;
    private int shuffleMode;
    private int repeatMode;
    private boolean autoNext;
    /**
     * Set once a restore attempt finished or was skipped because a queue already existed; exposed
     * through isQueueLoaded.
     */
    private boolean queueRestored;
    /**
     * True only while the RxJava restore is in flight; isBusy reports it so callers can hold off
     * queue commands.
     */
    private boolean restoring;
    /**
     * Set when a transient focus loss paused playback while it was playing; the next
     * AUDIOFOCUS_GAIN may resume and then clears both flags. A manual pause() clears them so a
     * user pause is never undone by regained focus.
     */
    private boolean resumeAfterTransient;
    private boolean resumeAfterDuck;
    private BaseNotification notification;
    private AudioManager audioManager;
    /**
     * Runs on the playback looper and forwards its messages to onMessage, which drives the sleep
     * timer countdown.
     */
    private WeakHandler<MusicService> sleepTimerHandler;
    private MediaSessionCompat mediaSession;
    /**
     * Created non-reference-counted, so a single release() drops it however many times
     * acquireWakeLock was called; onTrackEnded holds it for up to 30 s across the gap to the next
     * track.
     */
    private PowerManager.WakeLock wakeLock;
    private PlaybackHandler playbackHandler;
    /**
     * The last song list handed to toMediaItems, including empty ones. playFromMediaId resolves a
     * tapped id only against this list, so playback from the browse tree depends on which list the
     * client loaded most recently.
     */
    private List<Song> lastListedSongs;
    /**
     * Time of the last "unplayable file" toast; playIndexInternal shows at most one such toast per
     * 3 s.
     */
    private long lastErrorToastMs;
    /**
     * Set when a failed song is dropped from the queue; the queue is written to storage on the
     * next non-quiet pause or at the end of the queue, and saveQueueAsync clears it.
     */
    private boolean queueDirty;
    /**
     * Result of the last file-existence check after a failed open; playIndexInternal removes the
     * song from the queue only when this is false.
     */
    private boolean fileExists;
    /**
     * Time of the last broadcastAction call, exposed through getLastChangeMs.
     */
    private long lastChangeMs;
    private LockScreenReceiver lockScreenReceiver;
    private AudioFocusRequest audioFocusRequest;
    private AudioAttributes audioAttributes;
    /**
     * Handler on the second thread (restoreThread); it owns session creation and release and the
     * database writes of the queues.
     */
    private ServiceHandler serviceHandler;
    private HandlerThread playbackThread;
    private HandlerThread restoreThread;
    /**
     * Created lazily on the playback looper by startDurationWatcher; setDataSourceCurrent clears
     * everything queued on it before each new source.
     */
    private Handler durationHandler;
    /**
     * Debounced position saver, created in onCreate on the playback handler; seekTo reschedules it
     * on every seek.
     */
    private PeriodicSaver progressSaver;
    /**
     * Tracks whether noisyReceiver is registered, so playCurrent registers it once and onDestroy
     * unregisters it only if it was registered.
     */
    private boolean receiverRegistered;
    /**
     * Set by a successful restore, so the first real start of playback emits metachanged for the
     * restored song; openTrackAt clears it because opening a track already emits that event.
     */
    private boolean metaPending;
    /**
     * Created in onCreate on the main looper and nulled in onDestroy, after which postToUi and
     * postWhenReady silently drop their work.
     */
    private Handler uiHandler;
    private Handler seekHandler;
    private ShakeDetector shakeDetector;
    /**
     * Binder returned to in-app clients; the media browser action gets the
     * MediaBrowserServiceCompat binder instead (see onBind).
     */
    private final IBinder binder = new MusicBinder();
    private AppWidget_4x5 widget4x5 = AppWidget_4x5.getInstance();
    private AppWidget_4x1_Classic widget4x1Classic = AppWidget_4x1_Classic.getInstance();
    private AppWidget_4x2 widget4x2 = AppWidget_4x2.getInstance();
    private AppWidget_4x1_Card widget4x1Card = AppWidget_4x1_Card.getInstance();
    private AppWidget_5x5 widget5x5 = AppWidget_5x5.getInstance();
    private AppWidget_5x2 widget5x2 = AppWidget_5x2.getInstance();
    private AppWidget_5x1 widget5x1 = AppWidget_5x1.getInstance();
    /**
     * Songs in play order. With shuffle off it is a copy of originalQueue in the same order; with
     * shuffle on it is a permutation. queueIndex, preparedIndex and onSkipToQueueItem all index
     * into this list.
     */
    private ArrayList<Song> playingQueue = new ArrayList<>();
    /**
     * Songs in list order, as the user built the queue; the session's queue items and
     * getDisplayIndex are based on it.
     */
    private ArrayList<Song> originalQueue = new ArrayList<>();
    /**
     * Index of the current song in playingQueue; -1 or any out-of-range value makes getCurrentSong
     * return Song.EMPTY_SONG.
     */
    private int queueIndex = -1;
    /**
     * Index whose file was last handed to the engine as the next data source; TRACK_WENT_TO_NEXT
     * adopts it as queueIndex when the engine switches tracks on its own.
     */
    private int preparedIndex = -1;
    /**
     * Compared by reference in playCurrent to tell a freshly started song from a resumed one;
     * stays null until something has played, which ignoresEarlyMediaButtons relies on.
     */
    private Song lastPlayedSong = null;
    private boolean created = false;
    private boolean destroyed = false;
    /**
     * Starts true and is cleared by setQueueAndPlay. While false, a failed open skips the file
     * check in openTrackAt and playIndexInternal only toasts and optionally skips, without
     * removing the song.
     */
    private boolean playable = true;
    /**
     * Set when a widget-relevant change happened while the screen was off; flushWidgetUpdate turns
     * it into one delayed redraw.
     */
    private boolean widgetsDirty = false;
    /**
     * Volatile because restoreQueuesTask reads it on an RxJava io thread; once set by onDestroy
     * the restore finishes without touching the queues.
     */
    private volatile boolean destroying = false;
    /**
     * Set by setShuffleModeAndReset; the next saveState writes only the shuffled queue and clears
     * the flag.
     */
    private boolean queueRefreshPending = false;
    /**
     * Audio focus callbacks are not handled here; they are forwarded with the focus code in arg1
     * to the playback thread, so focus handling and player calls stay on one thread.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (playbackHandler != null) {
                playbackHandler.obtainMessage(FOCUS_CHANGE, focusChange, 0).sendToTarget();
            }
        }
    };
    private SongPlayTracker songTracker = new SongPlayTracker();
    private IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Pauses when audio is about to fall back to the loudspeaker, such as when headphones are
     * unplugged; it is registered only once playCurrent has started a song, and errors from pause
     * are swallowed.
     */
    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                try {
                    pause();
                } catch (Exception ex) { /* ignore */ }
            }
        }
    };
    /**
     * Reacts to the in-app gapless toggle only when the broadcast value already matches the stored
     * setting. Enabling posts a preparation of the next track; disabling clears the engine's next
     * source on the playback thread, where all engine calls are made.
     */
    private BroadcastReceiver gaplessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.media.music.mp3.musicplayer.pro.gapless_changed".equals(intent.getAction())) {
                boolean enable = intent.getBooleanExtra("GAPLESS_VALUE", false);
                if (enable == SettingsStore.isGaplessPlay(MusicService.this)) {
                    if (enable) {
                        ensureGaplessPreload();
                    } else {
                        playbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                audioEngine.setNextDataSource(null);
                            }
                        });
                    }
                }
            }
        }
    };
    // true while the session and the player are being created on the service thread
    private boolean initializing = false;
    /**
     * Makes stopPlayback run once per service instance; onCreate and onDestroy reset it. While
     * set, isStopped and isLockScreenBlocked report true.
     */
    private boolean stopRequested = false;

    // cached values filled on the playback thread, so callers on other threads don't block on the player
    boolean playingCached = false;
    /**
     * Each Ready flag is cleared by the calling thread just before it posts the matching GET_*
     * message, and set again by the capture method on the playback thread; the caller polls it in
     * 2 ms steps, at most 50 times or 100 ms.
     */
    boolean playStateReady = true;
    /**
     * The basic snapshot carries only playing and position; the timed one adds duration, and the
     * full one adds duration and speed.
     */
    PlaybackSettings basicSettings = new PlaybackSettings(0, false);
    boolean settingsReady = true;
    PlaybackSettings timedSettings = new PlaybackSettings(0, 0, false);
    boolean timedReady = true;
    /**
     * Time the timed snapshot was taken; fetchTimedSettings(true) reuses a playing snapshot
     * younger than 300 ms.
     */
    long timedAtMs = 0L;
    PlaybackSettings fullSettings = new PlaybackSettings(0, 0, false, 1.0F);
    boolean fullReady = true;
    /**
     * Id of the song a forced skip left; if that song is started again, playCurrent seeks back to
     * savedPositionMs.
     */
    private long resumeSongId = -1L;
    /**
     * Position captured on the playback thread when leaving a song; paired with resumeSongId.
     */
    private long savedPositionMs = 0L;
    /**
     * Last speed set through setPlaybackSpeed; playIndexInternal reapplies it after a new track is
     * opened, unless it is 1.0 or not positive.
     */
    public float playbackSpeed = 1.0F;
    /**
     * Written only by capturePosition, on the playback thread or by a caller already on it;
     * getPositionMs returns whatever is here when its poll times out.
     */
    int positionSnapshot = 0;
    boolean positionReady = true;
    /**
     * Removing its own pending copies first means a burst of widget-changing broadcasts, each
     * posting this with a 200 ms delay, ends in a single redraw of all widget types.
     */
    private Runnable widgetUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(this);
            }
            updateAllWidgets();
        }
    };
    private DurationWatcher durationWatcher = new DurationWatcher();
    /**
     * Answers a widget provider's redraw request for the widget type named in the extra. It
     * redraws only the ids in the intent and only if that type has instances, using one fresh
     * settings snapshot.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String widgetName = intent.getStringExtra("com.media.music.mp3.musicplayer.proapp_widget_name");
            if ("app_widget_4x1_classic".equals(widgetName) && widget4x1Classic.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget4x1Classic.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_small_4x2".equals(widgetName) && widget4x2.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget4x2.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_big_4x5".equals(widgetName) && widget4x5.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget4x5.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_4x1_card".equals(widgetName) && widget4x1Card.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget4x1Card.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_5x5".equals(widgetName) && widget5x5.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget5x5.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_5x2".equals(widgetName) && widget5x2.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget5x2.drawWidgets(MusicService.this, ids, settings);
            } else if ("app_widget_5x1_classic".equals(widgetName) && widget5x1.hasWidgets(context)) {
                PlaybackSettings settings = getPlaybackSettings();
                int[] ids = intent.getIntArrayExtra("appWidgetIds");
                widget5x1.drawWidgets(MusicService.this, ids, settings);
            }
        }
    };
    /**
     * Shown in the session's album line. Unlike sleepTimerTarget it is kept after the timer fires,
     * so the "stopped by timer" text stays until playCurrent or a new setSleepTimer call clears
     * it.
     */
    public long sleepTimerEnd = -1L;
    // target time of the sleep timer
    private long sleepTimerTarget = -1L;
    /**
     * True only after the timer actually paused a playing song; cleared when playCurrent starts
     * again or a timer is set or cancelled.
     */
    private boolean sleepTimerActive = false;

    /**
     * Needs playbackThread to be started. removeCallbacks before posting keeps a single watcher
     * loop even when called for every track, and the watcher runs only while the fade-volume
     * setting is on.
     */
    private void startDurationWatcher() {
        if (durationHandler == null) {
            durationHandler = new Handler(playbackThread.getLooper());
        }
        durationHandler.removeCallbacks(durationWatcher);
        durationWatcher.reset();
        if (SettingsStore.isFadeVolume(this)) {
            durationHandler.postDelayed(durationWatcher, 250L);
        }
    }

    /**
     * Builds the session's custom buttons from the current favourite, repeat and shuffle state. On
     * API 33 and later a rewind button comes first, and the second slot shows favourite while
     * playing but a close button while paused; older versions always get favourite, repeat and
     * shuffle.
     */
    private void addCustomActions(PlaybackStateCompat.Builder stateBuilder) {
        Song currentSong = getCurrentSong();
        // favorite
        boolean isFavorite = DataManager.getInstance().getDaoHelper().isExistSongInFavorites(currentSong.getId());
        int favoriteIcon = isFavorite
                ? R.drawable.auto_ic_fav_on
                : R.drawable.auto_ic_fav_off;

        int repeatIcon;
        // The default branch covers REPEAT_STOP_AFTER_SONG and any unknown stored value.
        switch (repeatMode) {
            case REPEAT_NONE:
                repeatIcon = R.drawable.auto_ic_next_to_endlist;
                break;
            case REPEAT_ALL:
                repeatIcon = R.drawable.auto_ic_repeat_all;
                break;
            case REPEAT_THIS:
                repeatIcon = R.drawable.auto_ic_repeat_one;
                break;
            default:
                repeatIcon = R.drawable.auto_ic_stop_when_endsong;
        }

        int shuffleIcon;
        if (shuffleMode == SHUFFLE_NONE) {
            shuffleIcon = R.drawable.auto_ic_shuffle_off;
        } else {
            shuffleIcon = R.drawable.auto_ic_shuffle_on;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stateBuilder.addCustomAction("aa_action_pre10", getString(R.string.rewind), R.drawable.ic_rewind_30dp); // pre 10s

            if (isPlaying()) {
                stateBuilder.addCustomAction("aa_action_favorit", getString(R.string.tab_favorite_title), favoriteIcon); // favorite
            } else {
                stateBuilder.addCustomAction("aa_action_quitorpause", getString(R.string.text_close), R.drawable.ic_close_black_24dp); // exit app
            }

            stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat_mode), repeatIcon); // repeat
            stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle_mode), shuffleIcon); // shuffle
        } else {
            stateBuilder.addCustomAction("aa_action_favorit", getString(R.string.tab_favorite_title), favoriteIcon); // favorite
            stateBuilder.addCustomAction("aa_action_repeat", getString(R.string.repeat_mode), repeatIcon); // repeat
            stateBuilder.addCustomAction("aa_action_shuffle", getString(R.string.shuffle_mode), shuffleIcon); // shuffle
        }
    }

    //Load All tracks in album
    private List<MediaBrowserCompat.MediaItem> loadAlbumChildren(String mediaId) {
        // The album name is everything after the prefix. The library is initialised on demand, and
        // a null list or any exception yields an empty list, which toMediaItems turns into no
        // items; subtitles show the artist.
        String albumName = mediaId.substring(MEDIA_ALBUM_SONGS.length());
        List<Song> songList;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            songList = dataManager.getDaoHelper().getSongListInAlbum(albumName, SettingsStore.getSongSortInAlbum(this), SettingsStore.isSongSortInAlbumAscending(this));
            if (songList == null) songList = new ArrayList<>();
        } catch (Exception ex) {
            songList = new ArrayList<>();
        }
        return toMediaItems(songList, 2);
    }

    /**
     * Runs on the service thread from INIT_SESSION. Media buttons are routed to
     * MediaButtonIntentReceiver through an immutable PendingIntent, and every transport callback
     * below defers itself with postWhenReady while the engine does not exist yet.
     */
    private void initMediaSession() {
        ComponentName mediaButtonReceiverComponentName = new ComponentName(getApplicationContext(), MediaButtonIntentReceiver.class);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiverComponentName);

        PendingIntent mediaButtonReceiverPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, mediaButtonIntent, MediaActions.withImmutableFlag(0));

        mediaSession = new MediaSessionCompat(this, "Phonograph", mediaButtonReceiverComponentName, mediaButtonReceiverPendingIntent);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            // Stops the whole service only when the main activity is gone; with the UI alive a
            // stop request just pauses.
            private void stopOrPause() {
                if (MainActivity.sDestroyed) {
                    stopFully();
                } else {
                    pause();
                }
            }

            private void playFromMediaIdInternal(String mediaId, Bundle extras) {
                if (mediaId.equals(MEDIA_PLAY_ALL)) {
                    playAll();
                } else if (mediaId.equals(MEDIA_SHUFFLE_ALL)) {
                    shuffleAll();
                } else {
                    playFromMediaId(mediaId);
                }
            }

            // Same pattern as the other transport callbacks: during initialisation the command is
            // queued behind INIT_SESSION and rechecks isDestroyed when it runs, because the
            // service may have been destroyed in the meantime.
            @Override
            public void onSkipToPrevious() {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                previous(true);
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    previous(true);
                }
            }

            // Queue item ids are song ids (see updateQueueItems), so this jumps to the first
            // playingQueue position holding that id; with duplicates the first occurrence wins,
            // and an unknown id does nothing.
            @Override
            public void onSkipToQueueItem(long id) {
                if (playingQueue != null) {
                    for (int i = 0; i < playingQueue.size(); i++) {
                        if (playingQueue.get(i).getId().longValue() == id) {
                            playQueueItem(i, false);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onStop() {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                stopOrPause();
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    stopOrPause();
                }
            }

            // Matches the query as a case-insensitive substring of titles in the current queue
            // only, without building a new queue. If nothing matches, a random queue position is
            // played; an empty queue ignores the query, and a null or empty query just resumes
            // playback.
            public void playFromSearch(String query, Bundle extras) {
                if (query != null && !query.isEmpty()) {
                    // Dùng lại đúng playingQueue hiện tại
                    if (playingQueue != null && playingQueue.size() > 0) {
                        String lower = query.toLowerCase();
                        int matchIdx = -1;

                        // Tìm bài khớp tên trong playingQueue hiện tại (không đổi queue)
                        for (int i = 0; i < playingQueue.size(); i++) {
                            Song s = playingQueue.get(i);
                            if (s != null && s.getTitle() != null
                                    && s.getTitle().toLowerCase().contains(lower)) {
                                matchIdx = i;
                                break;
                            }
                        }

                        // Không tìm thấy → random trong playingQueue
                        if (matchIdx < 0) {
                            // Seeded with the current time, so repeated misses pick unrelated
                            // positions.
                            matchIdx = new Random(System.currentTimeMillis()).nextInt(playingQueue.size());
                        }

                        // Đổi con trỏ trực tiếp, không rebuild queue
                        playQueueItem(matchIdx, false);
                    }
                } else {
                    play();
                }
            }

            // Custom actions are also deferred during initialisation, but unlike the transport
            // callbacks they are run without an isDestroyed check.
            @Override
            public void onCustomAction(final String action, final Bundle extras) {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            handleCustomAction(action, extras);
                        }
                    });
                } else {
                    handleCustomAction(action, extras);
                }
            }

            @Override
            public void onPause() {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                pause();
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    pause();
                }
            }

            @Override
            public void onPlay() {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                play();
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    play();
                }
            }

            @Override
            public void onPlayFromMediaId(final String mediaId, final Bundle extras) {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            playFromMediaIdInternal(mediaId, extras);
                        }
                    });
                } else {
                    playFromMediaIdInternal(mediaId, extras);
                }
            }

            @Override
            public void onPlayFromSearch(final String query, final Bundle extras) {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            playFromSearch(query, extras);
                        }
                    });
                } else {
                    playFromSearch(query, extras);
                }
            }

            @Override
            public void onSeekTo(final long pos) {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                seekTo((int) pos, true);
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    seekTo((int) pos, true);
                }
            }

            @Override
            public void onSkipToNext() {
                if (isServiceInitializing()) {
                    postWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                skipToNext(true);
                            }
                        }
                    });
                } else if (!isDestroyed()) {
                    skipToNext(true);
                }
            }

            // Hardware and headset buttons bypass the callbacks above and go through
            // MediaButtonIntentReceiver with this service as target.
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return MediaButtonIntentReceiver.handleMediaButton(MusicService.this, mediaButtonEvent, true);
            }
        });

        // 3 combines the session's media-button and transport-control flags (1 and 2).
        mediaSession.setFlags(3);
        mediaSession.setMediaButtonReceiver(mediaButtonReceiverPendingIntent);
        mediaSession.setActive(true);
    }

    //Load All tracks in artist
    private List<MediaBrowserCompat.MediaItem> loadArtistChildren(String mediaId) {
        // Same loading rules as loadAlbumChildren, but sorted by the artist-details sort and with
        // the album name as subtitle (subtitleType 1).
        String artistName = mediaId.substring(MEDIA_ARTIST_SONGS.length());
        List<Song> songList;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            songList = dataManager.getDaoHelper().getSongListOfArtist(artistName, SettingsStore.getSongSortArtistDetails(this), SettingsStore.isSongSortArtistDetailsAscending(this));
            if (songList == null) songList = new ArrayList<>();
        } catch (Exception ex) {
            songList = new ArrayList<>();
        }
        return toMediaItems(songList, 1);
    }

    private void ensureForeground() {
        // Only on API 31 and later and only on the main thread: if the notification is no longer
        // in the foreground, it is put back there before playback is started or handed off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Looper.myLooper() == Looper.getMainLooper()) {
            BaseNotification current = notification;
            if (current != null && !current.isForeground()) {
                notification.startForeground();
            }
        }
    }

    private List<MediaBrowserCompat.MediaItem> loadFolderChildren(String mediaId) {
        // The suffix must be a numeric folder id; the parse sits outside the try, so a non-numeric
        // suffix throws out of onLoadChildren instead of giving an empty list.
        long folderId = Long.parseLong(mediaId.substring(MEDIA_FOLDER_SONGS.length()));
        List<Song> songList;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            songList = dataManager.getDaoHelper().getSongListInFolder(folderId, SettingsStore.getSongSortFolderDetails(this), SettingsStore.isSongSortFolderDetailsAscending(this));
            if (songList == null) songList = new ArrayList<>();
        } catch (Exception ex) {
            songList = new ArrayList<>();
        }
        return toMediaItems(songList, 2);
    }

    //Load All tracks in genre
    private List<MediaBrowserCompat.MediaItem> loadGenreChildren(String mediaId) {
        // Same loading rules as loadAlbumChildren, using the genre-details sort.
        String genreName = mediaId.substring(MEDIA_GENRE_SONGS.length());
        List<Song> songList;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            songList = dataManager.getDaoHelper().getSongListOfGenre(genreName, SettingsStore.getSongSortGenreDetails(this), SettingsStore.isSongSortGenreDetailsAscending(this));
            if (songList == null) songList = new ArrayList<>();
        } catch (Exception ex) {
            songList = new ArrayList<>();
        }
        return toMediaItems(songList, 2);
    }

    /**
     * Runs on the playback thread, either from GET_POSITION or from a caller already on it;
     * without an engine it reports 0. Setting positionReady releases a caller polling in
     * getPositionMs.
     */
    private void capturePosition() {
        if (audioEngine != null) {
            positionSnapshot = audioEngine.position();
        } else {
            positionSnapshot = 0;
        }
        positionReady = true;
    }

    /**
     * One browsable item per album; tapping it asks for "_album_" plus the album name, so two
     * albums with the same name lead to the same child list.
     */
    private List<MediaBrowserCompat.MediaItem> loadAlbums() {
        List<Album> albums = MediaLibraryQueries.getAlbums(this);
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        for (Album album : albums) {
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(MEDIA_ALBUM_SONGS + album.getAlbumName())
                    .setTitle(album.getAlbumName())
                    .setSubtitle(album.getAlbumInfo())
                    .setIconUri(album.getAlbumArtUri())
                    .build();

            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        return mediaItems;
    }

    /**
     * Central play path on the playback thread. The speed is read before the new source is opened
     * and reapplied after it. If opening fails, the choice depends on playable: when false it only
     * toasts and optionally skips. Otherwise a missing file is removed from the queue, and in both
     * cases a TRACK_ENDED is scheduled 500 ms later when skipOnError is set, so the normal
     * end-of-track rules pick the next song.
     */
    private void playIndexInternal(int index, boolean skipOnError, boolean queueChanged) {
        float speed = playbackSpeed;
        if (openTrackAt(index)) {
            if (speed != 1.0F && speed > 0.0F) {
                setPlaybackSpeed(speed);
            }
            playCurrent(true, queueChanged);
        } else {
            if (queueChanged) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.queuechanged");
            }
            if (!playable) {
                showToast(R.string.unplayable_file, "unplayable2");
                if (skipOnError) {
                    playbackHandler.sendEmptyMessageDelayed(TRACK_ENDED, 500L);
                }
            } else {
                // Throttles the toast: two failures 1 s apart give one toast, failures 4 s apart
                // give two.
                if (System.currentTimeMillis() - lastErrorToastMs > 3000L) {
                    showToast(R.string.unplayable_file, "unplayable2");
                    lastErrorToastMs = System.currentTimeMillis();
                }
                boolean removed;
                // openTrackAt already moved queueIndex back for a missing file, so index still
                // points at the failed song when it is removed here.
                if (!fileExists) {
                    removed = removeFromQueueAt(index);
                    notifyChange("com.media.music.mp3.musicplayer.pro.playstatechanged");
                } else {
                    // The file exists but could not be opened; nothing is removed, yet it counts
                    // as handled so the skip below still happens.
                    removed = true;
                }
                if (skipOnError && removed) {
                    playbackHandler.sendEmptyMessageDelayed(TRACK_ENDED, 500L);
                }
            }
        }
    }

    private void unregisterLockScreen() {
        // The receiver is registered at runtime only on API 26 and later (see registerLockScreen);
        // an unregister of a receiver that was never registered is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LockScreenReceiver receiver = lockScreenReceiver;
            if (receiver != null) {
                try {
                    unregisterReceiver(receiver);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    //Load artists
    private List<MediaBrowserCompat.MediaItem> loadArtists() {
        // Subtitles read "N <album word>, M <song word>"; a count of 0 or 1 takes the singular
        // word, so 0 albums also reads as singular.
        List<Artist> artists = MediaLibraryQueries.getArtists(this);
        List<MediaBrowserCompat.MediaItem> songs = new ArrayList<>();

        for (Artist artist : artists) {
            String subtitle = "";
            int noOfAlbums = artist.getNoOfAlbums();
            subtitle += noOfAlbums + " ";
            if (noOfAlbums <= 1) {
                subtitle += getString(R.string.info_album_one);
            } else {
                subtitle += getString(R.string.info_album_multi);
            }

            subtitle += ", ";
            int noOfTracks = artist.getNoOfTracks();
            subtitle += noOfTracks + " ";
            if (noOfTracks <= 1) {
                subtitle += getString(R.string.info_song_one);
            } else {
                subtitle += getString(R.string.info_song_multi);
            }

            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(MEDIA_ARTIST_SONGS + artist.getArtistName())
                    .setTitle(artist.getArtistName())
                    .setSubtitle(subtitle)
                    .setIconUri(artist.getAlbumArtUri())
                    .build();

            MediaBrowserCompat.MediaItem item =
                    new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);

            songs.add(item);
        }
        return songs;
    }

    private void updateAllWidgets() {
        // One snapshot is taken and shared by all seven widget types, so they all draw the same
        // position and play state.
        final PlaybackSettings settings = getPlaybackSettings();
        widget4x1Classic.refreshWidgets(this, settings);
        widget4x1Card.refreshWidgets(this, settings);
        widget4x2.refreshWidgets(this, settings);
        widget4x5.refreshWidgets(this, settings);
        widget5x1.refreshWidgets(this, settings);
        widget5x2.refreshWidgets(this, settings);
        widget5x5.refreshWidgets(this, settings);
    }

    /**
     * Folders come in ascending name order. When short songs are hidden, a folder is kept if any
     * song in it is longer than the threshold; for example with a 30000 threshold, a folder
     * holding 20000 and 45000 ms songs is kept, and one holding only 20000 ms songs is dropped.
     */
    private List<MediaBrowserCompat.MediaItem> loadFolders() {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        List<Folder> folderList1;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            folderList1 = dataManager.getDaoHelper().getIncludeFolderNameASC();
            if (folderList1 == null) folderList1 = new ArrayList<>();
        } catch (Exception ex) {
            folderList1 = new ArrayList<>();
        }

        List<Folder> folders = new ArrayList<>();
        if (SettingsStore.isHideSong(this)) {
            for (Folder folder : folderList1) {
                for (Song song : folder.getSongList()) {
                    if (song.getDuration() > SettingsStore.getDurationHideSong(this)) {
                        folders.add(folder);
                        break;
                    }
                }
            }
        } else {
            folders.addAll(folderList1);
        }

        for (Folder folder : folders) {
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(MEDIA_FOLDER_SONGS + folder.getId())
                    .setTitle(folder.getName())
                    .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_folder))
                    .build();
            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        return mediaItems;
    }

    /**
     * Runs on the playback thread. The position is stored in savedPositionMs for the resume check
     * in playCurrent, saved as audiobook position when the song is an audiobook, and written to
     * the played-position table unless the song is Song.EMPTY_SONG.
     */
    private void captureAudioBookPosition(Song song) {
        if (audioEngine != null) {
            long position = savedPositionMs = audioEngine.position();
            if (song != null) {
                updateAudioBookPosition(song, position);
                if (song != Song.EMPTY_SONG) {
                    DataManager.getInstance().getDaoHelper().addSongInPlayedPosition(song.cursorId, position);
                }
            }
        } else {
            savedPositionMs = 0L;
        }
    }

    /**
     * Genres get no icon, only a singular or plural song count as subtitle.
     */
    private List<MediaBrowserCompat.MediaItem> loadGenres() {
        List<Genre> genres = MediaLibraryQueries.getGenres(this);
        List<MediaBrowserCompat.MediaItem> songs = new ArrayList<>();

        for (Genre genre : genres) {
            String subtitle = "";
            int noOfTracks = genre.getNoOfTracks();
            subtitle += noOfTracks + " ";
            if (noOfTracks <= 1) {
                subtitle += getString(R.string.info_song_one);
            } else {
                subtitle += getString(R.string.info_song_multi);
            }

            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(MEDIA_GENRE_SONGS + genre.getGenreName())
                    .setTitle(genre.getGenreName())
                    .setSubtitle(subtitle)
                    .build();

            songs.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }

        return songs;
    }

    /**
     * Runs on the playback thread. After pausing it waits up to 300 ms for the engine to report
     * not playing, so the state read afterwards is already paused. The quiet path, used by
     * stopPlayback, saves the position and updates the session without broadcasts or a
     * notification update. A dirty queue is written only on a non-quiet pause.
     */
    private void pauseInternal(boolean quiet) {
        if (audioEngine != null && audioEngine.isPlaying()) {
            audioEngine.pause();
            saveAudioBookPosition();
            waitForPlayState(300, true);
            if (quiet) {
                savePlaybackPosition();
                updatePlaybackState(getTimedSettings());
            } else {
                notifyChange("com.media.music.mp3.musicplayer.pro.playstatechanged");
            }
        }
        if (queueDirty && !quiet) {
            saveQueueAsync();
        }
    }

    private List<MediaBrowserCompat.MediaItem> loadPlaylists() {
        // Playlists whose visible song list is empty after resetSongList are skipped. The total
        // duration is added to the subtitle only for playlists under 500 tracks.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        List<Playlist> list;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            list = dataManager.getDaoHelper().getPlaylistsWFavorite(SettingsStore.getPlaylistSort(this), SettingsStore.isPlaylistSortAscending(this));
            if (list == null) list = new ArrayList<>();
        } catch (Exception ex) {
            list = new ArrayList<>();
        }

        List<Playlist> playlists = new ArrayList<>();

        for (Playlist playlist : list) {
            playlist.resetSongList();

            int noOfTracks = playlist.getSongShowInPlaylist().size();
            if (noOfTracks > 0) {
                playlist.setNoOfTracks(noOfTracks);
                playlist.setSongAvatar(DataManager.getInstance().getDaoHelper().getASongListOfPlaylist(playlist.getId()));
                playlists.add(playlist);
            }
        }
        for (Playlist playlist : playlists) {
            String subtitle = "";
            int noOfTracks = playlist.getNoOfTracks();
            subtitle += noOfTracks + " ";

            if (noOfTracks <= 1) {
                subtitle += getString(R.string.info_song_one);
            } else {
                subtitle += getString(R.string.info_song_multi);
            }
            if (noOfTracks < 500) {
                subtitle += " [" + MediaActions.formatDuration(playlist.totalTime) + "]";
            }
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(MEDIA_PLAYLIST_SONGS + playlist.getId())
                    .setTitle(playlist.getShowedPlaylistName())
                    .setSubtitle(subtitle)
                    .build();

            mediaItems.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }

        return mediaItems;
    }

    private void captureIsPlaying() {
        // Like capturePosition, this must run on the playback thread or on a caller already there;
        // setting playStateReady releases a polling isPlaying call.
        playingCached = audioEngine != null && audioEngine.isPlaying();
        playStateReady = true;
    }

    // subtitleType 1 shows the album name, anything else the artist name
    private List<MediaBrowserCompat.MediaItem> toMediaItems(List<Song> list, int subtitleType) {
        // lastListedSongs is replaced even for null or empty input, so a later playFromMediaId
        // finds nothing to play. Lists longer than two get a leading shuffle item with id "-1";
        // for example three songs give four items, and tapping the first parses to -1, which
        // playFromMediaId treats as shuffle.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            lastListedSongs = list;
            return mediaItems;
        }

        // Item "Shuffle" chỉ hiện nếu list > 2 bài
        if (list.size() > 2) {
            MediaDescriptionCompat descShuffle = new MediaDescriptionCompat.Builder()
                    .setMediaId("-1")
                    .setTitle(getString(R.string.android_auto_item_shuffle))
                    .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_shuffle_all))
                    .build();
            mediaItems.add(new MediaBrowserCompat.MediaItem(descShuffle, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }

        // Icons point at the media store album art for each song's albumId; the browse client
        // loads them.
        Uri baseAlbumArt = Uri.parse("content://media/external/audio/albumart");

        for (Song s : list) {
            MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId("" + s.getId()).setTitle(s.getTitle());

            if (subtitleType == 1) {
                builder.setSubtitle(MediaActions.formatDuration(s.getDuration()) + " " + s.getAlbumName());
            } else {
                builder.setSubtitle(MediaActions.formatDuration(s.getDuration()) + " " + s.getArtistName());
            }
            builder.setIconUri(ContentUris.withAppendedId(baseAlbumArt, s.albumId));

            mediaItems.add(new MediaBrowserCompat.MediaItem(builder.build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        lastListedSongs = list;
        return mediaItems;
    }

    /**
     * Does nothing while gapless playback is off. Dropping any pending PREPARE_NEXT first makes
     * many calls in a row end in a single preparation on the playback thread.
     */
    public void ensureGaplessPreload() {
        if (!SettingsStore.isGaplessPlay(this)) {
            return;
        }
        playbackHandler.removeMessages(PREPARE_NEXT);
        playbackHandler.obtainMessage(PREPARE_NEXT).sendToTarget();
    }

    private List<MediaBrowserCompat.MediaItem> loadPlaylistChildren(String mediaId) {
        // The playlist's own sort type and direction are used, with ascending meaning the stored
        // flag equals 1; an unknown playlist id gives an empty list.
        long playlistId = Long.parseLong(mediaId.substring(MEDIA_PLAYLIST_SONGS.length()));
        List<Song> songList = new ArrayList<>();
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            Playlist playlist = dataManager.getDaoHelper().getPlaylist(playlistId);
            if (playlist != null) {
                SongSort sort = SongSort.getSongSort(playlist.getSortType());
                boolean isAsc = playlist.getIsSortAsc() == 1;
                songList = dataManager.getDaoHelper().getSongListOfPlaylist(playlistId, sort, isAsc);
            }
            if (songList == null) songList = new ArrayList<>();
        } catch (Exception ex) {
            songList = new ArrayList<>();
        }
        return toMediaItems(songList, 2);
    }

    /**
     * Prepares the next track for gapless playback.
     */
    private boolean prepareNextTrack() {
        // Holds the service monitor, like openTrackAt, seekTo and playCurrent, so the next source
        // cannot be set while another thread changes the current one. The next index follows the
        // non-forced rules (REPEAT_THIS prepares the same song), and preparedIndex changes only
        // when setNextDataSource did not throw.
        synchronized (this) {
            try {
                int nextPosition = getNextIndex(false, true);
                audioEngine.setNextDataSource(getSongAt(nextPosition).data);
                preparedIndex = nextPosition;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Songs with cursorId -1 clear the session metadata. While a sleep timer is pending during
     * playback, or after it has stopped playback, the album field is replaced by the timer text.
     * With art on the lock screen, metadata is published only from the Glide callbacks, once the
     * art is loaded or has failed.
     */
    private void updateMediaSession(final boolean isPlaying) {
        final Song song = getCurrentSong();
        MediaSessionCompat session = mediaSession;
        if (session == null) {
            return;
        }

        if (song.cursorId == -1) {
            try {
                session.setMetadata(null);
            } catch (Exception ignored) {
            }
            return;
        }

        // Reads as (isPlaying && sleepTimerEnd > 0) || sleepTimerActive. For example a timer due
        // at 23:30 while playing shows the time plus "will stop"; after the timer paused playback
        // it shows the time plus "stopped by timer" even though playback is paused.
        String albumName = isPlaying && sleepTimerEnd > 0L || sleepTimerActive
                ? sleepTimerActive
                ? ScreenUtils.formatTime(sleepTimerEnd) + " " + getString(R.string.stop_by_timer)
                : ScreenUtils.formatTime(sleepTimerEnd) + " " + getString(R.string.will_stop)
                : song.albumName;

        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artistName)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, song.artistName)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumName)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
                .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, getQueueIndex() + 1)
                .putLong(MediaMetadataCompat.METADATA_KEY_YEAR, song.year)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, getPlayingQueue().size());
        }

        if (TimeFilterPrefs.getInstance(this).isAlbumArtOnLockscreen()) {
            try {
                // The art is requested at full screen size, so it can fill the lock screen.
                final Point size = new Point(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                final BitmapRequestBuilder<?, Bitmap> request = SongRequest.Builder.from(Glide.with(this), song)
                        .ignoreMediaStore(true)
                        .asBitmap()
                        .build();
                if (TimeFilterPrefs.getInstance(this).isBlurredAlbumArt()) {
                    request.transform(new BlurTransformation.Builder(this).build());
                }
                // Glide's into() is issued from the main thread, while the request itself is built
                // on the calling thread.
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        request.into(new SimpleTarget<Bitmap>(size.x, size.y) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                if (mediaSession != null) {
                                    try {
                                        mediaSession.setMetadata(builder.build());
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                if (mediaSession != null) {
                                    // The session gets its own copy of the bitmap rather than the
                                    // one Glide manages; if copying runs out of memory the art is
                                    // null.
                                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, copyBitmap(bitmap));
                                    try {
                                        mediaSession.setMetadata(builder.build());
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // If building the request throws, the metadata is published without art.
                mediaSession.setMetadata(builder.build());
            }
        } else {
            try {
                mediaSession.setMetadata(builder.build());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fixed root order: albums, artists, playlists, play all, shuffle all, all songs, folders,
     * genres. Only play all and shuffle all are playable; the rest are browsable lists.
     */
    private List<MediaBrowserCompat.MediaItem> rootItems() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();

        MediaDescriptionCompat description1 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_ALBUM)
                .setTitle(getString(R.string.tab_album_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_album))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description1, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat description2 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_ARTIST)
                .setTitle(getString(R.string.tab_artist_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_artist))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description2, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat description3 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_PLAYLIST)
                .setTitle(getString(R.string.tab_playlist_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_playlist))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description3, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        // --- Play All ---
        MediaDescriptionCompat descPlayAll = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_PLAY_ALL)
                .setTitle(getString(R.string.play_all_msg))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_play_all))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(descPlayAll, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

        // --- Shuffle All ---
        MediaDescriptionCompat descShuffleAll = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_SHUFFLE_ALL)
                .setTitle(getString(R.string.shuffle_all))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_shuffle_all))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(descShuffleAll, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

        MediaDescriptionCompat description4 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_ALL_SONGS)
                .setTitle(getString(R.string.tab_song_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_all_song))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description4, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat description5 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_FOLDER)
                .setTitle(getString(R.string.tab_folders_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_folder))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description5, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        MediaDescriptionCompat description6 = new MediaDescriptionCompat.Builder()
                .setMediaId(MEDIA_GENRE)
                .setTitle(getString(R.string.tab_genre_title))
                .setIconUri(MediaActions.getResourceUri(this, R.drawable.auto_icon_genre))
                .build();
        items.add(new MediaBrowserCompat.MediaItem(description6, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));

        return items;
    }

    /**
     * Handles the actions sent to onStartCommand, after restoreAndRun made sure a queue was
     * loaded. A null action, as posted by RESTORE_QUEUES, does nothing.
     */
    private void handleAction(String action) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.media.music.mp3.musicplayer.pro.togglepause":
                // Toggles on the live player state, read through the cross-thread poll.
                if (isPlaying()) {
                    pause();
                    break;
                }
                play();
                break;
            case "com.media.music.mp3.musicplayer.pro.shuffle":
                toggleShuffle();
                break;
            case "com.media.music.mp3.musicplayer.pro.nextorquitorpause":
                nextOrQuit();
                break;
            case "com.media.music.mp3.musicplayer.pro.play":
                play();
                break;
            case "com.media.music.mp3.musicplayer.pro.skip":
                skipToNext(true);
                break;
            case "com.media.music.mp3.musicplayer.pro.stop":
                if (MainActivity.sDestroyed) {
                    stopFully();
                    break;
                }
                pause();
                break;
            case "com.media.music.mp3.musicplayer.pro.quitorpause":
                quitOrPause();
                break;
            case "com.media.music.mp3.musicplayer.pro.rewindhandset":
                playPrevious(true);
                break;
            case "com.media.music.mp3.musicplayer.pro.addremovefav":
                toggleFavorite();
                break;
            case "com.media.music.mp3.musicplayer.pro.notificationdel":
                if (!isPlaying()) {
                    Log.d("notification", "got ACTION_NOTI_DEL");
                    stopFully();
                }
                break;
            case "com.media.music.mp3.musicplayer.pro.pre10s":
                seekBack10();
                break;
            case "com.media.music.mp3.musicplayer.pro.repeat":
                cycleRepeatMode();
                break;
            case "com.media.music.mp3.musicplayer.pro.rewind":
                previous(true);
                break;
            case "com.media.music.mp3.musicplayer.pro.pause":
                pause();
                break;
            case "com.media.music.mp3.musicplayer.pro.quitservice":
                stopFully();
                break;
            default:
                break;
        }
    }

    /**
     * Publishes the state from a snapshot. The position comes from the snapshot when an engine
     * exists, otherwise the queue index is used. The active item id is the current song id,
     * matching the ids used in updateQueueItems. Any exception, such as a null session before
     * INIT_SESSION, is swallowed.
     */
    private void updatePlaybackState(final PlaybackSettings settings) {
        try {
            long position = audioEngine != null ? settings.getPosition() : getQueueIndex();
            Long id = getCurrentSong().getId();
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP
                            | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(settings.playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, position, getSpeed())
                    .setActiveQueueItemId(id == null ? 0L : id.longValue()); // set active QueueItem id

            addCustomActions(stateBuilder);

            mediaSession.setPlaybackState(stateBuilder.build());
        } catch (Exception e) {
            // ignore
        }
    }

    private List<Song> loadSongList() {
        // Returns the whole library in the user's song sort; a failure or null result yields an
        // empty list, which playList answers with a "playlist is empty" toast.
        List<Song> list;
        try {
            DataManager dataManager = DataManager.getInstance();
            if (!dataManager.isInitialized()) dataManager.init(getApplicationContext());
            list = dataManager.getDaoHelper().getSongList(SettingsStore.getSongSort(this), SettingsStore.isSongSortAscending(this));
            if (list == null) list = new ArrayList<>();
        } catch (Exception ex) {
            list = new ArrayList<>();
        }
        return list;
    }

    private void playAll() {
        // Shuffle is switched off first because setQueueAndPlay shuffles whenever shuffleMode is
        // on.
        setShufflePref(SHUFFLE_NONE);
        playList(new ArrayList<>(loadSongList()), SHUFFLE_NONE);
    }

    private void captureSettings() {
        // Position is captured before the play state, and both are copied into the shared
        // basicSettings object that getPlaybackSettings returns.
        capturePosition();
        captureIsPlaying();
        basicSettings.setPlaying(playingCached);
        basicSettings.setPosition(positionSnapshot);
        settingsReady = true;
    }

    private void quitOrPause() {
        // Stops the service whatever the activity state; the local value is not used.
        boolean isDestroyed = MainActivity.sDestroyed;
        stopFully();
    }

    private void playFromMediaId(String mediaIdStr) {
        // Only numeric ids reach here, so a non-numeric id throws. A negative id is the shuffle
        // item and starts at a random index with shuffle on. If the listed songs match
        // originalQueue id for id and in order, a non-shuffled queue just jumps to the song;
        // otherwise the queue is rebuilt from the list, with shuffle off for a tapped song.
        long mediaId = Long.parseLong(mediaIdStr);
        List<Song> songs = lastListedSongs;
        if (songs == null || songs.isEmpty()) return;

        // a negative id is the "shuffle" item
        int songIndex;
        if (mediaId >= 0L) {
            songIndex = -1;
            for (int i = 0; i < lastListedSongs.size(); i++) {
                if (lastListedSongs.get(i).getId().longValue() == mediaId) {
                    songIndex = i;
                    break;
                }
            }
        } else {
            songIndex = 0;
        }

        if (songIndex < 0) {
            return;
        }

        boolean sameList = true;
        // For example, a listed album of 12 songs and a queue of 12 with the same ids in the same
        // order count as the same list; any size or order difference forces a rebuild.
        if (lastListedSongs.size() != originalQueue.size()) {
            sameList = false;
        } else {
            for (int i = 0; i < lastListedSongs.size(); i++) {
                if (!Objects.equals(lastListedSongs.get(i).getId(), originalQueue.get(i).getId())) {
                    sameList = false;
                    break;
                }
            }
        }

        if (sameList) {
            if (mediaId < 0L) {
                int startIdx = new Random(System.currentTimeMillis()).nextInt(lastListedSongs.size());
                setShufflePref(SHUFFLE_NORMAL);
                setQueueAndPlay(lastListedSongs, startIdx, true);
            } else if (shuffleMode == SHUFFLE_NONE) {
                // The list equals the queue and nothing is shuffled, so list index and queue index
                // are the same and no rebuild is needed.
                playQueueItem(songIndex, false);
            } else {
                // Shuffled queue: rebuilding with shuffle on puts the tapped song first and
                // reshuffles the rest.
                setQueueAndPlay(lastListedSongs, songIndex, true);
            }
        } else if (mediaId < 0L) {
            int startIdx = new Random(System.currentTimeMillis()).nextInt(lastListedSongs.size());
            setShufflePref(SHUFFLE_NORMAL);
            setQueueAndPlay(lastListedSongs, startIdx, true);
        } else {
            setShufflePref(SHUFFLE_NONE);
            setQueueAndPlay(lastListedSongs, songIndex, true);
        }
    }

    private void captureTimedSettings() {
        // Same as captureSettings plus duration, and it stamps timedAtMs for the 300 ms reuse in
        // fetchTimedSettings.
        capturePosition();
        captureIsPlaying();
        timedSettings.setPlaying(playingCached);
        timedSettings.setPosition(positionSnapshot);
        timedSettings.setDuration(getDurationMs());
        timedAtMs = System.currentTimeMillis();
        timedReady = true;
    }

    /**
     * Call right after removing removedIndex from playingQueue. A removal before the current song
     * shifts the index down. Removing the current song reopens the same index, now the following
     * song, or index 0 if it was the last. For example in a queue of 5 with current 2, removing 0
     * gives 1; removing 2 opens what was index 3; with current 4, removing 4 opens 0. setPosition
     * is asynchronous.
     */
    private void adjustIndexAfterRemove(int removedIndex) {
        int current = getQueueIndex();
        if (removedIndex < current) {
            current--;
            queueIndex = current;
        } else if (removedIndex == current) {
            if (playingQueue.size() > removedIndex) {
                setPosition(queueIndex);
            } else {
                setPosition(0);
            }
        }
    }

    private void handleCustomAction(String action, Bundle extras) {
        // The snapshot is taken before the change, but updatePlaybackState rebuilds the custom
        // buttons from the new favourite, repeat and shuffle state, so the icons update. Rewind
        // and quit publish nothing here.
        final PlaybackSettings settings = getPlaybackSettings();
        if ("aa_action_favorit".equals(action)) {
            toggleFavoriteSong();
            updatePlaybackState(settings);
            return;
        }
        if ("aa_action_repeat".equals(action)) {
            cycleRepeatMode();
            updatePlaybackState(settings);
            return;
        }
        if ("aa_action_shuffle".equals(action)) {
            toggleShuffle();
            updatePlaybackState(settings);
            return;
        }
        if ("aa_action_pre10".equals(action)) {
            seekBack10();
            return;
        }
        if ("aa_action_quitorpause".equals(action)) {
            quitOrPause();
        }
    }

    private void captureFullSettings() {
        // Speed is read from the engine directly, because this runs on the playback thread.
        capturePosition();
        captureIsPlaying();
        fullSettings.setPlaying(playingCached);
        fullSettings.setPosition(positionSnapshot);
        fullSettings.setDuration(getDurationMs());
        fullSettings.setSpeed(getSpeed());
        fullReady = true;
    }

    private void registerLockScreen() {
        // Screen on/off and unlock broadcasts cannot be declared in the manifest for API 26 and
        // later, so the receiver is registered at runtime; a failed register is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (lockScreenReceiver == null) {
                lockScreenReceiver = new LockScreenReceiver();
            }
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(lockScreenReceiver, intentFilter);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // polls the player until it is paused (untilPaused) or playing, at most ms milliseconds
    private void waitForPlayState(int ms, boolean untilPaused) {
        // Polls every 5 ms, at most ms/5 times (60 polls for 300 ms) or until the wall clock
        // passes ms. It returns early on interrupt or as soon as the wanted state is seen, and on
        // timeout it just returns.
        long start = System.currentTimeMillis();
        int waited = 0;
        while (waited < ms) {
            try {
                Thread.sleep(5L);
            } catch (InterruptedException ex) {
                return;
            }
            waited += 5;
            boolean current = isPlaying();
            if (untilPaused && !current || !untilPaused && current) {
                return;
            }
            if (System.currentTimeMillis() - start > ms) {
                break;
            }
        }
    }

    private void updateQueueItems() {
        // The session queue is built from originalQueue, so a client sees list order even while
        // shuffled. Each item id is the song id, which onSkipToQueueItem looks up in playingQueue.
        if (mediaSession != null) {
            List<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
            if (originalQueue != null) {
                Uri baseAlbumArt = Uri.parse("content://media/external/audio/albumart");
                for (Song song : originalQueue) {
                    Uri artUri = ContentUris.withAppendedId(baseAlbumArt, song.albumId);
                    MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder().setMediaId("" + song.getId())
                            .setTitle(song.getTitle()).setIconUri(artUri)
                            .setSubtitle(MediaActions.formatDuration(song.getDuration()) + " " + song.getArtistName());
                    queueItems.add(new MediaSessionCompat.QueueItem(builder.build(), song.getId().longValue()));
                }
            }
            try {
                mediaSession.setQueue(queueItems);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void abandonAudioFocus() {
        // Must release what requestAudioFocus acquired: the legacy listener before API 26,
        // otherwise the same cached AudioFocusRequest object.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getAudioManager().abandonAudioFocus(audioFocusListener);
        } else if (audioFocusRequest != null) {
            getAudioManager().abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Local handling runs before the broadcast, so the session, notification and saved state are
     * already updated when receivers react.
     */
    private void broadcastChange(final String what) {
        handleEvent(what);
        broadcastAction(what);
    }

    private void handleEvent(String what) {
        handleEventWithSettings(what, getPlaybackSettings());
    }

    /**
     * Local reaction to each change event, all from one snapshot. For a new song, history is saved
     * and the previous song's play count is increased if more than half of it was heard.
     * shouldCountPlay must be checked before setSong, because setSong resets the stopwatch.
     */
    private void handleEventWithSettings(final String what, final PlaybackSettings settings) {
        switch (what) {
            case "com.media.music.mp3.musicplayer.pro.metanplaystatechanged": {
                updateMediaSession(settings.isPlaying());
                saveCurrentSongPref();
                savePlaybackPosition();
                Song currentSong = getCurrentSong();
                if (currentSong != null && currentSong != Song.EMPTY_SONG) {
                    //save recent Song
                    if (DataManager.getInstance().getDaoHelper() != null) {
                        DataManager.getInstance().getDaoHelper().saveSongHistory(currentSong.cursorId);
                        if (songTracker.shouldCountPlay()) {
                            DataManager.getInstance().getDaoHelper().increasePlayCountSongHistory(songTracker.getSong().cursorId);
                        }
                    }
                    songTracker.setSong(currentSong);
                    updateNotification(settings.playing);
                    updatePlaybackState(settings);
                    boolean playing = isPlaying();
                    songTracker.setPlaying(playing);
                }
                break;
            }
            case "com.media.music.mp3.musicplayer.pro.playstatechangedseekto":
                updatePlaybackState(settings);
                break;
            case "com.media.music.mp3.musicplayer.pro.playstatechanged": {
                updateNotification(settings.playing);
                updatePlaybackState(settings);
                boolean playing = settings.playing;
                if (!playing && settings.getPosition() > 0) {
                    savePlaybackPosition();
                }
                songTracker.setPlaying(playing);
                break;
            }
            // Persists the queue and current song, then prepares the next track for gapless play,
            // or hides the notification when the queue became empty.
            case "com.media.music.mp3.musicplayer.pro.queuechanged":
                updateMediaSession(settings.isPlaying());
                saveState();
                if (playingQueue.size() > 0) {
                    ensureGaplessPreload();
                } else {
                    notification.hideNotification();
                }
                updateQueueItems();
                break;
            case "com.media.music.mp3.musicplayer.pro.mediastorechanged":
                updateNotification(settings.isPlaying());
                break;
            case "com.media.music.mp3.musicplayer.pro.metachanged": {
                updateNotification(settings.isPlaying());
                updateMediaSession(settings.isPlaying());
                saveCurrentSongPref();
                savePlaybackPosition();
                Song currentSong = getCurrentSong();
                if (currentSong != null && currentSong != Song.EMPTY_SONG) {
                    //save recent Song
                    if (DataManager.getInstance().getDaoHelper() != null) {
                        DataManager.getInstance().getDaoHelper().saveSongHistory(currentSong.cursorId);
                        if (songTracker.shouldCountPlay()) {
                            DataManager.getInstance().getDaoHelper().increasePlayCountSongHistory(songTracker.getSong().cursorId);
                        }
                    }
                    songTracker.setSong(currentSong);
                }
                break;
            }
            case "com.media.music.mp3.musicplayer.pro.queuechangedempty":
                updateMediaSession(settings.isPlaying());
                saveState();
                notification.hideNotification();
                break;
            case "com.media.music.mp3.musicplayer.pro.playingchangedpos":
                updateNotification(settings.isPlaying());
                ensureGaplessPreload();
                break;
            default:
                break;
        }
    }

    /**
     * With shuffle off both lists share positions, so the same index is removed from each. With
     * shuffle on, the removed song object is removed from originalQueue by equality. An
     * out-of-range index throws and is reported as false, so the caller does not skip.
     */
    private boolean removeFromQueueAt(int index) {
        try {
            if (getShuffleMode() == SHUFFLE_NONE) {
                playingQueue.remove(index);
                originalQueue.remove(index);
            } else {
                originalQueue.remove(playingQueue.remove(index));
            }
            adjustIndexAfterRemove(index);
            queueDirty = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean requestAudioFocus() {
        // Before API 26 the legacy call is used. Afterwards the attributes and request are built
        // once and reused, so abandonAudioFocus can release the same request.
        // setWillPauseWhenDucked(true) makes the system report ducking to the listener instead of
        // lowering the volume itself; FOCUS_CHANGE then fades or pauses.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getAudioManager().requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        if (audioAttributes == null) {
            audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
        }
        if (audioFocusRequest == null) {
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(audioAttributes)
                    .setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(audioFocusListener).build();
        }
        return getAudioManager().requestAudioFocus(audioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Also redraws the notification so its favourite button reflects the new state.
     */
    private void toggleFavorite() {
        toggleFavoriteSong();
        updateNotification(isPlaying());
    }

    /**
     * Called on the playback thread. The first time, with an empty queue, a restore starts on an
     * io thread, wrapped in start and end broadcasts, and the action runs on the main thread when
     * it ends or fails. Otherwise the action runs immediately on the calling thread, after an
     * optional shufrepnextchanged broadcast.
     */
    @SuppressLint("CheckResult")
    private void restoreAndRun(final String action, boolean notifyChanged) {
        if (!queueRestored && playingQueue.isEmpty()) {
            restoring = true;

            Intent intent = new Intent("com.media.music.mp3.musicplayer.pro.startrestorequeue");
            intent.setPackage("com.media.music.mp3.musicplayer.pro");
            sendBroadcast(intent);

            Observable.<Boolean>create(emitter -> restoreQueuesTask(emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onRestoreDone(action, result), error -> onRestoreError(action, error));
        } else {
            if (notifyChanged) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.shufrepnextchanged");
            }
            queueRestored = true;
            Log.d("UpdateQueue", "restore queueDone xx");
            handleAction(action);
        }
    }

    private void loadPreferences() {
        // Defaults: shuffle off, repeat all. The restore is posted only after the modes are
        // loaded, because restoreQueuesTask and later queue commands depend on them.
        shuffleMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("SHUFFLE_MODE", SHUFFLE_NONE);
        repeatMode = PreferenceManager.getDefaultSharedPreferences(this).getInt("REPEAT_MODE", REPEAT_ALL);
        autoNext = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AUTONEXT_MODE", true);
        playbackHandler.removeMessages(RESTORE_QUEUES);
        playbackHandler.sendEmptyMessage(RESTORE_QUEUES);
    }

    /**
     * Changes only the flag and its stored value, without reordering playingQueue; callers follow
     * with setQueueAndPlay, which reads shuffleMode to decide whether to shuffle.
     */
    private void setShufflePref(int value) {
        if (shuffleMode != value) {
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit().putInt("SHUFFLE_MODE", value).apply();
            shuffleMode = value;
            broadcastAction("com.media.music.mp3.musicplayer.pro.shufflemodechanged");
        }
    }

    private boolean currentFileExists() {
        // Song.EMPTY_SONG and songs without a path count as missing.
        Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG) {
            String data = song.data;
            if (data != null && !data.isEmpty()) {
                return new File(song.data).exists();
            }
        }
        return false;
    }

    /**
     * Runs on an RxJava io thread. The current song is located by cursor id (SAVED_CUR_SONG_ID),
     * or by the older POSITION index when no id is saved. With shuffle on, the saved shuffled
     * queue is reused if it holds the current song; otherwise the saved list is reshuffled with
     * that song first. The queues are replaced only if nothing was queued meanwhile and the
     * service is not being destroyed.
     */
    private void restoreQueuesTask(ObservableEmitter<Boolean> emitter) {
        try {
            ArrayList<Song> saved = PlaybackStateDb.getInstance(this).getOriginalPlayingQueue();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean restored = false;
            int savedCurSongId = prefs.getInt("SAVED_CUR_SONG_ID", 0);
            int start;
            ArrayList<Song> queue;
            if (savedCurSongId != 0) {
                // find index of last playing song
                start = -1;
                // For example, a saved id found at index 7 of the saved list starts there with
                // shuffle off.
                for (int i = 0; i < saved.size(); i++) {
                    if (saved.get(i).cursorId == savedCurSongId) {
                        start = i;
                        break;
                    }
                }
                if (start != -1) {
                    if (PreferenceManager.getDefaultSharedPreferences(this).getInt("SHUFFLE_MODE", 0) == 1) {
                        queue = PlaybackStateDb.getInstance(this).getMatchingPlayingQueue(saved);
                        boolean useShuffled = false;
                        if (!queue.isEmpty()) {
                            for (int i = 0; i < queue.size(); i++) {
                                if (queue.get(i).cursorId == savedCurSongId) {
                                    start = i;
                                    useShuffled = true;
                                    break;
                                }
                            }
                        }
                        if (!useShuffled) {
                            queue = new ArrayList<>(saved);
                            SongShuffler.shuffleAndPlaceFirst(queue, start);
                            start = 0;
                        }
                    } else {
                        queue = new ArrayList<>(saved);
                    }
                } else {
                    queue = new ArrayList<>();
                }
            } else {
                // Older saved state: POSITION is an index, and the queue is rebuilt from the saved
                // shuffled order that matches the saved list.
                start = PreferenceManager.getDefaultSharedPreferences(this).getInt("POSITION", -1);
                if (start != -1) {
                    queue = PlaybackStateDb.getInstance(this).getMatchingPlayingQueue(saved);
                } else {
                    queue = new ArrayList<>();
                }
            }
            // Stays -1 when nothing was saved; RESTORE_POSITION seeks only for positive values.
            int positionInTrack = PreferenceManager.getDefaultSharedPreferences(this).getInt("POSITION_IN_TRACK", -1);
            if (destroying) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
                return;
            }
            // A queue started by the user during the restore takes precedence, so the saved one is
            // discarded.
            ArrayList<Song> current = playingQueue;
            if (current != null && !current.isEmpty()) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Boolean.TRUE);
                    emitter.onComplete();
                }
                return;
            }
            // A shuffled queue must have the same size as the saved list; for example a saved list
            // of 10 with a matching queue of 9 is not restored, and only queuechanged is sent.
            if (queue.size() > 0 && queue.size() == saved.size() && start != -1) {
                originalQueue = saved;
                playingQueue = queue;
                queueIndex = start;
                // Opening the file and seeking happen on the playback thread, not on this io
                // thread.
                playbackHandler.obtainMessage(RESTORE_POSITION, positionInTrack, 0, null).sendToTarget();
                metaPending = true;
                updateQueueItems();
                restored = true;
            }
            if (restored) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.metanqueuechanged");
            } else {
                broadcastAction("com.media.music.mp3.musicplayer.pro.queuechanged");
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.TRUE);
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
            emitter.onError(ex);
        }
        // The end broadcast is sent on both the success and the error path, so a listener that
        // received the start broadcast always receives the end one too.
        Intent finishIntent = new Intent("com.media.music.mp3.musicplayer.pro.endrestorequeue");
        finishIntent.setPackage("com.media.music.mp3.musicplayer.pro");
        sendBroadcast(finishIntent);
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * Only a shuffled queue is saved this way. A copy is handed to the service thread, and any
     * pending save is dropped, so only the latest order is written.
     */
    private void saveShuffledQueueAsync() {
        serviceHandler.removeMessages(SAVE_SHUFFLED_QUEUE);
        if (shuffleMode == SHUFFLE_NORMAL) {
            ArrayList<Song> copy = new ArrayList<>(playingQueue);
            serviceHandler.obtainMessage(SAVE_SHUFFLED_QUEUE, copy).sendToTarget();
        }
    }

    /**
     * Main thread. The action still runs if the restore produced nothing; widgets are refreshed
     * because the current song may have changed.
     */
    private void onRestoreDone(String action, Object result) {
        queueRestored = true;
        ArrayList<Song> queue = playingQueue;
        int size;
        if (queue == null) {
            size = 0;
        } else {
            size = queue.size();
        }
        Log.d("UpdateQueue", "restore queueDone, playingQueuesize: " + size);
        restoring = false;
        if (!isDestroyed()) {
            if (size > 0) {
                try {
                    updateNotification(isPlaying());
                } catch (Exception e) {
                    // ignore
                }
            }
            handleAction(action);
            MediaActions.updateAllWidgets(this);
        }
    }

    /**
     * Sends the standard broadcast that closes the equalizer session for the engine's audio
     * session id; it throws when the engine is gone, and the exception is swallowed.
     */
    private void closeAudioEffect() {
        try {
            Intent audioEffectsIntent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            audioEffectsIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioEngine.getAudioSessionId());
            audioEffectsIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
            sendBroadcast(audioEffectsIntent);
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * A failed restore still runs the pending action, so a play command sent at startup is not
     * lost.
     */
    private void onRestoreError(String action, Throwable error) {
        restoring = false;
        try {
            if (!isDestroyed()) {
                handleAction(action);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        DebugLog.loge(error.getMessage());
    }

    /**
     * POSITION is reset to -1 so the next restore uses the song id path.
     */
    private void saveCurrentSongPref() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("POSITION", -1)
                .putInt("SAVED_CUR_SONG_ID", getCurrentSong().cursorId).apply();
    }

    /**
     * A bitmap without a known config falls back to RGB_565. Running out of memory returns null,
     * and the session then shows no art.
     */
    private static Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.RGB_565;
        }
        try {
            return bitmap.copy(config, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onSeekSettled() {
        // The seek notification is skipped once the service is destroyed.
        if (!destroyed) {
            notifySeek();
        }
    }

    /**
     * Runs on an io thread. For each changed song, the first entry with the same id in each queue
     * is replaced. An empty or null list completes without a value, so onSongsUpdated is not
     * called.
     */
    private void updateSongsTask(List<Song> songs, ObservableEmitter<Boolean> emitter) {
        if (songs != null && !songs.isEmpty()) {
            try {
                for (Song song : songs) {
                    for (int i = 0; i < originalQueue.size(); i++) {
                        if (originalQueue.get(i).getId().equals(song.getId())) {
                            originalQueue.set(i, song);
                            break;
                        }
                    }
                    for (int i = 0; i < playingQueue.size(); i++) {
                        if (playingQueue.get(i).getId().equals(song.getId())) {
                            playingQueue.set(i, song);
                            break;
                        }
                    }
                }
                emitter.onNext(Boolean.TRUE);
            } catch (Exception e) {
                DebugLog.loge(e);
                emitter.onError(e);
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onComplete();
        }
    }

    /**
     * With shuffle off an empty shuffled list is stored. Copies are made here, so the service
     * thread writes a snapshot that later queue edits cannot change, and a pending save is dropped
     * so only the latest state is written.
     */
    private void saveQueueAsync() {
        serviceHandler.removeMessages(SAVE_QUEUES);
        ArrayList<Song> toSave = (shuffleMode == SHUFFLE_NONE)
                ? new ArrayList<>() : new ArrayList<>(playingQueue);
        serviceHandler.obtainMessage(SAVE_QUEUES,
                new Object[]{toSave, new ArrayList<>(originalQueue)})
                .sendToTarget();
        queueDirty = false;
    }

    private void onSongsUpdated(Boolean success) {
        if (success) {
            saveQueueAsync();
            queueDirty = false;
        }
    }

    private void toggleFavoriteSong() {
        // Song.EMPTY_SONG is ignored; otherwise favourite membership is flipped in the database.
        final Song currSong = getCurrentSong();
        if (currSong == Song.EMPTY_SONG) {
            return;
        }
        GreenDAOHelper helper = DataManager.getInstance().getDaoHelper();
        if (helper.isExistSongInFavorites(currSong.getId())) {
            helper.removeSongOutFavoriteFromService(currSong.getId());
        } else {
            helper.addToFavoriteFromService(currSong);
        }
    }

    private void seekRelative(int delta) {
        // Clamps at zero: at 4000 ms a step of -10000 seeks to 0.
        int target = getPositionMs() + delta;
        seekTo(target < 0 ? 0 : target, true);
    }

    private void seekBack10() {
        // Rewinds only while playing.
        if (audioEngine.isPlaying()) {
            seekRelative(-10000);
        }
    }

    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    private boolean setDataSourceCurrent() {
        // Holds the service monitor. Any pending duration-watcher work is cancelled before the new
        // file is opened. A song whose duration holds 9999999 gets the engine's reported duration
        // after opening. Exceptions count as a failed open.
        synchronized (this) {
            try {
                if (durationHandler != null) {
                    durationHandler.removeCallbacksAndMessages(null);
                }
                boolean result = audioEngine.setDataSource(getCurrentSong().data);
                if (getCurrentSong().duration == 9999999L) {
                    getCurrentSong().duration = audioEngine.duration();
                }
                return result;
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * Drops any pending message with the same code before sending, so quick repeated requests such
     * as seeks end in only the latest one; does nothing once the handler is gone.
     */
    private void sendToPlaybackHandler(final int what, final int arg1, final int arg2, final Object obj) {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.removeMessages(what);
            playbackHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    // sets the queue index and opens its song in the player without starting playback
    private boolean openTrackAt(int index) {
        // Holds the service monitor. A -1 index does nothing. On failure with playable set, an
        // existing file keeps the new index and still emits metachanged, while a missing file
        // moves queueIndex back so the caller can remove it. Success, or failure while playable is
        // false, emits metachanged.
        synchronized (this) {
            if (index == -1) {
                return false;
            }
            int previousIndex = queueIndex;
            queueIndex = index;
            boolean opened = setDataSourceCurrent();
            if (opened && SettingsStore.isGaplessPlay(this)) {
                prepareNextTrack();
            }
            if (!opened && playable) {
                if (fileExists = currentFileExists()) {
                    handleEvent("com.media.music.mp3.musicplayer.pro.metachanged");
                } else {
                    queueIndex = previousIndex;
                }
            } else {
                handleEvent("com.media.music.mp3.musicplayer.pro.metachanged");
            }
            metaPending = false;
            return opened;
        }
    }

    /**
     * Preview only, without side effects. REPEAT_THIS returns the current song,
     * REPEAT_STOP_AFTER_SONG returns null, and past the end only REPEAT_ALL wraps to the first
     * song.
     */
    public Song getNextSong() {
        int mode = repeatMode;
        if (mode == REPEAT_THIS) {
            return getCurrentSong();
        }
        Song song = null;
        if (mode == REPEAT_STOP_AFTER_SONG) {
            return null;
        }
        int next = getQueueIndex() + 1;
        if (next >= playingQueue.size()) {
            if (repeatMode == REPEAT_ALL && playingQueue.size() > 0) {
                song = playingQueue.get(0);
            }
        } else {
            song = playingQueue.get(next);
        }
        return song;
    }

    /**
     * Set the shuffle mode and rebuild the playing queue.
     */
    public void setShuffleModeAndReset(int shuffleMode) {
        // The value is saved whatever it is, but only the two known modes rebuild the queue.
        // Turning shuffle off restores list order and finds the current song by cursor id (the
        // last match wins for duplicates); turning it on shuffles playingQueue in place with the
        // current song first.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SHUFFLE_MODE", shuffleMode).apply();
        queueRefreshPending = true;

        if (shuffleMode == SHUFFLE_NONE) {
            this.shuffleMode = shuffleMode;
            final int currentCursorId = getCurrentSong().cursorId;
            playingQueue = new ArrayList<>(originalQueue);
            int index = 0;
            for (final Song song : getPlayingQueue()) {
                if (song.cursorId == currentCursorId) {
                    index = getPlayingQueue().indexOf(song);
                }
            }
            // For example with songs [A,B,C] and C playing, turning shuffle off puts the index at
            // 2.
            queueIndex = index;
        } else if (shuffleMode == SHUFFLE_NORMAL) {
            this.shuffleMode = shuffleMode;
            SongShuffler.shuffleAndPlaceFirst(getPlayingQueue(), getQueueIndex());
            queueIndex = 0;
        }
        broadcastAction("com.media.music.mp3.musicplayer.pro.shufflemodechanged");
        notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
    }

    /**
     * @param force a user requested skip, which always wraps around
     * @return the next position to play, or -1 if there is none
     */
    public int getNextIndex(boolean force, boolean preparing) {
        // A forced skip while shuffled behaves like REPEAT_ALL. REPEAT_THIS repeats only when not
        // forced. REPEAT_STOP_AFTER_SONG returns -1 unless forced, and then falls through to the
        // REPEAT_NONE rule: on the last song -1 is returned (with a toast when forced), otherwise
        // the next index.
        int position = getQueueIndex() + 1;
        int mode = repeatMode;
        if (shuffleMode == SHUFFLE_NORMAL && force) {
            mode = REPEAT_ALL;
        }
        switch (mode) {
            case REPEAT_ALL:
                return isLastSong() ? 0 : position;
            case REPEAT_THIS:
                if (!force) {
                    return position - 1;
                }
                return isLastSong() ? 0 : position;
            case REPEAT_STOP_AFTER_SONG:
                if (!force) {
                    return -1;
                }
                break;
            default:
                break;
        }
        if (isLastSong()) {
            if (force) {
                showToast(R.string.msg_last_song, "lst_song");
            }
            return -1;
        }
        return position;
    }

    /**
     * On the main thread it only makes sure the service is in the foreground, hands playback to
     * the playback thread and sends the requested broadcasts. On the playback thread it requests
     * focus and picks a resume point for a newly started song. Then it starts the engine and waits
     * up to 300 ms for it to report playing, registers the noisy receiver, emits events and fades
     * the volume up. Starting playback always cancels a sleep timer that has already fired.
     */
    public void playCurrent(boolean metaChanged, boolean queueChanged) {
        boolean queueSent = false;
        if (sleepTimerActive) {
            sleepTimerTarget = -1L;
            sleepTimerEnd = -1L;
            sleepTimerActive = false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            ensureForeground();
            // On the playback thread this becomes play(), that is playCurrent(false, false), so
            // the meta and queue broadcasts are sent here rather than there.
            sendToPlaybackHandler(PLAY_SONG_DEFAULT, 0, 0, null);
            if (metaChanged && queueChanged) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.metanqueuechanged");
            } else if (metaChanged) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.metachanged");
            } else if (queueChanged) {
                broadcastAction("com.media.music.mp3.musicplayer.pro.queuechanged");
            }
            return;
        }
        boolean metaSent = !metaChanged;
        startDurationWatcher();

        synchronized (this) {
            if (requestAudioFocus()) {
                if (audioEngine != null && !audioEngine.isPlaying()) {
                    Song playingSong = getCurrentSong();

                    // A newly started audiobook resumes one second before its saved position, but
                    // only when that position lies between 1 s and 2 s before the end. For example
                    // a saved 61000 seeks to 60000.
                    if (lastPlayedSong != playingSong && AudioBookUtils.isAudioBook(playingSong)) {
                        // a new audiobook continues where it was left
                        AudioBook audioBook = DataManager.getInstance().getDaoHelper().getAnAudioBook(playingSong.cursorId);
                        int pos;
                        if (audioBook != null) {
                            pos = (int) audioBook.getSeekPos();
                        } else {
                            pos = 0;
                        }
                        if (pos > 1000 && pos < getCurrentSong().getDuration() - 2000L) {
                            audioEngine.seek(pos - 1000);
                        }
                    } else if (lastPlayedSong != getCurrentSong() && SettingsStore.isSavePlayedSong(this)) {
                        // continue a new song at its last played position
                        int pos = (int) DataManager.getInstance().getDaoHelper().getPlayedPosition(getCurrentSong().cursorId);
                        // With saving of played songs on, a new song resumes 12 s before its saved
                        // position when that position lies past 1 s and more than 8 s before the
                        // end; for example 30000 seeks to 18000.
                        if (pos > 1000 && pos < getCurrentSong().getDuration() - 8000L) {
                            Playback engine = audioEngine;
                            pos -= 12000;
                            engine.seek(pos);
                        }
                    } else if (lastPlayedSong != playingSong && playingSong != null) {
                        // resume the song that was skipped away from at its saved position
                        try {
                            if (resumeSongId != -1L && playingSong.getId().longValue() == resumeSongId) {
                                long saved = savedPositionMs;
                                // Returning to the song left by a forced skip resumes at the
                                // captured position if it is more than 10 s from both ends.
                                if (saved > 10000L && saved < playingSong.getDuration() - 10000L) {
                                    audioEngine.seek((int) savedPositionMs);
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    // Recorded before starting, so a later pause and resume of the same song skips
                    // all resume-point logic above.
                    lastPlayedSong = getCurrentSong();

                    Playback engine = audioEngine;
                    if (engine != null) {
                        // An engine without an open source gets the current index reopened through
                        // PLAY_SONG, which ends in this method again.
                        if (!engine.isInitialized()) {
                            playIndex(getQueueIndex());
                        } else {
                            audioEngine.start();
                            waitForPlayState(300, false);

                            if (!receiverRegistered) {
                                registerReceiver(noisyReceiver, noisyFilter);
                                receiverRegistered = true;
                            }

                            if (metaPending) {
                                handleEvent("com.media.music.mp3.musicplayer.pro.metachanged");
                                metaPending = false;
                            }
                            // The combination of flags decides which event is handled locally and
                            // which one is broadcast; a plain resume with neither flag goes
                            // through notifyChange.
                            if (metaChanged && queueChanged) {
                                handleEvent("com.media.music.mp3.musicplayer.pro.playstatechanged");
                                broadcastAction("com.media.music.mp3.musicplayer.pro.metaplstqueuechged");
                                metaSent = true;
                                queueSent = true;
                            } else if (metaChanged) {
                                handleEvent("com.media.music.mp3.musicplayer.pro.playstatechanged");
                                broadcastAction("com.media.music.mp3.musicplayer.pro.metanplaystatechanged");
                                metaSent = true;
                            } else if (!queueChanged) {
                                notifyChange("com.media.music.mp3.musicplayer.pro.playstatechanged");
                            } else {
                                handleEvent("com.media.music.mp3.musicplayer.pro.playstatechanged");
                                broadcastAction("com.media.music.mp3.musicplayer.pro.playstatechanged");
                                broadcastAction("com.media.music.mp3.musicplayer.pro.queuechanged");
                                queueSent = true;
                            }

                            // Any fade-down still running is cancelled before fading up, so a duck
                            // that ended early cannot leave the volume low.
                            playbackHandler.removeMessages(FADE_DOWN);
                            playbackHandler.sendEmptyMessage(FADE_UP);
                        }
                    }
                }
            } else {
                showToast(R.string.audio_focus_denied, "focus_denied");
            }
        }

        // Broadcasts still owed when playback did not start here: focus denied, already playing,
        // or the reopen path.
        if (!metaSent && metaChanged) {
            broadcastAction("com.media.music.mp3.musicplayer.pro.metachanged");
        }
        if (!queueSent && queueChanged) {
            broadcastAction("com.media.music.mp3.musicplayer.pro.queuechanged");
        }
    }

    /**
     * Set the shuffle mode without rebuilding the queue.
     */
    public void setShuffleMode(int shuffleMode) {
        // Unlike setShuffleModeAndReset, this leaves playingQueue untouched.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SHUFFLE_MODE", shuffleMode).apply();
        this.shuffleMode = shuffleMode;
        broadcastAction("com.media.music.mp3.musicplayer.pro.shufflemodechanged");
    }

    /**
     * Plays the next song.
     */
    public void skipToNext(boolean forcedNext) {
        // A forced skip records the current song's id and captures its position on the playback
        // thread, so coming back to it resumes there. A natural end stores the song's full
        // duration in whole seconds as its audiobook position; for example 185400 ms is stored as
        // 185000.
        final Song curSong = getCurrentSong();
        if (forcedNext) {
            try {
                final Song currentSong = getCurrentSong();
                if (currentSong != null) {
                    resumeSongId = currentSong.getId();
                    sendToPlaybackHandler(CAPTURE_AUDIOBOOK_POSITION, 0, 0, curSong);
                }
            } catch (Exception ex) {
                // ignore
            }
        } else {
            sendToPlaybackHandler(SAVE_AUDIOBOOK_POSITION, (int) (curSong.duration / 1000L), 0, curSong);
        }
        playIndex(getNextIndex(forcedNext, false));
    }

    /**
     * Without an engine nothing happens and the speed is not remembered; the session is updated
     * only while playing, since a paused state reports no speed-driven progress.
     */
    public void setPlaybackSpeed(final float speed) {
        if (audioEngine != null) {
            audioEngine.setSpeed(speed);
            playbackSpeed = speed;
            PlaybackSettings playbackSettings = getPlaybackSettings();
            if (playbackSettings.isPlaying()) {
                updatePlaybackState(playbackSettings);
            }
        }
    }

    /**
     * Pauses playback after the given time.
     */
    public void setSleepTimer(long timeInMs) {
        // A value of 0 or less cancels the timer. Otherwise both the target and the displayed end
        // time are set, metachanged refreshes the session text, and the first check is sent at
        // once to the playback looper.
        Log.d(TAG, "Avery: setTimeCountDown " + timeInMs);
        sleepTimerActive = false;
        if (timeInMs <= 0L) {
            // Hủy hẹn giờ
            sleepTimerTarget = -1L;
            sleepTimerEnd = -1L;
            notifyChange("com.media.music.mp3.musicplayer.pro.metachanged");
            sleepTimerHandler.removeMessages(SLEEP_TIMER_CHECK);
            return;
        }
        // Đặt hẹn giờ
        sleepTimerEnd = sleepTimerTarget = System.currentTimeMillis() + timeInMs;
        // Gửi sự kiện cập nhật UI
        notifyChange("com.media.music.mp3.musicplayer.pro.metachanged");
        // Bắt đầu kích hoạt hẹn giờ
        sleepTimerHandler.sendEmptyMessage(SLEEP_TIMER_CHECK);
    }

    public int getQueueSize() {
        return playingQueue == null ? 0 : playingQueue.size();
    }

    public void nextOrQuit() {
        // Reads the engine directly rather than through the cached poll.
        if (audioEngine.isPlaying()) {
            skipToNext(true);
        } else {
            quitOrPause();
        }
    }

    public void startForegroundNotification() {
        if (notification != null) {
            notification.startForeground();
        }
    }

    public int getDisplayIndex() {
        // The current song's position in list order. While shuffled it is found by equality in
        // originalQueue, so duplicates report their first occurrence.
        if (shuffleMode == SHUFFLE_NORMAL) {
            Song song = getSongAt(queueIndex);
            return getOriginalQueue().indexOf(song);
        }
        return queueIndex;
    }

    /**
     * @param force whether to force to the previous song
     * @return the previous position that should now be used
     */
    public int getPreviousIndex(boolean force) {
        // Shuffle with force wraps like REPEAT_ALL. REPEAT_THIS stays on the current song unless
        // forced. Other modes stop at the first song; for example at index 0 under REPEAT_NONE a
        // forced call shows a toast and returns 0, which restarts the first song.
        int newPosition = getQueueIndex() - 1;
        int mode = repeatMode;
        if (shuffleMode == SHUFFLE_NORMAL && force) {
            mode = REPEAT_ALL;
        }
        switch (mode) {
            case REPEAT_ALL:
                if (newPosition < 0) {
                    newPosition = getPlayingQueue().size() - 1;
                }
                break;
            case REPEAT_THIS:
                if (force) {
                    if (newPosition < 0) {
                        newPosition = getPlayingQueue().size() - 1;
                    }
                } else {
                    newPosition = getQueueIndex();
                }
                break;
            default:
                if (newPosition < 0) {
                    if (force) {
                        showToast(R.string.msg_first_song, "fst_song");
                    }
                    newPosition = 0;
                }
                break;
        }
        return newPosition;
    }

    /**
     * Coalesces pending PLAY_SONG messages. The second flag travels as arg2 and becomes
     * skipOnError in playIndexWithReload, so a failing song triggers an automatic skip.
     */
    public void playQueueItem(int index, boolean playPausedOnly) {
        if (index == -1) {
            return;
        }
        ensureForeground();
        playbackHandler.removeMessages(PLAY_SONG);
        playbackHandler.obtainMessage(PLAY_SONG, index, playPausedOnly ? 1 : 0).sendToTarget();
    }

    public void toggleShuffle() {
        if (getShuffleMode() == SHUFFLE_NONE) {
            setShuffleModeAndReset(SHUFFLE_NORMAL);
        } else {
            setShuffleModeAndReset(SHUFFLE_NONE);
        }
    }

    /**
     * Used for user-chosen songs, so arg2 is 0 and a failing song is not skipped automatically.
     * The queue-changed variant also broadcasts queuechanged when opening fails.
     */
    public void playIndexNow(int index, boolean queueChanged) {
        if (index == -1) {
            return;
        }
        ensureForeground();
        if (queueChanged) {
            playbackHandler.removeMessages(PLAY_SONG_QUEUE_CHANGED);
            playbackHandler.obtainMessage(PLAY_SONG_QUEUE_CHANGED, index, 0).sendToTarget();
        } else {
            playbackHandler.removeMessages(PLAY_SONG);
            playbackHandler.obtainMessage(PLAY_SONG, index, 0).sendToTarget();
        }
    }

    public Song getSongAt(int position) {
        // Never returns null; any out-of-range index, including -1 for an empty queue, gives
        // Song.EMPTY_SONG.
        if (position >= 0 && position < getPlayingQueue().size()) {
            try {
                return getPlayingQueue().get(position);
            } catch (IndexOutOfBoundsException ex) {
                return Song.EMPTY_SONG;
            }
        }
        return Song.EMPTY_SONG;
    }

    public void playList(ArrayList<Song> songs, int shuffle) {
        // Shuffled playback starts at a random song, sets the queue without playing, applies
        // shuffle mode, then calls play(). An empty or null list only shows a toast.
        if (songs != null && !songs.isEmpty()) {
            if (shuffle == SHUFFLE_NORMAL) {
                setQueueAndPlay(songs, !songs.isEmpty() ? new Random().nextInt(songs.size()) : 0, false);
                setShuffleModeAndReset(shuffle);
            } else {
                setQueueAndPlay(songs, 0, false);
            }
            play();
        } else {
            MediaActions.showToastRes(this, R.string.playlist_is_empty, "plis_empty");
        }
    }

    public int getDurationMs() {
        if (audioEngine != null) {
            return audioEngine.duration();
        }
        return 0;
    }

    /**
     * Writes the live position as the audiobook resume point; non-audiobooks and Song.EMPTY_SONG
     * are ignored, and database errors are swallowed.
     */
    public void saveAudioBookPosition() {
        Song song = getCurrentSong();
        if (song != null && song != Song.EMPTY_SONG && AudioBookUtils.isAudioBook(song)) {
            try {
                DataManager.getInstance().getDaoHelper().updateSongInAudioBookPosition(song.cursorId, getPositionMs());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public int getPositionMs() {
        // Off the playback thread it posts GET_POSITION and polls in 2 ms steps for at most 50
        // tries or 100 ms. On timeout the previous snapshot is returned. On the playback thread,
        // or when that thread is gone, the engine is read directly.
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            int attempts = 0;
            positionReady = false;
            playbackHandler.obtainMessage(GET_POSITION, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (positionReady || attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                attempts++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            capturePosition();
        }
        return positionSnapshot;
    }

    public void updateAudioBookPosition(Song song, long position) {
        if (song != null && song != Song.EMPTY_SONG && AudioBookUtils.isAudioBook(song)) {
            try {
                DataManager.getInstance().getDaoHelper().updateSongInAudioBookPosition(song.cursorId, position);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Same poll as getPositionMs. The returned object is one shared instance that every call
     * refills, so a held reference changes after later calls.
     */
    public PlaybackSettings getPlaybackSettings() {
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            int attempts = 0;
            settingsReady = false;
            playbackHandler.obtainMessage(GET_SETTINGS, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (settingsReady || attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                attempts++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            captureSettings();
        }
        return basicSettings;
    }

    public void notifySeek() {
        notifyChange("com.media.music.mp3.musicplayer.pro.playstatechangedseekto");
    }

    /**
     * With useCache, a snapshot taken less than 300 ms ago is returned without a round trip, but
     * only while it says playing; a paused snapshot is always refreshed.
     */
    public PlaybackSettings fetchTimedSettings(boolean useCache) {
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            // reuse a recent value
            if (useCache && System.currentTimeMillis() - timedAtMs < 300L && timedSettings.isPlaying()) {
                return timedSettings;
            }
            int attempts = 0;
            timedReady = false;
            playbackHandler.obtainMessage(GET_SETTINGS_TIMED, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (timedReady || attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                attempts++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            captureTimedSettings();
        }
        return timedSettings;
    }

    /**
     * Same round trip as getPlaybackSettings, also reporting duration and speed.
     */
    public PlaybackSettings fetchFullSettings() {
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            int attempts = 0;
            fullReady = false;
            playbackHandler.obtainMessage(GET_SETTINGS_FULL, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (fullReady || attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                attempts++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            captureFullSettings();
        }
        return fullSettings;
    }

    public void stopFully() {
        // stopPlayback calls stopSelf and touches the notification, so it always runs on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            stopPlayback();
        } else {
            postToUi(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                }
            });
        }
    }

    public void updateNotification(boolean isPlaying) {
        // Nothing is drawn for a song with cursorId -1. A NullPointerException from the
        // notification is swallowed only after destroy.
        if (notification != null && getCurrentSong().cursorId != -1) {
            try {
                notification.refresh(isPlaying);
            } catch (NullPointerException e) {
                if (!isDestroyed()) {
                    throw e; // rethrow if not released
                }
            }
        }
    }

    // replaces songs of both queues that were changed, returns whether the playing queue changed
    public boolean updateSongsInQueues(final List<Song> songs) {
        // Songs are matched with MediaActions.isSameSongId, and only the first match in each queue
        // is replaced. The return value reflects playingQueue only.
        if (songs != null && songs.size() != 0) {
            boolean modified = false;
            for (Song song : songs) {
                for (int i = 0; i < playingQueue.size(); i++) {
                    if (MediaActions.isSameSongId(playingQueue.get(i), song)) {
                        playingQueue.set(i, song);
                        Log.d("UpdateQueue", "update playingQueue song file: " + song.getData());
                        modified = true;
                        break;
                    }
                }
                for (int i = 0; i < originalQueue.size(); i++) {
                    if (MediaActions.isSameSongId(originalQueue.get(i), song)) {
                        originalQueue.set(i, song);
                        Log.d("UpdateQueue", "update originalPlayingQueue song file: " + song.getData());
                        break;
                    }
                }
            }
            return modified;
        }
        return false;
    }

    /**
     * Replaces songs on an io thread and, when a value is emitted, saves both queues from the main
     * thread.
     */
    @SuppressLint("CheckResult")
    public void updateSongsAsync(List<Song> songs) {
        Observable.<Boolean>create(emitter -> updateSongsTask(songs, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onSongsUpdated(success), error -> logError(error));
    }

    /**
     * Runs on the service thread from RELEASE_SESSION, after the playback thread has quit. Nulling
     * playbackHandler turns later sendToPlaybackHandler calls into no-ops. Quitting restoreThread
     * ends the very thread running this method once the current message returns, and its pending
     * messages are dropped.
     */
    public void releaseResources() {
        playbackThread = null;
        playbackHandler = null;
        playingQueue.clear();
        originalQueue.clear();
        if (this == MusicPlayer.service) {
            MusicPlayer.clearServiceReference();
        }
        if (audioEngine != null) {
            audioEngine.release();
        }
        audioEngine = null;
        restoreThread.quit();
        serviceHandler.removeCallbacksAndMessages(null);
        restoreThread = null;
        serviceHandler = null;
    }

    public void releaseWakeLock() {
        // Safe to call when not held; the lock is not reference counted, so one release drops it.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Songs are updated first. For each id only the first match is removed from playingQueue, with
     * the index fixed, but every match is removed from originalQueue (i-- keeps the loop on the
     * element that moved into the freed slot). One queuechanged covers both updates and removals.
     */
    public boolean removeSongsFromQueue(final List<Long> songIds, final List<Song> songChangedList) {
        boolean updated = updateSongsInQueues(songChangedList);
        boolean removed = false;
        if (songIds != null && songIds.size() > 0) {
            for (Long songId : songIds) {
                long id = songId;
                for (int i = 0; i < playingQueue.size(); i++) {
                    if (playingQueue.get(i).getId().longValue() == id) {
                        playingQueue.remove(i);
                        adjustIndexAfterRemove(i);
                        removed = true;
                        break;
                    }
                }
                for (int i = 0; i < originalQueue.size(); i++) {
                    if (originalQueue.get(i).getId().longValue() == id) {
                        originalQueue.remove(i--);
                        removed = true;
                    }
                }
            }
        }
        if (removed || updated) {
            notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
        }
        return removed;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup in the service goes through the wrapped context.
        super.attachBaseContext(ContextHelper.wrap(base));
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onMessage(Message msg) {
        // Sleep timer loop on the playback looper. Far from the target it sleeps until 500 ms
        // before it, within 1 s it checks every 100 ms, and at 200 ms or less it pauses. For
        // example a 60000 ms timer wakes after 59500, then checks every 100 ms until it fires.
        if (msg.what == SLEEP_TIMER_CHECK) {
            if (sleepTimerTarget <= 0L) {
                return;
            }
            long remain = getSleepTimerRemaining();
            if (remain <= 200L) {
                // Pauses the engine directly and clears the resume flags, so regaining audio focus
                // does not restart playback. sleepTimerActive is set only if something was
                // actually playing.
                if (audioEngine != null && audioEngine.isPlaying()) {
                    sleepTimerActive = true;
                    resumeAfterTransient = false;
                    resumeAfterDuck = false;
                    audioEngine.pause();
                }
                sleepTimerTarget = -1L;
                notifyChange("com.media.music.mp3.musicplayer.pro.playstatechanged");
            } else if (remain <= 1000L) {
                // Cận giờ tắt: kiểm tra thường xuyên hơn cho chính xác
                sleepTimerHandler.sendEmptyMessageDelayed(SLEEP_TIMER_CHECK, 100L);
            } else {
                // Đang ở xa đích: ngủ trước một khoảng (nhẹ CPU)
                sleepTimerHandler.sendEmptyMessageDelayed(SLEEP_TIMER_CHECK, remain - 500L);
            }
        }
    }

    public void createNotification() {
        // The newer notification style is used on API 24 and later unless the classic style is
        // chosen; attach binds it to this service. Calling again replaces the previous
        // notification object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TimeFilterPrefs.getInstance(this).isClassicNotification()) {
            notification = new MusicNotification();
        } else {
            notification = new MediaNotification();
        }
        notification.attach(this);
    }

    public void removeSongFromQueue(Song aSong) {
        // Removes every occurrence by cursor id. adjustIndexAfterRemove receives the removed index
        // and i-- keeps the loop on the element that moved into its slot. An emptied queue sends
        // queuechangedempty, which hides the notification.
        boolean change = false;

        for (int i = 0; i < playingQueue.size(); i++) {
            if (playingQueue.get(i).cursorId == aSong.cursorId) {
                playingQueue.remove(i);
                adjustIndexAfterRemove(i--);
                change = true;
            }
        }

        for (int i = 0; i < originalQueue.size(); i++) {
            if (originalQueue.get(i).cursorId == aSong.cursorId) {
                originalQueue.remove(i--);
            }
        }

        if (playingQueue.size() == 0) {
            notifyChange("com.media.music.mp3.musicplayer.pro.queuechangedempty");
        } else if (change) {
            notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
        }
    }

    public void setShakeEnabled(boolean enabled) {
        // The listener is set anew on each enable; an existing detector is restarted, while a new
        // one is created on first enable.
        if (enabled) {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(getApplicationContext());
            } else {
                shakeDetector.stop();
                shakeDetector.start();
            }
            shakeDetector.setShakeListener(new ShakeDetector.ShakeCallback() {
                @Override
                public void onShake() {
                    if (isPlaying()) {
                        skipToNext(true);
                    }
                }

                @Override
                public void onSensorUnavailable() {
                }
            });
        } else if (shakeDetector != null) {
            shakeDetector.stop();
        }
    }

    public boolean removeSongsFromLists(List<Song> songChangedList) {
        // Removes every occurrence from both queues by cursor id, but the result and the
        // queuechanged broadcast depend only on originalQueue removals.
        boolean removed = false;
        for (Song aSong : songChangedList) {
            for (int i = 0; i < playingQueue.size(); i++) {
                if (playingQueue.get(i).cursorId == aSong.cursorId) {
                    playingQueue.remove(i);
                    adjustIndexAfterRemove(i--);
                }
            }

            for (int i = 0; i < originalQueue.size(); i++) {
                if (originalQueue.get(i).cursorId == aSong.cursorId) {
                    originalQueue.remove(i--);
                    removed = true;
                }
            }
        }

        if (removed) {
            notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
        }

        return removed;
    }

    public void addSongsAt(int currentIndex, List<Song> songs) {
        if (getShuffleMode() == SHUFFLE_NORMAL) {
            // While shuffled, several added songs enter playingQueue at currentIndex in random
            // order, but originalQueue gets them in given order right after the current song's
            // list position. Without shuffle both lists get them at the same index.
            int shuffledIndex = getDisplayIndex() + 1;

            if (songs.size() > 1) {
                List<Song> shuffledInternal = new ArrayList<>();
                shuffledInternal.addAll(songs);
                Collections.shuffle(shuffledInternal);
                playingQueue.addAll(currentIndex, shuffledInternal);
            } else {
                playingQueue.addAll(currentIndex, songs);
            }

            // Theo dõi vị trí gốc, chèn sau vị trí đang chọn
            originalQueue.addAll(shuffledIndex, songs);
        } else {
            playingQueue.addAll(currentIndex, songs);
            originalQueue.addAll(currentIndex, songs);
        }
        notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
    }

    public boolean isForeground() {
        // False before a notification exists.
        BaseNotification current = notification;
        if (current == null) {
            return false;
        }
        return current.isForeground();
    }

    public void addSongs(List<Song> songs) {
        // Appends to both queues; with shuffle on and more than one song, the play-order copy is
        // shuffled first.
        if (getShuffleMode() == SHUFFLE_NORMAL && songs.size() > 1) {
            List<Song> shuffledInternal = new ArrayList<>();
            shuffledInternal.addAll(songs);
            Collections.shuffle(shuffledInternal);
            playingQueue.addAll(shuffledInternal);
        } else {
            playingQueue.addAll(songs);
        }
        originalQueue.addAll(songs);
        notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
    }

    // restarts the song when past 8 seconds, otherwise goes to the previous song
    public void previous(boolean forcePrevious) {
        // For example at 9.2 s the song's position is stored as 9 s for audiobooks and the song
        // restarts; at 7 s the previous song plays. The restart hint shows once per process and
        // not when an interstitial is due.
        long position = getPositionMs();
        if (position > 8000L) {
            final Song song = getCurrentSong();
            sendToPlaybackHandler(SAVE_AUDIOBOOK_POSITION, (int) (position / 1000L), 0, song);
            seekTo(0, true);
            boolean hintShown = MediaActions.shouldShowInterstitial(this);
            if (!previousHintShown && !hintShown) {
                showToast(R.string.previous_hint, "pr_hint");
                previousHintShown = true;
                MediaActions.incrementShowCount(this);
            }
        } else {
            playPrevious(forcePrevious);
        }
    }

    /**
     * Same poll as getPositionMs, on GET_PLAYING; a timeout returns the last cached value.
     */
    public boolean isPlaying() {
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            int attempts = 0;
            playStateReady = false;
            playbackHandler.obtainMessage(GET_PLAYING, 0, 0, null).sendToTarget();
            long start = System.currentTimeMillis();
            do {
                if (playStateReady || attempts >= 50) {
                    break;
                }
                try {
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    break;
                }
                attempts++;
            } while (System.currentTimeMillis() - start <= 100L);
        } else {
            playingCached = audioEngine != null && audioEngine.isPlaying();
        }
        return playingCached;
    }

    // runs the task on the main thread once the service thread has handled what is queued before it
    public void postWhenReady(Runnable task) {
        // Runs the task on the main thread after 5 ms on the service thread. Because INIT_SESSION
        // was queued first in onCreate, the task runs after the session and engine exist. Nothing
        // runs before onCreate or after onDestroy.
        if (uiHandler != null) {
            Handler handler = serviceHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (uiHandler != null) {
                            uiHandler.post(task);
                        }
                    }
                }, 5L);
            }
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Only these two client packages get the browse root; returning null refuses any other
        // browser connection.
        if (clientPackageName != null && (clientPackageName.equals("com.google.android.projection.gearhead")
                || clientPackageName.equals("com.google.android.mediasimulator"))) {
            return new MediaBrowserServiceCompat.BrowserRoot(MEDIA_ROOT_ID, null);
        }
        return null;
    }

    public void postToUi(Runnable runnable) {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public void onLoadChildren(final String parentMediaId, final MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> list = new ArrayList<>();
        if (parentMediaId.equals(MEDIA_ROOT_ID)) {
            list = rootItems();
        } else if (parentMediaId.equals(MEDIA_ALBUM)) {
            list = loadAlbums();
        } else if (parentMediaId.equals(MEDIA_ARTIST)) {
            list = loadArtists();
        } else if (parentMediaId.startsWith(MEDIA_ALBUM_SONGS)) {
            list = loadAlbumChildren(parentMediaId);
        } else if (parentMediaId.startsWith(MEDIA_ARTIST_SONGS)) {
            list = loadArtistChildren(parentMediaId);
        } else if (parentMediaId.equals(MEDIA_GENRE)) {
            list = loadGenres();
        } else if (parentMediaId.startsWith(MEDIA_GENRE_SONGS)) {
            list = loadGenreChildren(parentMediaId);
        } else if (parentMediaId.equals(MEDIA_ALL_SONGS)) {
            list = loadAllSongs();
        } else if (parentMediaId.equals(MEDIA_FOLDER)) {
            list = loadFolders();
        } else if (parentMediaId.startsWith(MEDIA_FOLDER_SONGS)) {
            list = loadFolderChildren(parentMediaId);
        } else if (parentMediaId.equals(MEDIA_PLAYLIST)) {
            list = loadPlaylists();
        } else if (parentMediaId.startsWith(MEDIA_PLAYLIST_SONGS)) {
            list = loadPlaylistChildren(parentMediaId);
        }
        result.sendResult(list);
    }

    public void clearQueue() {
        playingQueue.clear();
        originalQueue.clear();
        // setPosition(-1) makes openTrackAt refuse the index, so no file is opened and the current
        // song becomes Song.EMPTY_SONG.
        setPosition(-1);
        notifyChange("com.media.music.mp3.musicplayer.pro.queuechangedempty");
    }

    public AudioEffectController getAudioEffect() {
        if (audioEngine != null) {
            return audioEngine.getAudioEffect();
        }
        return null;
    }

    /**
     * Cycles the repeat mode.
     */
    public void cycleRepeatMode() {
        // Order: NONE → THIS → ALL → STOP_AFTER_SONG → NONE.
        switch (getRepeatMode()) {
            case REPEAT_NONE:
                setRepeatModeAndSave(REPEAT_THIS);
                break;
            case REPEAT_ALL:
                setRepeatModeAndSave(REPEAT_STOP_AFTER_SONG);
                break;
            case REPEAT_THIS:
                setRepeatModeAndSave(REPEAT_ALL);
                break;
            default:
                setRepeatModeAndSave(REPEAT_NONE);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Media browser clients get the MediaBrowserServiceCompat binder; everything else gets the
        // in-app MusicBinder.
        if ("android.media.browse.MediaBrowserService".equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        // Goes to the foreground first; a failure there only marks the service as not running.
        // Then the wake lock, both threads with their handlers, the main-thread handlers and the
        // receivers are set up. Last, INIT_SESSION is queued on the second thread to build the
        // session and engine, with initializing set so early commands wait.
        super.onCreate();
        MusicBinder.service = this;
        createNotification();
        created = true;
        stopRequested = false;
        destroyed = false;
        try {
            startForegroundNotification();
        } catch (Exception e) {
            MediaActions.setServiceRunning(getApplicationContext(), false);
        }
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);
        playbackThread = new HandlerThread("PlaybackHandler");
        playbackThread.start();
        playbackHandler = new PlaybackHandler(this, playbackThread.getLooper());
        sleepTimerHandler = new WeakHandler<>(this, playbackThread.getLooper());
        // The second thread's name is built from the current time.
        String threadName = "QS" + new SimpleDateFormat("mmssHHdd").format(new Date());
        restoreThread = new HandlerThread(threadName);
        restoreThread.start();
        serviceHandler = new ServiceHandler(this, restoreThread.getLooper());
        uiHandler = new Handler();
        seekHandler = new Handler();
        MediaActions.registerReceiverCompat(this, widgetUpdateReceiver, new IntentFilter("com.media.music.mp3.musicplayer.pro.appwidgetupdate"));
        progressSaver = new PeriodicSaver(playbackHandler);
        TimeFilterPrefs.getInstance(this).registerListener(this);
        MediaActions.registerReceiverCompat(this, gaplessReceiver, new IntentFilter("com.media.music.mp3.musicplayer.pro.gapless_changed"));
        registerLockScreen();
        setShakeEnabled(SettingsStore.isShakeHand(this));
        initializing = true;
        serviceHandler.obtainMessage(INIT_SESSION, 0, 0, null).sendToTarget();
    }

    @Override
    public void onDestroy() {
        sleepTimerTarget = -1L;
        sleepTimerEnd = -1L;
        destroyed = true;
        destroying = true;
        unregisterReceiver(widgetUpdateReceiver);
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
        stopPlayback();
        notification.detach();
        quitPlaybackThread();
        TimeFilterPrefs.getInstance(this).unregisterListener(this);
        // Released unconditionally; the lock is not reference counted.
        wakeLock.release();
        Handler handler = durationHandler;
        if (handler != null) {
            handler.removeCallbacks(durationWatcher);
            durationHandler = null;
        }
        broadcastAction("com.media.music.mp3.musicplayer.pro.servicedestroyed");
        unregisterReceiver(gaplessReceiver);
        unregisterLockScreen();
        setShakeEnabled(false);
        Handler ui = uiHandler;
        if (ui != null) {
            ui.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        Handler seek = seekHandler;
        if (seek != null) {
            seek.removeCallbacksAndMessages(null);
            seekHandler = null;
        }
        stopRequested = false;
        MusicBinder.service = null;
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The art options redraw the session metadata, the notification style rebuilds the
        // notification, and the gapless option prepares or clears the engine's next source.
        switch (key) {
            case "blurred_album_art":
            case "album_art_on_lockscreen":
                updateMediaSession(isPlaying());
                break;
            case "classic_notification":
                createNotification();
                updateNotification(isPlaying());
                break;
            case "gapless_playback":
                if (preferences.getBoolean(key, false)) {
                    ensureGaplessPreload();
                    break;
                }
                audioEngine.setNextDataSource(null);
                break;
            case "colored_notification":
                updateNotification(isPlaying());
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Goes to the foreground on every start command. A failure is logged, the service is
        // marked not running and the exception is rethrown. Actions travel service thread →
        // playback thread (RESTORE_AND_RUN) → restoreAndRun, so they run only once a queue has
        // been restored. The service is not restarted after being killed.
        try {
            startForegroundNotification();
        } catch (Exception e) {
            BlurLog.logStartFailure(this, intent == null ? null : intent.getAction());
            MediaActions.setServiceRunning(getApplicationContext(), false);
            throw e;
        }
        if (intent != null && intent.getAction() != null && !intent.getAction().isEmpty()) {
            serviceHandler.obtainMessage(HANDLE_ACTION, 0, 0, intent.getAction()).sendToTarget();
        }
        return START_NOT_STICKY;
    }

    public void applyAudioEffects() {
        // Applies the current effect settings to the engine; no-op before INIT_SESSION.
        if (audioEngine != null) {
            audioEngine.applyAudioEffects();
        }
    }

    public void saveState() {
        // After a shuffle change only the shuffled order is written once; otherwise both queues
        // are. The current song and position are saved every time.
        if (queueRefreshPending) {
            queueRefreshPending = false;
            saveShuffledQueueAsync();
        } else {
            saveQueueAsync();
        }
        saveCurrentSongPref();
        savePlaybackPosition();
    }

    public void stopPlayback() {
        // Runs once; the pause, effect close and focus release happen on the playback thread, and
        // only if that thread's handler still exists.
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        notification.hideNotification();
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pause(true);
                    closeAudioEffect();
                    abandonAudioFocus();
                }
            });
        }
        stopSelf();
    }

    public void moveQueueItem(int from, int to) {
        // Ignores an out-of-range from or to. With shuffle off the move is made in list order and
        // playingQueue is rebuilt from it; shuffled, only the play order changes. queueIndex
        // follows the current song by equality, so with duplicates it lands on the first copy.
        if (shuffleMode == SHUFFLE_NONE) {
            if (originalQueue == null || from >= originalQueue.size() || to >= originalQueue.size()) {
                return;
            }
            if (from == to) return;

            // Ghi nhớ bài đang phát
            Song currentSong = getCurrentSong();

            // Di chuyển bài hát trong danh sách gốc
            Song moved = originalQueue.remove(from);
            originalQueue.add(to, moved);

            if (shuffleMode == SHUFFLE_NONE) {
                // Tạo lại playingQueue từ originalQueue đã được sắp xếp
                playingQueue = new ArrayList<>(originalQueue);
                queueIndex = playingQueue.indexOf(currentSong);
            }

            saveQueueAsync();
            notifyPositionChanged();
        } else {
            if (playingQueue == null || from >= playingQueue.size() || to >= playingQueue.size()) {
                return;
            }
            if (from == to) return;

            Song currentSong = getCurrentSong();
            Song moved = playingQueue.remove(from);
            playingQueue.add(to, moved);

            queueIndex = playingQueue.indexOf(currentSong);

            saveShuffledQueueAsync();
            notifyPositionChanged();
        }
    }

    public int seekTo(int millis, boolean force) {
        // On the main thread the seek is forwarded to the playback thread and the requested value
        // is returned at once, not the engine's result. Off it, the seek runs under the service
        // monitor, schedules a debounced position save and, when forced, posts a seek notification
        // to the main thread. Exceptions return -1.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendToPlaybackHandler(SEEK, millis, force ? 1 : 0, null);
            return millis;
        }
        int result;
        synchronized (this) {
            try {
                result = audioEngine.seek(millis);

                // lưu vị trí định kỳ khi đang seek
                progressSaver.schedule();

                if (force && uiHandler != null) {
                    seekHandler.removeCallbacksAndMessages(null);
                    seekHandler.post(this::onSeekSettled);
                }
            } catch (Exception ex) {
                return -1;
            }
        }
        return result;
    }

    public void notifyPositionChanged() {
        // Broadcast first, then handled locally: the notification is redrawn and the next gapless
        // track re-prepared, since the order changed.
        broadcastAction("com.media.music.mp3.musicplayer.pro.playingchangedpos");
        handleEvent("com.media.music.mp3.musicplayer.pro.playingchangedpos");
    }

    /**
     * Asks the large widget types to drop a pending update and marks a full redraw for later if
     * any had one; the || stops at the first that reports true.
     */
    public void markWidgetsDirty() {
        // mark if need update
        boolean needUpdate = widget4x2.cancelPendingUpdate() ||
                widget4x5.cancelPendingUpdate() ||
                widget5x2.cancelPendingUpdate() ||
                widget5x5.cancelPendingUpdate();
        if (needUpdate) widgetsDirty = true;
    }

    public AudioEffectController getNextAudioEffect() {
        if (audioEngine != null) {
            return audioEngine.getNextAudioEffect();
        }
        return null;
    }

    public void flushWidgetUpdate() {
        // Turns a redraw deferred while the screen was off into one delayed redraw; the flag is
        // cleared even without a main-thread handler.
        if (widgetsDirty) {
            if (uiHandler != null) {
                uiHandler.postDelayed(widgetUpdateRunnable, 200L);
            }
            widgetsDirty = false;
        }
    }

    public int getAudioSessionId() {
        if (audioEngine != null) {
            return audioEngine.getAudioSessionId();
        }
        return -1;
    }

    public void setQueueAndPlay(List<Song> queue, int index, boolean playNow) {
        // Needs a non-empty list and index below its size. Both lists are fresh copies, so the
        // caller's list is not changed. With shuffle on, the chosen song is moved to the front and
        // index becomes 0; a negative index becomes 0. The playing-now path plays through
        // playIndexNow, while the other only opens the song.
        if (queue != null && !queue.isEmpty() && index < queue.size()) {
            playable = false;

            originalQueue = new ArrayList<>(queue);
            playingQueue = new ArrayList<>(originalQueue);

            if (shuffleMode == SHUFFLE_NORMAL) {
                SongShuffler.shuffleAndPlaceFirst(playingQueue, index);
                index = 0;
            } else if (index < 0) {
                index = 0;
            }
            if (playNow) {
                playIndexNow(index, true);
                handleEvent("com.media.music.mp3.musicplayer.pro.queuechanged");
            } else {
                setPosition(index);
                notifyChange("com.media.music.mp3.musicplayer.pro.queuechanged");
            }
        }
    }

    public void broadcastAction(String action) {
        // Limited to this app's package. While the screen is off, widget redraws are only marked
        // and deferred; otherwise widget-relevant actions schedule the coalesced redraw after 200
        // ms.
        Intent intent = new Intent(action);
        intent.setPackage("com.media.music.mp3.musicplayer.pro");
        sendBroadcast(intent);
        lastChangeMs = System.currentTimeMillis();

        // widgets are refreshed later while the screen is off
        if (!LockScreenReceiver.isScreenOn()) {
            markWidgetsDirty();
            if (BaseWidgetProvider.isWidgetAction(action)) {
                widgetsDirty = true;
            }
            return;
        }

        if (BaseWidgetProvider.isWidgetAction(action)) {
            if (uiHandler != null) {
                uiHandler.postDelayed(widgetUpdateRunnable, 200L);
            }
        }
    }

    public float getSpeed() {
        if (audioEngine != null) {
            return audioEngine.getSpeed();
        }
        return 1.0F;
    }

    public void setPosition(int position) {
        // Coalesced like the other single-shot requests; the open happens on the playback thread
        // and then emits playstatechanged and metanplaystatechanged.
        playbackHandler.removeMessages(SET_POSITION);
        playbackHandler.obtainMessage(SET_POSITION, position, 0).sendToTarget();
    }

    public void pause(boolean quiet) {
        // Clears both resume flags first, so a user pause is not undone by regained focus. Off the
        // playback thread the pause is posted there; on it, it runs directly.
        resumeAfterTransient = false;
        resumeAfterDuck = false;
        HandlerThread thread = playbackThread;
        if (thread != null && thread.isAlive() && Looper.myLooper() != playbackThread.getLooper()) {
            sendToPlaybackHandler(PAUSE, quiet ? 1 : 0, 0, null);
        } else {
            pauseInternal(quiet);
        }
    }

    public void setRepeatModeAndSave(int mode) {
        // Values outside the four modes are ignored. The gapless next track is re-prepared because
        // the next index depends on the repeat mode.
        if (mode == REPEAT_NONE || mode == REPEAT_ALL || mode == REPEAT_THIS || mode == REPEAT_STOP_AFTER_SONG) {
            repeatMode = mode;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("REPEAT_MODE", mode).apply();
            ensureGaplessPreload();
            broadcastAction("com.media.music.mp3.musicplayer.pro.repeatmodechanged");
        }
    }

    private List<MediaBrowserCompat.MediaItem> loadAllSongs() {
        // All songs in the library sort, with the artist as subtitle.
        return toMediaItems(loadSongList(), 2);
    }

    private void showToast(int messageId, String tag) {
        MediaActions.showToastRes(this, messageId, tag);
    }

    private void playIndexWithReload(int index, boolean skipOnError) {
        playIndexInternal(index, skipOnError, false);
    }

    private void shuffleAll() {
        // Unlike playAll, shuffle mode is applied inside playList, after the queue is set.
        playList(new ArrayList<>(loadSongList()), SHUFFLE_NORMAL);
    }

    private void quitPlaybackThread() {
        // The quit goes through the handler, so it runs after everything queued before it,
        // including the pause posted by stopPlayback.
        sendToPlaybackHandler(QUIT_PLAYBACK, 0, 0, null);
    }

    private void restoreAndRunQuiet(final String action) {
        restoreAndRun(action, false);
    }

    private void saveShuffledQueue(ArrayList<Song> playing) {
        PlaybackStateDb.getInstance(this).savePlayingQueue(playing);
    }

    private void savePlaybackPosition() {
        // Off the playback thread getPositionMs can block for up to 100 ms.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putInt("POSITION_IN_TRACK", getPositionMs()).apply();
    }

    private void savePlayingAndOriginal(ArrayList<Song> playing, ArrayList<Song> original) {
        // A failed write is logged with the current time, not rethrown.
        try {
            PlaybackStateDb.getInstance(this).savePlayingAndOriginalQueues(playing, original);
        } catch (Exception e) {
            BlurLog.logSaveFailure(this, System.currentTimeMillis());
        }
    }

    private static void logError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    public void notifyChange(String what) {
        broadcastChange(what);
    }

    private void onPositionTick(String action) {
    }

    public void play(boolean metaChanged) {
        // Plays from the current state; metaChanged selects which broadcast follows the start.
        playCurrent(metaChanged, false);
    }

    public ArrayList<Song> getOriginalQueue() {
        return originalQueue;
    }

    public ArrayList<Song> getPlayingQueue() {
        return playingQueue;
    }

    public void playNext(boolean forcedNext, boolean playPausedOnly) {
        // Natural advance: the next index follows the repeat rules, -1 does nothing, and the flag
        // becomes skipOnError.
        playQueueItem(getNextIndex(forcedNext, false), playPausedOnly);
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void playPrevious(boolean forcedPrevious) {
        // Opened through PLAY_SONG without automatic skipping on failure.
        playIndex(getPreviousIndex(forcedPrevious));
    }

    public void playIndex(int index) {
        playIndexNow(index, false);
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public PlaybackSettings getTimedSettings() {
        // Always does a fresh round trip, without the 300 ms reuse.
        return fetchTimedSettings(false);
    }

    public boolean isStoppedByTimer() {
        return sleepTimerActive;
    }

    public long getSleepTimerTarget() {
        // Reports 0 when no timer is pending (target -1) or after it has fired.
        long target = sleepTimerTarget;
        if (target < 0L) {
            return 0L;
        }
        return target;
    }

    public long getSleepTimerRemaining() {
        // Never negative; a past or cleared target reports 0.
        long remain = sleepTimerTarget - System.currentTimeMillis();
        if (remain < 0L) {
            return 0L;
        }
        return remain;
    }

    @Override
    public void onTrackWentToNext() {
        // Engine callbacks are first moved to the main thread and then sent to the playback
        // thread.
        postToUi(new Runnable() {
            @Override
            public void run() {
                playbackHandler.sendEmptyMessage(TRACK_WENT_TO_NEXT);
            }
        });
    }

    @Override
    public void onPrepared(final boolean success) {
        // On the main thread, a prepared source starts playback, and a failed one shows a toast
        // without skipping.
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    play();
                } else {
                    MediaActions.showToastRes(MusicService.this, R.string.unplayable_file, "unplayable3");
                }
            }
        });
    }

    @Override
    public void onTrackEnded() {
        // A 30 s wake lock keeps the CPU awake until TRACK_ENDED picks the next song; the handler
        // queues RELEASE_WAKELOCK after that.
        postToUi(new Runnable() {
            @Override
            public void run() {
                acquireWakeLock(30000L);
                playbackHandler.sendEmptyMessage(TRACK_ENDED);
            }
        });
    }

    public void acquireWakeLock(long milli) {
        wakeLock.acquire(milli);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isLastSong() {
        // With an empty queue and index -1 this also reports true, since -1 equals size - 1.
        return getQueueIndex() == getPlayingQueue().size() - 1;
    }

    public boolean isServiceInitializing() {
        // True from onCreate until INIT_SESSION has set the engine; session callbacks use it to
        // defer their work.
        return initializing && audioEngine == null;
    }

    public boolean isQueueLoaded() {
        return queueRestored;
    }

    public int seekTo(int millis) {
        return seekTo(millis, false);
    }

    public Song getCurrentSong() {
        return getSongAt(getQueueIndex());
    }

    public void pause() {
        pause(false);
    }

    public long getLastChangeMs() {
        return lastChangeMs;
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    public void play() {
        play(false);
    }

    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public boolean isBusy() {
        // Busy while the engine is not yet built or a restore is running.
        return isServiceInitializing() || restoring;
    }

    public void updateFavoriteState(boolean isPlaying) {
        // Refreshes both the notification and the session's favourite button after a favourite
        // change made elsewhere.
        updateNotification(isPlaying);
        updatePlaybackState(getPlaybackSettings());
    }

    /**
     * Keeps the position of the song being left before a new queue replaces it.
     */
    public void prepareForNewQueue() {
        // Captures the position on the playback thread and stores it in savedPositionMs, the
        // audiobook record and the played-position table.
        sendToPlaybackHandler(CAPTURE_AUDIOBOOK_POSITION, 0, 0, getCurrentSong());
    }

    public boolean isStopped() {
        return stopRequested;
    }

    public boolean isLockScreenBlocked() {
        return stopRequested || destroyed;
    }

    // media buttons wait until something was played since the service started
    public boolean ignoresEarlyMediaButtons() {
        // True until playCurrent has started a song since the service was created.
        return lastPlayedSong == null;
    }

    /**
     * Measures how long the current song has actually played, so handleEventWithSettings can
     * decide whether to count a play. The stopwatch runs only while playing, and the methods that
     * change it are synchronized because events arrive from several threads.
     */
    private static class SongPlayTracker {
        private StopWatch stopWatch = new StopWatch();
        private Song song = Song.EMPTY_SONG;

        void setPlaying(boolean playing) {
            synchronized (this) {
                if (playing) {
                    stopWatch.start();
                } else {
                    stopWatch.pause();
                }
            }
        }

        void setSong(Song newSong) {
            synchronized (this) {
                stopWatch.reset();
                song = newSong;
            }
        }

        // a song counts as played once more than half of it was listened to
        boolean shouldCountPlay() {
            // For example a 200000 ms song needs more than 100000 ms of playing time.
            // Song.EMPTY_SONG and songs without an id never count.
            Song current = song;
            if (current != Song.EMPTY_SONG && current.getId() != null) {
                double duration = song.duration;
                if (duration * 0.5 < stopWatch.getElapsedMillis()) {
                    return true;
                }
            }
            return false;
        }

        public Song getSong() {
            return song;
        }
    }

    /**
     * Saves the position 500 ms after the last seek.
     */
    private class PeriodicSaver implements Runnable {
        /**
         * Runs on the playback handler. Each schedule() pushes the save back by 500 ms, so a drag
         * of many seeks writes the position once, 500 ms after the last one.
         */
        private Handler handler;

        PeriodicSaver(Handler handler) {
            this.handler = handler;
        }

        void schedule() {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500L);
        }

        @Override
        public void run() {
            savePlaybackPosition();
            onPositionTick("com.media.music.mp3.musicplayer.pro.playstatechanged");
        }
    }

    // notifies the player shortly before the end of the current song
    public class DurationWatcher implements Runnable {
        /**
         * Counts ticks spent not playing since the last reset; at 8 (about 2 s at 250 ms per tick)
         * the loop ends. Within 5 s of the end it tells the engine once and stops; for example
         * 180000 ms long at 175500 ms leaves 4500 ms, so it fires.
         */
        private int idleCount = 0;

        @Override
        public void run() {
            boolean playing = isPlaying();
            if (!playing && ++idleCount >= 8) {
                Log.d("MusicPlayer", "currentDurationRunnable quit because player is pause");
                return;
            }
            if (getDurationMs() - getPositionMs() <= 5000) {
                if (audioEngine != null) {
                    audioEngine.onTrackEnding();
                }
                if (durationHandler != null) {
                    durationHandler.removeCallbacksAndMessages(null);
                }
            } else if (durationHandler != null) {
                durationHandler.postDelayed(this, 250L);
            }
        }

        public void reset() {
            idleCount = 0;
        }
    }

    /**
     * Holds the service weakly, so a message left in the queue does not keep a destroyed service
     * alive. After cancel() under stateLock, every later message is ignored.
     */
    private static final class PlaybackHandler extends Handler {
        private float volume = 1.0F;
        private volatile boolean handling = false;
        private boolean cancelled = false;
        private final Object stateLock = new Object();
        private final WeakReference<MusicService> serviceRef;

        public PlaybackHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        public void cancel() {
            synchronized (stateLock) {
                cancelled = true;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService service = serviceRef.get();
            if (service == null) {
                return;
            }

            synchronized (stateLock) {
                if (cancelled) {
                    return;
                }
                handling = true;
            }

            switch (msg.what) {
                case RELEASE_WAKELOCK:
                    service.releaseWakeLock();
                    break;

                case TRACK_ENDED:
                    MusicPlayer.saveAudioBookPosition();
                    // stop at the end of the queue or after the song
                    if (service.getRepeatMode() == REPEAT_NONE && service.isLastSong() || service.getRepeatMode() == REPEAT_STOP_AFTER_SONG) {
                        service.notifyChange("com.media.music.mp3.musicplayer.pro.playstatechanged");
                        service.seekTo(0);
                        if (service.queueDirty) {
                            service.saveQueueAsync();
                        }
                    } else if (service.getQueueSize() > 1) {
                        service.playNext(false, true);
                    } else {
                        service.playNext(false, false);
                    }
                    sendEmptyMessage(RELEASE_WAKELOCK);
                    break;

                case TRACK_WENT_TO_NEXT:
                    MusicPlayer.saveAudioBookPosition();
                    // The engine has already switched to the prepared file, so only the index is
                    // adopted, the following track prepared and the duration watcher restarted.
                    // Stop conditions match TRACK_ENDED but pause instead.
                    if (service.getRepeatMode() == REPEAT_NONE && service.isLastSong() || service.getRepeatMode() == REPEAT_STOP_AFTER_SONG) {
                        service.pause();
                        service.seekTo(0);
                        break;
                    }
                    service.queueIndex = service.preparedIndex;
                    service.prepareNextTrack();
                    service.notifyChange("com.media.music.mp3.musicplayer.pro.metanplaystatechanged");
                    service.startDurationWatcher();
                    break;

                case PLAY_SONG:
                    service.playIndexWithReload(msg.arg1, msg.arg2 == 1);
                    break;

                case PREPARE_NEXT:
                    service.prepareNextTrack();
                    break;

                case SET_POSITION:
                    // Opens the file without playing, then refreshes the session and notification
                    // and tells the UI.
                    service.openTrackAt(msg.arg1);
                    service.handleEvent("com.media.music.mp3.musicplayer.pro.playstatechanged");
                    service.broadcastAction("com.media.music.mp3.musicplayer.pro.metanplaystatechanged");
                    break;

                case FOCUS_CHANGE:
                    // Stored focus level: 3 fades and 4 pauses on a duck request; 1 and above
                    // pause on a transient loss; 2 and above pause on a full loss. Before pausing,
                    // whether it was playing is recorded so AUDIOFOCUS_GAIN can resume.
                    final int focusMode = SettingsStore.getAudioFocusLevels(service);

                    switch (msg.arg1) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            if (focusMode == 3) {
                                removeMessages(FADE_UP);
                                sendEmptyMessage(FADE_DOWN);
                            } else if (focusMode == 4) {
                                final boolean playStatus = service.isPlaying();
                                service.pause();
                                service.resumeAfterDuck = playStatus;
                            }
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (focusMode >= 1) {
                                final boolean playStatus = service.isPlaying();
                                service.pause();
                                service.resumeAfterTransient = playStatus;
                            }
                            break;

                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (focusMode >= 2) {
                                service.pause();
                            }
                            break;

                        // If still playing, the volume fades back up. Otherwise it resumes after a
                        // transient loss only if resuming after calls is enabled and the service
                        // is in the foreground, or after a duck-pause unconditionally.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (service.isPlaying()) {
                                removeMessages(FADE_DOWN);
                                sendEmptyMessage(FADE_UP);
                            } else if (service.resumeAfterTransient) {
                                if (SettingsStore.isResumeWhenCallEnded(service) && service.isForeground()) {
                                    service.play();
                                }
                            } else if (service.resumeAfterDuck) {
                                service.play();
                            }
                            service.resumeAfterTransient = false;
                            service.resumeAfterDuck = false;
                            break;

                        default:
                            break;
                    }
                    break;

                case FADE_DOWN:
                    // Steps down 0.05 every 10 ms with a floor of 0.2, so from full volume about
                    // 16 steps (about 160 ms). With fading off the volume stays at 1.0.
                    if (TimeFilterPrefs.getInstance(service).isFadeEnabled()) {
                        volume -= 0.05F;
                        if (volume > 0.2F) {
                            sendEmptyMessageDelayed(FADE_DOWN, 10L);
                        } else {
                            volume = 0.2F;
                        }
                    } else {
                        volume = 1.0F;
                    }
                    if (service.audioEngine != null) {
                        service.audioEngine.setVolume(volume);
                    }
                    break;

                case FADE_UP:
                    // Steps up 0.03 every 10 ms up to 1.0, so from the 0.2 floor about 27 steps
                    // (about 270 ms).
                    if (TimeFilterPrefs.getInstance(service).isFadeEnabled()) {
                        volume += 0.03F;
                        if (volume < 1.0F) {
                            sendEmptyMessageDelayed(FADE_UP, 10L);
                        } else {
                            volume = 1.0F;
                        }
                    } else {
                        volume = 1.0F;
                    }
                    if (service.audioEngine != null) {
                        service.audioEngine.setVolume(volume);
                    }
                    break;

                case RESTORE_QUEUES:
                    service.restoreAndRun(null, true);
                    break;

                case PLAY_SONG_DEFAULT:
                    service.play();
                    break;

                case SEEK:
                    service.seekTo(msg.arg1, msg.arg2 == 1);
                    break;

                case QUIT_PLAYBACK:
                    // Quits this thread's looper, drops what is still queued and cancels the
                    // handler. The service thread then releases the session and engine, so the
                    // engine is not released while this thread is still using it.
                    service.playbackThread.quit();
                    service.playbackHandler.removeCallbacksAndMessages(null);
                    cancel();
                    service.serviceHandler.obtainMessage(RELEASE_SESSION, 0, 0, null).sendToTarget();
                    break;

                case GET_PLAYING:
                    service.captureIsPlaying();
                    break;

                case PAUSE:
                    service.pauseInternal(msg.arg1 > 0);
                    break;

                case GET_POSITION:
                    service.capturePosition();
                    break;

                case GET_SETTINGS:
                    service.captureSettings();
                    break;

                case CAPTURE_AUDIOBOOK_POSITION:
                    Object obj = msg.obj;
                    service.captureAudioBookPosition(obj instanceof Song ? (Song) obj : null);
                    break;

                case GET_SETTINGS_TIMED:
                    service.captureTimedSettings();
                    break;

                case GET_SETTINGS_FULL:
                    service.captureFullSettings();
                    break;

                case RESTORE_AND_RUN:
                    service.restoreAndRunQuiet((String) msg.obj);
                    break;

                case PLAY_SONG_QUEUE_CHANGED:
                    service.playIndexInternal(msg.arg1, msg.arg2 == 1, true);
                    break;

                case RESTORE_POSITION:
                    // Opens the restored song without playing and seeks to the saved position if
                    // positive; gapless preparation runs from here, and the resulting engine state
                    // is what the restored session reports.
                    service.setDataSourceCurrent();
                    service.ensureGaplessPreload();
                    int pos = msg.arg1;
                    if (pos > 0) {
                        service.seekTo(pos);
                    }
                    break;

                case SAVE_AUDIOBOOK_POSITION:
                    if (msg.obj instanceof Song) {
                        Song song = (Song) msg.obj;
                        int seconds = msg.arg1;
                        // A zero second count is not written. The value arrives in whole seconds,
                        // so for example 95 is stored as 95000 ms.
                        if (seconds > 0) {
                            service.updateAudioBookPosition(song, seconds * 1000);
                        }
                    }
                    break;

                default:
                    break;
            }

            handling = false;
        }
    }

    /**
     * Runs on the second thread: it builds the session and engine, writes queue snapshots to the
     * database, forwards start actions to the playback thread and finally releases the session and
     * resources.
     */
    private static final class ServiceHandler extends Handler {
        private final WeakReference<MusicService> serviceRef;

        ServiceHandler(MusicService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            MusicService service = serviceRef.get();
            switch (msg.what) {
                case SAVE_QUEUES:
                    Object[] objs = (Object[]) msg.obj;
                    service.savePlayingAndOriginal((ArrayList<Song>) objs[0], (ArrayList<Song>) objs[1]);
                    break;
                case SAVE_SHUFFLED_QUEUE:
                    service.saveShuffledQueue((ArrayList<Song>) msg.obj);
                    break;
                case INIT_SESSION:
                    // The session token is set before the engine is created; clearing initializing
                    // only after the engine is assigned keeps isServiceInitializing true until
                    // both exist, and loadPreferences then queues the queue restore.
                    service.initMediaSession();
                    service.mediaSession.setActive(true);
                    service.mediaSession.setQueueTitle(service.getString(R.string.play_queue_t));
                    service.setSessionToken(service.mediaSession.getSessionToken());
                    service.audioEngine = new MultiPlayer(service);
                    service.audioEngine.setCallbacks(service);
                    service.initializing = false;
                    service.loadPreferences();
                    break;
                case HANDLE_ACTION:
                    // Actions pass through this thread so they are never handled before
                    // INIT_SESSION, then run on the playback thread.
                    service.playbackHandler.obtainMessage(RESTORE_AND_RUN, 0, 0, msg.obj).sendToTarget();
                    break;
                case RELEASE_SESSION:
                    // Releases the session, clears the queues and the engine, and quits this
                    // thread.
                    service.mediaSession.setActive(false);
                    service.mediaSession.release();
                    service.mediaSession = null;
                    service.releaseResources();
                    break;
                default:
                    break;
            }
        }
    }
}
