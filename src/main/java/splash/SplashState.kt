package splash

/**
 * Whether the splash screen (with its ad) shows now; the welcome screen sets it.
 */
object SplashState {
    @Volatile
    var isShowing: Boolean = false
}
