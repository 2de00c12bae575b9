package splashdata;

import advert.AdInfo;

/**
 * The launch-screen ad; adInfo is null when the server has none.
 */
public class SplashInfo {
    private final AdInfo adInfo;

    public SplashInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
