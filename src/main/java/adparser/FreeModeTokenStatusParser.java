package adparser;

import org.json.JSONObject;

import params.RequestContext;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the free-listening token status: the data object as the server sent it.
 */
public class FreeModeTokenStatusParser extends JsonDataParser<JSONObject> {
    public FreeModeTokenStatusParser(RequestContext param) {
    }

    @Override
    protected DataResult<JSONObject> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data"));
    }
}
