// Stand-in for the ad service's statistics: there is no ad service here, so nothing is sent.
package v6;

/**
 * Sends an ad report to the ad service.
 */
public final class AdStatsReporter {
    private AdStatsReporter() {
    }

    public static void report(String report, String extra) {
    }
}
