/*
 * Keeps a weak reference to the activity resumed last, so holding it does not keep a finished
 * activity alive. Only resume and destroy change it, and the other callbacks do nothing.
 */
package app.playback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one resumed last is the top activity. The app registers it at
 * start.
 */
public final class ParamCallback implements Application.ActivityLifecycleCallbacks {
    private static final ParamCallback INSTANCE = new ParamCallback();
    /**
     * Starts out empty, so getTopActivity returns null until the first resume.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    private ParamCallback() {
    }

    public static ParamCallback getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the reference. A paused or stopped activity stays on top until
        // another one resumes.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps the top activity when a different activity is destroyed.
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
