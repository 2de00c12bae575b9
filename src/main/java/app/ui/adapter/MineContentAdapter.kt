/*
 * Lists the SettingItems of one MineItemData and creates a different holder per item type, all
 * sharing one MineItemListener. getItemViewType reads itemType from the item, onCreateViewHolder
 * maps that type to a layout and holder class, and onBindViewHolder hands the item to
 * BaseSettingViewHolder.bind. toggleItem flips checkable items in place and refreshes that row.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.launch.BaseRecyclerAdapter
import app.launch.BaseToggleAdapter
import app.setting.CheckableSettingItem
import app.setting.SettingItem
import cn.zenrevik.base.util.TextViewUtil
import cn.zenrevik.kwmusiccar.ui.adapter.NavigationContentVH
import cn.zenrevik.kwmusiccar.ui.adapter.SwitchContentVH
import cn.zenrevik.kwmusiccarxsd.R

/**
 * 设置项列表Adapter
 */
class MineContentAdapter(
    context: Context,
    private val mineItemData: MineItemData?,
    private val listener: MineItemListener
) : BaseToggleAdapter() {

    /**
     * Stays null when no MineItemData or setting list is given, and the list then counts as empty.
     */
    private var items: List<SettingItem>? = null

    init {
        updateItems(mineItemData?.settingItems)
    }

    /**
     * Only holders extending BaseSettingViewHolder are bound here. The title is logged and passed
     * to TextViewUtil.setDescription before bind runs.
     */
    override fun onBindViewHolder(holder: BaseRecyclerAdapter.BaseViewHolder, position: Int) {
        val item = items?.get(position)
        if (holder is BaseSettingViewHolder) {
            TextViewUtil.log("MineContentAdapter", "[onBindViewHolder] title:" + item?.title)
            TextViewUtil.setDescription(holder.itemView, item?.title)
            holder.bind(position, item)
        }
    }

    /**
     * 切换可选中项的选中状态
     */
    override fun toggleItem(position: Int) {
        val item = getItem(position)
        if (item is CheckableSettingItem) {
            item.checked = !item.checked
        }
        // The row is refreshed even when the item is not checkable.
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseViewHolder {
        return when (viewType) {
            SettingItem.TYPE_RADIO -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_setting_radio, parent, false)
                RadioSettingViewHolder(view, listener)
            }
            SettingItem.TYPE_SWITCH -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_switch, parent, false)
                SwitchContentVH(view, listener)
            }
            SettingItem.TYPE_SELECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_selection, parent, false)
                NavigationContentVH(view, listener)
            }
            SettingItem.TYPE_ICON_TEXT_SELECTION -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_ico_txt_selection, parent, false)
                IconTextSelectionViewHolder(view, listener)
            }
            else -> {
                // Types not matched above get the default layout and holder, including -1, which
                // getItemViewType returns for a missing item.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mine_default, parent, false)
                DefaultSettingViewHolder(view, listener)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position with no SettingItem yields -1, which onCreateViewHolder sends to its default
        // branch.
        val item = getItem(position) as? SettingItem
        return item?.itemType ?: -1
    }

    override fun getItem(position: Int): Any? {
        return items?.getOrNull(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Only swaps the list reference and notifies nothing, so callers that change data on an
     * attached adapter must refresh it themselves.
     */
    fun updateItems(items: List<SettingItem>?) {
        this.items = items
    }
}
