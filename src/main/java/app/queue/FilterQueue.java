/*
 * Adds a boolean test on values of type T to the inherited contract.
 */
package app.queue;

public interface FilterQueue<T> extends za.c_2<T> {
    boolean test(T value);
}
