package playback

import android.app.Activity
import android.os.Bundle

/**
 * What the main screen keeps of itself across a recreation: it starts again on its home, so the
 * saved pages of its fragments are neither kept nor restored.
 */
object AppConstants {
    private const val KEY_SAVED_STATE_REGISTRY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    private const val KEY_FRAGMENTS = "android:support:fragments"

    /**
     * Runs before the activity's super.onCreate, so the framework finds no fragments to restore.
     */
    fun restoreState(activity: Activity, savedInstanceState: Bundle?) {
        dropFragments(savedInstanceState)
    }

    fun saveState(activity: Activity, outState: Bundle) {
        dropFragments(outState)
    }

    private fun dropFragments(state: Bundle?) {
        state ?: return
        state.remove(KEY_FRAGMENTS)
        state.getBundle(KEY_SAVED_STATE_REGISTRY)?.remove(KEY_FRAGMENTS)
    }
}
