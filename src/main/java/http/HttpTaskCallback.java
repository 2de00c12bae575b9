package http;

import cn.zenrevik.base.http.HttpResult;

/**
 * Hears the raw response of a BaseHttpTask before it is parsed, and says whether and under which
 * key the exchange is reported.
 */
public interface HttpTaskCallback {
    void onResponse(HttpResult httpResult);

    boolean shouldReport();

    String getReportKey();
}
