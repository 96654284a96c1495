package player;

/**
 * A single-track player, as the floating player service uses it.
 */
public interface Player {

    boolean setDataSource(String path);

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(int position);

    int position();

    int duration();

    void setVolume(float volume);

    void release();

    void setListener(Listener listener);

    /**
     * PlaybackPlayer keeps one listener at a time; setListener replaces the previous one.
     */
    interface Listener {
        void onPlayingChanged(boolean isPlaying);

        void onPlayFailed();

        void onPrepared();
    }
}
