/*
 * Shows selectable audio qualities, each with a name, a description chosen by quality code, and a
 * divider between rows. The selected row is tracked by index in selectedPosition. That index is
 * set directly or by toQualityItems while it converts QualityItems into this adapter's item type.
 * Binding marks only the row at that index as selected.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.launch.BaseRecyclerAdapter
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 描述 音质选择Adapter
 */
class QualitySelectAdapter(context: Context) :
    BaseKuwoAdapter<QualitySelectAdapter.QualitySelectItem>(context) {

    /**
     * -1 means no row is selected. Changing this value does not refresh any row by itself.
     */
    private var selectedPosition = -1

    class QualitySelectItem {
        var quality = 0
        var name: String? = null
        var checked = false
        var sq = false
        var desc: String? = null
        /**
         * Two items are equal when quality and name match, and a null name equals only another
         * null name. checked, sq and desc are ignored, so {quality 1, name "A", checked} equals
         * {quality 1, name "A", unchecked}.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is QualitySelectItem) {
                return false
            }
            if (name == null) {
                return if (other.name == null) {
                    if (other.quality == quality) {
                        true
                    } else {
                        false
                    }
                } else {
                    if (other.quality == quality && other.name == name) {
                        true
                    } else {
                        false
                    }
                }
            }
            return if (other.quality == quality && other.name == name) {
                true
            } else {
                false
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder {
        val viewRoot: View =
            LayoutInflater.from(context).inflate(R.layout.download_quality_sel_item, parent, false)
        return QualitySelectionViewHolder(viewRoot)
    }

    override fun onBindViewHolder(holder1: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder1,position)
        val baseViewHolder: QualitySelectionViewHolder = holder1 as QualitySelectionViewHolder
        val item: QualitySelectItem = getItem(position)
        baseViewHolder.titleText.setText(item.name)
        ViewUtils.setVisibility(View.VISIBLE, baseViewHolder.descText)
        // quality is compared with enum ordinals, so reordering MusicQuality changes which
        // description a row gets.
        if (item.quality == MusicQuality.DB.ordinal) {
            baseViewHolder.descText.setText("沉浸式音乐体验")
        } else if (item.quality == MusicQuality.ZPLY.ordinal) {
            baseViewHolder.descText.setText("还原声音细节")
        } else if (item.quality == MusicQuality.ZPGA501.ordinal) {
            baseViewHolder.descText.setText("自研空间音频")
        } else {
            baseViewHolder.descText.setText("音乐品质增强")
        }
        if (selectedPosition == position) {
            baseViewHolder.selectImage.setSelected(true)
        } else {
            baseViewHolder.selectImage.setSelected(false)
        }
        // The divider is hidden on the last row and when there is at most one row. With 3 rows,
        // rows 0 and 1 show it and row 2 hides it.
        if (itemCount <= 1 || position + 1 >= itemCount) {
            ViewUtils.setVisibility(View.GONE, baseViewHolder.divider)
        } else {
            ViewUtils.setVisibility(View.VISIBLE, baseViewHolder.divider)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Null entries are skipped, so the selected index refers to the output list: input [null, A, B
     * selected] gives [A, B] and selectedPosition 1. If several items are selected the last one
     * wins, and if none is, selectedPosition keeps its earlier value.
     */
    fun toQualityItems(list: List<QualityItem?>?): List<QualitySelectItem>? {
        if (list == null) {
            return null
        }
        val qualityItemList: MutableList<QualitySelectItem> = ArrayList()
        val len = list.size
        for (i in 0 until len) {
            val qualityItem: QualityItem = list[i] ?: continue
            val item = QualitySelectItem()
            item.quality = qualityItem.quality
            item.name = qualityItem.title
            item.checked = qualityItem.selected
            item.sq = qualityItem.showIcon
            item.desc = qualityItem.qualityDesc
            qualityItemList.add(item)
            if (qualityItem.selected) {
                setSelectedPosition(qualityItemList.size - 1)
            }
        }
        return qualityItemList
    }
}
