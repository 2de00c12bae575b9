package model;

import org.json.JSONObject;

/**
 * One title of an index list: a class of the kids section, by its id.
 */
public class IndexTitle {
    private long id;
    private String title;

    public static IndexTitle fromJson(JSONObject json) {
        IndexTitle item = new IndexTitle();
        item.id = json.optLong("id");
        item.title = json.optString("title");
        return item;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
