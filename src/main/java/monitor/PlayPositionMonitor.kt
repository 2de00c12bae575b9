package monitor

/**
 * Where the karaoke try of the current song ends and where playback is, in seconds, as the
 * player reports them. 0 means unknown.
 */
object PlayPositionMonitor {
    @Volatile
    var endPosition = 0

    @Volatile
    var currentPosition = 0
}
