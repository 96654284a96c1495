/*
 * Plays tracks through a current DualMediaPlayer and, when the system player is in use, a prepared
 * next player that shares its audio session and is chained to it. When the current track completes
 * with a chain in place, the two players, their effect controllers and their paths swap roles, and
 * callbacks hear onTrackWentToNext; otherwise they hear onTrackEnded. setDataSource must succeed
 * (initialized) before a next track can be chained. A volume fade started by onTrackEnding runs on
 * a Handler and is stopped by every new source, completion and release.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import audioeffect.AudioEffectController;
import player.Playback;

/**
 * Playback over two DualMediaPlayers: the current one and the next one, which shares its audio
 * session and is chained to it for gapless playback. Each player has its own effect controller.
 */
public class MultiPlayer implements Playback, DualMediaPlayer.CompletionListener, DualMediaPlayer.ErrorListener {
    private final Context context;
    private DualMediaPlayer currentPlayer;
    private DualMediaPlayer nextPlayer;
    private AudioEffectController audioEffect;
    private AudioEffectController nextAudioEffect;
    private PlaybackCallbacks callbacks;
    private boolean initialized;
    private String currentPath;
    private String nextPath;
    private Handler fadeHandler;

    public MultiPlayer(Context context) {
        // The players and effects hold the application context when there is one, not the caller's
        // context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        currentPlayer = new DualMediaPlayer(this.context);
        currentPlayer.setCompletionListener(this);
        currentPlayer.setErrorListener(this);
    }

    /**
     * The old controller is released before the new one is made, and null is returned if creation
     * fails, so every user of the effect fields checks for null.
     */
    private AudioEffectController openEffects(DualMediaPlayer player, AudioEffectController old) {
        int sessionId = player.getAudioSessionId();
        if (old != null) {
            old.release();
        }
        try {
            AudioEffectController controller = new AudioEffectController(context, sessionId);
            controller.setAllEnabled(AudioEffectController.isEnabled(context));
            return controller;
        } catch (Throwable e) {
            // some devices have no equalizer for the session
            return null;
        }
    }

    @Override
    public boolean setDataSource(String path) {
        // The old fade and the old chain belong to the previous track, so both are cleared before
        // the new source opens.
        stopFade();
        initialized = false;
        setNextDataSource(null);
        if (path != null && currentPlayer.openSource(context, path)) {
            initialized = true;
            currentPath = path;
            // Volume goes back to full because a fade may have lowered it on the previous track.
            currentPlayer.setVolume(1.0f, 1.0f);
            audioEffect = openEffects(currentPlayer, audioEffect);
        }
        return initialized;
    }

    @Override
    public void setNextDataSource(String path) {
        currentPlayer.clearNextPlayer();
        nextPath = null;
        if (nextPlayer != null) {
            nextPlayer.reset();
        }
        // Chaining needs an opened current track that plays on the system player; with any other
        // player no next track is prepared and nextPath stays null.
        if (path == null || !initialized || !currentPlayer.isUsingSystemPlayer()) {
            return;
        }
        if (nextPlayer == null) {
            nextPlayer = new DualMediaPlayer(context);
            nextPlayer.setCompletionListener(this);
            nextPlayer.setErrorListener(this);
        }
        try {
            // A failure to share the session is ignored, and the next track is still opened.
            nextPlayer.setAudioSessionId(currentPlayer.getAudioSessionId());
        } catch (Exception ignored) {
        }
        if (nextPlayer.openWithSystemPlayer(context, path)) {
            nextPath = path;
            // The chain is set only after a successful open, and a non-null nextPath marks it as
            // usable.
            currentPlayer.setNextPlayer(nextPlayer);
            nextAudioEffect = openEffects(nextPlayer, nextAudioEffect);
        }
    }

    @Override
    public void setCallbacks(PlaybackCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean start() {
        try {
            currentPlayer.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean pause() {
        try {
            currentPlayer.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return initialized && currentPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int position() {
        if (!initialized) {
            // -1 means there is no opened track, or the player refused the call.
            return -1;
        }
        try {
            return currentPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int duration() {
        if (!initialized) {
            return -1;
        }
        try {
            return currentPlayer.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int seek(int whereto) {
        try {
            currentPlayer.seekTo(whereto);
            // This returns the requested position, not the position the player actually reached.
            return whereto;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public boolean setVolume(float vol) {
        try {
            currentPlayer.setVolume(vol, vol);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void setSpeed(float speed) {
        currentPlayer.setSpeed2(speed);
    }

    @Override
    public float getSpeed() {
        return currentPlayer.getSpeed();
    }

    @Override
    public int getAudioSessionId() {
        return currentPlayer.getAudioSessionId();
    }

    @Override
    public AudioEffectController getAudioEffect() {
        return audioEffect;
    }

    @Override
    public AudioEffectController getNextAudioEffect() {
        return nextAudioEffect;
    }

    @Override
    public void applyAudioEffects() {
        boolean enabled = AudioEffectController.isEnabled(context);
        if (audioEffect != null) {
            audioEffect.setAllEnabled(enabled);
        }
        if (nextAudioEffect != null) {
            nextAudioEffect.setAllEnabled(enabled);
        }
    }

    /**
     * Fades the current track out over the time it has left.
     */
    @Override
    public void onTrackEnding() {
        // The Handler needs a Looper on the calling thread; without one, no fade happens.
        if (Looper.myLooper() == null) {
            return;
        }
        stopFade();
        fadeHandler = new Handler(Looper.myLooper());
        fadeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Volume is left/5000 capped at 1, so 3000 ms left gives 0.6. The step repeats
                // every 100 ms until the track ends, pauses or is unloaded.
                int left = duration() - position();
                if (!initialized || left <= 0 || !isPlaying()) {
                    return;
                }
                setVolume(Math.min(1.0f, left / 5000f));
                fadeHandler.postDelayed(this, 100L);
            }
        });
    }

    private void stopFade() {
        if (fadeHandler != null) {
            fadeHandler.removeCallbacksAndMessages(null);
            fadeHandler = null;
        }
    }

    @Override
    public void release() {
        // The fade is stopped first so that its runnable cannot touch players that are being
        // released.
        stopFade();
        initialized = false;
        currentPlayer.release();
        if (nextPlayer != null) {
            nextPlayer.release();
        }
        if (audioEffect != null) {
            audioEffect.release();
        }
        if (nextAudioEffect != null) {
            nextAudioEffect.release();
        }
    }

    /**
     * With a next track chained the players swap roles and the next one goes on playing;
     * otherwise the track has ended.
     */
    @Override
    public void onPlaybackComplete(DualMediaPlayer player) {
        // Only the current player's completion counts; the chained player's completion arrives
        // after it has become current.
        if (player != currentPlayer) {
            return;
        }
        stopFade();
        // Swapping needs the chain to be queued on the player and a usable next track recorded.
        if (currentPlayer.isNextQueued() && nextPlayer != null && nextPath != null) {
            DualMediaPlayer ended = currentPlayer;
            currentPlayer = nextPlayer;
            nextPlayer = ended;
            AudioEffectController endedEffect = audioEffect;
            audioEffect = nextAudioEffect;
            nextAudioEffect = endedEffect;
            currentPath = nextPath;
            nextPath = null;
            // The ended player is now the spare, and the next setNextDataSource resets it for
            // reuse.
            ended.clearNextPlayer();
            // The chain normally starts the next player itself; this start covers the case where
            // it has not.
            if (!currentPlayer.isPlaying()) {
                currentPlayer.start();
            }
            if (callbacks != null) {
                callbacks.onTrackWentToNext();
            }
        } else if (callbacks != null) {
            callbacks.onTrackEnded();
        }
    }

    /**
     * An error in the current player reopens its track, with Ijk when the player asks for it. An
     * error in the next player drops the next track.
     */
    @Override
    public boolean handleError(DualMediaPlayer player, boolean preferIjk) {
        if (player != currentPlayer) {
            // An error in the spare or chained player only drops the next track, and the error
            // counts as handled.
            setNextDataSource(null);
            return true;
        }
        initialized = false;
        String path = currentPath;
        if (path != null) {
            // The path is passed to Ijk twice, once per parameter. initialized reflects whether
            // the reopen worked, and callbacks learn the outcome through onPrepared.
            initialized = preferIjk ? currentPlayer.openWithIjk(context, path, path)
                    : currentPlayer.openWithSystemPlayer(context, path);
        }
        if (callbacks != null) {
            callbacks.onPrepared(initialized);
        }
        return true;
    }
}
