package command;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a command from the car's SDK: code 0 is success, any other code an error with its
 * message.
 */
public class ExecuteResult {
    public final int code;
    public final String message;

    public ExecuteResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The result as the map the SDK receives: "code" and "message".
     */
    public static Map<String, Object> toMap(ExecuteResult result) {
        Map<String, Object> map = new HashMap<>();
        if (result != null) {
            map.put("code", result.code);
            map.put("message", result.message);
        }
        return map;
    }

    @Override
    public String toString() {
        return "ExecuteResult{code=" + code + ", message=" + message + "}";
    }
}
