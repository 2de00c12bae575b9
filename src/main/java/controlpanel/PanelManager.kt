package controlpanel

/**
 * Holds the cross-client tip of the play bar on screen and shows or hides it with the bar.
 */
object PanelManager {
    private var panel: PlayControlPanel? = null

    fun setPanel(panel: PlayControlPanel?) {
        this.panel = panel
    }

    fun show() {
        panel?.setShown(true)
    }

    fun hide() {
        panel?.setShown(false)
    }

    fun release() {
        panel?.setShown(false)
        panel = null
    }
}
