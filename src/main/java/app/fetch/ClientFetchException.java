/*
 * Fetch failure that passes its message and optional cause straight to its parent type.
 */
package app.fetch;

public class ClientFetchException extends FetchException {

  public ClientFetchException(String message) {
    super(message);
  }

  public ClientFetchException(String message, Throwable cause) {
    super(message, cause);
  }
}
