package app.ui.adapter

import app.setting.SettingItem

/**
 * Hears the taps on the rows of a settings list.
 */
interface MineItemListener {
    fun onItemClick(position: Int, settingItem: SettingItem)
}
