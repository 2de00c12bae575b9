// Stand-in for the log upload to the maker's feedback server, which cannot be had here: the dialog only tells that the upload is not available.
package feedback;

import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

/**
 * Uploads the app's log for the feedback service; here it tells that no upload service is
 * available.
 */
public class LogUploadDialog {
    private final Context context;
    private boolean wifiOnly;

    public LogUploadDialog(Context context) {
        this.context = context;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public void show() {
        MainActivity activity = MainActivity.getActiveInstance();
        if (activity != null) {
            DialogHelper.showSimpleWhiteDialog(activity, null, "日志上传服务不可用", "确定", "取消",
                    (dialog, which) -> dialog.dismiss());
        }
    }
}
