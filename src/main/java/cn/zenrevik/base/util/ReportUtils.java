package cn.zenrevik.base.util;

/**
 * Whether request exchanges are reported, and under which key.
 */
public class ReportUtils {

    public static boolean isReportEnabled() {
        return AppSettings.analyticsEnabled;
    }

    /**
     * A request is reported under its CGI name.
     */
    public static String getReportKey(Object request) {
        return ObjectValueReader.buildReport(request);
    }
}
