package app.playback;

import android.text.TextUtils;

import user.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import config.PrefsManager;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Per-user daily play counters and animation flags stored in "appconfig". Each key is suffixed
 * with the uid, so "type_vip_play_num" with uid 101 becomes "type_vip_play_num101". Counters reset
 * on the first init of a new day; animation flags are never reset here.
 */
public class VoiceSaveDataUtil {
    private static String dateKey="save_date_data";
    private static String uidsKey="save_date_uids";
    private static String vipPlayNumKey="type_vip_play_num";
    private static String vipPlayVoiceNumKey="type_vip_play_voice_num";
    private static String vinylPlayNumKey="type_vinyl_play_num";
    private static String vinylPlayVoiceNumKey="type_vinyl_play_voice_num";
    private static String hrPlayNumKey="type_quality_hr_play_num";
    private static String hrPlayVoiceNumKey="type_quality_hr_play_voice_num";
    private static String flacPlayNumKey="type_quality_flac_play_num";
    private static String flacPlayVoiceNumKey="type_quality_flac_play_voice_num";
    private static String perfectPlayNumKey="type_quality_prefect_play_num";
    private static String perfectPlayVoiceNumKey="type_quality_prefect_play_voice_num";
    private static String animationZplyKey="type_animation_zply";
    private static String animationZpga201Key="type_animation_zpga201";
    private static String animationZp2Key="type_animation_zp2";
    private static String animationDbKey="type_animation_db";

    private final String tag="VoiceSaveDataUtil";
    /**
     * A single shared instance is created eagerly; the public constructor still allows other
     * instances.
     */
    private static VoiceSaveDataUtil instance = new VoiceSaveDataUtil();
    private long curUid = -1;

    public VoiceSaveDataUtil() {

    }

    private void saveCurrentDate(){
        // Local date as yyyy-MM-dd. Only string equality with the stored value is checked, so any
        // different day, earlier or later, triggers a reset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String data=formatter.format(date);
        PrefsManager.putString("appconfig", dateKey, data, false);
    }

    private void saveUids(){
        // Keeps a comma-separated list of every uid seen, such as "101,205", adding each uid once.
        // This lets a new day's reset also cover users who are not logged in now.
        String uids=getUids();
        String uid=UserManager.getUserInfo().getUid()+"";
        Logger.info(tag, "setUids uids:"+uids+" uid"+uid);
        if(TextUtils.isEmpty(uids)){
            PrefsManager.putString("appconfig", uidsKey, uid, false);
        }else {
            if(!Arrays.asList(uids.split(",")).contains(uid)){
                uids+=","+uid;
                PrefsManager.putString("appconfig", uidsKey, uids, false);
            }
        }
    }

    private void clearSaveData(){
        String saveData=getSaveDate();
        // This is empty before the first date is saved, so the first init clears nothing.
        if(!TextUtils.isEmpty(saveData)){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String data=formatter.format(date);
            Logger.info(tag, "clearSaveData data:"+data+" getSaveData"+saveData);

            //不是同一天，就清除数据
            if(!data.equals(saveData)){
                String uids=getUids();
                Logger.info(tag, "clearSaveData uids:"+uids);
                List<String> uidsList= Arrays.asList(uids.split(","));
                if(uidsList!=null){
                    if(uidsList.size()>0){
                        for(int i=0;i<uidsList.size();i++){
                            String uid=uidsList.get(i);
                            Logger.info(tag, "clearSaveData uid"+uid);
                            // Only the ten play counters are zeroed; the animation flags keep
                            // their values.
                            PrefsManager.putInt("appconfig", vipPlayVoiceNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", vipPlayNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", vinylPlayNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", vinylPlayVoiceNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", hrPlayNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", hrPlayVoiceNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", flacPlayNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", flacPlayVoiceNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", perfectPlayNumKey+uid, 0, false);
                            PrefsManager.putInt("appconfig", perfectPlayVoiceNumKey+uid, 0, false);
                        }
                    }
                }
            }
        }
    }

    public void init(boolean fourceLoad){
        Logger.info(tag+"-onLogin", "VoiceSaveDataUtil-init-forceLoad:"+fourceLoad+" curUid:"+curUid);

        UserInfo userInfo = UserManager.getUserInfo();
        // Repeated inits for the same user are skipped unless forced. curUid starts at -1, so the
        // first call runs.
        if(!fourceLoad && userInfo != null && userInfo.getUid() == curUid){
            Logger.info(tag, "init-loaded-return");
            return;
        }
        if(userInfo != null){
            curUid = userInfo.getUid();
        }
        Logger.info(tag+"-onLogin", "VoiceSaveDataUtil-[do] Init:" + curUid);
        // Order matters. The uid is recorded before clearing so its counters are included in the
        // reset, and the date is saved after clearing so the comparison still sees the previous
        // day.
        saveUids();//保存Uid
        clearSaveData();
        saveCurrentDate();//保存当前时间
    }

    public static VoiceSaveDataUtil getInstance() {
        return instance;
    }

    private String getSaveDate(){
        return PrefsManager.getString("appconfig", dateKey, "");
    }

    private String getUids(){
        return PrefsManager.getString("appconfig", uidsKey, "");
    }

    // 与黑胶语音共用同一个计数键
    public void setVipPlayVoiceNum(int count){
        PrefsManager.putInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    // 与黑胶语音共用同一个计数键
    public int getVipPlayVoiceNum(){
        return PrefsManager.getInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVipPlayNum(int count){
        PrefsManager.putInt("appconfig", vipPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVipPlayNum(){
        return PrefsManager.getInt("appconfig", vipPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVinylPlayVoiceNum(int count){
        PrefsManager.putInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVinylPlayVoiceNum(){
        return PrefsManager.getInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVinylPlayNum(int count){
        PrefsManager.putInt("appconfig", vinylPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVinylPlayNum(){
        return PrefsManager.getInt("appconfig", vinylPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setHrPlayVoiceNum(int count){
        PrefsManager.putInt("appconfig", hrPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getHrPlayVoiceNum(){
        return PrefsManager.getInt("appconfig", hrPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setHrPlayNum(int count){
        PrefsManager.putInt("appconfig", hrPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getHrPlayNum(){
        return PrefsManager.getInt("appconfig", hrPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setFlacPlayVoiceNum(int count){
        PrefsManager.putInt("appconfig", flacPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getFlacPlayVoiceNum(){
        return PrefsManager.getInt("appconfig", flacPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setFlacPlayNum(int count){
        PrefsManager.putInt("appconfig", flacPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getFlacPlayNum(){
        return PrefsManager.getInt("appconfig", flacPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setPerfectPlayVoiceNum(int count){
        PrefsManager.putInt("appconfig", perfectPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getPerfectPlayVoiceNum(){
        return PrefsManager.getInt("appconfig", perfectPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setPerfectPlayNum(int count){
        PrefsManager.putInt("appconfig", perfectPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getPerfectPlayNum(){
        return PrefsManager.getInt("appconfig", perfectPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setAnimationZplyShown(boolean shown){
        PrefsManager.putBoolean("appconfig",animationZplyKey+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isAnimationZplyShown(){
        return PrefsManager.getBoolean("appconfig",animationZplyKey+UserManager.getUserInfo().getUid(),false);
    }

    public void setAnimationZpga201Shown(boolean shown){
        PrefsManager.putBoolean("appconfig",animationZpga201Key+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isAnimationZpga201Shown(){
        return PrefsManager.getBoolean("appconfig",animationZpga201Key+UserManager.getUserInfo().getUid(),false);
    }

    public void setAnimationZp2Shown(boolean shown){
        PrefsManager.putBoolean("appconfig",animationZp2Key+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isAnimationZp2Shown(){
        return PrefsManager.getBoolean("appconfig",animationZp2Key+UserManager.getUserInfo().getUid(),false);
    }

    public void setAnimationDbShown(boolean shown){
        PrefsManager.putBoolean("appconfig",animationDbKey+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isAnimationDbShown(){
        return PrefsManager.getBoolean("appconfig",animationDbKey+UserManager.getUserInfo().getUid(),false);
    }

    // 各类语音播放次数合计不超过30时可播放
    public boolean canPlayVoice(){
        // The VIP voice count reads the vinyl voice key, so vinyl voice plays are added twice
        // here: 10 vinyl plays alone contribute 20. A sum of exactly 30 still allows playback.
        if(getFlacPlayVoiceNum()
                +getVinylPlayVoiceNum()
                +getHrPlayVoiceNum()
                +getPerfectPlayVoiceNum()
                +getVipPlayVoiceNum()
                <= 30){
            return true;
        }
        return false;
    }
}
