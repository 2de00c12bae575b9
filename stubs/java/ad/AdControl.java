// Stand-in for the audio-ad service's control state: the ad service answers "no ad", so no audio ad ever plays, control is never taken away from the user.
package ad;

/**
 * Whether an audio ad is playing now, and what the ad lets the user do meanwhile.
 */
public final class AdControl {
    public static final AdControl INSTANCE = new AdControl();

    private final Config config = new Config();

    private AdControl() {
    }

    /**
     * Whether an audio ad is playing; never, since no ad is served.
     */
    public boolean isActive() {
        return false;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * What the user may do while an ad plays.
     */
    public static final class Config {
        /**
         * Whether the play controls work during the ad; with no ad they always do.
         */
        public boolean allowControl() {
            return true;
        }
    }
}
