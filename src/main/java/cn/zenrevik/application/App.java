package cn.zenrevik.application;

import android.os.Handler;
import android.os.Looper;

/**
 * What the app's parts share of the running app: the handler of its main thread.
 */
public final class App {
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    private App() {
    }

    public static Handler getMainThreadHandler() {
        return MAIN_THREAD_HANDLER;
    }
}
