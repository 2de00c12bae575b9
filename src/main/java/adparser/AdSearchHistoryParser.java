package adparser;

import org.json.JSONObject;

import advert.AdInfo;
import app.cgi.AdSearchHistoryParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the ad of the search history: data holds the ad, or nothing when there is none.
 */
public class AdSearchHistoryParser extends JsonDataParser<AdInfo> {
    public AdSearchHistoryParser(AdSearchHistoryParam param) {
    }

    @Override
    protected DataResult<AdInfo> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data") == null ? null : new AdInfo());
    }
}
