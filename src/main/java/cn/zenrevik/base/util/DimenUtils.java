/*
 * Reads dimension resources as pixels, returning the caller's default when no context is given.
 */
package cn.zenrevik.base.util;

import android.content.Context;

/**
 * Dimension resources in pixels; without a context the given default stands in.
 */
public class DimenUtils {

    public static int getDimenPx(Context context, int dimenRes, int defaultPx) {
        // getDimensionPixelSize rounds to whole pixels, unlike getDimension, which keeps the
        // fraction.
        return context == null ? defaultPx : context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        // There is no null check here: a null context throws, and only the three-argument form
        // guards it.
        return context.getResources().getDimension(dimenRes);
    }

    public static float getDimension(Context context, int dimenRes, float defaultPx) {
        return context == null ? defaultPx : getDimension(context, dimenRes);
    }
}
