/*
 * Holds one request's outcome as plain mutable fields: a numeric code, a message, a typed payload,
 * an untyped extra and a debug string. isSuccess derives success from the code alone, and toString
 * prints every field.
 */
package result;

/**
 * The outcome of a request: code 0 is success, any other code an error with its message.
 */
public class DataResult<T> {
    private int code;
    private String message;
    private T data;
    private Object extra;
    /**
     * Written through setDebugInfo and read only by toString.
     */
    private String debugInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public boolean isSuccess() {
        // Only the code counts: code 0 with null data is still a success, while code -1 with data
        // set is not.
        return code == 0;
    }

    @Override
    public String toString() {
        return "DataResult{code=" + code + ", message=" + message + ", data=" + data
                + ", extra=" + extra + ", debugInfo=" + debugInfo + "}";
    }
}
