package stats;

/**
 * Playback statistics: when the player page last refreshed its progress.
 */
public final class PlayStats {
    private static volatile long lastRefreshTime;

    private PlayStats() {
    }

    /**
     * Records the elapsed-realtime of a progress refresh.
     */
    public static void markRefreshTime(long elapsedRealtime) {
        lastRefreshTime = elapsedRealtime;
    }
}
