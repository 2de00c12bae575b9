package image;

import android.graphics.Bitmap;

/**
 * Holds a decoded image, or null when decoding gave none.
 */
public class BitmapHolder {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
