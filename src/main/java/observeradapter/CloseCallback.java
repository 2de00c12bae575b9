package observeradapter;

import observer.CloseListener;

/**
 * A CloseListener whose callbacks do nothing, so an observer overrides only what it needs.
 */
public class CloseCallback implements CloseListener {
    @Override
    public void onClose() {
    }

    @Override
    public void onClose(boolean isAuthenticated, boolean refreshRequested) {
    }

    @Override
    public void onWelcomeClose() {
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable, boolean isWifi) {
    }

    @Override
    public void onAppInitFinished() {
    }
}
