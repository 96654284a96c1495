package app.fetch;

/**
 * Fetch failure that carries a status code.
 */
public class FetchStatusException extends FetchException {

  /**
   * Status code passed by the thrower; any int is accepted as is.
   */
  private final int statusCode;

  /**
   * Status code comes first, ahead of the message, in both constructors.
   */
  public FetchStatusException(int statusCode, String message) {
    super(message);
    this.statusCode = statusCode;
  }

  public FetchStatusException(int statusCode, String message, Throwable cause) {
    super(message, cause);
    this.statusCode = statusCode;
  }

  /**
   * @return the status code of the failed fetch.
   */
  public int getStatusCode() {
    return statusCode;
  }

}
