/*
 * Immutable set of request options built through the nested Builder. Callers chain setters on a
 * Builder, then build() copies every field into a new RequestConfig through the Builder's
 * package-level read helpers. Unset options keep the Builder defaults: one retry, a limit of one,
 * zero timeout and delay, every flag false and a null policy. A Builder can be reused, and each
 * build() takes a snapshot of its values at that moment; later setter calls never change configs
 * already built.
 */
package app.config;

import app.policy.Policy;

public final class RequestConfig {

    private final int retries;
    private final boolean secure;
    private final Policy policy;
    private final boolean verbose;
    private final boolean keepAlive;
    private final int timeout;
    private final boolean retryOnFailure;
    private final int delayMs;
    private final int limit;

    /**
     * Reads each Builder field once through the static readers; all fields are final and never
     * reassigned after this.
     */
    private RequestConfig(Builder builder) {
        verbose = Builder.readVerbose(builder);
        timeout = Builder.readTimeout(builder);
        secure = Builder.readSecure(builder);
        retries = Builder.readRetries(builder);
        policy = Builder.readPolicy(builder);
        keepAlive = Builder.readKeepAlive(builder);
        retryOnFailure = Builder.readRetryOnFailure(builder);
        delayMs = Builder.readDelayMs(builder);
        limit = Builder.readLimit(builder);
    }

    public int getRetries() {
        return retries;
    }

    public int getTimeout() {
        return timeout;
    }

    public Policy getPolicy() {
        return policy;
    }

    public boolean getSecure() {
        return secure;
    }

    public boolean getVerbose() {
        return verbose;
    }

    /**
     * Helper class to build
     */
    public final static class Builder {
        private boolean verbose = false;
        private int timeout = 0;
        private boolean secure = false;
        private int retries = 1;
        private Policy policy;
        private boolean keepAlive = false;
        private boolean retryOnFailure = false;
        private int delayMs = 0;
        private int limit = 1;

        public RequestConfig build() {
            return new RequestConfig(this);
        }

        /**
         * Sets both retry values together; the delay is stored as given, with no range check.
         */
        public RequestConfig.Builder setRetryConfig(int delayMs, boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            this.delayMs = delayMs;
            return this;
        }
        /**
         * Stored without validation; one applies only if this is never called.
         */
        public RequestConfig.Builder setRetries(int retries) {
            this.retries=retries;
            return this;
        }
        public RequestConfig.Builder setTimeout(int timeout) {
            this.timeout=timeout;
            return this;
        }

        public RequestConfig.Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive=keepAlive;
            return this;
        }
        public RequestConfig.Builder setSecure(boolean secure) {
            this.secure=secure;
            return this;
        }
        public RequestConfig.Builder setVerbose(boolean verbose) {
            this.verbose=verbose;
            return this;
        }
        /**
         * Stored by reference and left null unless set, so getPolicy on a built config can return
         * null.
         */
        public RequestConfig.Builder setPolicy(Policy policy) {
            this.policy=policy;
            return this;
        }

        /**
         * Package-level readers used by the outer constructor; they return the Builder's current
         * values, so they reflect every setter called before build().
         */
        static int readRetries(RequestConfig.Builder builder) {
            return builder.retries;
        }

        static int readDelayMs(RequestConfig.Builder builder) {
            return builder.delayMs;
        }

        static int readTimeout(RequestConfig.Builder builder) {
            return builder.timeout;
        }

        static Policy readPolicy(RequestConfig.Builder builder) {
            return builder.policy;
        }

        static boolean readRetryOnFailure(RequestConfig.Builder builder) {
            return builder.retryOnFailure;
        }

        static boolean readSecure(RequestConfig.Builder builder) {
            return builder.secure;
        }

        static boolean readVerbose(RequestConfig.Builder builder) {
            return builder.verbose;
        }

        static boolean readKeepAlive(RequestConfig.Builder builder) {
            return builder.keepAlive;
        }

        static int readLimit(RequestConfig.Builder builder) {
            return builder.limit;
        }

        /**
         * Stored without a check; the limit stays one if this is never called.
         */
        public final RequestConfig.Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }
    }

    /**
     * Returns the delay given to setRetryConfig, or zero if it was never called.
     */
    public final int getDelayMs() {
        return delayMs;
    }

    public final boolean getRetryOnFailure() {
        return retryOnFailure;
    }

    public final boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * Returns the Builder's limit as it was at build time.
     */
    public final int getLimit() {
        return limit;
    }
}
