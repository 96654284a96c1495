package ui;

import android.graphics.Bitmap;

/**
 * Blur used by the custom theme effect screen: the picture is scaled down by a factor and then
 * blurred, so a smaller factor gives a softer picture once it is stretched back over the screen.
 */
public class BitmapBlurTask {

    /**
     * Returns a new bitmap, scaled by scale (0 to 1) and blurred with the given radius in pixels of
     * the scaled picture. A scale of 0 or less returns the source unchanged. The source is never
     * modified.
     */
    public static Bitmap stackBlur(Bitmap source, float scale, int radius) {
        if (source == null || scale <= 0) {
            return source;
        }
        // For a small picture or scale, rounding can give 0, and a bitmap needs each side to be at
        // least 1. For example, 3 px at scale 0.1 rounds to 0 and becomes 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is mutable, so setPixels below can write into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // With a radius below 1 the result is only scaled.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Two box passes of half the radius make a triangle-shaped kernel of the full radius.
        int half = Math.max(1, radius / 2);
        // Each pass blurs the rows and then the columns, giving a two-dimensional blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, width, height, half, true);
            boxBlur(pixels, width, height, half, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each channel over 2 * r + 1 neighbours along the rows or the columns, with a running
     * sum; the edge pixels repeat outside the picture.
     */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int step = rows ? 1 : width;
        int div = 2 * r + 1;
        // Each line is copied out first, because the running sum still reads neighbours that the
        // loop has already overwritten in pixels.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = rows ? l * width : l;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int[] sum = new int[4];
            // Fills the window for position 0. Clamping makes the r places left of the edge count
            // the first pixel again.
            for (int i = -r; i <= r; i++) {
                add(sum, line[clamp(i, length)], 1);
            }
            for (int i = 0; i < length; i++) {
                // Channel order is alpha, red, green, blue. Integer division rounds down, and a
                // mean of 0..255 values stays in 0..255.
                pixels[start + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // Slides the window one place: the pixel at i + r + 1 comes in and the one at i -
                // r leaves.
                add(sum, line[clamp(i + r + 1, length)], 1);
                add(sum, line[clamp(i - r, length)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        // The unsigned shift keeps alpha at 0..255. A signed shift would give a negative value for
        // alpha of 128 or more.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }
}
