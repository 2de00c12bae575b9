// Stand-in for the ad configuration service, which cannot be had here: there is no ad to configure.
package adconfig;

/**
 * Fetches the ad configuration. There is no ad service here, so there is nothing to fetch.
 */
public final class AdConfigManager {
    private AdConfigManager() {
    }

    public static void refresh() {
    }
}
