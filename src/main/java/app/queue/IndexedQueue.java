/*
 * Adds to Queue a method that maps an int position to an int.
 */
package app.queue;

public interface IndexedQueue<T> extends Queue<T> {
    int indexAt(int index);
}
