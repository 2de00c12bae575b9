package fmdata;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.fm.FMContent;
import logging.Logger;
import prefs.PreferenceUtils;

/**
 * Keeps the FM play list across starts, as JSON in the "fm_radio" preferences.
 */
public final class FmListStore {
    private static final String FILE = "fm_radio";
    private static final String KEY = "fm_play_list";

    private FmListStore() {
    }

    /**
     * The saved list; empty when none was saved or it cannot be read.
     */
    public static List<FMContent> load() {
        List<FMContent> list = new ArrayList<>();
        String text = PreferenceUtils.getString(FILE, KEY, "");
        if (text == null || text.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(FMContent.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.warn("FmListStore", "saved list unreadable: " + e.getMessage());
        }
        return list;
    }

    public static void save(List<FMContent> list) {
        JSONArray array = new JSONArray();
        for (FMContent content : list) {
            array.put(content.toJson());
        }
        PreferenceUtils.putString(FILE, KEY, array.toString(), false);
    }
}
