package colors;

import android.content.Context;
import android.graphics.Color;

/**
 * Text and icon colours for views drawn over the artwork background, light on a dark background
 * and dark on a light one.
 */
public class ArtworkOptions {

    public static int titleColor(Context context, boolean darkBackground) {
        // Colours are ARGB, and context is unused. 0xDE000000 is black at alpha 222 of 255, about
        // 87%.
        return darkBackground ? Color.WHITE : 0xDE000000;
    }

    public static int textColor(Context context, boolean darkBackground) {
        // 0xB3FFFFFF is white at alpha 179, about 70%. 0x8A000000 is black at alpha 138, about
        // 54%.
        return darkBackground ? 0xB3FFFFFF : 0x8A000000;
    }

    public static int getIconColor(Context context, boolean darkBackground) {
        return darkBackground ? Color.WHITE : 0xDE000000;
    }
}
