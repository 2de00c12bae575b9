/*
 * A vertical number picker that lists every integer from minValue to maxValue in a one-column
 * RecyclerView. During a scroll, the listener takes the row midway between the first and last
 * visible rows as the selection and works out the offset that would centre it. When scrolling
 * stops, it smooth-scrolls by that offset and tells the adapter which row to highlight.
 * setSelectedValue works the other way: it positions the list so the value sits in the middle and
 * marks it in the adapter.
 */
package cn.zenrevik.base.uilib.customlistView

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.kwmusiccar.R.styleable
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccarxsd.R
import kotlin.math.abs
import logging.Logger
import theme.ThemeManager

class CustomListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val tag: String = "CustomListView"
    /**
     * Values are kept in order, so an adapter position maps directly to its number.
     */
    private val numberList = ArrayList<Int>()
    private var minValue = 0
    private var maxValue = 0
    private var recyclerView: RecyclerView? = null
    private var adapter: NumberAdapter? = null
    private var smallTextSize = 0f
    private var largeTextSize = 0f
    private var textColor = 0
    private var secondaryTextColor = 0
    /**
     * An adapter position, not a value; it starts at 1, the second row.
     */
    private var selectPosition = 1

    //分别记录滑动后被滚动Child的距离和是否滑动
    private var scrolling = false
    private var scrollOffset = 0
    init {

        val array = context.obtainStyledAttributes(attrs, styleable.KwNumberPicker)
        // Dividing the pixel dimensions by scaledDensity gives sizes in sp for the adapter.
        val dimen = context.resources.getDimension(R.dimen.text_size_5x)
        val dimen2 = context.resources.getDimension(R.dimen.text_size_4x)
        smallTextSize = dimen2 / context.resources.displayMetrics.scaledDensity
        largeTextSize = dimen / context.resources.displayMetrics.scaledDensity
        // Colours set as attributes win; the theme only supplies the fallback, chosen by deep or
        // shallow mode.
        if(ThemeManager.getInstance().isDeepMode()){
            textColor = array.getColor(2, ThemeManager.getInstance().getColor(R.color.deep_text))
            secondaryTextColor = array.getColor(4, ThemeManager.getInstance().getColor(R.color.deep_text_c2))
        }else{
            textColor = array.getColor(2, ThemeManager.getInstance().getColor(R.color.shallow_text))
            secondaryTextColor = array.getColor(4, ThemeManager.getInstance().getColor(R.color.shallow_text_c2))
        }
        // The defaults give 0 to 9, ten rows; if the minimum exceeds the maximum, the range below
        // is empty and the list shows nothing.
        minValue = array.getInt(1, 0)
        maxValue = array.getInt(0, 9)
        array.recycle()

        // 生成所有的数字列表
        for (i in minValue..maxValue) {
            numberList.add(i)
        }
        // Must come after the attributes are read, because the adapter is built from the colours,
        // sizes and list set above.
        initRecyclerView()
    }

    private fun initRecyclerView(){
        recyclerView = RecyclerView(context)
        // One column makes the grid a plain vertical list; the scroll listener casts the layout
        // manager to GridLayoutManager and depends on that.
        recyclerView!!.layoutManager = KwGridLayoutManager(context, 1, RecyclerView.VERTICAL, false)
        adapter = NumberAdapter(numberList, textColor, secondaryTextColor, largeTextSize, smallTextSize)
        recyclerView!!.adapter = adapter
        val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //获取列表的布局管理器
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                //获取第一个可见列表子项的下标
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                //获取最后一个可见列表子项的下标
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                // With no visible rows there is nothing to select or centre.
                if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // Despite the name, this is a position: the midpoint of the visible range. Rows 3
                // to 5 give 4, and rows 3 to 6 also give 4, because integer division rounds down.
                val visibleItemCount = (firstPosition + lastPosition) / 2
                val childAt = layoutManager.findViewByPosition(visibleItemCount)
                selectPosition = visibleItemCount
                Logger.debug(getLogTag(), "Scroll selectPosition:$selectPosition")
                // If the middle row has no view, selectPosition still changes, but the offset and
                // flag keep their previous values.
                if (childAt != null) {
                    val childTop = childAt.top
                    val childBottom = childAt.bottom
                    val parentHeight = recyclerView.height
                    val childHeight = childAt.height
                    // Both values are the shift needed to centre the child. With parent 300, child
                    // 60 and top 100, firstOffset is -20; the one with the smaller magnitude is
                    // kept.
                    val firstOffset = childTop - (parentHeight - childHeight) / 2
                    val lastOffset = (parentHeight - childHeight) / 2 - (parentHeight - childBottom)
                    if (abs(firstOffset) < abs(lastOffset)) {
                        scrollOffset = firstOffset
                        scrolling = true
                    } else {
                        scrollOffset = lastOffset
                        scrolling = true
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                // Only a settled list snaps. The smoothScrollBy call itself produces further
                // onScrolled calls, which recompute the offset and may set the flag again.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrolling) {
                        recyclerView.smoothScrollBy(0, scrollOffset)
                        (recyclerView.adapter as NumberAdapter).setSelectPosition(selectPosition.toInt())
                        scrolling = false
                        Logger.debug(getLogTag(), "onScrollStateChanged 停止滚动了:$selectPosition")
                    }
                }
            }
        })
        (recyclerView!!.adapter as NumberAdapter).setSelectPosition(selectPosition)
        addView(recyclerView, layoutParams)
    }

    // 获取当前选中的数字
    fun getSelectedValue(): Int {
        // An out-of-range position, as with an empty list, gives 0 instead of throwing.
        return if (selectPosition >= 0 && selectPosition < numberList.size) {
            numberList[selectPosition.toInt()]
        } else {
            0
        }
    }

    // 设置选中的数字
    fun setSelectedValue(value: Int) {
        // indexOfFirst returns -1 when the value is absent, so the block below is skipped and
        // nothing moves.
        selectPosition = numberList.indexOfFirst { it == value }
        Logger.debug(tag, "setSelectData select:$value,selectPosition$selectPosition")
        if (selectPosition >= 0 && selectPosition <= numberList.size) {
            // The row before it goes to the top, so the value's row is the middle one of the
            // three shown, which the scroll listener reads as the selection.
            (recyclerView?.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(selectPosition - 1, 0)
            adapter?.setSelectPosition(selectPosition)
        }
    }

    fun getLogTag(): String {
        return tag
    }
}
