package app.launch

/**
 * An adapter whose rows can be toggled on and off by position.
 */
abstract class BaseToggleAdapter : BaseRecyclerAdapter() {
    abstract fun toggleItem(position: Int)
}
