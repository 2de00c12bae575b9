package app.config

import prefs.PreferenceUtils

/**
 * How the app runs: in basic mode (only local and plain playing, after the user declined the
 * privacy terms) or in full.
 */
object ConfigMode {
    private const val KEY_BASIC_MODE = "key_basic_mode"

    fun isBasicMode(): Boolean = PreferenceUtils.getBoolean("", KEY_BASIC_MODE, false)

    fun setBasicMode(basic: Boolean) {
        PreferenceUtils.putBoolean("", KEY_BASIC_MODE, basic, true)
    }

    /**
     * The full app's parts, such as the sound effects, are on.
     */
    fun isEnabled(): Boolean = !isBasicMode()
}
