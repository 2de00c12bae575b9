package cn.zenrevik.kwmusiccar;

import android.app.Application;

import app.host.AccountManagerKt;
import app.host.DisplayConfig;
import app.playback.ParamCallback;

/**
 * The Application: it keeps the one instance that the app's code reaches through getInstance, and
 * sets up at start what the app's parts read.
 */
public class KwApp extends Application {
    private static KwApp instance;

    public static KwApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AccountManagerKt.displayConfig = new DisplayConfig(getResources());
        registerActivityLifecycleCallbacks(ParamCallback.getInstance());
    }
}
