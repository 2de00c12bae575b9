/*
 * Keeps a vertical RecyclerView grid sized so that each item comes close to a target width. The
 * constructor registers for attach events, and while the view is attached a layout-change listener
 * is active. Each new width is posted to the next frame and turned into a span count and item
 * width. When either value changes, the result is applied to one reused layout manager, then to a
 * spacing decoration, then to the width callback. The cached width, span count and item width
 * prevent repeated work, and release() unregisters the listeners and resets that cache.
 */
package app.playback

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.IntConsumer
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import java.lang.ref.WeakReference
import kotlin.math.abs
import logging.Logger

/**
 * 可配置的 Grid Helper：
 * - 可通过外部传入 spanSizeFunction 来指定每个位置占用的 span 数
 * - 可传入 onItemWidthChange 接收根据 span 计算出的 item 宽度
 * - 提供 release() 方法移除对 RecyclerView 的监听
 */
class AutoFitGridHelper(
    private val recyclerView: RecyclerView,
    private val itemWidth: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val onItemWidthChange: IntConsumer<Int>,
    private val spanSizeFunction: ((position: Int, totalSpanCount: Int) -> Int)?,
    private val maxSpanCount: Int, // span数下限
    private val maxWidth: Int?, // span数上限（可选）
) : View.OnLayoutChangeListener, View.OnAttachStateChangeListener {

    /**
     * Defaults: no span function, so every item takes one span; a minimum of 2 spans; and no upper
     * span limit.
     */
    constructor(
        recyclerView: RecyclerView,
        itemWidth: Int,
        horizontalSpacing: Int,
        verticalSpacing: Int,
        block: IntConsumer<Int>,
    ) : this(recyclerView, itemWidth, horizontalSpacing, verticalSpacing, block, null, 2, null)

    /**
     * Same defaults as above, but with a span function supplied by the caller.
     */
    constructor(
        recyclerView: RecyclerView,
        itemWidth: Int,
        horizontalSpacing: Int,
        verticalSpacing: Int,
        block: IntConsumer<Int>,
        spanSizeFunction: ((position: Int, totalSpanCount: Int) -> Int)?,
    ) : this(recyclerView, itemWidth, horizontalSpacing, verticalSpacing, block, spanSizeFunction, 2, null)

    private val tag = "AutoFitGridRecyclerView"

    /**
     * 使用弱引用持有 [recyclerView] 的引用，避免内存泄漏
     */
    private val weakRecyclerView = WeakReference(recyclerView)

    /**
     * Outer width, including padding, of the last layout change that was handled; 0 means none has
     * been handled yet.
     */
    private var lastWidth = 0
    private var itemDecoration: GridSpacingDecoration? = null
    private var gridLayoutManager: KwGridLayoutManager? = null
    /**
     * -1 marks that no layout has been applied yet, so the first posted result is never skipped as
     * unchanged.
     */
    private var lastSpanCount = -1
    private var lastItemWidthSpan = -1 // 记录上一次计算出来的item宽度

    init {
        recyclerView.addOnAttachStateChangeListener(this)
        // An attach that happened before construction fires no callback, so the attach logic is
        // run directly here.
        if (recyclerView.isAttachedToWindow) onViewAttachedToWindow(recyclerView)
    }

    /**
     * 计算span数和对应的item宽度，选择最接近目标宽度的方案
     */
    private fun calculateSpanInfo(availableWidth: Int): Pair<Int, Int> {
        // Without a positive target width or available space, this falls back to maxSpanCount
        // spans and the unchanged target width.
        if (itemWidth <= 0 || availableWidth <= 0) return Pair(maxSpanCount, itemWidth)
        // span数上限：未设置时不限制，且不小于 maxSpanCount
        val maxSpanCountLimitedByWidth = maxWidth?.coerceAtLeast(maxSpanCount) ?: Int.MAX_VALUE
        // spanCount = (availableWidth + horizontalSpacing) / (itemWidth + horizontalSpacing)
        val exactT = (availableWidth + horizontalSpacing).toFloat() / (itemWidth + horizontalSpacing)
        // Every column except the last needs itemWidth plus one spacing, so one spacing is added
        // to the width. Example: width 1000, item 300 and spacing 20 give 1020/320 = 3.19. That
        // floors to 3, which is then held at no less than maxSpanCount and no more than the upper
        // limit.
        var calculatedSpan = exactT.toInt().coerceAtLeast(maxSpanCount).coerceAtMost(maxSpanCountLimitedByWidth)
        // 向下取整有余数时，同时考虑多一个span的方案
        val nextSpan = if (exactT > calculatedSpan) {
            (calculatedSpan + 1).coerceAtMost(maxSpanCountLimitedByWidth)
        } else {
            calculatedSpan
        }
        // This runs only when a fractional part allowed one more span, and it compares the real
        // item width of both options. In the example, 3 spans give (1000-40)/3 = 320, off by 20,
        // while 4 spans give (1000-60)/4 = 235, off by 65, so 3 stays.
        if (calculatedSpan != nextSpan) {
            val currentCount = calculatedSpan.coerceAtLeast(1)
            val nextCount = nextSpan.coerceAtLeast(1)
            // 选择item宽度与目标宽度差距更小的方案
            if (abs((availableWidth - (nextCount - 1) * horizontalSpacing).toFloat() / nextCount - itemWidth) <
                abs((availableWidth - (currentCount - 1) * horizontalSpacing).toFloat() / currentCount - itemWidth)
            ) {
                calculatedSpan = nextSpan
            }
        }

        val finalSpanWidthDiff = (calculatedSpan - 1) * horizontalSpacing
        val tmpSpan = calculatedSpan.coerceAtLeast(1)
        // Integer division drops the remainder, and the width never goes below 1, even when the
        // spacing alone exceeds the space. The example returns (3, 320).
        val finalItemWidth = ((availableWidth - finalSpanWidthDiff).coerceAtLeast(0) / tmpSpan).coerceAtLeast(1)
        return Pair(calculatedSpan, finalItemWidth)
    }

    // 记录宽度，并在下一帧按去掉内边距后的宽度重新计算布局
    private fun postResize(view: RecyclerView, newWidth: Int) {
        // The width is recorded before the padding check, so onLayoutChange also treats a width
        // that leaves no inner space as already handled.
        lastWidth = newWidth
        val parentWidth = newWidth - view.paddingLeft - view.paddingRight
        if (parentWidth <= 0) return
        // The posted runnable runs later, so it rechecks the weak reference first; a runnable that
        // was queued before release() stops there.
        view.post {
            if (weakRecyclerView.get() == null) {
                release()
                return@post
            }
            val (spanCount, itemWidthSpan) = calculateSpanInfo(parentWidth)
            // When the result is unchanged, the layout manager, the decoration and the callback
            // are left untouched.
            if (spanCount == lastSpanCount && itemWidthSpan == lastItemWidthSpan) return@post
            lastSpanCount = spanCount
            lastItemWidthSpan = itemWidthSpan
            // The decoration reads span sizes through the RecyclerView's layout manager, so that
            // is set up first; the callback receives the width only after both are updated.
            updateLayoutManager(view, spanCount)
            updateItemDecoration(view, spanCount)
            onItemWidthChange.accept(itemWidthSpan)
        }
    }

    private fun updateItemDecoration(rv: RecyclerView, spanCount: Int) {
        // The decoration is added once and afterwards only receives the new span count, so
        // repeated resizes do not stack offsets.
        if (itemDecoration == null) {
            itemDecoration = GridSpacingDecoration(spanCount, horizontalSpacing, verticalSpacing)
            rv.addItemDecoration(itemDecoration!!)
        } else {
            itemDecoration!!.setSpanCount(spanCount)
        }
    }

    private fun updateLayoutManager(rv: RecyclerView, spanCount: Int) {
        // The layout manager is created once, vertical and not reversed; later calls reuse and
        // adjust it.
        if (gridLayoutManager == null) {
            gridLayoutManager = KwGridLayoutManager(rv.context, spanCount, RecyclerView.VERTICAL, false)
            updateSpanSizeLookup(gridLayoutManager!!, spanCount)
            rv.layoutManager = gridLayoutManager
        } else {
            if (gridLayoutManager!!.spanCount != spanCount) {
                gridLayoutManager!!.spanCount = spanCount
            }
            // The lookup is replaced on every update because CustomSpanSizeLookup keeps the span
            // count it was built with.
            updateSpanSizeLookup(gridLayoutManager!!, spanCount)
            // The layout manager is installed again if another one was set on the RecyclerView in
            // the meantime.
            if (rv.layoutManager != gridLayoutManager) rv.layoutManager = gridLayoutManager
        }
    }

    private fun updateSpanSizeLookup(manager: KwGridLayoutManager, spanCount: Int) {
        val spanFn = spanSizeFunction
        if (spanFn == null) {
            manager.spanSizeLookup = SingleSpanSizeLookup()
        } else {
            manager.spanSizeLookup = CustomSpanSizeLookup(spanFn, spanCount)
        }
    }

    /**
     * Nulling the stored decoration and layout manager only drops this helper's references;
     * neither one is removed from the RecyclerView.
     */
    fun release() {
        try {
            val view = weakRecyclerView.get()
            try {
                view?.removeOnLayoutChangeListener(this)
                view?.removeOnAttachStateChangeListener(this)
            } catch (ex: Exception) {
                Logger.debug(tag, "release error: ${ex.message}")
            }
            weakRecyclerView.clear()
            lastWidth = 0
            lastSpanCount = -1
            lastItemWidthSpan = -1
            itemDecoration = null
            gridLayoutManager = null
        } catch (e: Exception) {
            // 防止异常传播
            e.printStackTrace()
        }
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val newWidth = right - left
        if (newWidth <= 0) return
        // Only width matters, so changes to height or position at the same width return here
        // before anything is posted.
        if (newWidth == lastWidth) return
        val view = weakRecyclerView.get() ?: run {
            release()
            return
        }
        postResize(view, newWidth)
    }

    override fun onViewAttachedToWindow(v: View) {
        val recyclerView = weakRecyclerView.get() ?: return
        // Removing first keeps a single registration when the attach logic runs both from init and
        // from a later attach.
        recyclerView.removeOnLayoutChangeListener(this)
        recyclerView.addOnLayoutChangeListener(this)
        // This bypasses the lastWidth check, so a reattach at the old width is still recalculated;
        // unchanged results are dropped inside the posted runnable.
        if (recyclerView.getWidth() > 0) postResize(recyclerView, recyclerView.getWidth())
    }

    override fun onViewDetachedFromWindow(v: View) {
        val recyclerView = weakRecyclerView.get() ?: return
        // The attach listener stays registered, so the next attach restores layout tracking.
        recyclerView.removeOnLayoutChangeListener(this)
    }

    /**
     * 自定义的GridSpacingDecoration，处理动态span
     */
    private class GridSpacingDecoration(
        private var spanCount: Int,
        private val spacing: Int,
        private val verticalSpacing: Int,
    ) : RecyclerView.ItemDecoration() {

        /**
         * Splits the horizontal spacing so the outer edges get none and each gap between
         * neighbours totals spacing. With 3 spans and spacing 20, the left/right offsets are 0/14,
         * 6/7 and 13/0, so both inner gaps are 20.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // 获取当前item在列表中的位置，返回-1时跳过
            val position = parent.getChildAdapterPosition(view)
            if (position == -1) return
            // 确保parent的layoutManager是GridLayoutManager
            val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
            val spanSizeLookup = layoutManager.spanSizeLookup

            val spanSize = spanSizeLookup.getSpanSize(position)
            // The span index uses this decoration's own span count, which postResize keeps equal
            // to the layout manager's.
            val spanIndex = spanSizeLookup.getSpanIndex(position, this@GridSpacingDecoration.spanCount)

            outRect.left = spanIndex * spacing / this@GridSpacingDecoration.spanCount
            outRect.right = spacing - (spanIndex + spanSize) * spacing / this@GridSpacingDecoration.spanCount
            // Half the vertical spacing goes above and below each item, so row gaps equal
            // verticalSpacing when it is even, and the top and bottom edges get half of it.
            outRect.bottom = verticalSpacing / 2
            outRect.top = verticalSpacing / 2
        }

        // 设置总span数
        fun setSpanCount(spanCount: Int) {
            this.spanCount = spanCount
        }
    }

    /**
     * 为GridLayoutManager提供默认的SpanSizeLookup实现
     * 默认情况下每个item只占用1个span
     */
    private class SingleSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }

    /**
     * 使用自定义spanSizeFunction的SpanSizeLookup实现
     */
    private class CustomSpanSizeLookup(
        private val spanSizeFunction: (position: Int, totalSpanCount: Int) -> Int,
        private val totalSpanCount: Int,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val baseSize = spanSizeFunction(position, totalSpanCount)
            // The size is clamped to the span range: a result of 0 becomes 1, and 5 with 3 spans
            // becomes 3.
            return baseSize.coerceIn(1, totalSpanCount)
        }
    }
}
