/*
 * Callback interface of no-argument methods for playback events: service connect and disconnect,
 * play state, queue, shuffle, repeat, metadata and media store changes.
 */
package shake;

public interface ShakeListener {
    void onServiceDisconnected();

    void onRepeatModeChanged();

    void onServiceConnected();

    void onShuffleModeChanged();

    void onPlayingMetaChanged();

    void onMetaNQueueChanged();

    void onShuffleRepeatNextChanged();

    void onPlayStateChanged();

    void onQueueChangedEmpty();

    void onAutoNextModeChanged();

    void onMetaNPlayStateChanged();

    void onPlayingPosInOriQueueChanged();

    void onMediaStoreChanged();

    void onQueueChanged();

    void onMetaNPlayingNQueueChanged();
}
