package cn.zenrevik.base.bean;

/**
 * A signed-in user: uid is the account's id, the names and avatar are shown; vipType is the user's membership (0 none, 1 the
 * music VIP, 2 the super VIP, 3 the Youxiang VIP, 4 the car VIP).
 */
public class UserInfo {
    private long uid;
    private String userName;
    private String nickname;
    private String avatarUrl;
    private int vipType;

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isVip() {
        return vipType != 0;
    }

    public boolean isSuperVip() {
        return vipType == 2;
    }

    public boolean isYouxiangVip() {
        return vipType == 3;
    }

    public boolean isCarVip() {
        return vipType == 4;
    }
}
