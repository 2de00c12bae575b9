/*
 * Shared state for logout handlers: the user and logout type are fixed at construction, while the
 * session, token and device credentials stay mutable and are filled in later, all three together,
 * through setCredentials.
 */
package login;

import cn.zenrevik.base.bean.UserInfo;

/**
 * Base handler class for logout operations.
 */
public abstract class LogoutHandlerBase {
    protected final UserInfo userInfo;
    protected final int logoutType;

    protected String sessionId;
    protected String accessToken;
    protected String deviceId;
    protected String extraInfo;

    public LogoutHandlerBase(UserInfo userInfo, int logoutType) {
        this.userInfo = userInfo;
        this.logoutType = logoutType;
    }

    public void setCredentials(String sessionId, String accessToken, String deviceId) {
        this.sessionId = sessionId;
        this.accessToken = accessToken;
        this.deviceId = deviceId;
    }
}
