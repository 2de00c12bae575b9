/*
 * Saves and reads the on/off switch for recommended music under one preference key; a read before
 * any write returns true, so recommendations start switched on.
 */
package app.playback;

import logging.Logger;
import prefs.PreferenceUtils;

/**
 * 处理本地配置
 */
public class RecommendSetting {

    /* 是否开启推荐音乐 */
    public static void setOpenRecommend(boolean isOpen) {
        Logger.info("LocalSetting", "[setOpenRecommend] open : " + isOpen);
        PreferenceUtils.putBoolean("", "key_is_open_recommend", isOpen, true);
    }

    /* 是否开启推荐音乐 */
    public static boolean isOpenRecommend() {
        return PreferenceUtils.getBoolean("", "key_is_open_recommend", true);
    }
}
