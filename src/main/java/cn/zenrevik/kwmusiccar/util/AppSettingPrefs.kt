/*
 * Translates between the integers ThemeManager stores for day/night mode and the DayNightType
 * values, derives a background colour from a type, and reads and writes integer flags in the
 * "appconfig" preference store. The boolean getters report true only when the stored integer is 0,
 * and each has its own default for an absent key. The setters write the raw integer back under the
 * same keys. setDayNightMode compares through toDayNightType and stores through toStoredValue, so
 * the two mappings must stay inverse to each other.
 */
package cn.zenrevik.kwmusiccar.util

import app.host.displayConfig
import cn.zenrevik.kwmusiccarxsd.R
import logging.Logger
import prefs.PreferenceUtils
import theme.ThemeManager

object AppSettingPrefs {

    /**
     * Maps a stored value to a DayNightType value, for example -1 to 3 (FLOW_TIME) and 2 to 0
     * (FLOW_SYSTEM). Any unknown stored value falls back to 0, which is also FLOW_SYSTEM.
     */
    fun toDayNightType(type: Int): Int {
        return when (type) {
            -1 -> DayNightType.FLOW_TIME.value
            0 -> DayNightType.LIGHT.value
            1 -> DayNightType.NIGHT.value
            2 -> DayNightType.FLOW_SYSTEM.value
            else -> 0
        }
    }

    /**
     * Inverse of toDayNightType, for example NIGHT (2) to 1. Unknown types fall back to 2, the
     * stored form of FLOW_SYSTEM, so both directions agree on the fallback.
     */
    fun toStoredValue(type: Int): Int {
        return when (type) {
            DayNightType.FLOW_SYSTEM.value -> 2
            DayNightType.LIGHT.value -> 0
            DayNightType.NIGHT.value -> 1
            DayNightType.FLOW_TIME.value -> -1
            else -> 2
        }
    }

    /**
     * The background colour of a day/night type: dark for night, light for day, and the current
     * look's for the types that follow the system or the time.
     */
    fun valueFor(type: Int): Int {
        val deep = when (type) {
            DayNightType.NIGHT.value -> true
            DayNightType.LIGHT.value -> false
            else -> ThemeManager.getInstance().isDeepMode()
        }
        return ThemeManager.getInstance().getColor(if (deep) R.color.deep_background else R.color.main_background_color)
    }

    fun setDayNightMode(mode: Int) {
        // Accepts only 0 through 3, the four enum values.
        if (mode < 0 || mode >= DayNightType.values().size) {
            Logger.debug("PrefrenceUtil", "setDayNithtModelState param is invalid $mode")
            return
        }
        val type = toDayNightType(ThemeManager.dayNightMode)
        // Writes only on a real change. Example: with stored 0 (LIGHT, 1) and mode 2 (NIGHT), the
        // value 1 is passed to ThemeManager.
        if (mode != type) {
            val storeModel = toStoredValue(mode)
            ThemeManager.getInstance().setDayNightMode(storeModel)
        }
    }

    /**
     * The default is 0, so this is true until something else is stored.
     */
    val isMainTabPageSaveState: Boolean
        get() = PreferenceUtils.getInt(
            "appconfig",
            "SETTING_MAIN_TAB_PAGE_SAVE_STATE",
            0
        ) == 0

    /**
     * The default is 1, so this is false until 0 is stored.
     */
    val isBootLaunchOff: Boolean
        get() = PreferenceUtils.getInt(
            "appconfig",
            "SETTING_BOOT_LAUNCH_STATE",
            1
        ) == 0

    fun getCachedInt(key: String): Int {
        val value = displayConfig.getIntValues()
        // A missing key gives 0. A non-Int value under the key makes the cast throw.
        return (value[key] as Int?) ?: 0
    }

    val isDesktopLyricsOff: Boolean
        get() = PreferenceUtils.getInt(
            "appconfig",
            "SETTING_DESKTOP_LYRICS_STATE",
            1
        ) == 0

    /**
     * Generic form of the getters above: the caller supplies the key and the default, and 0 means
     * off.
     */
    fun isItemFlagOff(itemFlag: String, defValue: Int): Boolean {
        return PreferenceUtils.getInt(
            "appconfig",
            itemFlag,
            defValue
        ) == 0
    }

    fun setUpdateState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_UPDATE_STATE",
            state,
            false
        )
    }

    /**
     * Storing 0 makes isMainTabPageSaveState true.
     */
    fun setMainTabPageSaveState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_MAIN_TAB_PAGE_SAVE_STATE",
            state,
            false
        )
    }

    fun setBootLaunchState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_BOOT_LAUNCH_STATE",
            state,
            false
        )
    }

    fun setDesktopLyricsState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_DESKTOP_LYRICS_STATE",
            state,
            false
        )
    }

    fun setListenSaveState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_LISTEN_SAVE_STATE",
            state,
            false
        )
    }

    fun setRecommendOpenState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_RECOMMEND_OPEN_STATE",
            state,
            false
        )
    }

    /**
     * Pairs with isItemFlagOff for the same key.
     */
    fun setItemFlag(itemFlag: String, state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            itemFlag,
            state,
            false
        )
    }

    fun setShowStateBarState(state: Int) {
        PreferenceUtils.putInt(
            "appconfig",
            "SETTING_SHOW_STATEBAR_STATE",
            state,
            false
        )
    }


}
