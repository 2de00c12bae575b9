/*
 * Base holder for settings rows; the adapter calls bind with the row position and its possibly
 * null SettingItem.
 */
package app.ui.adapter

import android.view.View
import app.launch.BaseRecyclerAdapter
import app.setting.SettingItem

/**
 * 描述 设置界面ViewHolder基类
 */
abstract class BaseSettingViewHolder(
    itemView: View,
    listener: MineItemListener
) : BaseRecyclerAdapter.BaseViewHolder(itemView) {

    abstract fun bind(position: Int, settingItem: SettingItem?)
}
