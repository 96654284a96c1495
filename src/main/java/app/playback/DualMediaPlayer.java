/*
 * Wraps the Android system MediaPlayer and an optional IjkMediaPlayer behind one set of playback
 * calls, routing each call by activePlayer to whichever engine holds the current source. Opening
 * resets both engines, then either tries Ijk first when PlaybackHistory prefers it for the source,
 * falling back to the system player, or tries the system player first and falls back to Ijk. Ijk
 * prepares asynchronously, so the opening thread waits on a shared lock for up to ten seconds
 * until onPrepared or onError sets ready and prepared. Outcomes are recorded in PlaybackHistory to
 * steer later opens of the same source, and engine callbacks are forwarded to the caller's
 * CompletionListener and ErrorListener.
 */
package app.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Field;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DualMediaPlayer implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * 1 routes every call to mediaPlayer and any other value to ijkPlayer; it only becomes 2 after
     * Ijk prepared, so it stays 1 whenever ijkPlayer is null.
     */
    private int activePlayer;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private final Object lock = new Object();
    private IjkMediaPlayer ijkPlayer;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Guarded by lock: ready means Ijk's async prepare finished either way, prepared means it
     * succeeded.
     */
    private boolean prepared;
    private boolean ready;
    /**
     * Set whenever a data source was handed to ijkPlayer, so reset() knows Ijk must be reset too.
     */
    private boolean usingIjk;
    /**
     * Together with prepareTime, set only when prepareWithFallback prepares the system player;
     * onError uses both to spot an error within one second of preparing.
     */
    private String currentSource = "";
    private long prepareTime = 0;
    private PlaybackHistory history;

    private float speed = 1.0f;
    /**
     * A speed stored while the system player was not playing, to be applied by the next start().
     */
    private boolean speedPending = false;

    private boolean nextQueued = false;

    public DualMediaPlayer(Context ctx) {
        // Runs before any data source is set, patching the system player created by the field
        // initializer.
        fixSubtitleAnchor(ctx);
        this.mediaPlayer.setWakeMode(ctx, 1);
        this.activePlayer = 1;
        try {
            this.ijkPlayer = new IjkMediaPlayer();
            this.ijkPlayer.setWakeMode(ctx, 1);
            // Keeps Ijk from starting by itself once prepared; playback begins only with start().
            this.ijkPlayer.setOption(4, "start-on-prepared", 0L);
            usingIjk = false;
        } catch (Throwable ignored) {
            // Catching Throwable also covers Errors; with ijkPlayer null, Ijk paths depend on
            // activePlayer staying 1 or on null checks.
            this.ijkPlayer = null;
        }
        history = new PlaybackHistory(ctx);
        resetSpeedState();
    }

    /**
     * Gives the system player a SubtitleController with a Handler on Android 8.0 and on
     * Sony devices running Android 9.0, to avoid a NullPointerException in SubtitleController.
     */
    private void fixSubtitleAnchor(Context ctx) {
        switch (Build.VERSION.SDK_INT) {
            // API 28 falls through to the API 26 patch only when the model contains "xperia" or
            // the brand contains "sony"; every other API 28 device breaks out.
            case 28:
                String model = Build.MODEL;
                if (model == null) break;
                String brand = Build.BRAND;
                if (brand == null) break;
                if (!model.toLowerCase().contains("xperia") && !brand.toLowerCase().contains("sony")) break;
            case 26:
                try {
                    Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
                    Class<?> subtitleController = Class.forName("android.media.SubtitleController");
                    Class<?> anchorClass = Class.forName("android.media.SubtitleController$Anchor");
                    Class<?> listenerClass = Class.forName("android.media.SubtitleController$Listener");
                    // The controller gets a null time provider and listener; its mHandler field is
                    // then set directly, and new Handler() throws on a thread without a Looper,
                    // which skips the whole patch silently.
                    Object controller = subtitleController.getConstructor(Context.class, mediaTimeProviderClass, listenerClass).newInstance(ctx, null, null);
                    Field handler = subtitleController.getDeclaredField("mHandler");
                    handler.setAccessible(true);
                    try {
                        handler.set(controller, new Handler());
                    } finally {
                        handler.setAccessible(false);
                    }
                    mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitleController, anchorClass).invoke(mediaPlayer, controller, null);
                } catch (Throwable ignored) {
                }
                break;
        }
    }

    private void resetSpeedState() {
        speed = 1.0f;
        speedPending = false;
    }

    /**
     * The parameter shadows the speed field; returns true only on API 23 or later when setting the
     * params does not throw.
     */
    private boolean applyPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public void clearNextPlayer() {
        try {
            mediaPlayer.setNextMediaPlayer(null);
        } catch (Exception ignored) {
        }
        nextQueued = false;
    }

    public int getAudioSessionId() {
        return activePlayer == 1 ? mediaPlayer.getAudioSessionId() : ijkPlayer.getAudioSessionId();
    }

    public int getCurrentPosition() {
        // Ijk reports a long, narrowed to int; this holds for positions under 2^31 ms, about 24.8
        // days.
        return activePlayer == 1 ? mediaPlayer.getCurrentPosition() : (int) ijkPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return activePlayer == 1 ? mediaPlayer.getDuration() : (int) ijkPlayer.getDuration();
    }

    /**
     * Returns current playback speed.
     *
     * @return A factor with 1.0 as the normal speed.
     */
    public float getSpeed() {
        return speed;
    }

    public boolean isNextQueued() {
        return nextQueued;
    }

    public boolean isPlaying() {
        return activePlayer == 1 ? mediaPlayer.isPlaying() : ijkPlayer.isPlaying();
    }

    public boolean isUsingSystemPlayer() {
        // Note: Returns assumption in openSource() before openWithSystemPlayer(), prepareWithFallback() or openWithIjk() is called.
        return activePlayer == 1;
    }

    public void pause() {
        if (activePlayer == 1) {
            mediaPlayer.pause();
        } else {
            ijkPlayer.pause();
        }
    }

    /**
     * Attempt to open source with history. If the history indicates to use IjkMediaPlayer, openWithIjk() is called.
     * If not, prepareWithFallback() is called.
     *
     * @return whether the source is opened successfully.
     */
    public boolean openSource(Context context, String source) {
        try {
            // Set before reset() so a failure anywhere leaves the system player in charge.
            this.activePlayer = 1;
            reset();
            // The source also serves as the history key passed as auxSource.
            if (ijkPlayer != null && history.prefersIjk(source)) {
                return openWithIjk(context, source, source);
            }
            return prepareWithFallback(context, source, source);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Does not reset the engines itself, so callers must do so first, as openSource does;
     * auxSource is the key used for history and for onError's one-second check.
     */
    public boolean prepareWithFallback(Context context, String source, String auxSource) {
        try {
            mediaPlayer.setOnPreparedListener(null);
            try {
                if (source.startsWith("content://")) {
                    mediaPlayer.setDataSource(context, Uri.parse(source));
                } else {
                    mediaPlayer.setDataSource(source);
                }
                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.prepare();
                prepareTime = System.currentTimeMillis();
                currentSource = auxSource;
                // Listeners attach only after a successful prepare, so prepare failures never
                // reach the caller's ErrorListener.
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                return true;
            } catch (Exception ignored1) {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                // Use IjkPlayer
                if (ijkPlayer == null) return false;
                usingIjk = true;
                if (source.startsWith("content://")) {
                    ijkPlayer.setDataSource(context, Uri.parse(source));
                } else {
                    ijkPlayer.setDataSource(source);
                }
                ijkPlayer.setAudioStreamType(3);
                // Cleared before prepareAsync so a callback firing at once cannot be overwritten
                // afterwards.
                ready = false;
                prepared = false;
                ijkPlayer.setOnPreparedListener(this);
                ijkPlayer.setOnErrorListener(this);
                ijkPlayer.setOnCompletionListener(this);
                ijkPlayer.prepareAsync();
                synchronized (lock) {
                    // If a callback already ran before the lock was taken, ready is true and no
                    // wait happens; if none arrives within 10000 ms, prepared is still false and
                    // the open counts as failed.
                    if (!ready) {
                        // 10 seconds delay (Maximum).
                        lock.wait(10000);
                    }
                    if (prepared) {
                        activePlayer = 2;
                        // Makes the next openSource for this key try Ijk first.
                        history.recordIjkSuccess(auxSource);
                    } else {
                        // Prepare failed in IjkMediaPlayer, remove listeners.
                        ijkPlayer.setOnPreparedListener(null);
                        ijkPlayer.setOnErrorListener(null);
                        ijkPlayer.setOnCompletionListener(null);
                    }
                    return prepared;
                }
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean openWithSystemPlayer(Context context, String source) {
        try {
            this.activePlayer = 1;
            reset();
            mediaPlayer.setOnPreparedListener(null);
            if (source.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(source));
            } else {
                mediaPlayer.setDataSource(source);
            }
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
            // Zero disables onError's one-second check, since the current time minus zero is far
            // above 1000, and this path does not touch history.
            prepareTime = 0L;
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            return true;
        } catch (Exception ignored) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            return false;
        }
    }

    /**
     * Expects ijkPlayer non-null and engines already reset; on any failure, including the
     * ten-second timeout, it records a fallback and tries the system player with activePlayer left
     * unchanged.
     */
    public boolean openWithIjk(Context context, String source, String auxSource) {
        try {
            usingIjk = true;
            if (source.startsWith("content://")) {
                ijkPlayer.setDataSource(context, Uri.parse(source));
            } else {
                ijkPlayer.setDataSource(source);
            }
            ijkPlayer.setAudioStreamType(3);
            ready = false;
            prepared = false;
            ijkPlayer.setOnPreparedListener(this);
            ijkPlayer.setOnErrorListener(this);
            ijkPlayer.setOnCompletionListener(this);
            ijkPlayer.prepareAsync();
            synchronized (lock) {
                if (!ready) {
                    lock.wait(10000); // 10 seconds delay (Maximum).
                }
                if (prepared) {
                    activePlayer = 2;
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        ijkPlayer.setOnPreparedListener(null);
        ijkPlayer.setOnErrorListener(null);
        ijkPlayer.setOnCompletionListener(null);
        history.recordFallback(auxSource);
        // Fallback to system player
        try {
            mediaPlayer.setOnPreparedListener(null);
            if (source.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(source));
            } else {
                mediaPlayer.setDataSource(source);
            }
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            return true;
        } catch (Exception ignored) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            return false;
        }
    }

    /**
     * Frees both engines; the instance must not be used afterwards.
     */
    public void release() {
        mediaPlayer.release();
        if (ijkPlayer != null) {
            ijkPlayer.release();
        }
    }

    public void onCompletion(IMediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onPlaybackComplete(this);
        }
    }

    public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
        // While ready is false the error belongs to prepareAsync: it wakes the waiting opener with
        // prepared false and consumes the error without telling the caller; later errors go to the
        // ErrorListener with preferIjk false.
        synchronized (lock) {
            if (ready) {
                // Errors in usual time.
            } else {
                // Errors in prepareAsync().
                prepared = false;
                ready = true;
                lock.notify();
                return true;
            }
        }
        return errorListener != null ? errorListener.handleError(this, false) : false;
    }

    public void onPrepared(IMediaPlayer mp) {
        // Runs on Ijk's callback thread and wakes the opener blocked in lock.wait.
        synchronized (lock) {
            prepared = true;
            ready = true;
            lock.notify();
        }
    }

    public void reset() {
        // Listeners are detached first so no callback tied to the old source reaches the caller.
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
        mediaPlayer.reset();
        nextQueued = false;
        // Ijk is reset only if it received a source since the last reset, and the
        // start-on-prepared option is set again as in the constructor.
        if (usingIjk && ijkPlayer != null) {
            ijkPlayer.reset();
            ijkPlayer.setOption(4, "start-on-prepared", 0L);
            usingIjk = false;
        }
        resetSpeedState();
    }

    public void seekTo(int msec) {
        if (activePlayer == 1) {
            mediaPlayer.seekTo(msec);
        } else {
            ijkPlayer.seekTo(msec);
        }
    }

    /**
     * Only SystemPlayer support gapless. Set the next player for gapless playback. Caller should make sure
     * isUsingSystemPlayer will return true.
     */
    public void setNextPlayer(DualMediaPlayer nextPlayer) {
        // Both players must be on the system engine; otherwise nothing is chained and nextQueued
        // stays unchanged.
        if (!isUsingSystemPlayer() || !nextPlayer.isUsingSystemPlayer()) return;
        try {
            mediaPlayer.setNextMediaPlayer(nextPlayer.mediaPlayer);
            nextQueued = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the playback speed. On the system player the speed is applied at once while playing,
     * otherwise it is kept and applied on the next start().
     *
     * @param speed A factor with 1.0 as the normal speed.
     */
    public void setSpeed2(float speed) {
        // Example: setSpeed2(1.5f) while paused on API 28 stores 1.5 with speedPending true and
        // start() applies it; while playing, the field changes only if applying succeeded; when
        // paused below API 23 the call has no effect.
        if (activePlayer == 1) {
            boolean playing = false;
            try {
                // isPlaying can throw in some player states, which is treated as not playing.
                playing = mediaPlayer.isPlaying();
            } catch (Exception ignored) {
            }
            if (playing) {
                if (applyPlaybackSpeed(speed)) {
                    this.speed = speed;
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                this.speed = speed;
                speedPending = true;
            }
        } else {
            ijkPlayer.setSpeed(speed);
            this.speed = speed;
        }
    }

    public void setVolume(float mVolume1, float mVolume2) {
        if (activePlayer == 1) {
            mediaPlayer.setVolume(mVolume1, mVolume2);
        } else {
            ijkPlayer.setVolume(mVolume1, mVolume2);
        }
    }

    public void start() {
        if (activePlayer == 1) {
            mediaPlayer.start();
            if (speedPending) {
                speedPending = false;
                // Applied only after mediaPlayer.start(), matching the playing branch of
                // setSpeed2.
                applyPlaybackSpeed(speed);
            }
        } else {
            ijkPlayer.start();
        }
    }

    public void setAudioSessionId(int sessionId) {
        // Only the system player receives the session id.
        this.mediaPlayer.setAudioSessionId(sessionId);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface CompletionListener {
        void onPlaybackComplete(DualMediaPlayer dualMediaPlayer);
    }

    public interface ErrorListener {
        /**
         * preferIjk is true only when the system player fails within a second of a
         * prepareWithFallback success; Ijk errors always pass false.
         */
        boolean handleError(DualMediaPlayer dualMediaPlayer, boolean preferIjk);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onPlaybackComplete(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        boolean success = false;
        // Example: prepared at time t, error at t+400 ms gives 400 < 1000, so Ijk is recorded as
        // preferred for currentSource and true is passed on.
        if ((System.currentTimeMillis() - prepareTime < 1000) && ijkPlayer != null) {
            history.recordIjkSuccess(currentSource);
            success = true;
        }
        // Cleared so any later error falls outside the one-second check.
        prepareTime = 0;
        currentSource = "";
        return errorListener != null ? errorListener.handleError(this, success) : false;
    }
}
