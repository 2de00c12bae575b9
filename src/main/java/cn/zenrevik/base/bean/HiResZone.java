package cn.zenrevik.base.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A HiRes zone: a group of high-resolution song lists and albums.
 */
public class HiResZone implements Serializable {
    private String id;
    private String title;
    private String name;
    private List<HiResModule> modules;

    /**
     * A zone from its JSON on the music server: id, title, name and modules (id, name, img, type).
     */
    public static HiResZone fromJson(JSONObject json) throws JSONException {
        HiResZone zone = new HiResZone();
        zone.id = json.optString("id");
        zone.title = json.optString("title");
        zone.name = json.optString("name");
        zone.modules = new ArrayList<>();
        JSONArray array = json.optJSONArray("modules");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            HiResModule module = new HiResModule();
            module.id = item.optLong("id");
            module.name = item.optString("name");
            module.imageUrl = item.optString("img");
            module.type = item.optString("type");
            zone.modules.add(module);
        }
        return zone;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    /**
     * One entry of a zone; its type tells what it opens: "8" a song list, "13" an album, "15" a
     * list of songs.
     */
    public static class HiResModule implements Serializable {
        private long id;
        private String name;
        private String imageUrl;
        private String type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }
    }
}
