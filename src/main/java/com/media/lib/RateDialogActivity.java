package com.media.lib;

/**
 * Names of the rate prompt's preferences: u is the preferences file, v the back-press counter and
 * w the "prompt enabled" flag.
 */
public final class RateDialogActivity {
    /**
     * Values already saved stay under these names, so renaming any of them loses them.
     */
    public static final String u = "rate_dialog_prefs";
    public static final String v = "rate_dialog_counter";
    public static final String w = "rate_dialog_enabled";
}
