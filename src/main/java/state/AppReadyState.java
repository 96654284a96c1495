package state;

/**
 * Whether the main screen has finished starting.
 */
public class AppReadyState {
    /**
     * Volatile, so a value set on one thread is seen by reads on any other.
     */
    private static volatile boolean ready;

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
