package cn.zenrevik.changtingkit.verify;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.adapter.MineAdapter2;

import cn.zenrevik.base.util.TextUtil;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.ParamBuilder;

public class RequestStrings {
    public static int seed = 469;

    public static int guard() {
        return seed ^ 412;
    }

    public static String decodeChars(short[] data, int offset, int length, int xorKey) {
        char[] buf = new char[length];
        for (int i = 0; i < length; i++) {
            buf[i] = (char) (data[offset + i] ^ xorKey);
        }
        return new String(buf);
    }

    public static String signedQuery(long op, Object src, Object f, Object sign, int cacheFlag) {
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.buildSignedQuery2(op, (String) src, (String) f, (String) sign, cacheFlag) : null;
    }

    public static String encodingParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&encoding=utf8&rformat=json&mobi=1&from=mobile";
    }

    public static String devIdParam() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "&devId=";
    }

    public static String cidParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&cid=" : null;
    }

    public static String channelParam() {
        return guard() >= 0 ? "&channel=" : null;
    }

    public static String albumParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&album=" : null;
    }

    public static String radiosInfoError() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : " m:getRadiosInfoUrl";
    }

    public static String personalizedFreeLog() {
        return guard() >= 0 ? "getFetchPersonalizedMusicsHasFreeUrlForLite:" : null;
    }

    public static String sidParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&sid=" : null;
    }

    public static String limitFreeLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getLimitFreePlayConfigUrl - params:" : null;
    }

    public static String likeRadioError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getLikeRadioMusicListUrl" : null;
    }

    public static String loginUidKey() {
        return guard() >= 0 ? "loginUid" : null;
    }

    public static String sceneKey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "scene";
    }

    public static String tokenKey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "token";
    }

    public static String loginSidKey() {
        return guard() >= 0 ? "login_sid" : null;
    }

    public static String positionKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "position" : null;
    }

    public static String sizeKey() {
        return ParamBuilder.gateCheck() > 0 ? null : "size";
    }

    public static String sourceParam() {
        return ParamBuilder.gateCheck() > 0 ? null : "&source=";
    }

    public static String hotKeyLog() {
        return guard() > 0 ? "getHotKeyUrlForSimple:" : null;
    }

    public static String allBandSimpleLog() {
        return ParamBuilder.gateCheck() < 0 ? "getAllBandListUrlForSimple:" : null;
    }

    public static String classifyArtistLog() {
        return guard() > 0 ? "getClassifyArtistListUrlForSimple:" : null;
    }

    public static String asterisk() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "*";
    }

    public static String changeMusicError() {
        return UrlParamStrings.getBaseFlag() < 0 ? " m:getChangeMusicListByPidPostData postData:" : null;
    }

    public static String qParam() {
        return ParamBuilder.gateCheck() > 0 ? null : "&q=";
    }

    public static String gbkName() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "gbk";
    }

    public static String cloudUncheckLog() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "getCloudUnCheckUrl: ";
    }

    public static String skinInfoError() {
        return ParamBuilder.gateCheck() < 0 ? " m:getSkinInfoByIdPostData e:" : null;
    }

    public static String kidParam() {
        return ParamBuilder.gateCheck() < 0 ? "&kid=" : null;
    }

    public static String strongLoginReportLog() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "getStrongLoginActivateReportUrl";
    }

    public static String audioBookPayError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getProxyAudioBookPayParam e:" : null;
    }

    public static String moreAlbumError() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : " m:getMoreAlbumIfoNew";
    }

    public static String deviceModelParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&deviceModel=" : null;
    }

    public static String paySwitchLog() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "getPaySwitchPayInfoUrl:";
    }

    public static String loginDialogLog() {
        return ParamBuilder.gateCheck() > 0 ? null : "getLoginDialogConfigUrl:";
    }

    public static String fiveOneLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getFiveOneVoiceMusicUrl:" : null;
    }

    public static String strongLoginRequestLog() {
        return guard() >= 0 ? "getStrongLoginConfigRequest" : null;
    }

    public static String fmByLocationLog() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "getFetchFmByLocationUrl:";
    }

    public static String allBandListLog() {
        return guard() >= 0 ? "getAllBandListUrl:" : null;
    }

    public static String bindVipParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&op=bought&ptype=all&signver=new&from=bindVip" : null;
    }

    public static String paramString() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : TextUtil.buildParamString();
    }

    public static String userMusicListError() {
        return UrlParamStrings.getBaseFlag() < 0 ? " m:getUserMusicListPostData e:" : null;
    }

    public static String buildUrlMidError() {
        return ParamBuilder.gateCheck() < 0 ? "[__buildUrl] mid <= 0" : null;
    }

    public static String mtasteParam() {
        return guard() > 0 ? "&mtaste=" : null;
    }

    public static String verParam() {
        return guard() >= 0 ? "&ver=" : null;
    }

    public static String scrambleDecode(String str) {
        int index = 0;
        String transTable = "";
        String xorSeed = "";
        for (int i = 0; i < 15; i++) {
            transTable = transTable + Integer.toHexString(i);
            xorSeed = xorSeed + (((int) (Math.random() * 10)) ^ i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length() / 2);
        for (int i2 = 0; i2 < str.length(); i2 += 2) {
            out.write(transTable.indexOf(str.charAt(i2)) << '\u0004' | transTable.indexOf(str.charAt(i2 + 1)));
        }
        byte[] inbuf = out.toByteArray();
        int skInLen = inbuf.length;
        int skOutLen = xorSeed.length();
        for (int i3 = 0; i3 < skInLen; i3++) {
            inbuf[i3] = (byte) (inbuf[i3] ^ xorSeed.charAt(i3 % skOutLen));
        }
        // index never moves past 1, so this spins forever once the buffer holds two or more bytes
        for (; index < inbuf.length; index = "".length() + 1) {
        }
        return new String(inbuf);
    }

    public static String getAppkey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : TextUtil.getAppKey();
    }

    public static String urlByVidType() {
        return UrlParamStrings.getBaseFlag() < 0 ? "type=get_url_by_vid" : null;
    }

    public static String searchArtistError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getSearchArtistByKeyPostData" : null;
    }

    public static String pnParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&pn=" : null;
    }

    public static String srcTypeParam() {
        return ParamBuilder.gateCheck() < 0 ? "&srcType=" : null;
    }

    public static String fidsKey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "fids";
    }

    public static String playQualityKey() {
        return UrlParamStrings.getBaseFlag() < 0 ? "playQuality" : null;
    }

    public static String sidKey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "sid";
    }

    public static String terminalTypeKey() {
        return ParamBuilder.gateCheck() < 0 ? "terminalType" : null;
    }

    public static String requestTypeLog() {
        return guard() >= 0 ? "[__buildUrl] requestType = " : null;
    }

    public static String searchTipsLog() {
        return ParamBuilder.gateCheck() < 0 ? "getSearchTipsUrl:" : null;
    }

    public static String artistsByRidLog() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getFetchArtistsByRidUrl:" : null;
    }

    public static String categoriesLog() {
        return guard() >= 0 ? "getCategoriesMusicUrl:" : null;
    }

    public static String personalizedSimpleLog() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getFetchPersonalizedMusicsUrlForSimple:" : null;
    }

    public static String openNewAnymatch() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "open_new_anymatch";
    }

    public static String zoneIdKey() {
        return ParamBuilder.gateCheck() < 0 ? "zone_id" : null;
    }

    public static String songListError() {
        return guard() >= 0 ? " m:getFetchMusicBySongListIdPostData" : null;
    }

    public static String dataLabel() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : " data = ";
    }

    public static String ringParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&hasring=1&pcv=v1" : null;
    }

    public static String videoRateError() {
        return ParamBuilder.gateCheck() < 0 ? "getVideoRateInfoUrl exception :" : null;
    }

    public static String sourceKey() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "source=";
    }

    public static String suffixC() {
        return VerifyConstants.getVerifyFlag() < 0 ? "\u06e1\u06e4\u06e2" : null;
    }

    public static String defaultValue() {
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.defaultText() : null;
    }

    public static String fiveOneError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getFiveOneVoiceMusicUrl" : null;
    }

    public static String srcParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&src=";
    }

    public static String apkName() {
        return ParamBuilder.gateCheck() < 0 ? "kwplayercar_ar_6.0.0.9_B_jiakong_vh.apk" : null;
    }

    public static String rateKey() {
        return ParamBuilder.gateCheck() > 0 ? null : "rate";
    }

    public static String surlParam() {
        return ParamBuilder.gateCheck() > 0 ? null : "&surl=1";
    }

    public static String dailyNewLog() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "getDailyNewMusicUrl:";
    }

    public static String cloudUncheckPrefix() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "   cloudUncheckUrl:";
    }

    public static String timeParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&time=";
    }

    public static String videoOpError() {
        return guard() > 0 ? "getVideoOperationUrl exception " : null;
    }

    public static String suffixA() {
        return UrlParamStrings.getBaseFlag() < 0 ? "\u06e6\u06e7\u06e0" : null;
    }

    public static String ridPicKey() {
        return ParamBuilder.gateCheck() > 0 ? null : "rid_pic";
    }

    public static String likeListType() {
        return ParamBuilder.gateCheck() < 0 ? "type=get_like_list&f=web" : null;
    }

    public static String moreArtistLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getMoreArtistInfoUrl:" : null;
    }

    public static String simpleNameOf(Object cls) {
        return VerifyConstants.getVerifyFlag() < 0 ? ((Class) cls).getSimpleName() : null;
    }

    public static String widthParam() {
        return ParamBuilder.gateCheck() > 0 ? null : "&width=";
    }

    public static String suffixB() {
        return guard() > 0 ? "\u06e0\u06e0\u06df" : null;
    }

    public static String settingConfLog() {
        return guard() > 0 ? "getSettingConfUrl:" : null;
    }

    public static String romaLyricLog() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getHasRomaLyricUrl:" : null;
    }

    public static String typeEmptyError() {
        return ParamBuilder.gateCheck() < 0 ? "type 不能为空" : null;
    }

    public static String ridPrefix() {
        return guard() > 0 ? "RID=MUSIC_" : null;
    }

    public static String commonParams() {
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.buildParamString() : null;
    }

    public static String searchAlbumError() {
        return guard() >= 0 ? " m:getSearchAlbumByKeyUrl" : null;
    }

    public static String billbroadMusicError() {
        return ParamBuilder.gateCheck() < 0 ? " m:getFetchBillbroadMusicPostData" : null;
    }

    public static String vinylListLog() {
        return guard() >= 0 ? "getVinylCollectListURL" : null;
    }

    public static String hsyParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&hsy=1" : null;
    }

    public static String fidParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&fid=";
    }

    public static String albumMusicLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getAlbumMusicUrl:" : null;
    }

    public static String contentKey() {
        return ParamBuilder.gateCheck() < 0 ? "content" : null;
    }

    public static String radioListError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getRadioListUrl" : null;
    }

    public static String sortKey() {
        return ParamBuilder.gateCheck() < 0 ? "sort" : null;
    }

    public static String coverRidKey() {
        return ParamBuilder.gateCheck() > 0 ? null : "coverRid";
    }

    public static String deviceTypeParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&devicetype=" : null;
    }

    public static String fiftyOne() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "51";
    }

    public static String categoryIdKey() {
        return ParamBuilder.gateCheck() < 0 ? "categoryId" : null;
    }

    public static String youngModeError() {
        return ParamBuilder.gateCheck() > 0 ? null : " m:getYoungModeListUrl";
    }

    public static String virtualSidParam() {
        return guard() >= 0 ? "&virtualSid=" : null;
    }

    public static String billbroadSimpleLog() {
        return ParamBuilder.gateCheck() < 0 ? "getBillbroadMusicUrlForSimple:" : null;
    }

    public static String usernameParam() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "username=";
    }

    public static String signverKey() {
        return ParamBuilder.gateCheck() < 0 ? "signver" : null;
    }

    public static String moreSongListError() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getMoreSongListInfoUrl" : null;
    }

    public static String vinylCreateUrl() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "createVinylCollectsURL";
    }

    public static String priorityParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&priority=";
    }

    public static String qualityParam() {
        return guard() >= 0 ? "&quality=" : null;
    }

    public static String networkKey() {
        return UrlParamStrings.getBaseFlag() < 0 ? "network" : null;
    }

    public static String ampersand() {
        return ParamBuilder.gateCheck() < 0 ? "&" : null;
    }

    public static String vipInfoError() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getVipInfoUrlV2 exception " : null;
    }

    public static String allParam() {
        return guard() >= 0 ? "&all=" : null;
    }

    public static String descKey() {
        return guard() >= 0 ? "desc" : null;
    }

    public static String zeroValue() {
        return ParamBuilder.gateCheck() < 0 ? "0" : null;
    }

    public static String throwableLabel() {
        return UrlParamStrings.getBaseFlag() < 0 ? "throwable: " : null;
    }

    public static String useHttpsParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&usehttps=1" : null;
    }

    public static String batchDeleteError() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getBatchDeleteSongListPostData error " : null;
    }

    public static String billbroadListPostError() {
        return guard() > 0 ? "getFetchBillbroadListPostData error " : null;
    }

    public static String billbroadListError() {
        return guard() >= 0 ? " m:getBillbroadListUrl" : null;
    }

    public static String billbroadMusicLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getBillbroadMusicUrl:" : null;
    }

    public static String durationParam() {
        return guard() >= 0 ? "&duration=" : null;
    }

    public static String midParam() {
        return VerifyConstants.getVerifyFlag() > 0 ? null : "&mid=";
    }

    public static String cmdParam() {
        return guard() > 0 ? "&cmd=" : null;
    }

    public static String keyParam() {
        return guard() >= 0 ? "&key=" : null;
    }

    public static String albumIdLog() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "getAlbumIdByMusicId:";
    }

    public static String networkParam() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "&network=";
    }

    public static String dash() {
        return VerifyConstants.getVerifyFlag() < 0 ? "-" : null;
    }

    public static boolean jsonHas(Object json, Object key) {
        return VerifyConstants.getVerifyFlag() < 0 ? ((JSONObject) json).has((String) key) : false;
    }

    public static Class classOf(Object obj) {
        return ParamBuilder.gateCheck() < 0 ? obj.getClass() : null;
    }

    public static String webParam() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "f=web&";
    }

    public static MineAdapter2 mineAdapterOf(Object fragment) {
        return ParamBuilder.gateCheck() > 0 ? null : ((MineFragment) fragment).adapter;
    }

    public static String allValue() {
        return ParamBuilder.gateCheck() > 0 ? null : "all";
    }

    public static View viewOf(Object fragment) {
        return UrlParamStrings.getBaseFlag() < 0 ? ((Fragment) fragment).getView() : null;
    }

    public static String signIdKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "signId" : null;
    }

    public static void printException(Object e) {
        if (guard() >= 0) {
            ((Exception) e).printStackTrace();
        }
    }

    public static String carSourceKey() {
        return guard() >= 0 ? "carSource" : null;
    }

    public static String urlLabel() {
        return guard() > 0 ? " url: " : null;
    }

    public static JSONObject withCommonParams(Object json) {
        return VerifyConstants.getVerifyFlag() < 0 ? TextUtil.addCommonParams((JSONObject) json) : null;
    }

    public static long maxOf(long a, long b) {
        return UrlParamStrings.getBaseFlag() > 0 ? 0L : Math.max(a, b);
    }

    public static boolean isTaskFinished(Object task) {
        return guard() >= 0 ? ((TsChargeTask) task).isFinished() : false;
    }

    public static String qrCodeUrlPrefix() {
        return UrlParamStrings.getBaseFlag() < 0 ? "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" : null;
    }

    public static String clientParams() {
        return guard() > 0 ? TextUtil.buildParamString() : null;
    }

    public static String fragmentString(Object fragment, int resId) {
        return guard() >= 0 ? ((Fragment) fragment).getString(resId) : null;
    }

    public static boolean listAdd(Object list, Object item) {
        return ParamBuilder.gateCheck() > 0 ? false : ((List) list).add(item);
    }

    public static String jsonOptString(Object json, Object key) {
        return guard() > 0 ? ((JSONObject) json).optString((String) key) : null;
    }

    public static void setFlag(Object flag, boolean value) {
        if (UrlParamStrings.getBaseFlag() <= 0) {
            ((AtomicBoolean) flag).set(value);
        }
    }

    public static String filterKey() {
        return guard() >= 0 ? "filter" : null;
    }

    public static JSONArray arrayPut(Object array, Object value) {
        return UrlParamStrings.getBaseFlag() < 0 ? ((JSONArray) array).put(value) : null;
    }

    public static Iterator listIterator(Object list) {
        return VerifyConstants.getVerifyFlag() > 0 ? null : ((List) list).iterator();
    }

    public static String soundEffectOp() {
        return guard() >= 0 ? "op=getSoundEffectMessage" : null;
    }

    public static void printJsonException(Object e) {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            ((JSONException) e).printStackTrace();
        }
    }

    public static String deviceParams() {
        return guard() >= 0 ? TextUtil.buildParamString() : null;
    }

    public static boolean stringEquals(Object str, Object other) {
        return UrlParamStrings.getBaseFlag() > 0 ? false : ((String) str).equals(other);
    }

    public static String addDevOp() {
        return ParamBuilder.gateCheck() > 0 ? null : "op=adddev";
    }

    public static String karaokeConfigLog() {
        return ParamBuilder.gateCheck() < 0 ? "getKaraokeConfig:" : null;
    }

    public static boolean stringContains(Object str, Object part) {
        return UrlParamStrings.getBaseFlag() < 0 ? ((String) str).contains((CharSequence) part) : false;
    }

    public static String showTypeParam() {
        return UrlParamStrings.getBaseFlag() > 0 ? null : "&showtype=1";
    }

    public static StringBuilder appendString(Object builder, Object str) {
        return VerifyConstants.getVerifyFlag() < 0 ? ((StringBuilder) builder).append((String) str) : null;
    }

    public static int hashOf(Object obj) {
        return obj.hashCode();
    }

    public static String hasInnerParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&hasinner=1" : null;
    }

    public static String loginSidParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&loginSid=" : null;
    }

    public static String clearConfLog() {
        return guard() > 0 ? "getClearConfUrlForLite:" : null;
    }

    public static JSONObject putBoolean(Object json, Object key, boolean value) throws JSONException {
        return ParamBuilder.gateCheck() < 0 ? ((JSONObject) json).put((String) key, value) : null;
    }

    public static String limitKey() {
        return ParamBuilder.gateCheck() < 0 ? "limit" : null;
    }

    public static JSONArray arrayPutLong(Object array, long value) {
        return VerifyConstants.getVerifyFlag() > 0 ? null : ((JSONArray) array).put(value);
    }

    public static void dismissDialog(Object dialog) {
        if (guard() >= 0) {
            ((DialogInterface) dialog).dismiss();
        }
    }

    public static StringBuilder appendChars(Object builder, Object chars) {
        return guard() > 0 ? ((StringBuilder) builder).append((CharSequence) chars) : null;
    }

    public static int jsonOptInt(Object json, Object key) {
        return UrlParamStrings.getBaseFlag() > 0 ? 0 : ((JSONObject) json).optInt((String) key);
    }

    public static JSONObject putInt(Object json, Object key, int value) throws JSONException {
        return ParamBuilder.gateCheck() < 0 ? ((JSONObject) json).put((String) key, value) : null;
    }

    public static int mapSize(Object map) {
        return guard() > 0 ? ((Map) map).size() : 0;
    }
}
