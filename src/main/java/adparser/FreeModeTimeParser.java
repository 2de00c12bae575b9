package adparser;

import org.json.JSONObject;

import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the free-listening time left or used: the data object as the server sent it.
 */
public class FreeModeTimeParser extends JsonDataParser<JSONObject> {
    public FreeModeTimeParser(RequestContext param) {
    }

    @Override
    protected DataResult<JSONObject> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data"));
    }
}
