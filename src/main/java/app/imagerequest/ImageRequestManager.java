package app.imagerequest;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Starts image loads for one context or fragment, whose life bounds them.
 */
public class ImageRequestManager {
    private final RequestManager requests;

    public ImageRequestManager(RequestManager requests) {
        this.requests = requests;
    }

    /**
     * A load of an image URL, file, or drawable resource id.
     */
    public RequestBuilder<Drawable> load(Object source) {
        return requests.load(source);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return requests.asBitmap();
    }
}
