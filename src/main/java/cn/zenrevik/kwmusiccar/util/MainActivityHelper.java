package cn.zenrevik.kwmusiccar.util;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * Holds the main screen for the app's helpers while it lives, without keeping it alive.
 */
public class MainActivityHelper {
    private static WeakReference<MainActivity> mainActivity = new WeakReference<>(null);

    public static void attach(MainActivity activity) {
        mainActivity = new WeakReference<>(activity);
    }

    public static void detach() {
        mainActivity.clear();
    }
}
