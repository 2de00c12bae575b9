package http;

import cn.zenrevik.base.http.HttpResult;
import net.RequestInfo;

/**
 * Receives the result of an asynchronous HTTP request on the main thread.
 */
public interface HttpCallback {
    void onRequestFinish(RequestInfo info, HttpResult httpResult);
}
