/*
 * Loads a splash ad through AdRequestLauncher and gives the caller a DataResult<SplashInfo> built
 * from the AdInfo reply. The reply's data is wrapped in a SplashInfo, and its code, message and
 * extra are copied over. The loading flag is true from the request until the reply arrives. A null
 * callback drops the reply after logging, and a null reply reaches the callback as null.
 */
package splash;

import android.os.SystemClock;
import android.util.Log;

import ad.request.AdRequestLauncher;

import advert.AdInfo;

import splashapi.SplashLoader;

import splashdata.SplashInfo;

import result.DataResult;

import callback.DataCallback;

public class SplashAdModel implements SplashLoader<SplashInfo> {

    private boolean loading = false;

    @Override
    public void loadSplashAd(DataCallback<SplashInfo> callback) {
        SystemClock.elapsedRealtime();
        loading = true;
        AdRequestLauncher.load(new DataCallback<AdInfo>() {
            @Override
            public void onResult(DataResult<AdInfo> dataResult) {
                // Cleared before the checks below, so it resets even when the reply is dropped.
                loading = false;
                Log.i("KwSplashAdModel", "onResult: " + dataResult);
                if (callback == null) {
                    Log.i("KwSplashAdModel", "onResult listener is null");
                    return;
                }
                if (dataResult == null) {
                    Log.i("KwSplashAdModel", "onResult dataResult is null");
                    callback.onResult(null);
                    return;
                }
                AdInfo data = dataResult.getData();
                SplashInfo wrapper = new SplashInfo(data);
                DataResult<SplashInfo> result = new DataResult<>();
                result.setCode(dataResult.getCode());
                result.setMessage(dataResult.getMessage());
                result.setExtra(dataResult.getExtra());
                result.setData(wrapper);
                callback.onResult(result);
            }
        });
    }
}
