/*
 * Settings page that lists the day/night theme modes in a grid that fits its width. The adapter
 * starts with the current mode selected. A click marks the tapped position and, only when the mode
 * differs, switches the theme and reports a statistic. AutoFitGridHelper supplies an item width,
 * from which item height and image padding are derived and pushed to the adapter. Theme changes
 * redraw all items with a payload.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.util.DimenUtils
import cn.zenrevik.base.util.DisplayUtils
import cn.zenrevik.kwmusiccar.ui.adapter.SettingDayNightAdapter
import cn.zenrevik.kwmusiccarxsd.R
import cn.zenrevik.statistics.SourceType
import app.playback.AutoFitGridHelper
import logging.Logger
import report.StatisticsReporter
import theme.ThemeManager
import tracker.ActionTracker

/**
 * The parent supplies the title bar and sets the title text from titleResId, which this page
 * overrides.
 */
class SettingDayNightFragment : SettingTitleFragment() {
    companion object {
        private const val TAG = "SettingDayNightFragment"
    }

    init {
        setContentLayout(R.layout.fragment_setting_day_night)
    }

    private var adapter: SettingDayNightAdapter? = null
    private var recyclerView: RecyclerView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_content)
        val dayNightRecycler = SettingDayNightAdapter()
        dayNightRecycler.setSelectedMode(ThemeManager.dayNightMode)
        dayNightRecycler.setOnItemClickListener { rec, position ->
            if (rec is SettingDayNightAdapter) {
                rec.setSelectedPosition(position)
                val dayNightDTO = rec.getItem(position)
                dayNightDTO?.let {
                    // Tapping the mode already in effect only moves the selection, with no theme
                    // change and no report.
                    if (ThemeManager.dayNightMode != it.getMode()) {
                        // prepareThemeChange is called before setDayNightMode, so the tracker is
                        // prepared before the mode is applied.
                        ActionTracker.getInstance().prepareThemeChange()
                        ThemeManager.getInstance().setDayNightMode(it.getMode())
                        reportDayNightMode(it.getMode(), 1)
                    }
                }
            }
        }
        adapter = dayNightRecycler
        recyclerView?.let { rv ->
            rv.adapter = dayNightRecycler
            val itemWidth = dimenToPx(R.dimen.day_night_item_width)
            val itemSpaceDimen = dimenToPx(R.dimen.day_night_item_space)
            // The width given to the callback is used directly as the item width. Height follows
            // the 576:324 ratio, and padding is the adapter padding dimen plus 3 px.
            AutoFitGridHelper(rv, itemWidth, itemSpaceDimen, itemSpaceDimen) { gridWidth ->
                val boundItemWidth = gridWidth
                val boundItemHeight = calcItemHeight(boundItemWidth)
                val innerPadding = dimenToPx(R.dimen.day_night_adapter_padding) + 3
                applyItemLayout(boundItemWidth, boundItemHeight, innerPadding)
            }
        }
        applyTheme(ThemeManager.getInstance().isDeepMode())
    }

    private fun dimenToPx(resId: Int): Int {
        return DimenUtils.getDimenPx(this.context, resId, 100)
    }

    /**
     * Sets all three sizes before a full notifyDataSetChanged, so each item rebinds with the new
     * sizes together. Nothing happens if no adapter is set.
     */
    private fun applyItemLayout(boundItemWidth: Int, boundItemHeight: Int, itemPadding: Int) {
        adapter?.let {
            it.setItemWidth(boundItemWidth)
            it.setItemHeight(boundItemHeight)
            it.setImagePadding(itemPadding)
            it.notifyDataSetChanged()
            Logger.debug(TAG, "itemWidth:${it.getItemWidth()}, itemHeight:${it.getItemHeight()}, imagePadding:${it.getImagePadding()}")
        }

    }

    // 按 576:324 的宽高比计算条目高度
    private fun calcItemHeight(itemWidth: Int): Int {
        // Example: a width of 576 gives 324, and a width of 400 gives 225. The result is truncated
        // to an integer.
        return DisplayUtils.divide(itemWidth * 324f, 576f).toInt()
    }

    /**
     * @param isDayTheme 是否是day模式
     */
    override fun applyTheme(isDayTheme: Boolean) {
        super.applyTheme(isDayTheme)
        adapter?.let {
            val c = it.itemCount
            // An empty adapter is skipped. Payload 1 goes to every item, so the adapter can rebind
            // partially.
            if (c > 0) {
                it.notifyItemRangeChanged(0, c, 1)
            }
        }
    }

    override val titleResId: Int?
        get() = R.string.day_night_title


    private fun reportDayNightMode(dayNightMode: Int, status: Int) {
        // Maps the mode to the reported PAGE value: 0 gives 2, 1 gives 3, 2 gives 1, and any other
        // mode gives 4.
        val index = when (dayNightMode) {
            0 -> 2
            1 -> 3
            2 -> 1
            else -> 4
        }

        val t = LinkedHashMap<String, String>()

        t.put("page_id", "DayNigntMode");//页面 ID

        t.put("elem_id", "day_nignt_mode")//元素 ID

        t.put("page_status", "${status}");//状态

        t.put("PAGE", "${index}")

        val sourceType = SourceType.makeSourceTypeWithRoot(getSourceType());

        // The report path is built from a source type rooted at this fragment's getSourceType().
        StatisticsReporter.report(sourceType.generatePath(), null, t)

    }
}
