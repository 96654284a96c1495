/*
 * Combines IndexedQueue and bd.c_2 into one type, adding no members.
 */
package app.queue;

public interface SizedQueue<T> extends IndexedQueue<T>, bd.c_2 {}
