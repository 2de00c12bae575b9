/*
 * Holds a list of QualityItem rows for a RecyclerView adapter. setData replaces the list and
 * redraws every row, getItem and getItemCount read from it, and unSelectAll clears selection flags
 * in place. Subclasses create the holders and bind from getItem.
 */
package app.ui.adapter

import android.content.Context
import app.launch.BaseRecyclerAdapter
import logging.Logger

/**
 * 音质列表
 */
abstract class BaseListAdapter() : BaseRecyclerAdapter() {

    /**
     * An adapter that inflates its rows with the given context.
     */
    constructor(context: Context?) : this() {
        this.context = context
    }

    private var dataList: List<QualityItem>? = null

    /**
     * Positions outside 0 until itemCount give null, so with 3 items both 3 and -1 return null.
     */
    override fun getItem(position: Int): QualityItem? {
        return if (position in 0..<itemCount) dataList?.getOrNull(
            position
        ) else null
    }

    fun setData(dataList: List<QualityItem>) {
        this.dataList = dataList
        notifyDataSetChanged()
        Logger.debug("HighQualityAdapter", "setData" + this.dataList?.size)
    }

    /**
     * Clears the flag on the shared item objects. Pass notify=false when the caller will refresh
     * rows itself.
     */
    fun unSelectAll(notify: Boolean = true) {
        dataList?.let { list ->
            list.forEach {
                it.selected = false
            }
            if (notify) {
                notifyItemRangeChanged(0, itemCount, 1)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (dataList != null) dataList!!.size else 0
    }

}
