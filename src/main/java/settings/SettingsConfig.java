/*
 * Reads single settings from SettingStore.getInstance() and clamps each mode to the range it
 * accepts, falling back to 0.
 */
package settings;

import cn.zenrevik.base.util.ScreenUtils;

public class SettingsConfig {

    public static int getDownloadMode() {
        int mode = SettingStore.getInstance().getInt("setting_download", 0);
        // Values of 10 or more keep their last digit. For example, 13 gives 3, while 17 gives 7,
        // which lies outside 0..4 and becomes 0. Negative values also become 0.
        if (mode >= 10)
            mode %= 10;
        return (mode >= 0 && mode <= 4) ? mode : 0;
    }

    public static int getEffectMode() {
        int mode = SettingStore.getInstance().getInt("setting_effect", 0);
        // Same rule with the range 0..3: 23 gives 3 and 24 gives 0.
        if (mode >= 10)
            mode %= 10;
        return (mode >= 0 && mode <= 3) ? mode : 0;
    }

    public static int getVerticalNumber() {
        int number = SettingStore.getInstance().getInt("isVerticalNumber", 3);
        // A stored 0 means the screen default, and an absent key gives 3.
        if (number == 0) {
            number = ScreenUtils.getDefaultVerticalNumber();
        }
        return number;
    }

    public static int getExitDialogFlag() {
        return SettingStore.getInstance().getInt("showExitDialog", 0);
    }

    public static boolean isFeatureEnabled() {
        return true;
    }
}
