package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target that hands the loaded drawable, as the type the page expects, to
 * onResourceReady. Passed to RequestBuilder.into.
 *
 * @param <T> the drawable type the page expects, such as BitmapDrawable
 */
public abstract class ImageTarget<T extends Drawable> extends CustomTarget<Drawable> {

    public abstract void onResourceReady(@NonNull T resource, @Nullable Transition transition);

    @SuppressWarnings("unchecked")
    @Override
    public final void onResourceReady(@NonNull Drawable resource,
            @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        onResourceReady((T) resource, transition == null ? null : new Transition(transition));
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
