package app.update;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.playback.ToastUtil;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ObjectValueReader;
import download.Downloader;

/**
 * The about page's update check: asks the update service for this device's version on a worker;
 * an apk that it names is downloaded with a progress notification and then handed to installApk,
 * which refuses it unless it is this app signed alike.
 */
public class AppUpdater extends ApkUpdater {

    public void checkUpdate() {
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult result = new Downloader().fetch(ObjectValueReader.buildDeviceParams());
            ApkInfo apk = new ApkInfo();
            try {
                JSONObject info = new JSONObject(result.isSuccess() ? result.getDataAsString() : "{}");
                apk.setApkUrl(info.optString("apkUrl"));
                apk.setApkSize(info.optLong("apkSize"));
            } catch (JSONException e) {
                apk.setApkUrl("");
            }
            if (TextUtils.isEmpty(apk.getApkUrl())) {
                ToastUtil.postToast("已是最新版本");
                return;
            }
            download(apk, false, new InstallListener() {
                @Override
                public void onSucceeded() {
                    installApk(apk);
                }

                @Override
                public void onFailed() {
                    ToastUtil.postToast("下载失败");
                }
            });
        });
    }
}
