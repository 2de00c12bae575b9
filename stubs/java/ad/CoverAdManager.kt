// Stand-in for the cover ad service (an ad shown over the player page's cover): no ad service is
// reachable here, so there is never a cover ad.
package ad

/**
 * The cover ad of the player page: none is ever showing.
 */
object CoverAdManager {
    fun isShowing(): Boolean = false

    fun onClick() {
    }
}
