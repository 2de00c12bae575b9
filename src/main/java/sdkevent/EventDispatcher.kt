package sdkevent

import sdkhandler.EventHandler

/**
 * Where the car SDK's events go: the handler the main screen sets, for events up to the set
 * level.
 */
object EventDispatcher {
    private var level = 0
    private var callback: EventHandler? = null

    fun setLevel(level: Int) {
        this.level = level
    }

    /**
     * The handler of the events; null drops the one set before.
     */
    fun setCallback(callback: EventHandler?) {
        this.callback = callback
    }
}
