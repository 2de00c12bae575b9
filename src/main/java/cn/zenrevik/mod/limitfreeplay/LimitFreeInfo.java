package cn.zenrevik.mod.limitfreeplay;

/**
 * The limit-free offer of a song or feature: its limit type (LimitFreeType), the description
 * shown, the tip format (one placeholder: the plays or the time left), the pay link behind it,
 * and when it ends (ms, 0 for never).
 */
public class LimitFreeInfo {
    private final int limitType;
    private final String desc;
    private final String tipFormat;
    private final String link;
    private final long endTime;

    public LimitFreeInfo(int limitType, String desc, String tipFormat, String link, long endTime) {
        this.limitType = limitType;
        this.desc = desc;
        this.tipFormat = tipFormat;
        this.link = link;
        this.endTime = endTime;
    }

    public int getLimitType() {
        return limitType;
    }

    public String getDesc() {
        return desc;
    }

    public String getTipFormat() {
        return tipFormat;
    }

    public String getLink() {
        return link;
    }

    public boolean isExpired() {
        return endTime > 0 && System.currentTimeMillis() > endTime;
    }
}
