package effect

/**
 * Whether this build offers the sound effect page.
 */
object SoundEffectConfig {
    val isSupported: Boolean = true
}
