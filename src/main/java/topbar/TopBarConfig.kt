package topbar

import cn.zenrevik.commercialization.FreeModeType
import freemode.FreeModeConfig

/**
 * The top bar's state that lasts one launch: reset when the app starts, so a countdown or mode
 * from an earlier run is not shown.
 */
object TopBarConfig {
    fun reset() {
        FreeModeConfig.freeModeType = FreeModeType.HIDDEN
        FreeModeConfig.remainSeconds = 0
    }
}
