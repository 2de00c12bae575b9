package cn.zenrevik.base.log;

/**
 * The kinds of the app's service-level logs.
 */
public final class LogDef {
    private LogDef() {
    }

    public enum LogType {
        XIANMIAN
    }
}
