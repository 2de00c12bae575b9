package playback

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the app's screens that register themselves, without keeping them alive, so code can
 * reach the live instance of a screen class.
 */
object ActivityHolder {
    private val activities = ArrayList<WeakReference<Activity>>()

    fun add(activity: Activity) {
        prune()
        if (activities.none { it.get() === activity }) {
            activities.add(WeakReference(activity))
        }
    }

    fun remove(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    /**
     * The latest held instance of the class, or null when none is held.
     */
    fun <T : Activity> get(cls: Class<T>): T? {
        prune()
        for (i in activities.indices.reversed()) {
            val activity = activities[i].get()
            if (cls.isInstance(activity)) {
                return cls.cast(activity)
            }
        }
        return null
    }

    /**
     * Whether no instance of the class is held any more.
     */
    fun isAllDestroyed(cls: Class<*>): Boolean {
        prune()
        return activities.none { cls.isInstance(it.get()) }
    }

    private fun prune() {
        activities.removeAll { it.get() == null }
    }
}
