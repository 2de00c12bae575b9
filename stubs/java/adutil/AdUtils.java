// Stand-in for the ad service's helpers: there is no ad service here, so an ad has no view point.
package adutil;

import advert.AdInfo;

/**
 * Helpers of the ad service.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * The view point that an ad's showing is reported under; empty in this stand-in.
     */
    public static String getViewPoint(AdInfo ad, int index) {
        return "";
    }
}
