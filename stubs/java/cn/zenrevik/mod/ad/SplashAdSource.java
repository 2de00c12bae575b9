// Stand-in for the ad service's splash (launch screen) ad: it answers "no ad".
package cn.zenrevik.mod.ad;

import adinfo.SplashAdInfo;
import callback.DataCallback;
import event.EventBus;
import result.DataResult;
import splashapi.SplashLoader;

/**
 * Asks the ad service for the launch screen's ad.
 */
public class SplashAdSource implements SplashLoader<SplashAdInfo> {

    /**
     * Answers on the main thread, after the caller returns, with no ad (code -1, no data).
     */
    @Override
    public void loadSplashAd(DataCallback<SplashAdInfo> callback) {
        DataResult<SplashAdInfo> result = new DataResult<>();
        result.setCode(-1);
        result.setMessage("no ad");
        EventBus.getInstance().postDelayed(0, () -> callback.onResult(result));
    }
}
