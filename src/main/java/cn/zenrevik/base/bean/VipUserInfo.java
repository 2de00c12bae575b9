package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One membership bound to an account: its type ("vip" for a VIP membership), its code (such as
 * CATEGRAY_SUPER_VIP or CARPLAY_VIP), when it ends, in epoch milliseconds, and its status.
 */
public class VipUserInfo implements Parcelable {
    private final String type;
    private final String code;
    private final long expireTime;
    private final int status;

    public VipUserInfo(String type, String code, long expireTime, int status) {
        this.type = type;
        this.code = code;
        this.expireTime = expireTime;
        this.status = status;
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
     * 0 while the membership is in force.
     */
    public int getStatus() {
        return status;
    }

    /**
     * A membership is valid until it ends.
     */
    public boolean isValid() {
        return expireTime > System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeString(code);
        out.writeLong(expireTime);
        out.writeInt(status);
    }

    public static final Creator<VipUserInfo> CREATOR = new Creator<VipUserInfo>() {
        @Override
        public VipUserInfo createFromParcel(Parcel in) {
            return new VipUserInfo(in.readString(), in.readString(), in.readLong(), in.readInt());
        }

        @Override
        public VipUserInfo[] newArray(int size) {
            return new VipUserInfo[size];
        }
    };
}
