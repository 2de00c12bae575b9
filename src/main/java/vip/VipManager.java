package vip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ApiUrls;
import logging.Logger;
import nethttp.HttpSession;
import prefs.PreferenceUtils;

/**
 * The stored user's memberships as the pay server lists them: the current list and the one
 * before the latest load.
 */
public final class VipManager {
    private static final VipManager INSTANCE = new VipManager();

    private volatile List<VipUserInfo> vipList = Collections.emptyList();
    private volatile List<VipUserInfo> lastVipList = Collections.emptyList();

    private VipManager() {
    }

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public List<VipUserInfo> getVipList() {
        return vipList;
    }

    public List<VipUserInfo> getLastVipList() {
        return lastVipList;
    }

    /**
     * Asks the pay server for the stored user's memberships on a network thread; without a stored
     * user, or when the server cannot be reached, the lists stay as they are.
     */
    public void loadVipInfo() {
        String uid = PreferenceUtils.getString("", "login_uid", "0");
        if ("0".equals(uid)) {
            return;
        }
        String url = ApiUrls.getMusicPayHost().append("/vip/list?uid=").append(uid).toString();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            HttpResult http = new HttpSession().get(url);
            if (http == null || !http.isSuccess()) {
                Logger.warn("VipManager", "loadVipInfo failed");
                return;
            }
            try {
                JSONObject data = new JSONObject(http.getDataAsString()).optJSONObject("data");
                JSONArray array = data == null ? null : data.optJSONArray("list");
                List<VipUserInfo> list = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    list.add(new VipUserInfo(item.optString("type"), item.optString("code"),
                            item.optLong("expireTime"), item.optInt("status")));
                }
                lastVipList = vipList;
                vipList = list;
            } catch (JSONException e) {
                Logger.warn("VipManager", "loadVipInfo parse: " + e.getMessage());
            }
        });
    }
}
