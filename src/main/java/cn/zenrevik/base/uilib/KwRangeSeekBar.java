package cn.zenrevik.base.uilib;

/**
 * Converts between play time and the seek bars' 0..1000 progress scale.
 */
public final class KwRangeSeekBar {
    private static final int MAX = 1000;

    private KwRangeSeekBar() {
    }

    /**
     * Per mille of the duration, e.g. 60000 of 240000 ms gives 250; 0 without a duration.
     */
    public static int timeToProgress(int posMs, int durationMs) {
        if (durationMs <= 0) {
            return 0;
        }
        return (int) Math.min(MAX, Math.max(0L, (long) posMs * MAX / durationMs));
    }

    /**
     * The time in ms at that per mille of the duration.
     */
    public static int progressToTime(int progress, int durationMs) {
        return (int) ((long) progress * durationMs / MAX);
    }
}
