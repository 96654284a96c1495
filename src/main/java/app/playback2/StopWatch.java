package app.playback2;

/**
 * Measures elapsed time across start/pause cycles; every method locks on this instance.
 */
public class StopWatch {
    private long accumulatedTime;
    private boolean running;
    private long startTime;

    public final long getElapsedMillis() {
        synchronized (this) {
            long currentTime;
            if (this.running) {
                currentTime = System.currentTimeMillis() - this.startTime;
            } else {
                currentTime = 0;
            }
            // While paused only the accumulated time counts, so the result stops growing.
            currentTime += this.accumulatedTime;
            return currentTime;
        }
    }

    public void pause() {
        synchronized (this) {
            // Only a running watch adds the span since start, so a second pause adds nothing.
            if (this.running) {
                this.accumulatedTime += System.currentTimeMillis() - this.startTime;
            }
            this.running = false;
        }
    }

    public void reset() {
        synchronized (this) {
            this.accumulatedTime = 0L;
            this.startTime = 0L;
            this.running = false;
        }
    }

    public void start() {
        synchronized (this) {
            // Start does not clear the accumulated time; only reset does. A running watch keeps
            // its start time.
            if (this.running) {
                return;
            }
            this.startTime = System.currentTimeMillis();
            this.running = true;
        }
    }

    @Override
    public String toString() {
        return String.format("%d millis", new Object[]{Long.valueOf(getElapsedMillis())});
    }
}
