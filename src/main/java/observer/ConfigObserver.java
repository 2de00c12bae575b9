package observer;

/**
 * Hears the app's server configuration: loaded, or a supported feature switched on or off.
 * Attached under EventType.CONFIG.
 */
public interface ConfigObserver {
    void onConfigLoaded();

    void onSupportStateChanged(boolean isSupport);
}
