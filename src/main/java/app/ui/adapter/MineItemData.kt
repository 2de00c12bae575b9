package app.ui.adapter

import app.setting.SettingItem

/**
 * 导航数据
 */
data class MineItemData(val navName: String, val settingItems: List<SettingItem>)
