package cn.zenrevik.base.util;

/**
 * Features that a head unit maker's build may add (8: the spatial sound of 至臻音质2.0). A
 * plain build has none of them.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    public static boolean isFeatureSupported(int feature) {
        return false;
    }
}
