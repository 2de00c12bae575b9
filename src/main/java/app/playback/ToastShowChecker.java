/*
 * Decides whether a toast may appear. The toast preference must be on, and the main activity must
 * be showing unless the call is forced.
 */
package app.playback;

import cn.zenrevik.kwmusiccar.KwApp;

import prefs.PreferenceUtils;
import settings.SettingStore;

public final class ToastShowChecker {

    /**
     * 是否需要显示toast，通过toast开关设置及参数判断是否可以进行
     *
     * @param isForce 是否强制显示
     * @return true 需要显示
     */
    public static boolean isToastAllowed(ToastUtil.ToastShowCondition showCondition, boolean isForce) {

        boolean showToast = PreferenceUtils.getBoolean("",
                "key_pref_toast_show",
                SettingStore.getInstance().getBooleanIsZero("isShowToast", true));

        // The switch is checked first, so isForce cannot override a disabled preference.
        if (!showToast) {
            return false;
        }

        // 如果KwApp处于后台，只有强制显示才会显示出来
        return KwApp.isMainActivityShowing() || isForce;
    }
}
