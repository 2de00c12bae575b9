package feature

import prefs.PreferenceUtils

/**
 * Whether the vinyl (black disc) music features are on, as the app's configuration says.
 */
object VinylConfig {
    fun isEnabled(): Boolean = PreferenceUtils.getBoolean("appconfig", "key_vinyl_enabled", false)
}
