package adparser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.AdSearchParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the search ads: data holds their list, empty when there are none.
 */
public class AdSearchParser extends JsonDataParser<JSONArray> {
    public AdSearchParser(AdSearchParam param) {
    }

    @Override
    protected DataResult<JSONArray> parseJson(JSONObject json) {
        return withData(json, json.optJSONArray("data") == null ? new JSONArray() : json.optJSONArray("data"));
    }
}
