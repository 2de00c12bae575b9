/*
 * Report entry whose category is fixed at construction and whose message is the parent's message
 * plus an optional suffix.
 */
package app.update;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.ReportListener;

/**
 * 版本更新日志句柄
 */
public class UpdateLogEntry extends ReportListener {

    public UpdateLogEntry(String category) {
        this.category = category;
    }

    @Override
    public String buildMessage() {
        // An empty parent message gives "" even when a suffix is set.
        String message = super.buildMessage();
        StringBuilder sb = null;
        if (!TextUtils.isEmpty(message)) {
            sb = new StringBuilder();
            sb.append(message);
            // 仅追加以"|"开头的后缀
            if (!TextUtils.isEmpty(suffix) && suffix.startsWith("|")) {
                sb.append(suffix);
            }
        }

        return sb == null ? "" : sb.toString();
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getCategory() {
        return category;
    }

    private String category;
    private String suffix;
}
