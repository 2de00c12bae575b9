package vip;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;

/**
 * What the VIP bind dialog shows: its title, tips and contact, and the memberships bound to the
 * account.
 */
public class VipDialogData {
    private final String tile;
    private final String tips;
    private final String contact;
    private final List<VipUserInfo> vipUserInfoList;

    public VipDialogData(String tile, String tips, String contact, List<VipUserInfo> vipUserInfoList) {
        this.tile = tile;
        this.tips = tips;
        this.contact = contact;
        this.vipUserInfoList = vipUserInfoList;
    }

    public String getTile() {
        return tile;
    }

    public String getTips() {
        return tips;
    }

    public String getContact() {
        return contact;
    }

    public List<VipUserInfo> getVipUserInfoList() {
        return vipUserInfoList;
    }
}
