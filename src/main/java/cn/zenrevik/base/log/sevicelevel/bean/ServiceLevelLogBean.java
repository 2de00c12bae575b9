package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * A service-level log record: its type and its content, fields joined by '|' after the time it
 * was made.
 */
public abstract class ServiceLevelLogBean {
    private final long time = System.currentTimeMillis();

    public abstract String getLogType();

    public String getContent() {
        return "time:" + time;
    }
}
