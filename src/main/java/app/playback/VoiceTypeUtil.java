/*
 * Holds the voice tip settings fetched from the server and answers lookups by type. init requests
 * the list through ApiService once per user unless forced, and a successful result replaces the
 * stored list while a failed one keeps the old entries. Lookups copy the list and scan it for a
 * matching type string: getVoiceType returns the first match or null, and isTypeOpen reports
 * whether any match has status 1. The TYPE_ constants are the type strings from VoiceTipInfo under
 * shorter names.
 */
package app.playback;

import cn.zenrevik.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import user.UserManager;
import app.api.ApiService;
import callback.DataCallback;
import result.DataResult;
import logging.Logger;
import voice.VoiceTipInfo;

public class VoiceTypeUtil {
    private final String tag="VoiceTypeUtil";
    /**
     * Filled only by the fetch callback in init and empty until a fetch succeeds, so lookups
     * before then find nothing.
     */
    private final List<VoiceTipInfo> tipList=new ArrayList<>();

    public static String TYPE_VIP= VoiceTipInfo.TYPE_FIRST;
    public static String TYPE_VINYL=VoiceTipInfo.TYPE_SECOND;
    public static String TYPE_HR=VoiceTipInfo.TYPE_THIRD;
    public static String TYPE_FLAC=VoiceTipInfo.TYPE_FOURTH;
    public static String TYPE_PERFECT=VoiceTipInfo.TYPE_FIFTH;

    private static VoiceTypeUtil instance = new VoiceTypeUtil();
    private long curUid = -1;
    private boolean enabled = true;
    public VoiceTipInfo getVoiceType(String type){
        // Scans a copy so the clear-and-add in the fetch callback cannot change the list during
        // the loop.
        List<VoiceTipInfo> list=new ArrayList<>(tipList);
        if(list.size()>0){
            for (int i=0;i<list.size();i++){
                VoiceTipInfo voiceTipInfo=list.get(i);
                if(type.equals(voiceTipInfo.getType())){
                    Logger.info(tag, "voiceTipInfo MaxTip:"+voiceTipInfo.getMaxTip()+" Threshold"+voiceTipInfo.getThreshold()+" type："+type);
                    return voiceTipInfo;
                }
            }
        }
        return null;
    }

    public VoiceTypeUtil() {

    }
    public void init(boolean fourceLoad){
        Logger.info(tag+"-onLogin", "VoiceTypeUtil-init-forceLoad:"+fourceLoad+" curUid:"+curUid);

        UserInfo userInfo = UserManager.getUserInfo();
        // curUid is recorded before the request returns, so a later unforced call for the same
        // user returns here whatever the fetch result was.
        if(!fourceLoad && userInfo != null && userInfo.getUid() == curUid){
            Logger.info(tag, "init-loaded-return");
            return;
        }
        if(userInfo != null){
            curUid = userInfo.getUid();
        }
        Logger.info(tag+"-onLogin", "VoiceTypeUtil-[do]Init: " + curUid);

        ApiService.fetchVoiceTipInfo(new DataCallback<List<VoiceTipInfo>>() {
            @Override
            public void onResult(DataResult<List<VoiceTipInfo>> result) {
                Logger.info(tag, "fetchVoiceTipInfo success:"+result.isSuccess()+" code"+result.getCode()+" msg"+result.getMessage());
                if(result.isSuccess()){
                    // The list is cleared only on success; a successful result with null data
                    // leaves it empty.
                    tipList.clear();
                    List<VoiceTipInfo> tips = result.getData();
                    if(tips != null){
                        tipList.addAll(tips);
                    }
                }
            }
        });
    }
    public static VoiceTypeUtil getInstance() {
        return instance;
    }

    public boolean isTypeOpen(String voiceType){
        List<VoiceTipInfo> list=new ArrayList<>(tipList);
        if(list.size()>0){
            for (int i=0;i<list.size();i++){
                VoiceTipInfo voiceTipInfo=list.get(i);
                if(voiceType.equals(voiceTipInfo.getType())){
                    // An entry counts as open only when its status equals 1; any other status, or
                    // no matching entry, gives false.
                    if(voiceTipInfo.getStatus()==1){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasTips(){
        return tipList.size()>0;
    }

    /**
     * Whether voice tips are in use; the player state turns them off during an auto login.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
