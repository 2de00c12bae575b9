package observer;

/**
 * Told to reload what a page shows (WebEventType.REFRESH), as when the main screen comes back.
 */
public interface RefreshObserver {
    void onRefresh();
}
