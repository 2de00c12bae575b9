package cn.zenrevik.kwmusiccar.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import vision.VisionBean;

/**
 * Takes the colours of a cover and makes the player page's backgrounds from them: the average
 * colour of the cover, blended toward black on the deep look and toward white on the shallow one.
 */
public final class VisionUtil {
    private static final int DEEP_BG = 0xFF16181C;
    private static final int SHALLOW_BG = 0xFFF2F3F5;

    private VisionUtil() {
    }

    /**
     * The cover's colours; runs off the main thread.
     */
    public static VisionBean extract(boolean dark, Bitmap cover) {
        if (cover == null || cover.isRecycled()) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(cover, 16, 16, true);
        long r = 0;
        long g = 0;
        long b = 0;
        int count = 0;
        for (int y = 0; y < small.getHeight(); y++) {
            for (int x = 0; x < small.getWidth(); x++) {
                int pixel = small.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        if (small != cover) {
            small.recycle();
        }
        int average = Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
        int base = dark ? DEEP_BG : SHALLOW_BG;
        return new VisionBean(average, new int[]{blend(average, base, 0.4f), blend(average, base, 0.8f)});
    }

    /**
     * The page background when the cover gives no colours.
     */
    public static GradientDrawable getDefaultBg(boolean dark) {
        int base = dark ? DEEP_BG : SHALLOW_BG;
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{base, base});
    }

    /**
     * The background behind the cover, from the cover's gradient.
     */
    public static GradientDrawable getCoverBg(boolean dark, int[] colors) {
        if (colors == null || colors.length < 2) {
            return getDefaultBg(dark);
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * The background of the play list panel: the cover's gradient, calmer.
     */
    public static GradientDrawable getListBg(boolean dark, int[] colors) {
        if (colors == null || colors.length < 2) {
            return getDefaultBg(dark);
        }
        int base = dark ? DEEP_BG : SHALLOW_BG;
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{blend(colors[0], base, 0.5f), blend(colors[1], base, 0.5f)});
    }

    /**
     * color moved toward base by the given share (0 keeps color, 1 gives base).
     */
    private static int blend(int color, int base, float share) {
        float keep = 1f - share;
        return Color.rgb(
                (int) (Color.red(color) * keep + Color.red(base) * share),
                (int) (Color.green(color) * keep + Color.green(base) * share),
                (int) (Color.blue(color) * keep + Color.blue(base) * share));
    }
}
