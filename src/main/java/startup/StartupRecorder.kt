package startup

import app.launch.AppLaunchSpeedReporter

/**
 * Records in the launch timing when the main screen has set itself up.
 */
object StartupRecorder {
    fun init() {
        AppLaunchSpeedReporter.recordStageEnd("mainActivityCreate")
    }
}
