package fmdata;

import cn.zenrevik.base.bean.fm.FMContent;
import prefs.PreferenceUtils;

/**
 * Keeps the last FM programme played, as JSON in the "fm_radio" preferences.
 */
public final class FmContentStore {
    private FmContentStore() {
    }

    public static void save(FMContent content) {
        PreferenceUtils.putString("fm_radio", "last_fm_content", content.toJson().toString(), false);
    }
}
