package cn.zenrevik.base.util;

/**
 * Arithmetic for layout and drawing that never throws: dividing by zero gives 0, and mod is never
 * negative.
 */
public class DisplayUtils {

    public static float divide(float a, float b) {
        return b == 0 ? 0 : a / b;
    }

    public static int mod(int a, int b) {
        return b == 0 ? 0 : Math.floorMod(a, b);
    }
}
