package cn.zenrevik.base.http;

import java.nio.charset.StandardCharsets;

/**
 * What one HTTP exchange gave: the status code (or -1 when nothing came back), its message and the
 * body.
 */
public class HttpResult {
    public int code = -1;
    public String message;
    public byte[] data;

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getDataAsString() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
