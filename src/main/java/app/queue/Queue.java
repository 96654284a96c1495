/*
 * Minimal queue contract: offer an element, poll one, clear, and check emptiness.
 */
package app.queue;

public interface Queue<T> {
    boolean offer(T e);

    T poll();

    void clear();
    boolean isEmpty();
}
