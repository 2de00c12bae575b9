package freemode;

/**
 * Hears a login made for the free-listening mode (WebEventType.FREE_MODE_LOGIN).
 */
public interface LoginEvent {
    void onFreeModeLogin();
}
