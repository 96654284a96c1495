package com.media.music.ui.editor;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit of a time field only while the text stays a number between min and max (a
 * lone "." or an empty field pass, so typing can go on).
 */
public class TimeInputFilter implements InputFilter {
    private final double min;
    private final double max;

    public TimeInputFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the text as it would read after the edit; returning null keeps the edit, ""
        // rejects it. Example: with max 60, typing 1 after 6 is refused.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || result.equals(".")) return null;
        try {
            double value = Double.parseDouble(result);
            if (value >= min && value <= max) return null;
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
