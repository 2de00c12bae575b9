// Stand-in for the ad service's show tracking: there is no ad service here, so nothing is reported.
package tracking;

/**
 * Reports that an ad was shown.
 */
public final class AdTracker {
    private AdTracker() {
    }

    public static void reportShow(String viewPoint, String extra) {
    }
}
