/*
 * Holds swipe flags and a threshold; stateFor maps a step count to 0, 1 or 2.
 */
package app.settings;

public class SwipeState {
    private boolean locked = false;
    private boolean enabled = true;
    private boolean reversed = false;
    private int threshold = 0;

    public int stateFor(int swipeSteps) {
        // With threshold 3, two steps give 1 and three steps give 2; reversed shifts these to 0
        // and 1. The default threshold of 0 sends any count of zero or more to the upper result.
        if (swipeSteps < threshold)
            return reversed ? 0 : 1;
        else
            return reversed ? 1 : 2;
    }

    public int getThreshold() {
        return threshold;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
