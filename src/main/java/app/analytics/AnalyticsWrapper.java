/*
 * Holds one delegate and forwards each public call to a single delegate method, passing arguments
 * through and returning the delegate's result unchanged. A static factory builds the delegate from
 * a context, two identifiers, a version name and an extras bundle. EventListener lets callers
 * register listeners without naming the delegate's own types.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.listeners.BaseEventListener;

import com.google.android.gms.internal.measurement.y2_2;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper {
    /**
     * Passes all five arguments straight to the delegate type's static factory and returns what
     * r() yields on that result; nothing is checked here.
     */
    public static AnalyticsWrapper create(final Context context, final String appId, final String appName, final String appVersionName, final Bundle analyticsExtras) {
        return y2_2.u(context, appId, appName, appVersionName, analyticsExtras).r();
    }

    private final y2_2 delegate;

    /**
     * Stored as given and never replaced; with a null delegate, the first method call throws a
     * NullPointerException.
     */
    public AnalyticsWrapper(y2_2 delegate) {
        this.delegate = delegate;
    }

    public void unsetUserProperty(String name) {
        delegate.G(name);
    }

    public void logEvent(String appId, String appName, Bundle analyticsExtras) {
        delegate.H(appId, appName, analyticsExtras);
    }

    public void setUserId(String appId) {
        delegate.I(appId);
    }

    public long getTimestamp() {
        return delegate.p();
    }

    public String getAppInstanceId() {
        return delegate.w();
    }

    public String getGmpAppId() {
        return delegate.x();
    }

    public List<Bundle> getEvents(String arg1,String arg2) {
        return delegate.B(arg1,arg2);
    }

    public String getCurrentScreenName() {
        return delegate.y();
    }

    public String getCurrentScreenClass() {
        return delegate.z();
    }

    public String getAppId() {
        return delegate.A();
    }

    public int getMaxUserProperties(String s) {
        return delegate.o(s);
    }

    public Map<String, Object> getUserProperties(String s, String s1, boolean b) {
        return delegate.C(s,s1,b);
    }

    public void setConditionalUserProperty(String s, String s1, Bundle bundle) {
        delegate.K(s,s1,bundle);
    }

    /**
     * Shares delegate method q with dispatchEvent; the false flag picks this variant and the
     * returned Bundle is dropped.
     */
    public void setDefaultEventParameters(Bundle bundle) {
        delegate.q(bundle, false);
    }

    /**
     * Same call as setDefaultEventParameters but with true, and the Bundle that comes back is
     * returned.
     */
    public Bundle dispatchEvent(Bundle bundle) {
        return delegate.q(bundle, true);
    }

    public void registerEventListener(EventListener eventListener) {
        delegate.b(eventListener);
    }

    public void setConsent(Bundle bundle) {
        delegate.c(bundle);
    }

    public void setConsentPolicy(Bundle bundle) {
        delegate.d(bundle);
    }

    public void setCurrentScreen(Activity currentScreenName, String currentScreenClass, String appId) {
        delegate.e(currentScreenName, currentScreenClass, appId);
    }

    /**
     * Always passes true as the fourth argument; callers cannot choose it.
     */
    public void setUserProperty(String s, String s1, Object obj) {
        delegate.g(s, s1, obj, true);
    }

    public final void setDataCollectionEnabled(boolean z){
        delegate.f(z);
    }

    /**
     * Adds no members to BaseEventListener; registerEventListener takes this type.
     */
    public interface EventListener extends BaseEventListener { }
}
