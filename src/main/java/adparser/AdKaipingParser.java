package adparser;

import org.json.JSONObject;

import advert.AdInfo;
import app.cgi.AdKaipingParam;
import parser.JsonDataParser;
import result.DataResult;

/**
 * Parses the launch-screen ad: data holds the ad, or nothing when there is none.
 */
public class AdKaipingParser extends JsonDataParser<AdInfo> {
    public AdKaipingParser(AdKaipingParam param) {
    }

    @Override
    protected DataResult<AdInfo> parseJson(JSONObject json) {
        return withData(json, json.optJSONObject("data") == null ? null : new AdInfo());
    }
}
