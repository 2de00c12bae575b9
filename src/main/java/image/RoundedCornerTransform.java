/*
 * Glide transformation whose identity is its radius alone: equals, hashCode and the disk cache key
 * all derive from ID plus radius, so instances with equal radii share cached results.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds an image's corners with the given radius in pixels.
 */
public class RoundedCornerTransform extends BitmapTransformation {
    private static final String ID = "image.RoundedCornerTransform";
    private final int radius;

    public RoundedCornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the corners of the bitmap are rounded at its own
        // size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Must agree with equals: for radius 8 the digest gets the UTF-8 bytes of the ID followed
        // by "8".
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
