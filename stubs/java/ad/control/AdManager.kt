// Stands in for the audio ad service: no audio ad ever plays, so playback is always allowed.
package ad.control

/**
 * The audio ads that play between songs.
 */
object AdManager {
    /**
     * False while an audio ad plays; there is none here.
     */
    fun isAdAllowed(): Boolean = true
}
