package androidx.media;

/**
 * Keeps what a MediaBrowserServiceCompat sends to a browse request, as a connected client would
 * receive it (the Result constructor is package-private).
 */
public class TestResult<T> extends MediaBrowserServiceCompat.Result<T> {
    public T value;

    public TestResult() {
        super("test");
    }

    @Override
    void onResultSent(T result) {
        // Holds the last value sent. It stays null until the service sends a result.
        value = result;
    }
}
