package v

/**
 * Feature switches of this build.
 */
class FeatureFlags {
    companion object {
        /**
         * Whether the spectrum mode of the player page is on.
         */
        fun isModeOn(): Boolean = true

        /**
         * Whether users without VIP may use the features that are otherwise VIP-only; off in
         * this build.
         */
        fun isSwitchOn(): Boolean = false
    }
}
