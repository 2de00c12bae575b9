package http;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.task.Cancelable;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.ObjectValueReader;
import logging.Logger;
import nethttp.HttpSession;
import result.DataResult;

/**
 * One request run on a worker thread: it checks login, fetches getUrl (GET, or POST with the post
 * body when getRequestMethod is 1), lets the callbacks see the raw response, parses it and hands
 * the result to deliverResult, on the given handler's thread when there is one. A cancelled task
 * delivers nothing.
 */
public abstract class BaseHttpTask<T> implements Runnable, Cancelable {
    private static final String TAG = "BaseHttpTask";

    private final Handler handler;
    private final List<HttpTaskCallback> callbacks = new ArrayList<>();
    private volatile boolean cancelled;
    protected boolean needLogin;
    protected boolean keyRequired;
    protected byte[] postBody;

    public BaseHttpTask(Handler handler) {
        this.handler = handler;
    }

    protected abstract String getUrl();

    protected abstract DataResult<T> parseResponse(byte[] data);

    protected abstract void deliverResult(DataResult<T> result);

    /**
     * 0 is GET, 1 is POST.
     */
    protected int getRequestMethod() {
        return 0;
    }

    protected int getTimeout() {
        return 15000;
    }

    protected byte[] getPostBody() {
        return postBody;
    }

    /**
     * A non-null result stops the request and is delivered instead.
     */
    protected DataResult<T> getLoginCheckResult() {
        return null;
    }

    protected String getCgiName() {
        return getClass().getSimpleName();
    }

    public void addCallback(HttpTaskCallback callback) {
        callbacks.add(callback);
    }

    /**
     * A request that needs the app's key goes out signed (ObjectValueReader.buildSignature).
     */
    public void setKeyRequired(boolean keyRequired) {
        this.keyRequired = keyRequired;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        DataResult<T> check = getLoginCheckResult();
        if (check != null) {
            publish(check);
            return;
        }
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            publish(error(3001, "请求地址为空"));
            return;
        }
        if (keyRequired) {
            url = ObjectValueReader.buildSignature(url);
        }
        HttpSession session = new HttpSession();
        session.setTimeout(getTimeout());
        HttpResult httpResult = getRequestMethod() == 1 ? session.post(url, getPostBody()) : session.get(url);
        for (HttpTaskCallback callback : callbacks) {
            callback.onResponse(httpResult);
            if (callback.shouldReport()) {
                Logger.info(TAG, "report " + callback.getReportKey() + " cgi:" + getCgiName()
                        + " code:" + httpResult.code);
            }
        }
        if (cancelled) {
            return;
        }
        if (!httpResult.isSuccess()) {
            publish(error(3003, httpResult.message));
            return;
        }
        publish(parseResponse(httpResult.data));
    }

    private DataResult<T> error(int code, String message) {
        DataResult<T> result = new DataResult<>();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

    private void publish(final DataResult<T> result) {
        if (handler == null) {
            if (!cancelled) {
                deliverResult(result);
            }
            return;
        }
        handler.post(() -> {
            if (!cancelled) {
                deliverResult(result);
            }
        });
    }
}
