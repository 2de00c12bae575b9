package adparser;

import org.json.JSONObject;

import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the spectrum settings: the data object as the server sent it.
 */
public class SpectrumConfigParser extends JsonDataParser<JSONObject> {
    @Override
    protected DataResult<JSONObject> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data"));
    }
}
