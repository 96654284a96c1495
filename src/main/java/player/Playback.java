package player;

import audioeffect.AudioEffectController;

/**
 * The player engine MusicService drives: one current track, an optional next track handed over
 * without a gap, and the audio effects of each.
 */
public interface Playback {

    boolean setDataSource(String path);

    /**
     * A null path drops the queued next track.
     */
    void setNextDataSource(String path);

    void setCallbacks(PlaybackCallbacks callbacks);

    boolean isInitialized();

    boolean start();

    boolean pause();

    boolean isPlaying();

    int position();

    int duration();

    int seek(int whereto);

    boolean setVolume(float vol);

    void setSpeed(float speed);

    float getSpeed();

    int getAudioSessionId();

    /**
     * Each track has its own effects: this one for the current track, getNextAudioEffect for the
     * queued next.
     */
    AudioEffectController getAudioEffect();

    AudioEffectController getNextAudioEffect();

    void applyAudioEffects();

    /**
     * Called about 5 s before the end of the current track.
     */
    void onTrackEnding();

    void release();

    interface PlaybackCallbacks {
        void onTrackWentToNext();

        void onTrackEnded();

        void onPrepared(boolean success);
    }
}
