package playback

import logging.Logger

/**
 * The virtual VIP of a device bound to a car maker's account. A login with a normal account
 * takes no virtual VIP binding; it is only recorded in the log.
 */
object VirtualVipHelper {
    fun onNormalLogin() {
        Logger.info("VirtualVipHelper", "normal login, no virtual VIP binding")
    }
}
