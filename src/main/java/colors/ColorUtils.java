package colors;

/**
 * Tells dark colours from light ones by their luminance.
 */
public class ColorUtils {

    public static boolean isDark(int color) {
        // Luminance runs from 0 to 1, and exactly 0.5 counts as light.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) < 0.5;
    }
}
