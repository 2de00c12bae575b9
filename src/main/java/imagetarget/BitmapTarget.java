package imagetarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A load target that hands the loaded image to onResourceReady; a subclass may also hear
 * onLoadFailed. Nothing is kept when the load is cleared.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
