package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.utility.UtilsLib;

/**
 * Draws a widget background drawable into a bitmap of the given size in dp, for RemoteViews and
 * the widget settings preview.
 */
public class BitmapBlur {

    public static Bitmap createBitmap(Context context, int widthDp, int heightDp, Drawable drawable) {
        // Sizes are converted from dp to pixels, so the bitmap matches the screen density.
        Bitmap bitmap = Bitmap.createBitmap(UtilsLib.convertDPtoPixel(context, widthDp),
                UtilsLib.convertDPtoPixel(context, heightDp), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds cover the whole bitmap, so the drawable is stretched to fill it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
