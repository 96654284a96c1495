package app.fetch;

import errors.BaseFetchException;

/**
 * Base class of the errors thrown while fetching remote config.
 */
public class FetchException extends BaseFetchException {

  public FetchException(String message) {
    super(message);
  }

  public FetchException(String message, Throwable cause) {
    super(message, cause);
  }
}
