/*
 * Stores four values given to its constructor and returns them from package-private getters, which
 * this package's factories call. The config resolver, remote config manager and session manager
 * getters read no fields. On each call they return the result of a static call instead, so the
 * module's constructor arguments have no effect on them.
 */
package seltanix;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * Holds the dependencies handed out by the provider factories of this package.
 */
public class SeltaNix {
    private final a6.d_2 firebaseApp;
    private final b7.e_2 settings;
    private final a7.b_2<com.google.firebase.remoteconfig.c_2> remoteConfigProvider;
    private final a7.b_2<f3.g_2> gaugeManagerProvider;

    public SeltaNix(
            a6.d_2 firebaseApp,
            b7.e_2 settings,
            a7.b_2<com.google.firebase.remoteconfig.c_2> remoteConfigProvider,
            a7.b_2<f3.g_2> gaugeManagerProvider) {
        this.firebaseApp = firebaseApp;
        this.settings = settings;
        this.remoteConfigProvider = remoteConfigProvider;
        this.gaugeManagerProvider = gaugeManagerProvider;
    }

    /**
     * Each call returns the result of com.google.firebase.perf.config.a_2.g() rather than a field.
     */
    com.google.firebase.perf.config.a_2 getConfigResolver() {
        return com.google.firebase.perf.config.a_2.g();
    }

    a6.d_2 getFirebaseApp() {
        return firebaseApp;
    }

    b7.e_2 getSettings() {
        return settings;
    }

    a7.b_2<com.google.firebase.remoteconfig.c_2> getRemoteConfigProvider() {
        return remoteConfigProvider;
    }

    RemoteConfigManager getRemoteConfigManager() {
        return RemoteConfigManager.getInstance();
    }

    SessionManager getSessionManager() {
        return SessionManager.getInstance();
    }

    a7.b_2<f3.g_2> getGaugeManagerProvider() {
        return gaugeManagerProvider;
    }
}
