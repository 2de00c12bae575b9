package cn.zenrevik.kwmusiccar.util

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
    }

}
