// Stand-in for the ad service's report builder: there is no ad service here, so reports are empty.
package d8;

import advert.AdInfo;

/**
 * Builds the report of an action on an ad.
 */
public final class AdReportBuilder {
    private AdReportBuilder() {
    }

    public static String build(AdInfo ad, int action) {
        return "";
    }
}
