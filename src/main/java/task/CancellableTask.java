package task;

/**
 * Background work a screen pauses, resumes and cancels with its own lifecycle.
 */
public interface CancellableTask {

    /**
     * Pairs with resume; cancel ends the work for good.
     */
    void pause();

    void resume();

    void cancel();
}
