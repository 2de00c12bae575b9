/*
 * Keeps the current user record and runs every kind of login (auto, token, mobile, QR scan,
 * NPLoginHandler), logout, and a periodic server check of the session. Public entry points mostly
 * post a private worker through EventBus. Each login worker cancels any running login, asks
 * loginInterceptor whether to refuse, then calls onLoginStart, stores the new handler in
 * currentHandler and starts it with a callback into onLoginResult. A successful result starts
 * pollTimer, whose onTick calls validateLoginStatus while status is 1, and that check can trigger
 * logout. Network changes seen by networkObserver move the record between offline and online
 * status, and the fields userInfo, currentHandler and loggingIn are shared by all these paths.
 */
package login;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AssertUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ObjectValueReader;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.base.util.ThreadUtils;
import cn.zenrevik.mod.stronglogin.StrongLogin;
import cn.zenrevik.open.inner.ErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;
import cn.zenrevik.unkeep.mod.userinfo.box.AutoLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.LoginByTokenHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.MobileLoginHandler;
import cn.zenrevik.unkeep.mod.userinfo.box.NPLoginHandler;

import java.util.List;

import org.json.JSONObject;

import kotlin.Unit;

import logging.Logger;
import player.PlayerManager;
import event.EventBus;
import event.EventType;
import http.HttpCallback;
import nethttp.HttpSession;
import net.RequestInfo;
import observeradapter.CloseCallback;
import qrlogin.ScanQRLoginHandler;
import vip.VipManager;
import prefs.PreferenceUtils;

/**
 * Holds the current login state and drives the login handlers. Most state changes are posted to
 * the main thread through EventBus.post, and several private methods assert that they run
 * there.
 */
public class UserInfoMgrImpl implements UserAccountView, TickTimer.TickListener {

    private static final String TAG = "UserInfoMgrImpl";

    /**
     * Handler of the login in progress. It is set right after onLoginStart and cleared in
     * onLoginResult, and cancelCurLogin expects it to be non-null whenever loggingIn is true.
     */
    private AccountRequest currentHandler;
    /**
     * True from onLoginStart until onLoginResult or onLoginCancel. It is volatile so that
     * isLoggingIn callers on other threads see the latest value.
     */
    private volatile boolean loggingIn = false;
    /**
     * Set by the first doInitUserInfo, so the stored record is loaded and autoLogin started only
     * once per instance.
     */
    private boolean initDone = false;
    /**
     * Attached in init, which the constructor calls, and detached in release.
     */
    private final CloseCallback networkObserver = new CloseCallback() {

        @Override
        public void onNetworkChanged(boolean state, boolean isWifi) {
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---AppObserver-IAppObserver_NetworkStateChanged-state:" + state + " getLoginStatus():" + getLoginType());
            // On loss of network, any nonzero status is switched to offline mode, and status 0 (no
            // login) is left alone. When the network returns, changeToOnLineLogin decides from the
            // current status.
            if (!state) {
                if (getLoginType() != 0) {
                    changeToOffLineLogin();
                }
            } else {
                changeToOnLineLogin();
            }
        }
    };
    /**
     * Returns true to refuse a login after reporting the reason through LoginNotifier. The checks
     * run in a fixed order: login in progress, null record, no network, already logged in.
     */
    private final UserAccessChecker loginInterceptor = new UserAccessChecker() {

        @Override
        public boolean check(UserInfo userInfo, int actType) {
            if (loggingIn) {
                Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---is doing login actType:+" + actType + ">>return");
                // actType 1 is the auto-login path (doAutoLogin and autoLoginButNoLoginNotify),
                // which is refused silently while another login runs. Types 2, 6, 8 and 14 report
                // LOGINING instead.
                if (actType != 1) {
                    ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.LOGINING;
                    LoginNotifier.notifyLogin(false, errorCode.getCode(), errorCode.getMessage());
                }
                return true;
            }

            // Every caller passes the field this.userInfo, not the new credentials, so this check
            // only catches a missing current record.
            if (userInfo == null) {
                Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---userInfo is null>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.PARAMERROR;
                LoginNotifier.notifyLogin(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---!NetworkStateUtil.isAvaliable()>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.HTTPERROR;
                LoginNotifier.notifyLogin(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            // Only status 0 or 2 may start a new login. Status 2 is the offline state counted in
            // updateOfflineLoginNum, so an offline session can be replaced by a fresh online
            // login.
            if (UserInfoMgrImpl.this.userInfo.getLoginStatus() != 0 && 2 != UserInfoMgrImpl.this.userInfo.getLoginStatus()) {
                Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---already login, exit>>return");
                ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.READYLOGIN;
                LoginNotifier.notifyLogin(false, errorCode.getCode(), errorCode.getMessage());
                return true;
            }

            return false;
        }
    };

    /**
     * Each tick calls back into onTick on this instance. The timer is only started and stopped
     * through the posted startPollTimer and stopPollTimer.
     */
    @NonNull
    private final TickTimer pollTimer = new TickTimer(this);
    /**
     * Current login record. Because getUserInfo returns this same object, status edits made by
     * changeToOffLineLogin and changeToOnLineLogin take effect at once, before the posted
     * updateUserInfo runs.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * init attaches the network observer here, so every instance must be paired with a call to
     * release.
     */
    public UserInfoMgrImpl() {
        init();
        Logger.debug(TAG, "LOGIN---UserInfoMgrImpl()-hashCode:" + this.hashCode());
    }

    private static String mainThreadLoginResultTip() {
        return "UserInfoMgrImpl-onLoginHandlerResult must run in MainThread";
    }

    /**
     * Posted rather than called directly, so the timer is only touched from the main thread even
     * when the caller is on another thread.
     */
    private void startPollTimerOnMain() {
        EventBus.getInstance().post(this::startPollTimer);
    }

    private void stopPollTimerOnMain() {
        EventBus.getInstance().post(this::stopPollTimer);
    }

    /**
     * hasRun is shared by the delayed timeout task and the request thread in logoutCloudHttp. Both
     * read and set it under the lock on the request object, so only one of them reports to the
     * listener.
     */
    private static abstract class LoginTimeoutTask extends EventBus.Task {
        boolean hasRun = false;
    }

    /**
     * Runs on a NET pool thread. With a listener, whichever of the timeout task and the finished
     * request takes hasRun first decides the report: the timeout calls (false, true), and
     * completion posts (true, false). Without a listener there is no task and nothing is reported,
     * only logged. The response is passed to LogoutResultHandler in every case, even after a
     * timeout.
     */
    private void logoutCloudHttp(final LoginStateCallback listener, String signHttpUrl, int uid, int loginType) {
        HttpSession req = new HttpSession();
        LoginTimeoutTask task = null;

        if (listener != null) {
            task = new LoginTimeoutTask() {
                @Override
                public void call() {
                    synchronized (req) {
                        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---logoutCloud-http-checkTimeOut-hasRun:" + hasRun);
                        if (!hasRun) {
                            hasRun = true;
                            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---logoutCloud-http-[timeOut]");
                            listener.onLoginStateChanged(false, true);
                        }
                    }
                }
            };
            // The same value bounds both the HTTP request and the delayed task, so the two race
            // around the same deadline.
            int timeout = RequestTimeouts.getTimeoutMillis(listener);
            req.setTimeout(timeout);
            EventBus.getInstance().postDelayed(timeout, task);
        }

        // This is a blocking get, which is why logoutCloud runs this method on a NET pool thread.
        HttpResult re = req.get(signHttpUrl);

        synchronized (req) {
            if (task == null || !task.hasRun) {
                if (task != null) {
                    task.hasRun = true;
                }
                Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---logoutCloud-http-[resultOk]");
                if (listener != null) {
                    EventBus.getInstance().post(() -> notifyLogoutSuccess(listener));
                }
            }
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---logoutCloud-http-[parse]");
        }

        // The response is parsed outside the lock, whichever side won, using the uid and loginType
        // captured before the local record was cleared.
        LogoutResultHandler handler = new LogoutResultHandler(userInfo, uid, loginType);
        handler.onLogoutHttpResult(re);
    }

    /**
     * cancelCurLogin runs before the interceptor check, so loggingIn is already false and a new
     * request replaces the running login instead of being refused with LOGINING. The same order is
     * used by the token, QR, NPLoginHandler and doAutoLogin paths.
     */
    private Unit startMobileLogin(UserInfo mobileUserInfo) {
        cancelCurLogin();
        if (loginInterceptor.check(userInfo, 6)) {
            Logger.debug(TAG, "LOGIN---mobileLogin-isIntercept");
            return null;
        }

        Logger.debug(TAG, "LOGIN---mobileLogin-onStart");
        onLoginStart();
        currentHandler = new MobileLoginHandler(mobileUserInfo);
        // The callback sends every outcome, success or failure, through onLoginResult, which
        // clears loggingIn and currentHandler.
        currentHandler.start((success, msg, retErrType, loginResultHandler) -> onLoginResult(success, msg, retErrType, loginResultHandler));
        return null;
    }

    /**
     * Same sequence as the other login workers, with actType 14. wxQr is passed on to
     * ScanQRLoginHandler unchanged.
     */
    private Unit startScanQRLogin(boolean wxQr, JSONObject object) {
        cancelCurLogin();
        if (loginInterceptor.check(userInfo, 14)) {
            Logger.debug(TAG, "LOGIN---scanQRLogin-isIntercept-useWXQR:" + wxQr);
            return null;
        }

        Logger.debug(TAG, "LOGIN---scanQRLogin-start-useWXQR:" + wxQr);
        onLoginStart();
        currentHandler = new ScanQRLoginHandler(object, wxQr);
        currentHandler.start((success, msg, retErrType, loginResultHandler)
                -> onLoginResult(success, msg, retErrType, loginResultHandler));
        return null;
    }

    private Unit startPollTimer() {
        stopPollTimerOnMain();
        int pollTime = 300000;
        // Debug configurations may override the interval from a preference, which falls back to
        // the same default.
        if (App.IS_DEBUG_CONFIG) {
            pollTime = PreferenceUtils.getInt("", "key_test_user_status_poll_time", 300000);
        }
        Logger.debug(TAG, "LOGIN---start timer pollTime = " + pollTime);
        pollTimer.startUnlimited(pollTime);
        return null;
    }

    /**
     * The timer is stopped only if it is running, so a call while it is idle just logs.
     */
    private Unit stopPollTimer() {
        if (pollTimer.isRunning()) {
            pollTimer.stop();
        }
        Logger.debug(TAG, "LOGIN---stopTimer");
        return null;
    }

    /**
     * Same cancel, check and start sequence as the other login workers, with actType 8.
     */
    private Unit startLoginByToken(String account, String password) {
        cancelCurLogin();
        if (loginInterceptor.check(userInfo, 8)) {
            Logger.debug(TAG, "LOGIN---loginByToken-appId-token-intercept");
            return null;
        }

        Logger.debug(TAG, "LOGIN---loginByToken-appId-token-http");
        onLoginStart();
        currentHandler = new LoginByTokenHandler(account, password);
        currentHandler.start((success, msg, retErrType, loginResultHandler)
                -> onLoginResult(success, msg, retErrType, loginResultHandler));

        return null;
    }

    /**
     * A null argument becomes an empty UserInfo, so this path never leaves the field null. The uid
     * and session id are then persisted. A uid of 0 or less is stored as "0" with an empty
     * session, and a positive uid is stored with its session id.
     */
    private Unit updateUserInfo(UserInfo cacheUserInfo) {
        Logger.debug(TAG, "LOGIN---updateUserInfo-userInfo:" + cacheUserInfo);
        if (cacheUserInfo == null) {
            userInfo = new UserInfo();
        } else {
            userInfo = cacheUserInfo;
        }

        if (userInfo.getUid() <= 0) {
            Logger.debug(TAG, "LOGIN---updateUserInfo-no-uid");
            UserInfoDataRWHelper.saveUidAndSid("0", "", false);
        } else {
            Logger.debug(TAG, "LOGIN---updateUserInfo-uid:" + userInfo.getUid());
            UserInfoDataRWHelper.saveUidAndSid(String.valueOf(userInfo.getUid()), userInfo.getSessionId(), false);
        }
        return null;
    }

    /**
     * (true, false) is the success report. The timeout task sends (false, true), and the early
     * returns in logoutCloud and doLogout send (false, false).
     */
    private static Unit notifyLogoutSuccess(LoginStateCallback listener) {
        listener.onLoginStateChanged(true, false);
        return null;
    }

    private static String mainThreadLogoutTip() {
        return "UserInfoMgrImpl-logoutCloud must run in MainThread";
    }

    /**
     * Local state is cleared and LoginNotifier told before the server logout is sent, so the app
     * sees the logout at once whatever the request later returns. The method asserts that it runs
     * on the main thread.
     */
    private void logoutCloud(int loginType, String reason, @Nullable LoginStateCallback listener) {
        Logger.debug(TAG, "LOGIN---logoutCloud-reason:" + reason);
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadLogoutTip);

        UserInfo currentUserInfo = userInfo;
        if (currentUserInfo == null) {
            Logger.debug(TAG, "LOGIN---logoutCloud-null==currentUserInfo-return");
            if (listener != null) {
                listener.onLoginStateChanged(false, false);
            }

            return;
        }

        // uid and sid are read before clearUserInfo and clearLastUserInfo run, so the logout URL
        // names the session being ended.
        int uid = (int) currentUserInfo.getUid();
        String sid = userInfo.getSessionId();
        // A negative uid or an empty session means there is no server session to end. The listener
        // gets (false, false), and nothing local is cleared.
        if (uid < 0 || TextUtils.isEmpty(sid)) {
            Logger.debug(TAG, "LOGIN---logoutCloud-noNeed-return");
            if (listener != null) {
                listener.onLoginStateChanged(false, false);
            }

            return;
        }

        // Stopping the poll timer first keeps onTick from validating the session that is being
        // ended.
        stopPollTimerOnMain();
        cancelCurLogin();
        clearUserInfo();
        clearLastUserInfo();

        Logger.debug(TAG, "LOGIN---logoutCloud-local clear");
        LoginNotifier.notifyLogout(loginType);

        Logger.debug(TAG, "LOGIN---logoutCloud-http");
        // The URL is built here from the captured uid and sid. The lambda below uses these locals,
        // not userInfo, which has already been emptied.
        String signHttpUrl = ObjectValueReader.buildLogoutUrl(uid, sid);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> logoutCloudHttp(listener, signHttpUrl, uid, loginType));
    }

    /**
     * Unlike onLoginResult, this leaves StrongLogin's flag and currentHandler as they are. The
     * next login worker overwrites currentHandler.
     */
    private void onLoginCancel() {
        loggingIn = false;
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---onCancel");
    }

    /**
     * Must run on the main thread. The handler is cancelled and dropped even on normal completion,
     * so a later cancelCurLogin finds no handler left over.
     */
    private void onLoginResult(boolean success, @Nullable String msg, @Nullable String retErrType, @Nullable LoginResultData loginResultHandler) {
        Logger.debug(TAG, "LOGIN---onLoginResult-suc:" + success + " msg:" + msg + " retErrType:" + retErrType + " loginResultHandler:" + loginResultHandler);
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadLoginResultTip);
        // Both login flags are cleared before anything else, so loginInterceptor accepts a new
        // login whichever branch below is taken.
        StrongLogin.setLoggingIn(false);
        loggingIn = false;
        if (currentHandler != null) {
            currentHandler.cancel();
        }
        currentHandler = null;
        if (success) {
            startPollTimerOnMain();
            // updateOfflineLoginNum counts this success when the status is 2 and resets the
            // counter when the status is 1.
            updateOfflineLoginNum();
            return;
        }
        // After a failure, polling restarts only when the result data asks for it and some status
        // remains. For example, status 2 with shouldKeepPolling true restarts the timer, while
        // status 0 never does.
        if (loginResultHandler != null && loginResultHandler.shouldKeepPolling() && getLoginType() != 0) {
            startPollTimerOnMain();
        }
    }

    /**
     * Sets StrongLogin's flag and loggingIn together, and onLoginResult clears both.
     */
    private void onLoginStart() {
        StrongLogin.setLoggingIn(true);
        loggingIn = true;
        Logger.debug(TAG, "LOGIN---onLoginStart");
    }

    private static String mainThreadAutoLoginTip() {
        return "UserInfoMgrImpl-autoLoginButNoLoginNotify() must run in mainThread!";
    }

    /**
     * Synchronous auto-login used by autoLoginWithoutNotify. It returns whether a login was
     * started and sets notify type 0 on the handler. Unlike doAutoLogin, it reports PARAMERROR
     * when credentials are missing and does not cancel a running login, so loginInterceptor
     * refuses it silently with actType 1 and false is returned.
     */
    private boolean autoLoginButNoLoginNotify() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---autoLoginButNoLoginNotify()");
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadAutoLoginTip);
        if (userInfo == null) {
            setUserInfo(UserInfoDataRWHelper.readUserInfo());
        }

        if (!isAutoLoginAvailable(userInfo)) {
            Logger.debug(UserInfoMgrImpl.TAG,
                    "LOGIN---doAutoLoginButNoLoginNotify| error uid=0");
            ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.PARAMERROR;
            LoginNotifier.notifyLogin(false, errorCode.getCode(), errorCode.getMessage());
            return false;
        }

        if (loginInterceptor.check(userInfo, 1)) {
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---autoLoginButNoLoginNotify()-isIntercept-return");
            return false;
        }

        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---autoLoginButNoLoginNotify()-start");
        onLoginStart();
        AutoLoginHandler handler = new AutoLoginHandler(userInfo);
        currentHandler = handler;
        handler.setNotifyType(0);
        handler.start((success, msg, retErrType, loginResultHandler)
                -> onLoginResult(success, msg, retErrType, loginResultHandler));
        return true;
    }

    private static String mainThreadCancelTip() {
        return "UserInfoMgrImpl-cancelCurLogin() must run in mainThread!";
    }

    /**
     * Does nothing unless a login is in progress. The assertion states the rule that loggingIn
     * implies a current handler, and the null check still guards the cancel call.
     */
    private void cancelCurLogin() {
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadCancelTip);
        Logger.debug(TAG, "LOGIN---cancelCurLogin-isDoingLogin:" + loggingIn);
        if (loggingIn) {
            AssertUtils.assertTrue(null != currentHandler, "登录状态不对，正在登录，但是handler为空");
            if (currentHandler != null) {
                currentHandler.cancel();
            }
            onLoginCancel();
            Logger.debug(TAG, "LOGIN---cancelCurLogin");
        }
    }

    /**
     * Counts logins made while status is 2, in the vip preferences. Below 90 the count goes up by
     * one, so 89 becomes 90. At 90 or more, the next offline login calls logoutCloud with type 3
     * instead. Status 1 resets the count to 0, and any other status leaves it unchanged.
     */
    private void updateOfflineLoginNum() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---updateOfflineLoginNum()");
        int num = PreferenceUtils.getInt("vip",
                "offline_vip_login_num", 0);
        if (2 == userInfo.getLoginStatus()) {
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---updateOfflineLoginNum-curNum:" + num);
            if (num < 90) {
                PreferenceUtils.putInt("vip",
                        "offline_vip_login_num", ++num, false);
            } else {
                logoutCloud(3, "offline-login-timeout", null);
            }
        } else if (1 == userInfo.getLoginStatus()) {
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---updateOfflineLoginNum-reset-num");
            PreferenceUtils.putInt("vip",
                    "offline_vip_login_num", 0, false);
        }
    }

    private static String mainThreadOffLineTip() {
        return "UserInfoMgrImpl-changeToOffLineLogin must run in MainThread";
    }

    /**
     * Edits the live record returned by getUserInfo, then resubmits it so that updateUserInfo
     * persists it on the main thread.
     */
    private void changeToOffLineLogin() {
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadOffLineTip);
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---changeTo【OffLine】Login");
        UserInfo newUserInfo = getUserInfo();
        newUserInfo.setLoginStatus(UserInfo.OFFLINE_MODE);
        setUserInfo(newUserInfo);
        LoginNotifier.notifyOnlineState(false, "offline");
    }

    /**
     * Returns false without any request when there is no session to check. Otherwise it starts an
     * asynchronous signed request and returns true before any answer arrives.
     */
    private boolean validateLoginStatus(@Nullable final ActionCallback callback) {
        if (userInfo == null || userInfo.getUid() < 0 || TextUtils.isEmpty(userInfo.getSessionId())) {
            Logger.debug(TAG, "LOGIN---validateLoginStatus-return");
            return false;
        }

        final String uid = String.valueOf(userInfo.getUid());
        String sid = userInfo.getSessionId();
        Logger.debug(TAG, "LOGIN---validateLoginStatus-uid:" + uid);

        HttpSession req = new HttpSession();
        req.setTimeout(10000L);
        req.asyncGet(ObjectValueReader.buildSignature(uid, sid), new HttpCallback() {

            @Override
            public void onRequestFinish(RequestInfo info, HttpResult httpResult) {
                // The field is read again on completion, because the user may have logged out or
                // switched accounts during the request. The uid captured above is then compared as
                // a string, and a mismatch drops the response.
                UserInfo currentUserInfo = userInfo;
                if (currentUserInfo == null) {
                    Logger.debug(TAG, "LOGIN---validateLoginStatus-null==curLoginUserInfo-return");
                    if (callback != null) {
                        callback.onError("validateLoginStatus-null==curLoginUserInfo");
                    }

                    return;
                }

                String curUid = "" + currentUserInfo.getUid();
                if (!uid.equals(curUid)) {
                    Logger.debug(TAG, "LOGIN---validateLoginStatus-not same uid==return==reqUid:" + uid + " curUid:" + curUid);
                    if (callback != null) {
                        callback.onError("uid not same");
                    }

                    return;
                }

                if (httpResult != null) {
                    Logger.debug(TAG, "LOGIN---onValidateCallbackFinish, isOk:" + httpResult.isSuccess() + ", dataToString:" + httpResult.getDataAsString());
                } else {
                    Logger.debug(TAG, "LOGIN---onValidateCallbackFinish, re=null");
                }

                // Transport failures and empty bodies end silently without any callback, so a
                // caller cannot rely on one arriving.
                if (httpResult == null || !httpResult.isSuccess() || TextUtils.isEmpty(httpResult.getDataAsString())) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(httpResult.getDataAsString());
                    // The result is routed to a callback by its reason: error_user_not_exist logs
                    // out with type 111, notifies and calls onFinish; error_user_invalid logs out
                    // with type 2 and calls onSuccess; any other reason goes to onError. An "ok"
                    // result calls onStart.
                    boolean result = "ok".equals(jsonObject.optString("result"));
                    String reason = jsonObject.optString("reason");
                    if (!result) {
                        if ("error_user_not_exist".equals(reason)) {
                            logout(111, "validateLoginStatus:" + reason);
                            LoginNotifier.notifyUserNotExist();

                            if (callback != null) {
                                callback.onFinish();
                            }

                        } else if ("error_user_invalid".equals(reason)) {
                            logout(2, "validateLoginStatus:" + reason);

                            if (callback != null) {
                                callback.onSuccess();
                            }

                        } else {
                            if (callback != null) {
                                callback.onError(reason);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                } catch (Throwable e) {
                    // Any parse failure, including a body that is not JSON, reports "parse error".
                    Logger.debug(TAG, "LOGIN---mValidateCallback:" + e.getMessage());
                    if (callback != null) {
                        callback.onError("parse error");
                    }
                }
            }
        });

        return true;
    }

    private static String mainThreadOnLineTip() {
        return "UserInfoMgrImpl-changeToOnLineLogin must run in MainThread";
    }

    /**
     * Reads state through UserAccountProvider rather than the fields. Type 1 only marks the record
     * online when it is not already. Type 2 copies the stored login_uid and login_sid into the
     * record, marks it online and starts a silent auto-login. Type 0 does nothing.
     */
    private void changeToOnLineLogin() {
        ThreadUtils.assertMainThread(UserInfoMgrImpl::mainThreadOnLineTip);
        int type = UserAccountProvider.getInstance().getLoginType();
        UserInfo newUserInfo = UserAccountProvider.getInstance().getUserInfo();
        boolean needChange = false;
        if (type == 1) {
            needChange = newUserInfo.getLoginStatus() != UserInfo.ONLINE_MODE;
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-needChange:" + needChange);
            if (needChange) {
                newUserInfo.setLoginStatus(UserInfo.ONLINE_MODE);
                setUserInfo(newUserInfo);
                LoginNotifier.notifyOnlineState(true, "online");
            }
        } else if (type == 2) {
            Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---changeTo【OnLine】Login-USER_ONLINE-autoLoginButNoLoginNotify()");
            int uid = NumberUtils.parseInt(PreferenceUtils.getString("", "login_uid", "0"), 0);
            String sid = PreferenceUtils.getString("", "login_sid", "");
            newUserInfo.setUid(uid);
            newUserInfo.setSessionId(sid);
            newUserInfo.setLoginStatus(UserInfo.ONLINE_MODE);
            autoLoginButNoLoginNotify();
        }
    }

    private void clearLastUserInfo() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---clearLastUserInfo()");
        // Overwrites the saved record with an empty UserInfo, while clearUserInfo handles the
        // in-memory side through UserAccountProvider.
        UserInfoDataRWHelper.saveUserInfo(new UserInfo(), true);
    }

    private void clearUserInfo() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---clearUserInfo()");
        UserInfo newUserInfo = new UserInfo();
        UserAccountProvider.getInstance().setUserInfo(newUserInfo);
    }

    /**
     * Any nonzero uid is enough, so uid 5 with no password passes. With uid 0, both account and
     * password must be non-empty.
     */
    private boolean isAutoLoginAvailable(UserInfo info) {
        if (info == null) {
            return false;
        }
        if (info.getUid() != 0) {
            return true;
        }

        return !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getPassword());
    }

    /**
     * Unlike autoLoginButNoLoginNotify, this cancels a running login first and returns silently
     * when there are no credentials.
     */
    private Unit doAutoLogin() {
        Logger.debug(TAG, "LOGIN---doAutoLogin");

        if (userInfo == null) {
            setUserInfo(UserInfoDataRWHelper.readUserInfo());
        }

        cancelCurLogin();

        if (!isAutoLoginAvailable(userInfo)) {
            Logger.debug(TAG, "LOGIN---doAutoLogin-end-isAutoLoginAvailable==false");
            return null;
        }

        if (loginInterceptor.check(userInfo, 1)) {
            Logger.debug(TAG, "LOGIN---doAutoLogin-intercept-return");
            return null;
        }

        Logger.debug(TAG, "LOGIN---doAutoLogin-onStart");
        onLoginStart();
        currentHandler = new AutoLoginHandler(userInfo);
        currentHandler.start((success, msg, retErrType, loginResultHandler) -> {
            onLoginResult(success, msg, retErrType, loginResultHandler);
        });
        return null;
    }

    private Unit doLogout(int loginType, String reason, LoginStateCallback callback) {
        cancelCurLogin();
        // Only statuses 1 and 2 reach logoutCloud. Otherwise the callback gets (false, false) at
        // once, as there is nothing to log out.
        if (userInfo != null && (1 == userInfo.getLoginStatus() || 2 == userInfo.getLoginStatus())) {
            Logger.debug(UserInfoMgrImpl.TAG, "doLogout-logoutCloud");
            logoutCloud(loginType, reason, callback);
            return null;
        }
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---doLogout-exit-type:" + loginType + "  reason:" + reason);
        if (callback != null) {
            callback.onLoginStateChanged(false, false);
        }
        return null;
    }

    /**
     * Runs only once per instance, guarded by initDone. A stored uid above 0 is reported as a
     * successful login at once, and autoLogin then posts doAutoLogin.
     */
    private Unit doInitUserInfo() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---initUserInfo()-isInitInvited:" + initDone);
        if (initDone) {
            return null;
        }
        initDone = true;
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---initUserInfo()");
        UserInfo loginUserInfo = UserInfoDataRWHelper.readUserInfo();
        setUserInfo(loginUserInfo);
        VipManager.getInstance().loadVipInfo();
        if (loginUserInfo.getUid() > 0) {
            Logger.debug(TAG, "LOGIN---initUserInfo-localLogin-suc-uid:" + loginUserInfo.getUid());
            ErrorCode.LoginErrorCode errorCode = ErrorCode.LoginErrorCode.SUCCESS;
            LoginNotifier.notifyLogin(true, errorCode.getCode(), errorCode.getMessage());
            updateOfflineLoginNum();
        }
        autoLogin();
        return null;
    }

    /**
     * The parameter shadows the field, so the interceptor checks this.userInfo while
     * NPLoginHandler receives the new credentials.
     */
    private Unit startKwLogin(UserInfo userInfo) {
        cancelCurLogin();
        if (loginInterceptor.check(this.userInfo, 2)) {
            Logger.debug(TAG, "LOGIN---kwLogin-intercept");
            return null;
        }

        Logger.debug(TAG, "LOGIN---kwLogin-onStart");
        onLoginStart();
        currentHandler = new NPLoginHandler(userInfo);
        currentHandler.start((success, msg, retErrType, loginResultHandler)
                -> onLoginResult(success, msg, retErrType, loginResultHandler));
        return null;
    }

    @Override
    public VipUserInfo getVipInfo() {
        // Returns the first entry of type "vip" that reports isValid, or null. userInfo is only
        // checked for null, not for an active login.
        List<VipUserInfo> vipList = VipManager.getInstance().getVipList();
        if (userInfo == null || vipList == null) {
            return null;
        }
        for (int i = 0; i < vipList.size(); i++) {
            if ("vip".equals(vipList.get(i).getType()) && vipList.get(i).isValid()) {
                return vipList.get(i);
            }
        }
        return null;
    }

    @Override
    public void loginByToken(String account, String password) {
        Logger.debug(TAG, "LOGIN---loginByToken-appId-token");
        // The public login entry points only post a worker. The work runs later on the main
        // thread, so nothing about the outcome is known when they return.
        EventBus.getInstance().post(() -> startLoginByToken(account, password));
    }

    @Override
    public void kwLogin(UserInfo userInfo) {
        Logger.debug(TAG, "LOGIN---kwLogin");
        EventBus.getInstance().post(() -> startKwLogin(userInfo));
    }

    @Override
    public int getLoginType() {
        // A missing record counts as status 0, meaning not logged in.
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getLoginStatus();
    }

    @Override
    public void onTick(TickTimer timer) {
        UserInfo loginInfo = userInfo != null ? userInfo : new UserInfo();
        Logger.debug(TAG, "LOGIN---onTimer-uid:" + loginInfo.getUid());
        // Validates only while status is 1, so no server check is made in offline status 2.
        if (userInfo != null && userInfo.getLoginStatus() == 1) {
            validateLoginStatus(null);
        }
    }

    @Override
    public VipUserInfo getLastVipInfo() {
        // Reads the last VIP list and matches on status 0 rather than isValid.
        List<VipUserInfo> vipList = VipManager.getInstance().getLastVipList();
        if (userInfo == null || vipList == null) {
            return null;
        }

        for (int i = 0; i < vipList.size(); i++) {
            if ("vip".equals(vipList.get(i).getType()) && vipList.get(i).getStatus() == 0) {
                return vipList.get(i);
            }
        }
        return null;
    }

    @Override
    public void init() {
        Logger.debug(TAG, "LOGIN---UserInfoMgrImpl()-init()-" + this.hashCode());
        EventBus.getInstance().attach(EventType.NETWORK_CHANGED, networkObserver);
    }

    @Override
    public void mobileLogin(UserInfo userInfo) {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---mobileLogin");
        EventBus.getInstance().post(() -> startMobileLogin(userInfo));
    }

    @Override
    public boolean autoLoginWithoutNotify() {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---autoLoginWithoutNotify()");
        // Runs synchronously, unlike autoLogin, so it must be called on the main thread because of
        // the assertion inside.
        return autoLoginButNoLoginNotify();
    }

    @Override
    public void logout(int type, String source, @Nullable LoginStateCallback listener) {
        Logger.debug(TAG, "LOGIN---doLogout-type:" + type + " reason:" + source + " listener:" + listener);
        // The player's user config is cleared at once on the calling thread, before the posted
        // doLogout runs.
        PlayerManager.getUserConfig().clear();
        EventBus.getInstance().post(() -> doLogout(type, source, listener));
    }

    @Override
    public void release() {
        Logger.debug(TAG, "LOGIN---UserInfoMgrImpl()-release()-" + this.hashCode());
        EventBus.getInstance().detach(EventType.NETWORK_CHANGED, networkObserver);
    }

    @Override
    public void scanQRLogin(JSONObject jsonObject, boolean wxQr) {
        Logger.debug(UserInfoMgrImpl.TAG, "LOGIN---scanQRLogin-useWXQR:" + wxQr);
        EventBus.getInstance().post(() -> startScanQRLogin(wxQr, jsonObject));
    }

    @Override
    public int getLoginUid() {
        // Reports 0 unless status is 1 or 2. The uid is narrowed to int with a cast.
        if (userInfo == null) {
            return 0;
        }
        if (1 != userInfo.getLoginStatus() && 2 != userInfo.getLoginStatus()) {
            return 0;
        }
        return (int) userInfo.getUid();
    }

    @Override
    public void scanQRLogin(JSONObject jsonObject) {
        scanQRLogin(jsonObject, false);
    }

    @Override
    public void logout(int reloginType, String reason) {
        logout(reloginType, reason, null);
    }

    @Override
    public boolean isLoggingIn() {
        return loggingIn;
    }

    @Override
    public void logoutInvalidUser(String reason) {
        // Uses type 2, the same type that validateLoginStatus uses for error_user_invalid.
        logout(2, reason);
    }

    @NonNull
    @Override
    public UserInfo getUserInfo() {
        // Returns the live object rather than a copy, so a caller's edits change the current
        // record directly.
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // Posted, so getUserInfo keeps returning the old record until updateUserInfo runs.
        EventBus.getInstance().post(() -> updateUserInfo(userInfo));
    }

    @Override
    public void initUserInfo() {
        // Posted, and guarded inside by initDone, so repeated calls load the stored record only
        // once.
        EventBus.getInstance().post(this::doInitUserInfo);
    }

    @Override
    public boolean checkLoginStatus(@NonNull ActionCallback callback) {
        // True only means a request was sent. The callback may never fire when the request fails.
        return validateLoginStatus(callback);
    }

    @Override
    public void autoLogin() {
        EventBus.getInstance().post(this::doAutoLogin);
    }


}
