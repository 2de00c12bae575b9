package observers;

/**
 * Hears the skin change (WebEventType.SKIN).
 */
public interface ThemeChangeListener {
    void onSkinReset();

    void onSkinChanged(boolean isNightMode);
}
