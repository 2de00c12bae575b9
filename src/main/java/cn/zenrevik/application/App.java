package cn.zenrevik.application;

import android.os.Handler;
import android.os.Looper;

/**
 * What the app's parts share of the running app: the handler of its main thread, and flags of the
 * running build and session.
 */
public final class App {
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Whether this build uses the debug configuration; a release build does not.
     */
    public static final boolean IS_DEBUG_CONFIG = false;

    /**
     * True until the first web page of this run has been reported as shown.
     */
    public static boolean firstShowH5 = true;

    private App() {
    }

    public static Handler getMainThreadHandler() {
        return MAIN_THREAD_HANDLER;
    }
}
