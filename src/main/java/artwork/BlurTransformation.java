/*
 * A Glide bitmap transformation that blurs each loaded image with a fixed stack blur. It can be
 * made only through the nested Builder, because the constructor is private. getId gives Glide a
 * constant key for the transformed result.
 */
package artwork;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import ui.BitmapBlurTask;

/**
 * Glide transformation that blurs the artwork, for the lock-screen and session pictures.
 */
public class BlurTransformation extends BitmapTransformation {

    private BlurTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the requested size play no part; every image gets the same constant blur
        // arguments.
        return BitmapBlurTask.stackBlur(toTransform, 0.25f, 8);
    }

    @Override
    public String getId() {
        // This must change whenever the blur arguments change, or Glide may reuse results made
        // with the old blur.
        return "artwork.BlurTransformation";
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BlurTransformation build() {
            return new BlurTransformation(context);
        }
    }
}
