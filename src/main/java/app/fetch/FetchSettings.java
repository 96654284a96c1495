/*
 * Holds two long settings, a fetch timeout and a minimum interval between fetches, built only
 * through the nested Builder. The builder starts from default values, each setter rejects a
 * negative value with IllegalArgumentException and returns the builder for chaining, and build
 * copies the current values into a new immutable instance.
 */
package app.fetch;

/** Firebase Remote Config settings. */
public class FetchSettings {

    private final long fetchTimeout;
    private final long minimumFetchInterval;

    /**
     * Private, so every instance comes from Builder.build and holds either a default or a value
     * that passed the non-negative check.
     */
    private FetchSettings(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    /** Builder to create a {@link FetchSettings}. */
    public static class Builder {

        // Assign default values for the class members.
        private long fetchTimeout = 60L;
        private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.j_2.j;

        public Builder setFetchTimeout(long fetchTimeout) {
            // Zero passes; only values below zero are rejected.
            if (fetchTimeout < 0) {
                throw new IllegalArgumentException(
                        String.format(
                                "Fetch connection timeout has to be a non-negative number. %d is an invalid argument",
                                fetchTimeout));
            }
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setMinimumFetchInterval(long minimumFetchInterval) {
            if (minimumFetchInterval < 0) {
                throw new IllegalArgumentException(
                        "Minimum interval between fetches has to be a non-negative number. "
                                + minimumFetchInterval
                                + " is an invalid argument");
            }
            this.minimumFetchInterval = minimumFetchInterval;
            return this;
        }

        public FetchSettings build() {
            return new FetchSettings(this);
        }
    }
}
