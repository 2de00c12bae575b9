package startupinit

import cn.zenrevik.base.util.JsonKeys

/**
 * What runs once the main screen is up: the launch is counted.
 */
object StartupInitializer {
    fun init() {
        JsonKeys.countLaunch()
    }
}
