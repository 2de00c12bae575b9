package adparser;

import org.json.JSONObject;

import advert.AdInfo;
import app.cgi.AdPopupParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the pop-up ad: data holds the ad, or nothing when there is none.
 */
public class AdPopupParser extends JsonDataParser<AdInfo> {
    public AdPopupParser(AdPopupParam param) {
    }

    @Override
    protected DataResult<AdInfo> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data") == null ? null : new AdInfo());
    }
}
