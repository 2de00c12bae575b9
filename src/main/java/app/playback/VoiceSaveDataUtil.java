/*
 * Keeps per-user daily counters of voice tip plays and try-listen plays for five types, plus flags
 * for whether certain animations were shown, all in the "appconfig" preferences. Each key is a
 * type prefix followed by the current user's uid, read fresh from UserManager on every call. init
 * records the uid in a comma-separated uid list, zeroes the counters of every recorded uid when
 * the stored day differs from today, and then stores today's date, so the counters last one day.
 * canPlayVoice checks the five tip counters against a shared limit of 30. One shared instance is
 * reached through getInstance.
 */
package app.playback;

import android.text.TextUtils;

import user.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import prefs.PreferenceUtils;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VoiceSaveDataUtil {
    /**
     * Preference key for the last day init ran, stored as a yyyy-MM-dd string.
     */
    private static String dateKey="save_date_data";
    /**
     * Preference key for the comma-separated list of every uid seen, used so a day change resets
     * all users and not only the current one.
     */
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
    private static VoiceSaveDataUtil instance = new VoiceSaveDataUtil();
    /**
     * Uid of the last init, -1 until a user is seen; it only lets a repeated unforced init return
     * early.
     */
    private long curUid = -1;
    private boolean enabled = true;

    public VoiceSaveDataUtil() {

    }

    private void saveCurrentDate(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String data=formatter.format(date);
        PreferenceUtils.putString("appconfig", dateKey, data, false);
    }

    /**
     * Appends the current uid to the stored list only if it is not already an exact entry, e.g.
     * "101,202" plus 303 becomes "101,202,303", while 202 leaves it unchanged; splitting on commas
     * keeps 20 from matching 202.
     */
    private void saveUids(){
        String uids=getUids();
        String uid=UserManager.getUserInfo().getUid()+"";
        Logger.info(tag, "setUids uids:"+uids+" uid"+uid);
        if(TextUtils.isEmpty(uids)){
            PreferenceUtils.putString("appconfig", uidsKey, uid, false);
        }else {
            if(!Arrays.asList(uids.split(",")).contains(uid)){
                uids+=","+uid;
                PreferenceUtils.putString("appconfig", uidsKey, uids, false);
            }
        }
    }

    /**
     * Does nothing when no date has been stored yet, so the very first init resets nothing.
     */
    private void clearSaveData(){
        String saveData=getSaveDate();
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
                        // Only the ten play counters are zeroed for each uid; the animation-shown
                        // flags are never reset here.
                        for(int i=0;i<uidsList.size();i++){
                            String uid=uidsList.get(i);
                            Logger.info(tag, "clearSaveData uid"+uid);
                            PreferenceUtils.putInt("appconfig", vipPlayVoiceNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", vipPlayNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", vinylPlayNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", vinylPlayVoiceNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", hrPlayNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", hrPlayVoiceNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", flacPlayNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", flacPlayVoiceNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", perfectPlayNumKey+uid, 0, false);
                            PreferenceUtils.putInt("appconfig", perfectPlayVoiceNumKey+uid, 0, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The order matters: the uid is recorded before clearing so the current user's counters are
     * reset too, and the date is saved last so the check compares against the previous run's day.
     */
    public void init(boolean fourceLoad){
        Logger.info(tag+"-onLogin", "VoiceSaveDataUtil-init-forceLoad:"+fourceLoad+" curUid:"+curUid);

        UserInfo userInfo = UserManager.getUserInfo();
        // Skips all work when not forced and the same user was already initialised.
        if(!fourceLoad && userInfo != null && userInfo.getUid() == curUid){
            Logger.info(tag, "init-loaded-return");
            return;
        }
        if(userInfo != null){
            curUid = userInfo.getUid();
        }
        Logger.info(tag+"-onLogin", "VoiceSaveDataUtil-[do] Init:" + curUid);
        // Without a user, curUid keeps its old value and no uid is recorded, but the day check and
        // date save still run.
        if(userInfo != null){
            saveUids();//保存Uid
        }
        clearSaveData();
        saveCurrentDate();//保存当前时间
    }

    public static VoiceSaveDataUtil getInstance() {
        return instance;
    }

    /**
     * Whether the voice tip counters are in use; the player state turns them off during an auto
     * login.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private String getSaveDate(){
        return PreferenceUtils.getString("appconfig", dateKey, "");
    }

    private String getUids(){
        return PreferenceUtils.getString("appconfig", uidsKey, "");
    }

    /**
     * Each counter accessor below stores its count under the type prefix plus the current uid, so
     * users never share counts; a "Tip" accessor uses the voice-count prefix, a "TryListen"
     * accessor uses the play-count prefix, and an unset count reads as 0.
     */
    public void setVipTipPlayNum(int count){
        PreferenceUtils.putInt("appconfig", vipPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVipTipPlayNum(){
        return PreferenceUtils.getInt("appconfig", vipPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVipTryListenNum(int count){
        PreferenceUtils.putInt("appconfig", vipPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVipTryListenNum(){
        return PreferenceUtils.getInt("appconfig", vipPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVinylTipPlayNum(int count){
        PreferenceUtils.putInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVinylTipPlayNum(){
        return PreferenceUtils.getInt("appconfig", vinylPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setVinylTryListenNum(int count){
        PreferenceUtils.putInt("appconfig", vinylPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getVinylTryListenNum(){
        return PreferenceUtils.getInt("appconfig", vinylPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setHrTipPlayNum(int count){
        PreferenceUtils.putInt("appconfig", hrPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getHrTipPlayNum(){
        return PreferenceUtils.getInt("appconfig", hrPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setHrTryListenNum(int count){
        PreferenceUtils.putInt("appconfig", hrPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getHrTryListenNum(){
        return PreferenceUtils.getInt("appconfig", hrPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setFlacTipPlayNum(int count){
        PreferenceUtils.putInt("appconfig", flacPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getFlacTipPlayNum(){
        return PreferenceUtils.getInt("appconfig", flacPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setFlacTryListenNum(int count){
        PreferenceUtils.putInt("appconfig", flacPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getFlacTryListenNum(){
        return PreferenceUtils.getInt("appconfig", flacPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setPerfectTipPlayNum(int count){
        PreferenceUtils.putInt("appconfig", perfectPlayVoiceNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getPerfectTipPlayNum(){
        return PreferenceUtils.getInt("appconfig", perfectPlayVoiceNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    public void setPerfectTryListenNum(int count){
        PreferenceUtils.putInt("appconfig", perfectPlayNumKey+UserManager.getUserInfo().getUid(), count, false);
    }

    public int getPerfectTryListenNum(){
        return PreferenceUtils.getInt("appconfig", perfectPlayNumKey+UserManager.getUserInfo().getUid(), 0);
    }

    /**
     * Animation flags are keyed per uid in the same way, read as false until set, and are not
     * cleared by the daily reset.
     */
    public void setZpLyAnimShown(boolean shown){
        PreferenceUtils.putBoolean("appconfig",animationZplyKey+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isZpLyAnimShown(){
        return PreferenceUtils.getBoolean("appconfig",animationZplyKey+UserManager.getUserInfo().getUid(),false);
    }

    public void setZp501AnimShown(boolean shown){
        PreferenceUtils.putBoolean("appconfig",animationZpga201Key+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isZp501AnimShown(){
        return PreferenceUtils.getBoolean("appconfig",animationZpga201Key+UserManager.getUserInfo().getUid(),false);
    }

    public void setSuperSoundAnimShown(boolean shown){
        PreferenceUtils.putBoolean("appconfig",animationZp2Key+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isSuperSoundAnimShown(){
        return PreferenceUtils.getBoolean("appconfig",animationZp2Key+UserManager.getUserInfo().getUid(),false);
    }

    public void setDbAnimShown(boolean shown){
        PreferenceUtils.putBoolean("appconfig",animationDbKey+UserManager.getUserInfo().getUid(),shown,false);
    }

    public boolean isDbAnimShown(){
        return PreferenceUtils.getBoolean("appconfig",animationDbKey+UserManager.getUserInfo().getUid(),false);
    }

    // 各类语音播放次数合计不超过30时可播放
    public boolean canPlayVoice(){
        // A sum of exactly 30 still allows playback.
        if(getFlacTipPlayNum()
                +getVinylTipPlayNum()
                +getHrTipPlayNum()
                +getPerfectTipPlayNum()
                +getVipTipPlayNum()
                <= 30){
            return true;
        }
        return false;
    }
}
