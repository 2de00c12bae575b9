package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import app.host.AccountManagerKt;
import cn.zenrevik.kwmusiccar.KwApp;

/**
 * What the app tells its servers and statistics about itself: its version, the app's and the
 * device's ids, and where this launch came from (the launching intent's "source" and "extra", or
 * the app's channel when it names no source).
 */
public class HeaderSource {
    public static String versionName = "";
    private static String source = "";
    private static String extra = "";

    /**
     * Reads the version and the launching intent of the screen that starts the app.
     */
    public static void init(Activity activity) {
        try {
            versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        Intent intent = activity.getIntent();
        String launchSource = intent == null ? null : intent.getStringExtra("source");
        source = TextUtils.isEmpty(launchSource) ? AccountManagerKt.appHost.getChannel() : launchSource;
        String launchExtra = intent == null ? null : intent.getStringExtra("extra");
        extra = launchExtra == null ? "" : launchExtra;
    }

    public static String getSource() {
        return source;
    }

    public static String getExtra() {
        return extra;
    }

    /**
     * The id the system gave the app.
     */
    public static String getAppUid() {
        return String.valueOf(Process.myUid());
    }

    /**
     * The device's id for this app (Android's ANDROID_ID), or "" when the system has none.
     */
    public static String getDeviceId() {
        Context context = KwApp.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
