/*
 * Re-declares Queue's poll() with the same signature, marked as an override.
 */
package app.queue;

public interface PollableQueue<T> extends Queue<T> {
    @Override
    T poll();
}
