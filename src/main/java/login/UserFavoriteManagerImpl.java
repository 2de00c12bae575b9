/*
 * Fetches the logged-in user's favorite song lists, artists or albums from the network and hands a
 * parsed FavoriteData to an item callback. fetchUserFavorite checks network and login on the
 * caller's thread and fails fast through the callback, then builds a per-type URL and runs the
 * HTTP call on a KwThreadPool worker. Lite builds fetch song lists by POSTing JSON built from a
 * request bean and re-wrap the reply through jsonParser; other cases use a GET. Results are
 * delivered by posting a task to EventBus, and the Request is returned at once.
 */
package login;

import android.text.TextUtils;

import apibean.CodeProvider;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppFlags;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ObjectValueReader;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;

import event.EventBus;

import favorite.FavoriteParser;

import logging.Logger;

import model.FavoriteData;

import nethttp.HttpSession;

import parser.JsonDataParser;

import requests.Callbacks;
import requests.Request;

import result.DataResult;

import usermgr.IUserFavoriteMgr;
import user.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户收藏内容 管理
 */
public class UserFavoriteManagerImpl implements IUserFavoriteMgr {

    /**
     * Turns a parsed JSON object back into its string form with code 0; the lite branch then
     * passes that string to FavoriteParser.
     */
    final JsonDataParser<String> jsonParser = new JsonDataParser<String>() {
        @Override
        protected DataResult<String> parseJson(JSONObject json) {
            DataResult<String> dataResult = new DataResult<String>();
            dataResult.setCode(0);
            dataResult.setData(json.toString());
            return dataResult;
        }
    };

    @Override
    public Request<Callbacks.ItemCallback> fetchUserFavorite(final FavoriteType type, final int page, final int count, Callbacks.ItemCallback callbackCollumn) {
        Logger.info("IUserFavoriteMgr", "fetchUserFavorite FavoriteType: " + type + " page: " + page + " count: " + count);
        // The callback is attached before any check so that every early exit can report through
        // request.getCallback().
        Request.Simple<Callbacks.ItemCallback> request = new Request.Simple<Callbacks.ItemCallback>();
        request.setCallback(callbackCollumn);

        // check net state
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.warn("IUserFavoriteMgr", "fetchUserFavorite fail，net is not available");
            // Early failures call the callback synchronously on the caller's thread, before the
            // request is returned.
            request.getCallback().onResult(QukuRequestState.NET_UNAVAILABLE, "网络不可得", null);
            return request;
        }

        final UserInfo userInfo = UserManager.getUserInfo();
        // Login is tested through UserManager.isLogin rather than a null check on userInfo, which
        // is read first and later used for its uid.
        if (!UserManager.isLogin()) {
            Logger.warn("IUserFavoriteMgr", "fetchUserFavorite 用户未登录");
            request.getCallback().onResult(QukuRequestState.FAILURE, "未登录", null);
            return request;
        }

        String url = null;
        switch (type) {
            case SongList:
                // Paging is by offset: page 2 with count 20 requests items from 40 onward, so page
                // 0 is the first page.
                url = ObjectValueReader.buildTokenSource(userInfo.getUid(), count, count * page);
                break;
            case Artist:
                // Artist and album share one query builder and differ only in its final argument.
                url = ObjectValueReader.buildQueryString(userInfo.getUid(), count, count * page, 4);
                break;
            case Album:
                url = ObjectValueReader.buildQueryString(userInfo.getUid(), count, count * page, 7);
                break;
        }
        Logger.warn("IUserFavoriteMgr", "http -> 用户收藏的资产url：" + url);

        // An empty URL is fatal only outside lite builds; lite builds continue, because a lite
        // song-list fetch POSTs and never uses the URL.
        if (TextUtils.isEmpty(url) && !AppFlags.isLiteVersion()) {
            Logger.info("IUserFavoriteMgr", "fetchUserFavorite url is empty, type " + type);
            request.getCallback().onResult(QukuRequestState.FAILURE, "URL为空", null);
            return request;
        }
        final Request<Callbacks.ItemCallback> request2 = request;
        final String requestUrl = url;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new EventBus.Task() {

            @Override
            public void call() {
                HttpSession httpGet = new HttpSession();
                httpGet.setTimeout(10000L);
                HttpResult httpResult = null;
                if (AppFlags.isLiteVersion() && type == FavoriteType.SongList) {
                    // 获取简洁版用户歌单POST请求接口
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type", "application/json");
                    httpGet.setHeaders(header);

                    int i = count * page;
                    CodeProvider requestBean = new CodeProvider(userInfo.getUid(), count, i);
                    JSONObject requestJson = ObjectValueReader.buildFullJson(requestBean);
                    String signature = ObjectValueReader.buildSignature(requestBean);
                    httpResult = httpGet.post(signature, requestJson.toString().getBytes());
                } else {
                    httpResult = httpGet.get(requestUrl);
                }

                Logger.info("IUserFavoriteMgr", "fetchUserFavorite httpResult： " + httpResult.isSuccess() + " code: " + httpResult.code + " msg:" +
                        httpResult.message);

                if (httpResult.isSuccess()) {
                    final String result;
                    if (AppFlags.isLiteVersion()) {
                        DataResult<String> dataResult = jsonParser.parse(httpResult.data);
                        // A non-zero parse code or a null body yields an empty string, which is
                        // still handed to FavoriteParser rather than failing here.
                        if (dataResult.getCode() != 0 || httpResult.data == null) {
                            Logger.info("IUserFavoriteMgr", "简洁版获取收藏数据出错 code = " + dataResult.getCode() + ", data = " + httpResult.data);
                            result = "";
                        } else {
                            result = dataResult.getData();
                        }
                    } else {
                        result = httpResult.getDataAsString();
                    }
                    // Parsing runs on the worker thread; only the callback invocation is posted to
                    // the event bus.
                    final FavoriteData data = FavoriteParser.parse(result, type);
                    EventBus.getInstance().post(new EventBus.Task() {
                        @Override
                        public void call() {
                            Callbacks.ItemCallback callback = request.getCallback();
                            // A null parse result is reported as a failure even though the HTTP
                            // call itself succeeded.
                            if (data == null) {
                                callback.onResult(QukuRequestState.FAILURE, "数据为空", null);
                            } else {
                                callback.onResult(QukuRequestState.SUCCESS, "成功", data);
                            }
                        }
                    });
                } else {
                    // The callback and result are captured before posting, and the failure passes
                    // the HTTP message as its text.
                    final Callbacks.ItemCallback callback = request2.getCallback();
                    final HttpResult resultCopy = httpResult;
                    EventBus.getInstance().post(new EventBus.Task() {
                        @Override
                        public void call() {
                            callback.onResult(QukuRequestState.FAILURE, resultCopy.message, null);
                        }
                    });
                }
            }
        });
        // Returned before the background work finishes, so callers get the Request while the fetch
        // is still running.
        return request2;
    }

}
