/*
 * Holds an update package's download URL, size and target version. Only the URL has a getter here,
 * and toString renders all three fields as one line of text.
 */
package app.update;

public class ApkInfo {
    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    // 对应apk链接url
    private String apkUrl;
    // 对应apk大小
    private long apkSize;
    // 目标版本号
    private long targetVersion;

    @Override
    public String toString() {
        // Prints apkUrl quoted and the two numbers bare, e.g. ApkInfo{apkUrl='u', apkSize=5,
        // targetVersion=0}.
        return "ApkInfo{" +
                "apkUrl='" + apkUrl + '\'' +
                ", apkSize=" + apkSize +
                ", targetVersion=" + targetVersion +
                '}';
    }
}
