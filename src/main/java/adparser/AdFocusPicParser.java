package adparser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.AdFocusPicParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the focus-picture ads: data holds their list, empty when there are none.
 */
public class AdFocusPicParser extends JsonDataParser<JSONArray> {
    public AdFocusPicParser(AdFocusPicParam param) {
    }

    @Override
    protected DataResult<JSONArray> parseJson(JSONObject json) {
        return withData(json, json.optJSONArray("data") == null ? new JSONArray() : json.optJSONArray("data"));
    }
}
