package adparser;

import org.json.JSONObject;

import app.cgi.FreeModeSettingParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the free-listening mode settings: the data object as the server sent it.
 */
public class FreeModeSettingParser extends JsonDataParser<JSONObject> {
    public FreeModeSettingParser(FreeModeSettingParam param) {
    }

    @Override
    protected DataResult<JSONObject> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data"));
    }
}
