package d4

/**
 * A row of the settings page: which entry it is (itemId) and its title.
 */
abstract class SettingItem(private val id: Int, val title: String) {
    fun itemId(): Int = id
}

/**
 * A row that leads to another page and shows the current value of its setting.
 */
class SettingItemWithValue(id: Int, title: String, val value: String) : SettingItem(id, title)

/**
 * A row with a switch; a row with an entry also leads to a page of its own.
 */
class SwitchSettingItem(
    id: Int,
    title: String,
    private val type: Int,
    var checked: Boolean,
    val hasEntry: Boolean
) : SettingItem(id, title), SwitchState {
    override fun switchType(): Int = type
}

/**
 * A switch of the settings page and which setting it switches.
 */
interface SwitchState {
    fun switchType(): Int

    companion object {
        fun typeListenSave(): Int = 1
        fun typeAutoPlay(): Int = 2
        fun typeDesktopLyric(): Int = 3
        fun typeUnhandled(): Int = 4
        fun typeBootLaunch(): Int = 5
        fun typePersonalized(): Int = 6
    }
}
