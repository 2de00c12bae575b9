package app.fenrabex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * Properties that a CGI's response sets: a request's CgiProperties read them from the response,
 * and apply keeps them in the app's preferences.
 */
public class CgiPropertiesHelper {
    private static final String PREFS = "cgi_properties";

    public interface CgiProperties {
        Map<String, String> resolve(HttpResult result);
    }

    public static void apply(Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = KwApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
