package cn.zenrevik.base.log;

/**
 * The kinds of the app's service-level logs.
 */
public final class LogDef {
    private LogDef() {
    }

    public enum LogType {
        XIANMIAN,
        APP_START,
        H5_START,
        KWH5_LOG,
        RD_FAVOR_MUSIC,
        RD_FAVOR_MUSIC_LOCAL,
        RD_UNFAVOR_MUSIC
    }
}
