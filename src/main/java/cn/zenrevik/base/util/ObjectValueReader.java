package cn.zenrevik.base.util;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the app's request URLs from request objects: a request's CGI is its class's simple name
 * and its parameters are its fields (sorted by name, null ones left out).
 */
public class ObjectValueReader {

    /**
     * The URL of a request object, on the wapi server.
     */
    public static String getUrl(Object request) {
        if (request == null) {
            return null;
        }
        StringBuilder url = ApiUrls.getWapiHost().append("/cgi/").append(request.getClass().getSimpleName());
        String query = buildQuery(request);
        if (!query.isEmpty()) {
            url.append('?').append(query);
        }
        return url.toString();
    }

    /**
     * The name a paged or listed request is reported under: its CGI name.
     */
    public static String buildReport(Object request) {
        return request == null ? "" : request.getClass().getSimpleName();
    }

    /**
     * The CGI name with every parameter, for logs and reports.
     */
    public static String describeNode(Object request) {
        if (request == null) {
            return "null";
        }
        return request.getClass().getSimpleName() + "{" + buildQuery(request) + "}";
    }

    /**
     * The URL of a user's favourite song lists, count of them from offset on.
     */
    public static String buildTokenSource(long uid, int count, int offset) {
        return ApiUrls.getWapiHost().append("/user/favorite/songlist?uid=").append(uid)
                .append("&count=").append(count).append("&offset=").append(offset).toString();
    }

    /**
     * The URL of a user's favourites of one type (4 artists, 7 albums), count of them from offset
     * on.
     */
    public static String buildQueryString(long uid, int count, int offset, int type) {
        return ApiUrls.getWapiHost().append("/user/favorite?uid=").append(uid).append("&type=").append(type)
                .append("&count=").append(count).append("&offset=").append(offset).toString();
    }

    /**
     * The fields of a request object as one JSON object.
     */
    public static JSONObject buildFullJson(Object request) {
        JSONObject json = new JSONObject();
        for (Field field : fieldsOf(request)) {
            try {
                json.put(field.getName(), field.get(request));
            } catch (JSONException | IllegalAccessException e) {
                // the field is left out
            }
        }
        return json;
    }

    /**
     * A URL (or, for a request object, its URL) with the sign parameter appended: the MD5 of the
     * URL before it.
     */
    public static String buildSignature(Object request) {
        String url = request instanceof String ? (String) request : getUrl(request);
        if (url == null) {
            return null;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + "sign=" + md5(url);
    }

    /**
     * The signed URL that ends a user's session.
     */
    public static String buildLogoutUrl(int uid, String sid) {
        return buildSignature(ApiUrls.getWapiHost().append("/user/logout?uid=").append(uid)
                .append("&sid=").append(Uri.encode(sid)).toString());
    }

    /**
     * The signed URL that checks whether a user's session is still valid.
     */
    public static String buildSignature(String uid, String sid) {
        return buildSignature(ApiUrls.getWapiHost().append("/user/check?uid=").append(Uri.encode(uid))
                .append("&sid=").append(Uri.encode(sid)).toString());
    }

    /**
     * The device's query parameters: its id and the app's version.
     */
    public static String buildDeviceParams() {
        return "devid=" + Uri.encode(HeaderSource.getDeviceId()) + "&ver=" + Uri.encode(HeaderSource.versionName);
    }

    private static String buildQuery(Object request) {
        StringBuilder query = new StringBuilder();
        for (Field field : fieldsOf(request)) {
            Object value;
            try {
                value = field.get(request);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(field.getName()).append('=').append(Uri.encode(String.valueOf(value)));
        }
        return query.toString();
    }

    private static List<Field> fieldsOf(Object request) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = request.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparing(Field::getName));
        return fields;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
