package app.playback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities: the ones alive, and the one resumed last, the top activity. The app
 * registers it at start.
 */
public final class ParamCallback implements Application.ActivityLifecycleCallbacks {
    private static final ParamCallback INSTANCE = new ParamCallback();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private final List<Activity> activities = new ArrayList<>();

    private ParamCallback() {
    }

    public static ParamCallback getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * Finishes every activity still alive, as leaving the app does.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (topActivity.get() == activity) {
            topActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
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
