package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * The page log records of the statistics: a page coming in or going out.
 */
public class PageLogExt {
    public enum LogType {
        PageIn,
        PageOut
    }
}
