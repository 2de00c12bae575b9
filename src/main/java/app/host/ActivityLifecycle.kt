/*
 * Declares one hook per activity event, each taking the activity and, where the event carries any,
 * its data (a bundle, intent, configuration, window params or a flag). Every body is empty, so an
 * implementer overrides only the events it needs and the rest do nothing.
 */
package app.host

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager

/**
 * The host's hooks into the life of the app's activities; each does nothing unless the host
 * overrides it.
 */
interface ActivityLifecycle {
    /**
     * savedInstanceState is null on a first creation and holds the saved state when the activity
     * is recreated.
     */
    fun onPreCreate(activity: Activity, savedInstanceState: Bundle?) {}

    fun onPostCreate(activity: Activity, savedInstanceState: Bundle?) {}

    fun onCreateFinished(activity: Activity, savedInstanceState: Bundle?) {}

    fun onReady(activity: Activity) {}

    fun onStarted(activity: Activity) {}

    fun onStopped(activity: Activity) {}

    fun onDestroyed(activity: Activity) {}

    fun onFinished(activity: Activity) {}

    /**
     * outState is never null here, unlike the bundle given to the create hooks.
     */
    fun onSaveState(activity: Activity, outState: Bundle) {}

    fun onNewIntent(activity: Activity, intent: Intent) {}

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    fun onMultiWindowModeChanged(activity: Activity, inMultiWindow: Boolean, newConfig: Configuration) {}

    fun onWindowAttributesChanged(activity: Activity, params: WindowManager.LayoutParams) {}

    fun onAttachedToWindow(activity: Activity) {}

    fun onThemeChanged(activity: Activity, dark: Boolean) {}

    fun onSpeedLock(activity: Activity) {}

    fun onPayStateChanged(activity: Activity, paid: Boolean) {}

    fun onAdBarShown(activity: Activity, shown: Boolean) {}
}
