package com.media.music.pservices;

/**
 * A snapshot of playback: position and duration in ms, whether it plays, and the speed. duration
 * defaults to 0 and speed to 1.0 (normal) unless a constructor sets them.
 */
public class PlaybackSettings {

	int position;
    boolean playing;
	int duration = 0;
	float speed = 1.0f;

    /**
     * Leaves duration at 0 and speed at 1.0.
     */
    public PlaybackSettings(int position, boolean isPlaying) {
		this.position = position;
		this.playing = isPlaying;
    }

	public PlaybackSettings(int position, int duration, boolean isPlaying, float speed) {
		this.position = position;
		this.playing = isPlaying;
		this.duration = duration;
		this.speed = speed;
	}

	/**
	 * Leaves speed at 1.0.
	 */
	public PlaybackSettings(int position, int duration, boolean isPlaying) {
		this.position = position;
		this.playing = isPlaying;
		this.duration = duration;
	}

	public float getSpeed() {
		return speed;
	}

	public int getDuration() {
		return duration;
	}

	public int getPosition() {
		return position;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
