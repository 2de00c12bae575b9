package skin;

import android.graphics.drawable.Drawable;

/**
 * Colours drawables (such as the loading spinner) with the skin's colour.
 */
public final class DrawableTinter {
    private static final DrawableTinter INSTANCE = new DrawableTinter();

    private DrawableTinter() {
    }

    public static DrawableTinter getInstance() {
        return INSTANCE;
    }

    public void tint(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }
}
