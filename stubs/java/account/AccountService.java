// Stand-in for the sign-in server, which cannot be had here: a plain account service on this device.
package account;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cn.zenrevik.base.bean.UserInfo;
import logging.Logger;

/**
 * Signs users in, as the sign-in server would, so that the login screens run. Its accounts are
 * the ones added with addAccount; an account signs in with its password. A phone number signs in
 * with the last code sent to it: no SMS can be sent here, so the code is written to the log (and
 * lastCode gives it). A QR code scan (scanQr) gives the scan page's result, which signs the
 * account in once. A stored session signs in again while the service holds it (loginBySession).
 * Every user it signs in has no membership.
 */
public final class AccountService {
    private static final String TAG = "AccountService";
    private static final AccountService INSTANCE = new AccountService();

    /**
     * The answer of the service: on success the signed-in user, otherwise a message.
     */
    public interface Callback {
        void onResult(boolean success, String message, UserInfo userInfo);
    }

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, String> scans = new HashMap<>();
    private final Map<Long, String> sessions = new HashMap<>();
    private final Map<Long, UserInfo> users = new HashMap<>();
    private final Random random = new Random();

    private AccountService() {
    }

    public static AccountService getInstance() {
        return INSTANCE;
    }

    /**
     * Makes an account that signs in with password.
     */
    public synchronized void addAccount(String account, String password) {
        accounts.put(account, password);
    }

    public void login(String account, String password, Callback callback) {
        if (isEmpty(account) || isEmpty(password)) {
            callback.onResult(false, "参数错误", null);
            return;
        }
        synchronized (this) {
            if (!password.equals(accounts.get(account))) {
                callback.onResult(false, "账号或密码错误", null);
                return;
            }
        }
        callback.onResult(true, "", newUser(account, UserInfo.LOGIN_NP));
    }

    /**
     * Sends a six-digit code to phone.
     */
    public void sendVerifyCode(String phone, Callback callback) {
        if (isEmpty(phone)) {
            callback.onResult(false, "参数错误", null);
            return;
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        synchronized (this) {
            sentCodes.put(phone, code);
        }
        Logger.info(TAG, "verify code for " + phone + ": " + code);
        callback.onResult(true, "", null);
    }

    /**
     * The last code sent to phone and not yet used, or null: what the phone's owner reads.
     */
    public synchronized String lastCode(String phone) {
        return sentCodes.get(phone);
    }

    public void loginByPhone(String phone, String code, Callback callback) {
        synchronized (this) {
            if (isEmpty(code) || !code.equals(sentCodes.get(phone))) {
                callback.onResult(false, "参数错误", null);
                return;
            }
            sentCodes.remove(phone);
        }
        callback.onResult(true, "", newUser(phone, UserInfo.LOGIN_TYPE_PHONE));
    }

    /**
     * The account's owner scanned the QR code on a phone: the scan page's result (JSON) that the
     * page hands to the app, good for one sign-in.
     */
    public synchronized String scanQr(String account) {
        String token = Long.toHexString(random.nextLong());
        scans.put(token, account);
        return "{\"token\":\"" + token + "\"}";
    }

    public void loginByQr(String token, Callback callback) {
        String account;
        synchronized (this) {
            account = scans.remove(token);
        }
        if (account == null) {
            callback.onResult(false, "二维码已失效", null);
            return;
        }
        callback.onResult(true, "", newUser(account, "qr"));
    }

    /**
     * The session check: "ok", or why the session is not valid.
     */
    public synchronized String checkSession(long uid, String sid) {
        return sid != null && sid.equals(sessions.get(uid)) ? "ok" : "error_user_invalid";
    }

    /**
     * Signs a stored session in again (auto login) while it is valid: the user it was given to.
     */
    public void loginBySession(long uid, String sid, Callback callback) {
        UserInfo user = null;
        synchronized (this) {
            UserInfo known = users.get(uid);
            if (known != null && "ok".equals(checkSession(uid, sid))) {
                user = new UserInfo();
                user.setUid(uid);
                user.setSessionId(sid);
                user.setAccount(known.getAccount());
                user.setUserName(known.getUserName());
                user.setLoginType(known.getLoginType());
            }
        }
        if (user == null) {
            callback.onResult(false, "error_user_invalid", null);
            return;
        }
        callback.onResult(true, "", user);
    }

    /**
     * Ends the account's session on the server's side (as a sign-in elsewhere would).
     */
    public synchronized void endSession(String account) {
        sessions.remove(uidOf(account));
    }

    private synchronized UserInfo newUser(String name, String loginType) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uidOf(name));
        userInfo.setSessionId(Long.toHexString(random.nextLong()));
        userInfo.setAccount(name);
        userInfo.setUserName(name);
        userInfo.setLoginType(loginType);
        sessions.put(userInfo.getUid(), userInfo.getSessionId());
        users.put(userInfo.getUid(), userInfo);
        return userInfo;
    }

    private static long uidOf(String name) {
        return (name.hashCode() & 0x7fffffffL) + 1;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
