/*
 * Narrows Callable so call() returns T and declares no checked exceptions.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
  @Override
  T call();
}
