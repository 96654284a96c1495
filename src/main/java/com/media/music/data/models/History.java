/*
 * Holds one play-history record as three long values, filled either by the constructor or by
 * HistoryDao through the setters when it refills an entity from a cursor.
 */
package com.media.music.data.models;

/**
 * When a song (by cursorId) was last played and how often it was played.
 */
public class History {

    private long songId;
    /**
     * Stored in the TIME_PLAYED column; playCount goes to PLAY_COUNT.
     */
    private long timePlayed;
    private long playCount;

    public History(long songId, long timePlayed, long playCount) {
        this.songId = songId;
        this.timePlayed = timePlayed;
        this.playCount = playCount;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }
}
