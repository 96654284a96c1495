package com.media.music.data.models;

/**
 * A song kept as an audio book (AUDIO_BOOK table): trackId is the song's cursorId, seekPos the
 * position to resume from, order its place in the audio book list.
 */
public class AudioBook {

    private Long id;
    private int trackId;
    /**
     * Stored as long, while trackId fits an int like the song's cursorId.
     */
    private long seekPos;
    private int episode;
    private int order;

    /**
     * The full constructor, used by the DAO when reading rows.
     */
    public AudioBook(Long id, int trackId, long seekPos, int episode, int order) {
        this.id = id;
        this.trackId = trackId;
        this.seekPos = seekPos;
        this.episode = episode;
        this.order = order;
    }

    /**
     * id stays null until an insert sets it, and order is left at 0.
     */
    public AudioBook(int trackId, long seekPos, int episode) {
        this.trackId = trackId;
        this.seekPos = seekPos;
        this.episode = episode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public long getSeekPos() {
        return seekPos;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
