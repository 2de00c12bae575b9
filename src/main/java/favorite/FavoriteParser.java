/*
 * Turns one favourites response body into a FavoriteData: the asked type picks which info class
 * builds each entry of data.list, and the total comes from data.total when it is present.
 */
package favorite;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.open.FavoriteType;
import model.FavoriteData;

/**
 * Parses the favourites server's answer, {"code": 0, "data": {"total": n, "list": [...]}}, into
 * items of the asked type. A failing code or a body that is no such JSON gives null.
 */
public final class FavoriteParser {
    private FavoriteParser() {
    }

    public static FavoriteData parse(String body, FavoriteType type) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // optInt falls back to -1, so a missing code fails just as any non-zero code does.
            if (json.optInt("code", -1) != 0 || data == null) {
                return null;
            }
            JSONArray list = data.optJSONArray("list");
            List<Object> items = new ArrayList<>();
            // A missing list gives zero items rather than null, so a successful answer without a
            // list yields empty data.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Artist and Album have their own info classes; any other type is read as
                // SongListInfo.
                switch (type) {
                    case Artist:
                        items.add(ArtistInfo.fromJson(item));
                        break;
                    case Album:
                        items.add(AlbumInfo.fromJson(item));
                        break;
                    default:
                        items.add(SongListInfo.fromJson(item));
                        break;
                }
            }
            // When total is absent the item count is used instead: three parsed items and no total
            // give a total of 3.
            return new FavoriteData(items, data.optInt("total", items.size()));
        } catch (JSONException e) {
            return null;
        }
    }
}
