package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A service-level log record of one category; buildMessage gives its text.
 */
public abstract class ReportListener {
    public abstract String getCategory();

    public String buildMessage() {
        String category = getCategory();
        return category == null || category.isEmpty() ? "" : "CATEGORY:" + category;
    }
}
