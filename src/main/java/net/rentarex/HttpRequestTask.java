/*
 * Runs an HTTP request described by a RequestContext and hands the parsed result to a
 * DataCallback. It overrides BaseHttpTask's hooks for URL, body, timeout, login check, result
 * delivery and parsing, picking a parser for the context through ParserFactory. A response hook
 * added in the constructor applies CGI properties resolved from each raw response and supplies the
 * report flag and the context's report key. cancel drops the callback, so a later result is logged
 * but not delivered.
 */
package net.rentarex;

import params.ListCgiRequest;
import params.PageCgiRequest;
import params.RequestContext;

import android.os.Handler;
import android.text.TextUtils;

import app.fenrabex.CgiPropertiesHelper;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.ObjectValueReader;
import cn.zenrevik.base.util.ReportUtils;

import logging.Logger;

import app.netapi.TypedResultCallback;

import parser.ParserFactory;
import parser.ResponseParser;

import player.PlayerManager;

import result.DataResult;

import user.UserManager;

import http.BaseHttpTask;
import http.HttpTaskCallback;

import callback.DataCallback;

public class HttpRequestTask<T> extends BaseHttpTask<T> {
    /**
     * Read once when the task is created; the report hook returns this stored value.
     */
    protected boolean reportEnabled = ReportUtils.isReportEnabled();
    private RequestContext context;
    private DataCallback<T> listener;

    public HttpRequestTask(RequestContext param, DataCallback<T> iCallback) {
        // Passes a null handler to the full constructor.
        this(null, param, iCallback);
    }

    @Override
    public void cancel() {
        // Clearing listener after the base cancel makes deliverResult find it null and skip the
        // callback.
        super.cancel();
        this.listener = null;
    }

    @Override
    protected DataResult<T> getLoginCheckResult() {
        // A request marked needLogin fails locally with code 3006 while the user is logged out;
        // otherwise the base check decides.
        if (this.needLogin && !UserManager.isLogin()) {
            DataResult<T> errorResult = new DataResult<>();
            errorResult.setCode(3006);
            errorResult.setMessage("用户未登录");
            return errorResult;
        }
        return super.getLoginCheckResult();
    }

    @Override
    protected byte[] getPostBody() {
        // A body set on the task takes precedence over the base default.
        if (this.postBody != null) {
            return this.postBody;
        }
        return super.getPostBody();
    }

    @Override
    protected String getCgiName() {
        String cgiName = "";
        // Page and list requests get a report-built name; when that is empty, or for other
        // contexts, the node description is used instead.
        if ((this.context instanceof PageCgiRequest) || (this.context instanceof ListCgiRequest)) {
            cgiName = ObjectValueReader.buildReport(this.context);
        }
        return TextUtils.isEmpty(cgiName)
                ? ObjectValueReader.describeNode(this.context)
                : cgiName;
    }

    @Override
    protected String getUrl() {
        return ObjectValueReader.getUrl(this.context);
    }

    @Override
    protected void deliverResult(DataResult<T> iResult) {
        if (this.listener != null) {
            this.listener.onResult(iResult);
        }
        Logger.debug("KwHttpRunnable", "onResult-listener:" + this.listener);
    }

    @Override
    protected DataResult<T> parseResponse(byte[] bArr) {
        StringBuilder builder;
        ResponseParser createParser = ParserFactory.create(this.context);
        // With no parser for the context, a 3002 result carrying the context in its debug info is
        // returned instead of throwing.
        if (createParser == null) {
            TypedResultCallback<T> result = new TypedResultCallback<T>();
            result.setCode(3002);
            result.setMessage("没有支持的解析器");
            builder = new StringBuilder();
            builder.append("param: ");
            builder.append(this.context);
            result.setDebugInfo(builder.toString());
            return result;
        }
        return createParser.parse(bArr);
    }

    public HttpRequestTask(Handler handler, RequestContext param, DataCallback<T> iCallback) {
        super(handler);
        this.context = param;
        this.listener = iCallback;
        addCallback(new HttpTaskCallback() {
            @Override
            public void onResponse(HttpResult httpResult) {

                // Resolves the context's CGI properties against the raw response and applies them;
                // a null context or null properties skip this.
                if (context == null) {
                    return;
                }
                CgiPropertiesHelper.CgiProperties properties = context.getCgiProperties();
                if (properties != null) {
                    CgiPropertiesHelper.apply(properties.resolve(httpResult));
                }
            }

            @Override
            public boolean shouldReport() {
                return HttpRequestTask.this.reportEnabled;
            }

            @Override
            public String getReportKey() {
                return ReportUtils.getReportKey(context);
            }
        });
    }

    @Override
    protected int getTimeout() {
        // The timeout is read from PlayerManager on each call rather than fixed at construction.
        return PlayerManager.getInstance().getRequestTimeout();
    }
}
