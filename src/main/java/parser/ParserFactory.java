package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import params.RequestContext;
import result.DataResult;

/**
 * Picks the parser of a request's answer by the request's type; a type without one gives null.
 */
public class ParserFactory {

    public static ResponseParser<?> create(RequestContext context) {
        if (context == null) {
            return null;
        }
        switch (context.getClass().getSimpleName()) {
            case "ReportRequest":
                return new KwListParser<>(Music::fromJson);
            case "VersionSource":
                return new KwListParser<>(AlbumInfo::fromJson);
            default:
                return null;
        }
    }

    private interface ItemReader<T> {
        T read(JSONObject json) throws JSONException;
    }

    /**
     * Parses {"code": 0, "data": {"total": n, "list": [...]}} into a KwList.
     */
    private static final class KwListParser<T> extends JsonDataParser<KwList<T>> {
        private final ItemReader<T> reader;

        KwListParser(ItemReader<T> reader) {
            this.reader = reader;
        }

        @Override
        protected DataResult<KwList<T>> parseJson(JSONObject json) throws JSONException {
            JSONObject data = json.optJSONObject("data");
            JSONArray array = data == null ? null : data.optJSONArray("list");
            List<T> items = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                items.add(reader.read(array.getJSONObject(i)));
            }
            int total = data == null ? 0 : data.optInt("total", items.size());
            return withData(json, new KwList<>(items, total));
        }
    }
}
