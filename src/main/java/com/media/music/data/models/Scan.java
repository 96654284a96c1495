package com.media.music.data.models;

/**
 * The time of the last library scan (a single row).
 */
public class Scan {

    /**
     * Stays null until insert, when ScanDao sets it from the new row id.
     */
    private Long id;
    private long time;

    public Scan(Long id, long time) {
        this.id = id;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
