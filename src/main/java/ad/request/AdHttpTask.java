/*
 * HTTP task for CGI requests whose result is parsed into a DataResult. The URL comes from the
 * request object, and the response bytes go to a parser that AdParserFactory picks for that
 * request type. The parsed result, or an error result when no parser exists, is handed to the
 * optional callback. The Handler is passed to the base task, which decides the order in which
 * these hooks run.
 */
package ad.request;

import android.os.Handler;

import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ObjectValueReader;

import logging.Logger;

import app.cgi.BaseCgiVariant;

import app.netapi.TypedResultCallback;

import parser.ResponseParser;

import result.DataResult;

import http.BaseHttpTask;

import callback.DataCallback;

public class AdHttpTask<T> extends BaseHttpTask<T> {

    private BaseCgiVariant request;
    private DataCallback<T> listener;

    public AdHttpTask(Handler handler, BaseCgiVariant request, DataCallback<T> listener) {
        super(handler);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected int getRequestMethod() {
        return 0;
    }

    @Override
    protected String getUrl() {
        // Logs the request's simple class name, or an empty string when request is null, together
        // with the resolved URL.
        String adUrl = ObjectValueReader.getUrl(request);
        Logger.debug("AdHttpRunnable", NumberUtils.format(" getUrl param:%s adUrl:%s "
                , new Object[]{request != null ? request.getClass().getSimpleName() : "", adUrl}));
        return adUrl;
    }

    @Override
    protected void deliverResult(DataResult<T> result) {
        // With a null listener the result is dropped without notice.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected DataResult<T> parseResponse(byte[] data) {
        ResponseParser parser = AdParserFactory.create(request);
        // If no parser matches, the task builds an error result instead of parsing. It carries
        // code 3002 and the request in its debug info.
        if (parser == null) {
            DataResult<T> result = new TypedResultCallback<T>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            result.setDebugInfo("param: " + request);
            return result;
        } else {
            DataResult<T> result = parser.parse(data);
            return result;
        }
    }
}
