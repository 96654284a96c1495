/*
 * Fetch failure that also records a throttle end time as a long; the one-argument constructor
 * supplies a default message.
 */
package app.fetch;

/**
 * Exception thrown when a fetch call is throttled.
 */
public class ThrottledFetchException extends FetchException {

  private final long throttleEndTimeMillis;

  public ThrottledFetchException(long throttleEndTimeMillis) {
    this("Fetch was throttled.", throttleEndTimeMillis);
  }

  public ThrottledFetchException(String message, long throttleEndTimeMillis) {
    super(message);
    this.throttleEndTimeMillis = throttleEndTimeMillis;
  }

}
