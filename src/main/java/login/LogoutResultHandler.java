/*
 * Handles a logout HTTP reply on the event bus's async runner, adding the uid being logged out to
 * the base logout state; a reply's only effect is a debug log.
 */
package login;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;

import event.EventBus;

import logging.Logger;

/**
 * Handles the result of logout operations.
 */
public class LogoutResultHandler extends LogoutHandlerBase {
    private final int logoutUid;

    public LogoutResultHandler(UserInfo userInfo, int logoutUid, int logoutType) {
        super(userInfo, logoutType);
        this.logoutUid = logoutUid;
    }

    public void onLogoutHttpResult(final HttpResult httpResult) {
        EventBus.getInstance().runAsync(new EventBus.Task() {
            @Override
            public void call() {
                // Null or unsuccessful replies are dropped silently, so nothing here reports a
                // failed logout.
                if (httpResult == null || !httpResult.isSuccess()) {
                    return;
                }

                String presult = httpResult.getDataAsString();
                // Success is judged by substring match, so any body containing result=ok is
                // logged.
                if (presult != null && presult.contains("result=ok")) {
                    Logger.debug("LogoutResultHandler",
                            "logout-http-ok-logoutUid:" + logoutUid + "  == logoutType:"
                            + logoutType);
                }
            }
        });
    }
}
