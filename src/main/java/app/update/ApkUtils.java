/*
 * Reads the signing certificates from an APK file through reflection on the platform's
 * PackageParser, and hands a package file to the system installer. getPackageSignatures picks
 * between two collectCertificates forms and their result fields by SDK level, and returns null on
 * any failure. startInstall sends a VIEW intent from the active MainActivity, using a FileProvider
 * content Uri from Android N on and a file Uri before that.
 */
package app.update;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.zenrevik.kwmusiccar.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.playback.ToastUtil;

public class ApkUtils {

    /**
     * 获取签名
     * @param path apk文件的路径
     * @return signatures
     */
    static Signature[] getPackageSignatures(String path) {
        // Every reflective step sits inside one Throwable catch, so a missing class, method or
        // field on some platform ends in null.
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = packageParserClass.getConstructor().newInstance();
            Class<?>[] classes=new Class[2];
            classes[0]=File.class;
            classes[1]=int.class;
            Method parsePackage = packageParserClass.getDeclaredMethod("parsePackage", classes);
            // The parsed package object's runtime class is used below to look up
            // collectCertificates and the signature fields.
            Object packageParseObj = parsePackage.invoke(packageParser, new File(path), PackageManager.GET_SIGNATURES);

            // From API 28 the certificates live in mSigningDetails.signatures, and the boolean
            // argument is true only above 28.
            if (Build.VERSION.SDK_INT >= 28) {
                Method collectCertificates = packageParserClass.getDeclaredMethod("collectCertificates",
                        new Class[]{packageParseObj.getClass(), boolean.class});
                collectCertificates.invoke(packageParser, new Object[]{packageParseObj, Build.VERSION.SDK_INT > 28});

                Field mSigningDetails = packageParseObj.getClass().getDeclaredField("mSigningDetails"); // 获取字段mSigningDetails信息
                mSigningDetails.setAccessible(true);
                Object obj = mSigningDetails.get(packageParseObj);

                Field signatures = obj.getClass().getDeclaredField("signatures"); // 获取字段signatures信息
                signatures.setAccessible(true);
                Signature[] signature = (Signature[]) signatures.get(obj);
                // A null array falls through to the final return null.
                if (signature != null) {
                    return signature;
                }
            } else {
                Method collectCertificates = packageParserClass.getDeclaredMethod("collectCertificates",
                        new Class[]{packageParseObj.getClass(), int.class});
                collectCertificates.invoke(packageParser, new Object[]{packageParseObj, PackageManager.GET_SIGNATURES});
                Field mSignatures = packageParseObj.getClass().getDeclaredField("mSignatures"); // 获取字段mSignatures信息
                return (Signature[]) mSignatures.get(packageParseObj);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    static boolean startInstall(String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            File apkFile = new File(apkPath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(MainActivity.getActiveInstance(),
                        "cn.zenrevik.kwmusiccar.fileprovider", apkFile);
            }
            else {
                // setFlags replaces rather than adds, so each branch sets exactly one flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // With no active MainActivity this throws, which the catch turns into a toast and a
            // false return.
            MainActivity.getActiveInstance().startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtil.postToast("安装失败");
            e.printStackTrace();
            return false;
        }
    }


}
