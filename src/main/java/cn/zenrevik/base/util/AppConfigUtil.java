package cn.zenrevik.base.util;

import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.kwmusiccar.KwApp;

/**
 * What the app tells its servers about itself: its version and the device it runs on.
 */
public final class AppConfigUtil {
    private AppConfigUtil() {
    }

    /**
     * The app's version name, or "" when the package manager does not know it.
     */
    public static String getVersionName() {
        try {
            KwApp app = KwApp.getInstance();
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The app and device facts as one JSON object, for reports.
     */
    public static JSONObject buildReportJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", getVersionName());
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return json;
    }

    /**
     * The same facts as buildReportJson, as text.
     */
    public static String getConfigString() {
        return buildReportJson().toString();
    }
}
