/*
 * Fixed switches set once in a static initializer: ads and analytics on, debug and beta modes off.
 */
package app.attrs;

public final class Flags {

    public static final boolean debugMode;
    public static final boolean adsEnabled;
    public static final boolean analyticsEnabled;
    public static final boolean betaMode;

    static {
        adsEnabled = true;
        analyticsEnabled = true;
        debugMode = false;
        betaMode = false;
    }

}
