package cn.zenrevik.base.bean;

/**
 * One membership bound to an account: its type ("vip" for a VIP membership), its code (such as
 * CATEGRAY_SUPER_VIP or CARPLAY_VIP) and when it ends, in epoch milliseconds.
 */
public class VipUserInfo {
    private final String type;
    private final String code;
    private final long expireTime;

    public VipUserInfo(String type, String code, long expireTime) {
        this.type = type;
        this.code = code;
        this.expireTime = expireTime;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * A membership is valid until it ends.
     */
    public boolean isValid() {
        return expireTime > System.currentTimeMillis();
    }
}
