package observer;

/**
 * Hears the app-wide events that close pages or change the app's state: the app closing
 * (EventType.CLOSE), the welcome screen being told to close (EventType.WELCOME_CLOSE), the
 * sign-in state closing a page's login wait, the network changing (EventType.NETWORK_CHANGED) and
 * the app finishing its start (EventType.APP).
 */
public interface CloseListener {
    void onClose();

    void onClose(boolean isAuthenticated, boolean refreshRequested);

    void onWelcomeClose();

    void onNetworkChanged(boolean isNetworkAvailable, boolean isWifi);

    void onAppInitFinished();
}
