/*
 * Resolves a styled attribute to a ColorStateList or Drawable. When the attribute holds a resource
 * id, the AppCompatResources lookup is tried first so compat loading applies; otherwise the
 * TypedArray's own getter is used. Both methods follow the same steps: check hasValue, read the id
 * with 0 meaning none, try the compat lookup, and fall back when it returns null.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayResolver {

    public static ColorStateList resolveColorStateList(Context context, TypedArray typedArray, int attrId) {
        if (typedArray.hasValue(attrId)) {
            int colorId = typedArray.getResourceId(attrId, 0);
            if (colorId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, colorId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        // Reached when the attribute is absent, holds no resource id, or the compat lookup
        // returned null.
        return typedArray.getColorStateList(attrId);
    }

    public static Drawable resolveDrawable(Context context, TypedArray typedArray, int attrId) {
        if (typedArray.hasValue(attrId)) {
            int colorId = typedArray.getResourceId(attrId, 0);
            if (colorId != 0) {
                Drawable colorStateList = AppCompatResources.getDrawable(context, colorId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        // Same fallback as for color lists, using the TypedArray's drawable getter.
        return typedArray.getDrawable(attrId);
    }
}
