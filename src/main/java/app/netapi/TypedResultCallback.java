package app.netapi;

/**
 * {@link result.DataResult} 的通用子类，可直接以错误码和错误信息构造。
 *
 * @param <T> 数据类型
 */
public class TypedResultCallback<T> extends result.DataResult<T> {
    /**
     * Leaves code and message at the DataResult defaults.
     */
    public TypedResultCallback() {
    }

    /**
     * 以错误码和错误信息构造。
     */
    public TypedResultCallback(int code, String msg) {
        setCode(code);
        setMessage(msg);
    }
}
