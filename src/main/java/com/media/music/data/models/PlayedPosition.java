package com.media.music.data.models;

/**
 * The position (ms) at which a song (by cursorId) was left, to resume from there.
 */
public class PlayedPosition {

    private long songId;
    /**
     * Despite its name, this holds the playback position in ms to resume from.
     */
    private long timeFinished;

    public PlayedPosition(long songId, long timeFinished) {
        this.songId = songId;
        this.timeFinished = timeFinished;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(long timeFinished) {
        this.timeFinished = timeFinished;
    }
}
