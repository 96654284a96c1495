// Stand-in for Google Mobile Ads' LoadAdError: the error every ad request ends with here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    /** Code of a request that got no ad. */
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The answer to every request: no ad service is reachable from this build. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill: no ad service in this build.", "com.google.android.gms.ads");
    }
}
