package cn.zenrevik.kwmusiccar.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.playback.RecommendSetting
import app.playback.TrafficLimiter
import cn.zenrevik.kwmusiccar.util.AppSettingPrefs
import d4.SettingItem
import d4.SettingItemWithValue
import d4.SwitchSettingItem
import d4.SwitchState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.PlayerManager
import theme.ThemeManager

/**
 * The rows of the settings page, built from the stored settings: the rows the host hides (its
 * "_SHOW" flag not 0) are left out. The page stores a switch as 1 when it was on before the tap
 * and 0 when it was off, so a stored 0 (the "== 0" getters of AppSettingPrefs) shows a switch
 * on; the personalised recommendation is the one that the home's recommendations read.
 */
class SettingViewModel : ViewModel() {
    private val settings = MutableStateFlow<List<SettingItem>>(emptyList())

    fun settingsFlow(): StateFlow<List<SettingItem>> = settings

    fun loadSettings() {
        val rows = ArrayList<SettingItem>()
        rows.add(SettingItemWithValue(ID_QUALITY, "音质", ""))
        rows.add(SettingItemWithValue(ID_DAY_NIGHT, "日夜模式", dayNightName(ThemeManager.dayNightMode)))
        rows.add(SettingItemWithValue(ID_EFFECT, "音效", ""))
        rows.add(
            SwitchSettingItem(
                ID_TRAFFIC, "省流设置", SwitchState.typeUnhandled(),
                TrafficLimiter.isQualityTrafficOn || TrafficLimiter.isPlayCacheTrafficOn, true
            )
        )
        if (shown("SETTING_LISTEN_SAVE_SHOW")) {
            rows.add(
                SwitchSettingItem(
                    ID_LISTEN_SAVE, "边听边存", SwitchState.typeListenSave(),
                    PlayerManager.getUserConfig().isSaveWhileListening(), false
                )
            )
        }
        if (shown("SETTING_AUTOPALY_LAUNCH_SHOW")) {
            rows.add(
                SwitchSettingItem(
                    ID_AUTO_PLAY, "启动后自动播放", SwitchState.typeAutoPlay(),
                    AppSettingPrefs.isMainTabPageSaveState, false
                )
            )
        }
        if (shown("SETTING_DESKTOP_LYRICS_SHOW")) {
            rows.add(
                SwitchSettingItem(
                    ID_DESKTOP_LYRIC, "桌面歌词", SwitchState.typeDesktopLyric(),
                    AppSettingPrefs.isDesktopLyricsOff, false
                )
            )
        }
        if (shown("SETTING_BOOT_LAUNCH_SHOW")) {
            rows.add(
                SwitchSettingItem(
                    ID_BOOT_LAUNCH, "开机启动", SwitchState.typeBootLaunch(),
                    AppSettingPrefs.isBootLaunchOff, false
                )
            )
        }
        if (shown("SETTING_RECOMMEND_OPEN_SHOW")) {
            rows.add(
                SwitchSettingItem(
                    ID_PERSONALIZED, "个性化推荐", SwitchState.typePersonalized(),
                    RecommendSetting.isOpenRecommend(), false
                )
            )
        }
        settings.value = rows
    }

    /**
     * Turns the personalized recommendation on or off and reloads the rows.
     */
    fun setPersonalizedRecommend(open: Boolean) {
        RecommendSetting.setOpenRecommend(open)
        loadSettings()
    }

    private fun shown(key: String): Boolean = AppSettingPrefs.getCachedInt(key) == 0

    private fun dayNightName(mode: Int): String = when (mode) {
        -1 -> "跟随时间"
        0 -> "白天"
        1 -> "夜间"
        else -> "跟随系统"
    }

    /**
     * Makes the one settings view model of the app.
     */
    class ViewModelFactory private constructor() : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingViewModel() as T

        companion object {
            private val INSTANCE = ViewModelFactory()

            fun getInstance(): ViewModelFactory = INSTANCE
        }
    }

    companion object {
        const val ID_QUALITY = 1
        const val ID_DAY_NIGHT = 3
        const val ID_EFFECT = 4
        const val ID_LISTEN_SAVE = 5
        const val ID_AUTO_PLAY = 6
        const val ID_TRAFFIC = 7
        const val ID_DESKTOP_LYRIC = 8
        const val ID_BOOT_LAUNCH = 9
        const val ID_PERSONALIZED = 10
    }
}
