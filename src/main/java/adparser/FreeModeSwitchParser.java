package adparser;

import org.json.JSONObject;

import app.cgi.FreeModeSwitchParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the free-listening mode switch: the data object as the server sent it.
 */
public class FreeModeSwitchParser extends JsonDataParser<JSONObject> {
    public FreeModeSwitchParser(FreeModeSwitchParam param) {
    }

    @Override
    protected DataResult<JSONObject> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data"));
    }
}
