/*
 * Wires a PerfCounter from a SeltaNix module. initialize gets one ValueProvider per dependency
 * from a factory given the module, passes all seven to PerfCounterFactory and wraps the result
 * with CachingProvider. getCounter reads that wrapped provider each time it is called. The
 * constructor is private, so instances come only from Builder, whose build() checks that a module
 * was set.
 */
package app.perf;

import app.cache.CacheStore;
import app.core.AppCore;
import app.deferred.DeferredProvider;
import app.di.CachingProvider;
import app.di.Checks;
import app.seltanix.AppCoreFactory;
import app.seltanix.CacheStoreFactory;
import app.seltanix.ConfigProviderFactory;
import app.seltanix.PerfConfigFactory;
import app.seltanix.SeltaNix;
import app.seltanix.RemoteConfigManagerFactory;
import app.seltanix.SessionManagerFactory;
import app.seltanix.SessionSourceFactory;
import app.perfmon.PerfCounter;
import app.perfmon.PerfCounterFactory;
import app.provider.ValueProvider;
import app.session.SessionSource;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.remoteconfig.c_2;

public final class PerfComponentImpl implements PerfComponent {
    /**
     * Each provider field is assigned once in initialize; after construction only
     * counterRegistryProvider is read, and the rest serve as its inputs.
     */
    private ValueProvider<AppCore> counterProvider;
    private ValueProvider<DeferredProvider<c_2>> configProvider;
    private ValueProvider<com.google.firebase.perf.config.a_2> perfConfigProvider;
    private ValueProvider<RemoteConfigManager> remoteConfigProvider;
    private ValueProvider<DeferredProvider<SessionSource>> sessionProvider;
    private ValueProvider<PerfCounter> counterRegistryProvider;
    private ValueProvider<CacheStore> cacheProvider;
    private ValueProvider<SessionManager> sessionManagerProvider;

    public static PerfComponentImpl.Builder builder() {
        return new PerfComponentImpl.Builder();
    }

    private PerfComponentImpl(SeltaNix module) {
        this.initialize(module);
    }

    private void initialize(SeltaNix module) {
        this.counterProvider = AppCoreFactory.create(module);
        this.configProvider = ConfigProviderFactory.create(module);
        this.cacheProvider = CacheStoreFactory.create(module);
        this.sessionProvider = SessionSourceFactory.create(module);
        this.remoteConfigProvider = RemoteConfigManagerFactory.create(module);
        this.perfConfigProvider = PerfConfigFactory.create(module);
        this.sessionManagerProvider = SessionManagerFactory.create(module);
        // The seven inputs go in as providers, not as resolved values, and only the wrapped result
        // is kept for getCounter.
        this.counterRegistryProvider = CachingProvider.wrap(PerfCounterFactory.create(this.counterProvider, this.configProvider, this.cacheProvider, this.sessionProvider, this.remoteConfigProvider, this.perfConfigProvider, this.sessionManagerProvider));
    }

    @Override
    public PerfCounter getCounter() {
        return this.counterRegistryProvider.get();
    }

    public static final class Builder {

        private SeltaNix module;

        public PerfComponent build() {
            // A build with no module is rejected through Checks.requireSet, which is also given
            // SeltaNix.class.
            Checks.requireSet(this.module, SeltaNix.class);
            return new PerfComponentImpl(this.module);
        }

        public Builder setModule(SeltaNix module) {
            // The module passes through Checks.requireNonNull before it is stored; calling
            // setModule again replaces it before build().
            this.module = Checks.requireNonNull(module);
            return this;
        }

        /**
         * Private, so Builder instances come only from PerfComponentImpl.builder().
         */
        private Builder() {
        }
    }
}
