package karaokeinfo

/**
 * Durations measured by the karaoke player for the song it plays, in seconds: the whole song
 * and its part that is not free. 0 means not measured.
 */
object KaraokeTimeInfo {
    @Volatile
    var totalTime = 0

    @Volatile
    var nonFreeTime = 0
}
