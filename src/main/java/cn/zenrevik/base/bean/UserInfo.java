package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in user: uid is the account's id, the names and avatar are shown; vipType is the user's membership (0 none, 1 the
 * music VIP, 2 the super VIP, 3 the Youxiang VIP, 4 the car VIP).
 */
public class UserInfo implements Parcelable {
    /**
     * The login types: signed in again automatically, and by phone number.
     */
    public static final String LOGIN_TYPE_AUTO = "auto";
    public static final String LOGIN_NP = "NP";
    /**
     * What the web pages are told when there is no user id or no session.
     */
    public static final String NO_UID = "NO_UID";
    public static final String NO_SID = "NO_SID";
    /**
     * The login types shown with the account.
     */
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    public static final String LOGIN_TYPE_PHONE = "phone";
    /**
     * The login statuses of a signed-in user: online, or kept offline while there is no network.
     */
    public static final int ONLINE_MODE = 1;
    public static final int OFFLINE_MODE = 2;

    private long uid;
    private String sessionId;
    private String loginType;
    private int loginStatus;
    private String account;
    private String password;
    private String userName;
    private String nickname;
    private String avatarUrl;
    private int vipType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * 0 nobody signed in, else ONLINE_MODE or OFFLINE_MODE.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * The account name (or phone number) and password (or code) the user signed in with.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * What the car SDK's clients are told of the user.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(uid);
        out.writeString(userName);
        out.writeString(nickname);
        out.writeString(avatarUrl);
        out.writeInt(vipType);
    }

    /**
     * What the car SDK's clients (IAutoSdkAidlInterface's Proxy) make of writeToParcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            UserInfo user = new UserInfo();
            user.uid = in.readLong();
            user.userName = in.readString();
            user.nickname = in.readString();
            user.avatarUrl = in.readString();
            user.vipType = in.readInt();
            return user;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
