package app.host

import android.app.Dialog
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.launch.BaseRecyclerAdapter

/**
 * How the app lays itself out on the head unit's screen, and the hooks through which a car maker's
 * build changes the look of pages, lists and dialogs (the defaults change nothing).
 */
class DisplayConfig(private val resources: Resources) {
    val downloadConfig = DownloadConfig()

    /**
     * Which parts of the top bar and the pages this build offers.
     */
    val features = Features()

    /**
     * Restyles a page when its theme changes.
     */
    val skinHelper = SkinHelper()

    /**
     * The dialogs waiting to be shown; this host shows each one when it is queued.
     */
    val dialogQueue = DialogQueue()

    /**
     * A screen whose smaller side is under 600 dp gets the compact layout, without item padding.
     */
    fun isCompactLayout(): Boolean = resources.configuration.smallestScreenWidthDp < 600

    /**
     * The host's int settings by key: which settings entries show.
     */
    fun getIntValues(): Map<String, Int> = appHost.getSettingVisibility()

    /**
     * The toasts' distance from the bottom of the screen, in pixels.
     */
    fun getBottomMargin(): Int = 0

    /**
     * Whether the quality list offers the master-tape quality.
     */
    fun isZplySupported(): Boolean = false

    /**
     * Whether the collection page has the audiobook tab.
     */
    fun isBookEnabled(): Boolean = true

    /**
     * Whether the favourite button of song rows takes the liked and unliked colours.
     */
    fun isLikeColorEnabled(): Boolean = true

    /**
     * The size (width, height in px) the host wants for a dialog, or null for the dialog's own.
     */
    fun getDialogSize(dialog: Dialog): IntArray? = null

    /**
     * A host's own row for a list adapter; null keeps the adapter's row.
     */
    fun createViewHolder(adapter: BaseRecyclerAdapter, parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder? = null

    /**
     * Lets the host change a row after the adapter bound it.
     */
    fun bindViewHolder(adapter: BaseRecyclerAdapter, holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
    }

    /**
     * The host's spacing for a list of the given type; null keeps the page's own.
     */
    fun getItemDecoration(type: Int, isVertical: Boolean): RecyclerView.ItemDecoration? = null

    /**
     * Lets the host resize a view for its screen.
     */
    fun adaptView(view: View?) {
    }

    /**
     * The download manager page shows the storage space left.
     */
    class DownloadConfig {
        val isShowLimitSpace = true
    }

    class Features {
        val isRelaxEnabled = true
        val isLogoEnabled = true
        val isPayBarEnabled = true
    }

    class SkinHelper {
        fun applySkin(fragment: Fragment, isDeep: Boolean) {
        }
    }

    class DialogQueue {
        fun enqueue(dialog: Dialog, priority: Int, show: Runnable) {
            show.run()
        }
    }
}
