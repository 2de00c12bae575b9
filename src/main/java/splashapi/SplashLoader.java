package splashapi;

import callback.DataCallback;

/**
 * Loads the launch-screen ad.
 */
public interface SplashLoader<T> {
    void loadSplashAd(DataCallback<T> callback);
}
