package app.about

/**
 * What the about page shows of this build: its channel, version and build date, and whether it is
 * a debug build.
 */
class AboutInfo private constructor(
    val channel: String,
    val isDebug: Boolean,
    val versionName: String,
    val buildDate: String
) {
    class Builder {
        private var channel = ""
        private var debug = false
        private var versionName = ""
        private var buildDate = ""

        fun setChannel(channel: String) = apply { this.channel = channel }

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setVersionName(versionName: String) = apply { this.versionName = versionName }

        fun setBuildDate(buildDate: String) = apply { this.buildDate = buildDate }

        fun build() = AboutInfo(channel, debug, versionName, buildDate)
    }
}
