/*
 * Downloads an update APK to a temp file in the PathUtils.getDirectory(35) directory, renames it
 * when the download succeeds, and later installs it once the archive's package name and first
 * signature match the running app. download starts a Downloader with a DownloadCallback, which
 * drives an optional progress notification, resets the static downloadTaskId and reports to an
 * InstallListener. installApk parks the package in pendingApk while PlaybackManager reports not
 * enabled, and promptInstall later picks it up and asks the user before installing. Both install
 * paths need an active MainActivity. File names come from the URL's hashCode, so getApkPath,
 * getTempApkPath and the rename in the callback must agree on the pattern.
 */
package app.update;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.playback.PlaybackManager;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ObjectValueReader;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.PendingIntentUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;

import java.io.File;

import download.DownloadListener;
import download.Downloader;
import notification.NotificationHelper;
import app.download.DownloadTask;
import app.playback.ToastUtil;

/**
 * 更新类，负责下载和安装apk
 */
public abstract class ApkUpdater {

    /**
     * Set only by installApk while playback is not enabled, and cleared by promptInstall once its
     * dialog is shown; if the file check fails it stays set, so a later promptInstall retries.
     */
    private ApkInfo pendingApk;
    // 下载任务的ID
    public static int downloadTaskId;

    /**
     * When PlaybackManager is not enabled this only remembers the package and returns, leaving
     * installation to promptInstall.
     */
    void installApk(ApkInfo apk) {
        if (!PlaybackManager.getInstance().isEnabled()) {
            pendingApk = apk;
            return;
        }

        String apkPath = getApkPath(apk);
        // The && chain short-circuits: a missing activity or file skips the archive parsing in
        // isSameAppPackage.
        boolean isApkExists = MainActivity.getActiveInstance() != null && isApkDownloaded(apk) && isSameAppPackage(apkPath);
        if (isApkExists) {
            ApkUtils.startInstall(apkPath);
        } else {
            // The same toast is posted whichever check failed, including when no MainActivity is
            // active.
            ToastUtil.postToast("安装文件格式损坏，无法安装");
        }
    }

    /**
     * 判断apk文件是否已被下载
     */
    boolean isApkDownloaded(ApkInfo apk) {
        // A null package counts as not downloaded instead of failing inside getApkPath.
        if (apk == null) {
            return false;
        }
        String apkPath = getApkPath(apk);
        // Only the final name is checked, so a file still carrying the temp_ prefix (in progress
        // or failed) is not counted.
        return new File(apkPath).exists();
    }

    /**
     * 检查相同包名和相同签名
     */
    private boolean isSameAppPackage(String apkPath) {
        // Package name comes from PackageManager's archive parse, and the signatures from
        // ApkUtils' reflective parse. Each side contributes only its first signature to the
        // comparison.
        PackageInfo current = null;
        Context context = KwApp.getInstance();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        Signature[] apkSigs = ApkUtils.getPackageSignatures(apkPath);
        Signature[] sigs = null;
        try {
            // If the app's own package lookup throws, current stays null and the check below
            // returns false.
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (current != null) {
                sigs = current.signatures;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any unreadable archive, missing signature array or empty array rejects the file.
        if (current == null
                || info == null
                || apkSigs == null
                || sigs == null || sigs.length <= 0
                || apkSigs.length <= 0) {
            return false;
        }
        Signature nowSig = sigs[0];
        Signature targetSig = apkSigs[0];
        if (nowSig == null || targetSig == null) {
            return false;
        }
        String c1 = nowSig.toCharsString();
        String c2 = targetSig.toCharsString();
        // toCharsString gives the hex text of the signature bytes, so equal strings mean identical
        // certificates.
        return current.packageName.equals(info.packageName) && c1.equals(c2);
    }

    void promptInstall() {
        if (MainActivity.getActiveInstance() == null) {
            return;
        }
        if (pendingApk == null) {
            return;
        }
        String apkPath = getApkPath(pendingApk);
        boolean isApkExists = MainActivity.getActiveInstance() != null && isApkDownloaded(pendingApk) && isSameAppPackage(apkPath);
        if (isApkExists) {
            DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(),
                    null, "检测到晴空播放器最新版本已经下载好了，是否安装?",
                    "立即安装", "取消",
                    (dialogInterface, i) -> onInstallDialogClick(apkPath, dialogInterface, i));
            // Cleared whatever the user answers, so the prompt appears at most once per pending
            // package.
            pendingApk = null;
        }
    }

    /**
     * A null package is ignored. backgroundDownLoad is inverted into showNotification, so a
     * background download gets no progress notification.
     */
    void download(final ApkInfo apk, boolean backgroundDownLoad, InstallListener listener) {
        if (apk == null) {
            return;
        }
        // The directory must exist before the Downloader writes the temp file; the mkdirs result
        // is not checked.
        File directory = new File(PathUtils.getDirectory(35));
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The same hashCode is the notification id and the file-name key. A URL hashing to -42
        // gives task id -42, temp file kwplayer_temp_-42.apk and final file kwplayer_-42.apk. The
        // callback sets the task id back to 0 when the download ends.
        downloadTaskId = apk.getApkUrl().hashCode();
        Downloader downloader = new Downloader();
        downloader.start(apk.getApkUrl(), getTempApkPath(apk), new DownloadCallback(apk, !backgroundDownLoad, listener));
    }

    /**
     * Does nothing without non-empty device parameters or a network; otherwise fetch runs on the
     * NET job pool, off the calling thread.
     */
    public void resumeDownload() {
        String deviceParams = ObjectValueReader.buildDeviceParams();
        if (TextUtils.isEmpty(deviceParams) || !NetworkUtils.isNetworkAvailable()) {
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                Downloader downloader = new Downloader();
                downloader.fetch(deviceParams);
            }
        });
    }

    String getApkPath(ApkInfo apk) {
        // Final file name, e.g. kwplayer_-42.apk; the hashCode may be negative.
        return PathUtils.getDirectory(35) + File.separator + "kwplayer_" + apk.getApkUrl().hashCode() + ".apk";
    }

    String getTempApkPath(ApkInfo apk) {
        // temp_ sits right after kwplayer_, so removing it from the name yields exactly
        // getApkPath's name.
        return PathUtils.getDirectory(35) + File.separator + "kwplayer_" + "temp_" + apk.getApkUrl().hashCode() + ".apk";
    }

    /**
     * The dialog is dismissed first; only the positive button goes on to start the install.
     */
    private static void onInstallDialogClick(String apkPath, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
        } else {
            ApkUtils.startInstall(apkPath);
        }
    }

    /**
     * Called by DownloadCallback when the download ends: onSucceeded after the rename, onFailed
     * after the temp file is deleted.
     */
    public interface InstallListener {

        void onSucceeded();

        void onFailed();
    }

    /**
     * 下载回调
     */
    private class DownloadCallback implements DownloadListener {

        private ApkInfo apkInfo;
        private InstallListener listener;
        private int notificationId;
        /**
         * Stays null unless showNotification, which makes onDownloadProgress skip all updates for
         * background downloads.
         */
        private NotificationCompat.Builder notificationBuilder;
        private boolean showNotification;

        DownloadCallback(ApkInfo apkInfo, boolean showNotification, InstallListener listener) {
            this.apkInfo = apkInfo;
            // Matches downloadTaskId and the file-name key, so the notification can be cancelled
            // by the same id.
            notificationId = apkInfo.getApkUrl().hashCode();
            this.listener = listener;
            this.showNotification = showNotification;
        }

        /**
         * Builds a launcher intent back to MainActivity with an immutable PendingIntent, then a 0%
         * progress notification; the active MainActivity serves as the Context.
         */
        @Override
        public void onDownloadStarted(DownloadTask request, int totalSize, HttpResult event) {
            if (showNotification) {
                Intent mainIntent = new Intent(MainActivity.getActiveInstance(), MainActivity.class);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setAction(Intent.ACTION_MAIN);
                PendingIntent pintent = PendingIntent.getActivity(MainActivity.getActiveInstance(), 0, mainIntent, PendingIntentUtils.getImmutableFlag());
                notificationBuilder = NotificationHelper.createProgressNotification(MainActivity.getActiveInstance(),
                        notificationId, "正在下载晴空播放器最新版", "已下载：0%", false,
                        "下载晴空播放器最新版", 0, pintent);
            }
        }

        @Override
        public void onDownloadProgress(DownloadTask request, int totalSize, int doneSize, byte[] stream, int delta) {
            if (notificationBuilder != null) {
                try {
                    // Widened to long before multiplying: 30,000,000 bytes × 100 is 3,000,000,000,
                    // past int's 2,147,483,647. With 30,000,000 of 60,000,000 done, progress is
                    // 50. A totalSize of 0 throws ArithmeticException, which the catch swallows,
                    // so no update is shown.
                    long l = (long) doneSize * 100L;
                    int progress = (int) (l / totalSize);
                    notificationBuilder.setContentText("已下载：" + progress + "%");
                    // The bar shows as indeterminate while progress is still 0%.
                    notificationBuilder.setProgress(100, progress, progress == 0);
                    NotificationHelper.showNotification(MainActivity.getActiveInstance(),
                            notificationId, notificationBuilder.build(), false);
                } catch (Throwable ignored) {

                }
            }
        }

        @Override
        public void onDownloadSucceeded(DownloadTask request, HttpResult event) {
            // Reset before the rename and the listener call so the task reads as finished.
            downloadTaskId = 0;
            NotificationHelper.cancelNotification(MainActivity.getActiveInstance(), notificationId);

            // 去掉前缀temp
            File apk = new File(getTempApkPath(apkInfo));
            // kwplayer_temp_-42.apk becomes kwplayer_-42.apk, the name isApkDownloaded and
            // installApk look for.
            FileUtils.moveFile(apk, apk.getName().replace("temp_", ""));
            if (listener != null) {
                listener.onSucceeded();
            }
        }

        @Override
        public void onDownloadFailed(DownloadTask request, HttpResult event) {
            downloadTaskId = 0;
            NotificationHelper.cancelNotification(MainActivity.getActiveInstance(), notificationId);

            // 删除对应文件
            String apkPath = getTempApkPath(apkInfo);
            // Only the temp file is removed; a previously completed final file is left alone.
            FileUtils.deleteFile(apkPath);
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
