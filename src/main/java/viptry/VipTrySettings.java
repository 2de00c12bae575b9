package viptry;

/**
 * The VIP try the user was granted: when it started (ms since the epoch), 0 when there is none.
 */
public final class VipTrySettings {
    public static long tryTime = 0L;

    private VipTrySettings() {
    }
}
