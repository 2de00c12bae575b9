package appevents;

/**
 * Told when the app's look turns deep or shallow.
 */
public interface ThemeObserver {
    void onThemeChanged(boolean isDark);

    void onThemeReset();
}
