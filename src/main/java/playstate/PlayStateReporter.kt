package playstate

import logging.KeyValueStore

/**
 * Writes the player's state changes to the app's log store: the state, whether it is temporary,
 * the position and length in ms and the buffered percentage.
 */
object PlayStateReporter {
    fun report(state: Int, temp: Boolean, nowTime: Long, totalTime: Long, buffpro: Int) {
        KeyValueStore.debug("PlayState", "state:$state temp:$temp pos:$nowTime/$totalTime buffer:$buffpro")
    }
}
