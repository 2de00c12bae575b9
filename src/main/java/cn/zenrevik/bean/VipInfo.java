package cn.zenrevik.bean;

/**
 * The user's VIP memberships on the pay server.
 */
public class VipInfo {
    private final boolean musicVip;

    public VipInfo(boolean musicVip) {
        this.musicVip = musicVip;
    }

    public boolean isMusicVip() {
        return musicVip;
    }
}
