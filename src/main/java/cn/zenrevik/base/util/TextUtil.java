package cn.zenrevik.base.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.kwmusiccar.KwApp;
import user.UserManager;

/**
 * Text helpers of the request parameters: the common parameters every request carries, signed
 * queries, and small string conversions.
 */
public final class TextUtil {
    private TextUtil() {
    }

    /**
     * The page of common questions about paying and memberships.
     */
    public static String faqUrl() {
        return ApiUrls.getMusicPayHost().append("/help/faq").toString();
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }

    /**
     * The text from start to end, with both indexes kept inside the text; null stays null.
     */
    public static String subText(String text, int start, int end) {
        if (text == null) {
            return null;
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    /**
     * The text used where nothing else is given: empty.
     */
    public static String defaultText() {
        return "";
    }

    public static String formatValue(long value) {
        return String.valueOf(value);
    }

    public static String flagText(boolean flag) {
        return String.valueOf(flag);
    }

    public static StringBuilder buildWithTime(String prefix, long time) {
        return new StringBuilder(prefix == null ? "" : prefix).append(time);
    }

    /**
     * data decoded with the named charset.
     */
    public static String bytesToString(String charsetName, byte[] data) {
        return new String(data, Charset.forName(charsetName));
    }

    /**
     * A time in milliseconds as local date and time, e.g. "2024-05-01 08:30:00".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * The text built so far, for a report line.
     */
    public static String buildReport(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * The text trimmed when trim is true, else as it is.
     */
    public static String transformText(String text, boolean trim) {
        return trim && text != null ? text.trim() : text;
    }

    /**
     * The parameters every request carries: app version, device and, when someone is signed in,
     * the user id. Starts with "&" so it can follow other parameters.
     */
    public static String buildParamString() {
        StringBuilder params = new StringBuilder();
        params.append("&version=").append(Uri.encode(AppConfigUtil.getVersionName()));
        params.append("&model=").append(Uri.encode(Build.MODEL));
        params.append("&osVersion=").append(Uri.encode(Build.VERSION.RELEASE));
        UserInfo user = UserManager.getUserInfo();
        if (UserManager.isLogin()) {
            params.append("&uid=").append(user.getUid());
        }
        return params.toString();
    }

    /**
     * Adds the common parameters of buildParamString to json and returns it.
     */
    public static JSONObject addCommonParams(JSONObject json) {
        try {
            json.put("version", AppConfigUtil.getVersionName());
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            UserInfo user = UserManager.getUserInfo();
            if (UserManager.isLogin()) {
                json.put("uid", user.getUid());
            }
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return json;
    }

    /**
     * The app key the build declares in its manifest (meta-data "APP_KEY"), or null when it
     * declares none.
     */
    public static String getAppKey() {
        try {
            KwApp app = KwApp.getInstance();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("APP_KEY");
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The signed-in user's id as the token of a request, or "" when nobody is signed in.
     */
    public static String buildAuthToken() {
        UserInfo user = UserManager.getUserInfo();
        return UserManager.isLogin() ? String.valueOf(user.getUid()) : "";
    }

    /**
     * params (URL-encoded when encode is true) with the common parameters and its signature, the
     * MD5 of what comes before it.
     */
    public static String buildSignedQuery(String params, boolean encode) {
        String query = (params == null ? "" : encode ? Uri.encode(params, "=&") : params) + buildParamString();
        return query + "&sign=" + ObjectValueReader.md5(query);
    }

    /**
     * The query of operation op from src: f, the caller's sign and the cache flag, signed as
     * buildSignedQuery does.
     */
    public static String buildSignedQuery2(long op, String src, String f, String sign, int cacheFlag) {
        return buildSignedQuery("op=" + op + "&src=" + src + "&f=" + f + "&sign0=" + sign + "&cache=" + cacheFlag, false);
    }
}
