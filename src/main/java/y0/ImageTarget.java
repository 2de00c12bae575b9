package y0;

import com.bumptech.glide.request.target.Target;

/**
 * The Glide target of an image request, as an image request listener hands it on.
 */
public final class ImageTarget {
    private final Target<?> target;

    public ImageTarget(Target<?> target) {
        this.target = target;
    }
}
