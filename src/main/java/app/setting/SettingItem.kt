package app.setting

/**
 * One row of a settings list: its kind (itemType, one of the TYPE_ constants) and its title.
 */
open class SettingItem(val itemType: Int, val title: String) {
    companion object {
        const val TYPE_SWITCH = 2
        const val TYPE_SELECTION = 3
        const val TYPE_RADIO = 4
        const val TYPE_ICON_TEXT_SELECTION = 5
    }
}

/**
 * A row that can be on or off: a switch or a radio button.
 */
open class CheckableSettingItem(itemType: Int, title: String, var checked: Boolean) : SettingItem(itemType, title)

/**
 * A row with an icon for each look of the app, and a mark for something new behind it.
 */
open class SettingItemWithValue(
    itemType: Int,
    title: String,
    val iconRes: Int,
    val nightIconRes: Int,
    val showNewTips: Boolean
) : SettingItem(itemType, title)
