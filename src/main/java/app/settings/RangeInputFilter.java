package app.settings;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that accepts an edit only if the resulting number lies within the two bounds, given
 * in either order.
 */
public class RangeInputFilter implements InputFilter {
    private double max;

    private double min;

    public RangeInputFilter(double d, double d2) {
        this.min = d;
        this.max = d2;
    }

    private boolean isInRange(double d, double d2, double dValue) {
        // Bounds may be passed reversed; for example (10, 1) still accepts 5.
        if (d2 > d) {
            return dValue >= d && dValue <= d2;
        }
        return dValue >= d2 && dValue <= d;
    }

    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        try {
            // Builds the text the edit would produce by putting the new text in place of the
            // replaced range of the existing text.
            String result = spanned.subSequence(0, i3).toString() + charSequence.subSequence(i, i2) + spanned.subSequence(i4, spanned.length());
            if (isInRange(this.min, this.max, Double.parseDouble(result))) {
                return null;
            }
            // Returning an empty string rejects the edit, and returning null keeps it; text that
            // does not parse is rejected too.
            return "";
        } catch (NumberFormatException unused) {
            return "";
        }
    }
}
