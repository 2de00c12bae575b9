package cn.zenrevik.kwmusiccar.util

import theme.ThemeManager

enum class DayNightType(val value: Int) {

    /**
     * 跟随系统
     */
    FLOW_SYSTEM(0),

    /**
     * 白天模式
     */
    LIGHT(1),

    /**
     * 夜间模式
     */
    NIGHT(2),

    /**
     * 跟随时间
     */
    FLOW_TIME(3);


    companion object {
        /**
         * Returns the first declared constant, FLOW_SYSTEM, so reordering the entries changes the
         * default.
         */
        fun getDefault() = values()[0]

        /**
         * The type of the day/night mode the app is in now.
         */
        fun current(): DayNightType {
            val value = AppSettingPrefs.toDayNightType(ThemeManager.dayNightMode)
            return values().firstOrNull { it.value == value } ?: getDefault()
        }
    }

}
