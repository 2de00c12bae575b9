package effect

import android.media.audiofx.AudioEffect

/**
 * Whether the device offers the audio effects that the sound effect page uses.
 */
object SoundEffectSupport {
    fun isSupported(): Boolean = try {
        AudioEffect.queryEffects()?.isNotEmpty() == true
    } catch (e: RuntimeException) {
        false
    }
}
