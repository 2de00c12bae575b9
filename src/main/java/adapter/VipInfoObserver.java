package adapter;

import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;

/**
 * Hears the loading of the user's VIP memberships (EventType.VIP). The callbacks do nothing
 * here; override the ones needed.
 */
public class VipInfoObserver {

    public void onLoadFailed(int errorCode, String msg) {
    }

    public void onLoaded(List<VipUserInfo> vipUserInfoList) {
    }
}
