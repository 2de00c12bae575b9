package adparser;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cgi.AdPendantParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the pendant ads: data holds their list, empty when there are none.
 */
public class AdPendantParser extends JsonDataParser<JSONArray> {
    public AdPendantParser(AdPendantParam param) {
    }

    @Override
    protected DataResult<JSONArray> parseJson(JSONObject json) {
        return withData(json, json.optJSONArray("data") == null ? new JSONArray() : json.optJSONArray("data"));
    }
}
