package parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import result.DataResult;

/**
 * Parses a JSON object body, {"code": 0, "msg": ..., "data": ...} from the app's servers; a body
 * that is empty or no JSON object gives code 3004.
 */
public abstract class JsonDataParser<T> implements ResponseParser<T> {
    protected abstract DataResult<T> parseJson(JSONObject json) throws JSONException;

    /**
     * A result with the body's code and msg and the given data.
     */
    protected static <T> DataResult<T> withData(JSONObject json, T data) {
        DataResult<T> result = new DataResult<>();
        result.setCode(json.optInt("code", 0));
        result.setMessage(json.optString("msg", null));
        result.setData(data);
        return result;
    }

    @Override
    public DataResult<T> parse(byte[] data) {
        try {
            if (data == null || data.length == 0) {
                throw new JSONException("empty body");
            }
            return parseJson(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            DataResult<T> result = new DataResult<>();
            result.setCode(3004);
            result.setMessage("数据解析失败");
            result.setDebugInfo(e.toString());
            return result;
        }
    }
}
