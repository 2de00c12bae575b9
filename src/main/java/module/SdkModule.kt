package module

import logging.Logger

/**
 * The car SDK's part of the app, running while the main screen lives.
 */
object SdkModule {
    private var started = false

    fun start() {
        if (!started) {
            started = true
            Logger.info("SdkModule", "start")
        }
    }

    fun stop() {
        if (started) {
            started = false
            Logger.info("SdkModule", "stop")
        }
    }
}
