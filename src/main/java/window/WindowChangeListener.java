package window;

import androidx.annotation.NonNull;

/**
 * Hears that the app's window changed size (split screen, rotation).
 */
public interface WindowChangeListener {
    void onWindowChanged(@NonNull WindowInfo info);
}
