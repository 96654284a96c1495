package com.media.music.pservices;

/**
 * Per-index playback options. mode defaults to 0 and speed to 1.0 (normal) unless a constructor
 * sets them.
 */
public class PlaybackSettings {

	int index;
    boolean enabled;
	int mode = 0;
	float speed = 1.0f;

    /**
     * Leaves mode at 0 and speed at 1.0.
     */
    public PlaybackSettings(int index, boolean isEnabled) {
		this.index = index;
		this.enabled = isEnabled;
    }

	public PlaybackSettings(int index, int mode, boolean isEnabled, float speed) {
		this.index = index;
		this.enabled = isEnabled;
		this.mode = mode;
		this.speed = speed;
	}

	/**
	 * Leaves speed at 1.0.
	 */
	public PlaybackSettings(int index, int mode, boolean isEnabled) {
		this.index = index;
		this.enabled = isEnabled;
		this.mode = mode;
	}

	public float getSpeed() {
		return speed;
	}

	public int getMode() {
		return mode;
	}

	public int getIndex() {
		return index;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
