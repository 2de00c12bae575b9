package app.provider

/**
 * The parts the host hands out (AppHost). Each is one shared instance; the default host's parts
 * keep the app's own behaviour.
 */
interface AdManager

interface CacheManager

interface ShareService

object AppConfig {
    fun getInstance() = this
}

object DownloadManager {
    fun getInstance() = this
}

object FeatureFlags {
    fun getInstance() = this
}

object HostResolver {
    fun getInstance() = this
}

object ItemClickListener {
    fun getInstance() = this
}

object LyricsProvider {
    fun getInstance() = this
}

object ParamCallback {
    fun getInstance() = this
}

object PlaybackHelper {
    fun getInstance() = this
}

object PlayStateView {
    fun getInstance() = this
}

object PrefetchCache {
    fun getInstance() = this
}

object SettingsProvider {
    fun getInstance() = this
}

object ThemeProvider {
    fun getInstance() = this
}

/**
 * Navigation rules of the host: a forced play plays even when the app would wait.
 */
object NavigationHelper {
    fun getInstance() = this

    fun shouldForcePlay(): Boolean = false
}

/**
 * The player's state as the host follows it: whether anything played since the app started, the
 * last volume, and whether the app handles audio focus itself; and whether the media session is
 * used.
 */
object PlayerConfig {
    private var played = false
    private var volume = -1
    private var audioFocusHandled = false

    fun getInstance() = this

    fun setPlayed(played: Boolean) {
        this.played = played
    }

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    fun setAudioFocusHandled(handled: Boolean) {
        audioFocusHandled = handled
    }

    fun resetState() {
        played = false
        volume = -1
        audioFocusHandled = false
    }

    fun isMediaSessionEnabled(): Boolean = true

    /**
     * Whether the play card shows the position and duration beside its progress.
     */
    fun isShowProgressTime(): Boolean = true
}
