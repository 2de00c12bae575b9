// Stand-in for the sign-in server, which cannot be had here: a plain account service on this device.
package account;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import cn.zenrevik.base.bean.UserInfo;
import logging.Logger;

/**
 * Signs users in, as the sign-in server would, so that the login screens run. An account signs in
 * with any non-empty password; a phone number signs in with the last code sent to it. No SMS can
 * be sent here, so the code is written to the log. Every user it signs in has no membership.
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

    private final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();

    private AccountService() {
    }

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public void login(String account, String password, Callback callback) {
        if (isEmpty(account) || isEmpty(password)) {
            callback.onResult(false, "参数错误", null);
            return;
        }
        callback.onResult(true, "", newUser(account));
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
        synchronized (sentCodes) {
            sentCodes.put(phone, code);
        }
        Logger.info(TAG, "verify code for " + phone + ": " + code);
        callback.onResult(true, "", null);
    }

    public void loginByPhone(String phone, String code, Callback callback) {
        String sent;
        synchronized (sentCodes) {
            sent = sentCodes.get(phone);
        }
        if (isEmpty(code) || !code.equals(sent)) {
            callback.onResult(false, "参数错误", null);
            return;
        }
        synchronized (sentCodes) {
            sentCodes.remove(phone);
        }
        callback.onResult(true, "", newUser(phone));
    }

    private static UserInfo newUser(String name) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(name.hashCode() & 0x7fffffffL);
        userInfo.setSessionId(Long.toHexString(System.currentTimeMillis()));
        return userInfo;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
