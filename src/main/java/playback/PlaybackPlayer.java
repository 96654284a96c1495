/*
 * Adapts one DualMediaPlayer to the Player interface and guards each control call with the
 * initialized flag. setDataSource sets the flag and reports onPrepared. release and player errors
 * clear it; after that, control calls do nothing and queries return 0 or false.
 */
package playback;

import android.content.Context;

import app.playback.DualMediaPlayer;
import player.Player;

/**
 * Player over one DualMediaPlayer. The end of the track reports not playing; a player error
 * reports a failed play.
 */
public class PlaybackPlayer implements Player, DualMediaPlayer.CompletionListener, DualMediaPlayer.ErrorListener {
    private final Context context;
    private final DualMediaPlayer mediaPlayer;
    private Listener listener;
    private boolean initialized;

    public PlaybackPlayer(Context context) {
        this.context = context;
        mediaPlayer = new DualMediaPlayer(context);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setErrorListener(this);
    }

    @Override
    public boolean setDataSource(String path) {
        // A null path fails without touching the player. onPrepared fires synchronously on
        // success, so setListener must come first for the listener to hear it.
        initialized = path != null && mediaPlayer.openSource(context, path);
        if (initialized && listener != null) {
            listener.onPrepared();
        }
        return initialized;
    }

    @Override
    public void start() {
        if (initialized) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (initialized) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return initialized && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(int position) {
        if (initialized) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int position() {
        return initialized ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int duration() {
        return initialized ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float volume) {
        if (initialized) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void release() {
        // The flag is cleared first, so calls after release are skipped instead of reaching the
        // released player.
        initialized = false;
        mediaPlayer.release();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPlaybackComplete(DualMediaPlayer player) {
        if (listener != null) {
            listener.onPlayingChanged(false);
        }
    }

    @Override
    public boolean handleError(DualMediaPlayer player, boolean preferIjk) {
        // After an error, start, seek and volume calls are ignored until a new setDataSource
        // succeeds.
        initialized = false;
        if (listener != null) {
            listener.onPlayFailed();
        }
        return true;
    }
}
