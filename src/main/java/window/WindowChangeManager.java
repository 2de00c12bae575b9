/*
 * Passes each configuration change of the application to the registered listeners, as a WindowInfo
 * built from the current display metrics. register attaches the one shared ComponentCallbacks to
 * the application when the first listener arrives. unregister detaches it when the last listener
 * leaves, so the application holds the callbacks only while the static list is non-empty.
 */
package window;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Tells the registered listeners the new window size whenever the app's configuration changes.
 * It listens to the application only while someone is registered.
 */
public final class WindowChangeManager {
    private static final List<WindowChangeListener> LISTENERS = new ArrayList<>();

    private static final ComponentCallbacks CALLBACKS = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            DisplayMetrics metrics = KwApp.getInstance().getResources().getDisplayMetrics();
            WindowInfo info = new WindowInfo();
            info.setWidth(metrics.widthPixels);
            info.setHeight(metrics.heightPixels);
            // The loop runs over a copy, so a listener may register or unregister from inside
            // onWindowChanged without a ConcurrentModificationException. All listeners get the
            // same WindowInfo object.
            for (WindowChangeListener listener : new ArrayList<>(LISTENERS)) {
                listener.onWindowChanged(info);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    private WindowChangeManager() {
    }

    public static void register(WindowChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is held once and a single
        // unregister removes it.
        if (listener == null || LISTENERS.contains(listener)) {
            return;
        }
        if (LISTENERS.isEmpty()) {
            KwApp.getInstance().registerComponentCallbacks(CALLBACKS);
        }
        LISTENERS.add(listener);
    }

    public static void unregister(WindowChangeListener listener) {
        // remove returns false for a null or unknown listener, so unregistering one that was never
        // added leaves the callbacks attached for the others.
        if (LISTENERS.remove(listener) && LISTENERS.isEmpty()) {
            KwApp.getInstance().unregisterComponentCallbacks(CALLBACKS);
        }
    }
}
