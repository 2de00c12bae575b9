/*
 * Supplies fixed query-string fragments, map keys and log tags for building request URLs, plus
 * thin wrappers around RecyclerView, View, Fragment, Date, Map, Throwable and TextUtil calls.
 * Nearly every method first compares one flag, read from getBaseFlag,
 * VerifyConstants.getVerifyFlag, ParamBuilder.gateCheck or RequestStrings.guard, and does its work
 * only when that comparison passes. The flag is re-read on each call, so results are not cached
 * and two calls can differ if the flag changes in between. Callers build URLs by concatenating
 * these fragments, for example countParam followed by a number. A null fragment concatenated by
 * Java string addition becomes the literal text "null", so each result has to be checked before
 * use. decodeShortChars, decodeBytes, getBaseFlag and hashOf perform no flag comparison.
 */
package cn.zenrevik.changtingkit.verify;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.AppConfigUtil;
import cn.zenrevik.base.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.config.ParamBuilder;

/**
 * Every accessor returns its value only when one flag passes a comparison: getBaseFlag,
 * VerifyConstants.getVerifyFlag, ParamBuilder.gateCheck or RequestStrings.guard.
 * Otherwise it returns null, or 0 or false for primitive results. Callers must handle null from
 * any accessor here. The comparison differs from one accessor to the next, so a single flag value
 * can enable some accessors and disable others.
 */
public class UrlParamStrings {
   public static int configValue = 406;

   // XORs each short of the given range with the key and returns the characters as a string.
   public static String decodeShortChars(short[] data, int offset, int length, int key) {
      // A negative length throws NegativeArraySizeException at this allocation, and an offset plus
      // length beyond data.length throws ArrayIndexOutOfBoundsException inside the loop.
      char[] chars = new char[length];

      for(int index = 0; index < length; ++index) {
         // Only the low 16 bits survive the char cast. For example, a data value of 70 with key 7
         // gives 70 ^ 7 = 65, which is 'A'. A negative short is sign-extended to int before the
         // XOR, and a key above 0xFFFF contributes only its low 16 bits.
         chars[index] = (char)(data[offset + index] ^ key);
      }

      return new String(chars);
   }

   public static String personalRecConfigPrefix() {
      // The result of getBaseFlag is negative exactly when ParamBuilder.sOffset is negative. Any
      // sOffset of zero or more, including 294 (which makes the flag 0), returns null here.
      return getBaseFlag() < 0 ? "getPersonalRecConfigUrl:" : null;
   }

   public static String liteCollectNumPrefix() {
      // The strict test means a verify flag of exactly 0 returns null here. countParam and
      // startParam use "<= 0", so they still return their text for that same flag.
      return VerifyConstants.getVerifyFlag() < 0 ? "getLiteCollectNumUrl:" : null;
   }

   public static String countParam() {
      // The fragment starts with '&', so it has to follow a query that already has at least one
      // parameter. The caller appends the count value directly after the '='.
      return VerifyConstants.getVerifyFlag() <= 0 ? "&count=" : null;
   }

   public static String simpleMusicBySongListPrefix() {
      // gateCheck uses "<= 0" here, so a gateCheck of 0 returns the prefix. kwcmLiteral, which
      // uses "< 0", returns null for that same value.
      return ParamBuilder.gateCheck() <= 0 ? "getMusicBySongListIdUrlForSimple:" : null;
   }

   public static String searchArtistByKeyPrefix() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "getSearchArtistByKeyUrl:" : null;
   }

   public static String startParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&start=" : null;
   }

   public static String kwcmLiteral() {
      return ParamBuilder.gateCheck() < 0 ? "kwcm" : null;
   }

   public static String ftParam() {
      return ParamBuilder.gateCheck() <= 0 ? "&ft=" : null;
   }

   public static String top3Literal() {
      // Passes when sOffset is 294, because 294 ^ 294 = 0, and also for any negative sOffset. For
      // example, sOffset 300 gives 294 ^ 300 = 10, and this method then returns null.
      return getBaseFlag() <= 0 ? "top3" : null;
   }

   public static void addDecoration(Object recyclerView, Object decoration) {
      // The casts run only inside the passing branch. An argument of the wrong type throws
      // ClassCastException only when the flag passes; when it fails, the call silently does
      // nothing.
      if (VerifyConstants.getVerifyFlag() <= 0) {
         ((RecyclerView)recyclerView).addItemDecoration((RecyclerView.ItemDecoration)decoration);
      }

   }

   public static String operatorParam() {
      return VerifyConstants.getVerifyFlag() < 0 ? "&operator=" : null;
   }

   public static String ucheckQuery() {
      // A complete fixed query ending in "uid=", so the caller appends the user id directly after
      // it and can add further '&' fragments behind that.
      return ParamBuilder.gateCheck() < 0 ? "bigid=1&op=ucheck&fmt=mobile&client=android_car&fpay=1&compress=yes&encode=utf-8&uid=" : null;
   }

   public static Set entrySetOf(Object map) {
      // The Map cast is evaluated only on the passing branch, so a non-Map argument returns null
      // instead of throwing when gateCheck is 0 or positive. The raw Set holds Map.Entry objects.
      return ParamBuilder.gateCheck() < 0 ? ((Map)map).entrySet() : null;
   }

   public static String isBindParam() {
      // Accessors gated by RequestStrings.guard pass only on a positive value, or on zero where ">
      // =" is used. A guard that enables these says nothing about the gateCheck or getVerifyFlag
      // accessors, which are separate calls.
      return RequestStrings.guard() > 0 ? "isBind=2" : null;
   }

   public static String appidParam() {
      // "&appid=" is all lower case and differs from appIdParam's "&appId=". The two are distinct
      // query keys, and they also use different flags.
      return ParamBuilder.gateCheck() < 0 ? "&appid=" : null;
   }

   public static String buildReportString(Object builder) {
      // The argument is cast to StringBuilder before TextUtil.buildReport runs, and only when
      // gateCheck is negative. Passing a StringBuffer throws ClassCastException on that branch.
      return ParamBuilder.gateCheck() < 0 ? TextUtil.buildReport((StringBuilder)builder) : null;
   }

   public static String questionMark() {
      // A guard of 0 returns null here but passes tokenParam, idsEmptyMessage and other "> ="
      // accessors. A URL assembled from both families can therefore lose its '?' while keeping
      // later fragments.
      return RequestStrings.guard() > 0 ? "?" : null;
   }

   public static String lyricPostTag() {
      return ParamBuilder.gateCheck() < 0 ? " m:getLyricPostData" : null;
   }

   public static String plnumParam() {
      return RequestStrings.guard() > 0 ? "&plnum=" : null;
   }

   public static String recommendSectionsType() {
      return RequestStrings.guard() > 0 ? "type=recommend_sections&" : null;
   }

   public static String carSourceParam() {
      return RequestStrings.guard() > 0 ? "&carSource=" : null;
   }

   public static String tokenParam() {
      // This is among the RequestStrings.guard accessors using "> =", so a guard of exactly 0
      // still returns "&token=".
      return RequestStrings.guard() >= 0 ? "&token=" : null;
   }

   public static String idsEmptyMessage() {
      return RequestStrings.guard() >= 0 ? "ids \u4e0d\u80fd\u4e3a\u7a7a" : null;
   }

   public static String videoByMusicIdException() {
      return RequestStrings.guard() > 0 ? "getVideoByMusicIdUrl exception :" : null;
   }

   public static String appTypeKey() {
      // Shares the "<= 0" getBaseFlag test with top3Literal, so it returns "appType" for sOffset
      // 294 or any negative sOffset.
      return getBaseFlag() <= 0 ? "appType" : null;
   }

   // Hex-decodes the input and XORs it with randomly generated digits; any non-empty input
   // fails on the negative character indices.
   public static String decodeBytes(String hex) {
      String hexDigits = "";
      String keyDigits = "";

      for(int index = 0; index < 15; ++index) {
         hexDigits = (new StringBuffer()).append(hexDigits).append(Integer.toHexString(index)).toString();
         keyDigits = (new StringBuffer()).append(keyDigits).append((int)(Math.random() * 10.0D) ^ index).toString();
      }

      ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);

      while(hex.length() > 0) {
         stream.write(hexDigits.indexOf(hex.charAt(-2)) << 4 | hexDigits.indexOf(hex.charAt(-1)));
      }

      byte[] bytes = stream.toByteArray();
      int byteCount = bytes.length;
      int keyLength = keyDigits.length();

      for(int index = 0; index < byteCount; ++index) {
         bytes[index] = (byte)(bytes[index] ^ keyDigits.charAt(index % keyLength));
      }

      return new String(bytes);
   }

   public static String settingConfPostTag() {
      return getBaseFlag() < 0 ? " m:getSettingConfPostData e:" : null;
   }

   public static String iscarParam() {
      return ParamBuilder.gateCheck() < 0 ? "&iscar=1" : null;
   }

   public static String secretKey() {
      return ParamBuilder.gateCheck() < 0 ? "YOUR_SECRET_KEY" : null;
   }

   public static String inDataText() {
      return RequestStrings.guard() > 0 ? "in data = " : null;
   }

   public static String useHttpsImg() {
      return ParamBuilder.gateCheck() <= 0 ? "&use_https_img=1" : null;
   }

   public static String vinylAlbumRequestTag() {
      return ParamBuilder.gateCheck() <= 0 ? " m:getVinylAlbumRequestURL" : null;
   }

   public static String rformatParam() {
      // One fragment carries two parameters, rformat and encoding. Like every "< 0" getBaseFlag
      // accessor, it needs a negative ParamBuilder.sOffset.
      return getBaseFlag() < 0 ? "&rformat=json&encoding=utf8" : null;
   }

   public static String changeMusicListTag() {
      return RequestStrings.guard() > 0 ? " m:getChangeMusicListByPidPostData e:" : null;
   }

   public static String appUidKey() {
      // "appUid" and appuidKey's "appuid" differ only in case. Both use the strict verify test, so
      // they return their keys for the same flag values.
      return VerifyConstants.getVerifyFlag() < 0 ? "appUid" : null;
   }

   public static String moreAlbumInfoTag() {
      return RequestStrings.guard() >= 0 ? " m:getMoreAlbumInfoUrl" : null;
   }

   public static String snuParam() {
      return RequestStrings.guard() >= 0 ? "&snu=1" : null;
   }

   public static String loginUidKey() {
      // Unlike loginUidParam, which yields the "&loginUid=" query form under gateCheck, this
      // returns the bare key "login_uid" under getBaseFlag "<= 0".
      return getBaseFlag() <= 0 ? "login_uid" : null;
   }

   public static String tempPlaySidKey() {
      return ParamBuilder.gateCheck() < 0 ? "temp_play_sid" : null;
   }

   public static String channelIdsParam() {
      return getBaseFlag() < 0 ? "channelIds=" : null;
   }

   public static String appuidKey() {
      return VerifyConstants.getVerifyFlag() < 0 ? "appuid" : null;
   }

   public static String billbroadPrefix() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getBillbroadListUrlForSimple:" : null;
   }

   public static String sourceKey() {
      return ParamBuilder.gateCheck() <= 0 ? "source" : null;
   }

   public static String invalidCharEncodingMsg() {
      return ParamBuilder.gateCheck() < 0 ? "[__buildUrl] nvalid char encoding" : null;
   }

   public static String loginUidParam() {
      return ParamBuilder.gateCheck() <= 0 ? "&loginUid=" : null;
   }

   public static String platformCar() {
      return ParamBuilder.gateCheck() < 0 ? "&platform=car" : null;
   }

   public static String devResolutionParam() {
      return RequestStrings.guard() > 0 ? "&devResolution=" : null;
   }

   public static String recommendDigitalAlbumPrefix() {
      return ParamBuilder.gateCheck() <= 0 ? "getRecommendDigitalAlbumUrl:" : null;
   }

   public static String prodParam() {
      return getBaseFlag() < 0 ? "&prod=" : null;
   }

   public static String appUidParam() {
      return ParamBuilder.gateCheck() < 0 ? "&appUid=" : null;
   }

   public static String decodeSegment(Object text, int start, int end) {
      // decodeSegment, queryStringOf and composeText all call TextUtil.subText with the same
      // arguments. Each uses a different flag, so swapping one for another changes when null comes
      // back. The String cast happens only on the passing branch.
      return RequestStrings.guard() > 0 ? TextUtil.subText((String)text, start, end) : null;
   }

   public static String dailyHotMusicPrefix() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "getDailyHotMusicUrl:" : null;
   }

   public static String purchasedListTag() {
      return ParamBuilder.gateCheck() <= 0 ? " m:getPurchasedListUrl" : null;
   }

   public static String accesskeyKey() {
      return RequestStrings.guard() >= 0 ? "accesskey" : null;
   }

   public static String crossClientExceptionPrefix() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "getCrossClientPlayUrl Exception : " : null;
   }

   public static String fetchNewMusicPrefix() {
      return ParamBuilder.gateCheck() < 0 ? "getFetchNewMusicUrl:" : null;
   }

   public static String hasgameadParam() {
      return RequestStrings.guard() > 0 ? "&hasgamead=1" : null;
   }

   public static String prefetchMode() {
      // Passes for any negative sOffset and for sOffset 294; for every other sOffset the prefetch
      // mode fragment is null.
      return getBaseFlag() <= 0 ? "&mode=prefetch" : null;
   }

   public static String kKey() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "k" : null;
   }

   public static String songnameParam() {
      return getBaseFlag() <= 0 ? "&songname=" : null;
   }

   public static String vipZoneCategoryPrefix() {
      return getBaseFlag() <= 0 ? "getVipZoneCategoryUrl:" : null;
   }

   public static String clogType() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "type=clog" : null;
   }

   public static String lyricType() {
      return getBaseFlag() <= 0 ? "type=lyric" : null;
   }

   public static String nonceParam() {
      return RequestStrings.guard() >= 0 ? "&nonce=2" : null;
   }

   public static String policyOp() {
      // Ends in '&' rather than starting with one, so it is meant to precede further parameters in
      // a query. It needs a negative sOffset.
      return getBaseFlag() < 0 ? "op=policy&" : null;
   }

   public static String sigParam() {
      // "&sig=" here and "&sign=" from signParam are different keys under the same getBaseFlag "<=
      // 0" test. Both come back together or both are null.
      return getBaseFlag() <= 0 ? "&sig=" : null;
   }

   public static String dailyNewMusicTag() {
      return ParamBuilder.gateCheck() < 0 ? " m:getDailyNewMusicUrl" : null;
   }

   public static String throwableMessage(Object throwable) {
      // Even when the gate passes, the result can be null, because Throwable.getMessage returns
      // null for throwables created without a message.
      return VerifyConstants.getVerifyFlag() <= 0 ? ((Throwable)throwable).getMessage() : null;
   }

   public static String pidKey() {
      return ParamBuilder.gateCheck() < 0 ? "pid" : null;
   }

   public static String bangidParam() {
      return getBaseFlag() <= 0 ? "&bangid=" : null;
   }

   public static StringBuffer appendInt(Object buffer, int value) {
      // StringBuffer.append returns the same buffer, so a passing call hands back the caller's
      // object for chaining. On a failing gate, the buffer is left unchanged and null comes back,
      // so a chained append would throw NullPointerException.
      return getBaseFlag() < 0 ? ((StringBuffer)buffer).append(value) : null;
   }

   public static String videoByMusicIdPrefix() {
      return getBaseFlag() <= 0 ? "getVideoByMusicIdUrl:" : null;
   }

   public static String actionKey() {
      return ParamBuilder.gateCheck() <= 0 ? "action" : null;
   }

   public static String dressUpVersionKey() {
      return ParamBuilder.gateCheck() < 0 ? "dressUpVersion" : null;
   }

   // Flag value checked by the accessors in this class.
   public static int getBaseFlag() {
      // 294 has its sign bit clear, so the result is negative exactly when ParamBuilder.sOffset is
      // negative, and zero only when sOffset is 294. Example: sOffset -1 gives 294 ^ -1 = -295,
      // which passes both "< 0" and "<= 0" gates; sOffset 294 gives 0, which passes only "<= 0".
      return 294 ^ ParamBuilder.sOffset;
   }

   public static String tempPayUidKey() {
      return ParamBuilder.gateCheck() < 0 ? "temporary_pay_uid" : null;
   }

   public static StringBuilder appendIntSb(Object builder, int value) {
      // The StringBuilder counterpart of appendInt, using the strict verify test instead of
      // getBaseFlag. The two can therefore disagree for the same call site.
      return VerifyConstants.getVerifyFlag() < 0 ? ((StringBuilder)builder).append(value) : null;
   }

   public static String localUidParam() {
      return ParamBuilder.gateCheck() <= 0 ? "&localUid=" : null;
   }

   public static String vipOpParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&op=get&ptype=vip" : null;
   }

   public static String platKey() {
      return getBaseFlag() < 0 ? "plat" : null;
   }

   public static String playProcessText() {
      return RequestStrings.guard() > 0 ? "playProcess -> play -> getSongUrl Params:" : null;
   }

   public static String crossClientPrefix() {
      return ParamBuilder.gateCheck() < 0 ? "getCrossClientPlayUrl:" : null;
   }

   public static String fromParam() {
      return RequestStrings.guard() >= 0 ? "&from=" : null;
   }

   public static String wapiCommonPrefix() {
      return getBaseFlag() < 0 ? "getWapiCommonParams in data = " : null;
   }

   public static String catParam() {
      return RequestStrings.guard() > 0 ? "&cat=" : null;
   }

   public static String kuwoQueryParam() {
      return RequestStrings.guard() > 0 ? "f=kuwo&q=" : null;
   }

   public static String mp4lKey() {
      return VerifyConstants.getVerifyFlag() < 0 ? "MP4L" : null;
   }

   public static String proxyTrySongSuffix() {
      return ParamBuilder.gateCheck() <= 0 ? " m:getProxyTrySongUrlParam e:" : null;
   }

   public static String harmonyOsvParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&harmonyOSV=" : null;
   }

   public static String eSuffix() {
      return getBaseFlag() < 0 ? " e:" : null;
   }

   public static int minOf(int first, int second) {
      // Returns 0 when the gate fails, which cannot be told apart from a genuine minimum of 0. For
      // example, minOf(3, 5) yields 3 only while sOffset is negative, and 0 otherwise.
      return getBaseFlag() < 0 ? Math.min(first, second) : 0;
   }

   public static String fetchMusicByPidTag() {
      return RequestStrings.guard() > 0 ? " m:getFetchMusicByPidUrl" : null;
   }

   public static String purchasedListPrefix() {
      return RequestStrings.guard() >= 0 ? "getPurchasedListUrl:" : null;
   }

   public static String paySwitchTryPrefix() {
      return ParamBuilder.gateCheck() < 0 ? "getPaySwitchTryInfoUrl:" : null;
   }

   public static void addScrollListener(Object recyclerView, Object listener) {
      // Uses the same "<= 0" verify test as addDecoration. For a flag that does not change between
      // the calls, both registrations happen together or neither happens.
      if (VerifyConstants.getVerifyFlag() <= 0) {
         ((RecyclerView)recyclerView).addOnScrollListener((RecyclerView.OnScrollListener)listener);
      }

   }

   public static String encodedKeyA() {
      // encodedKeyA through encodedKeyE are returned exactly as written, with nothing in this
      // class transforming them. Each uses a different flag or comparison, so one flag value can
      // yield some of them and null for others.
      return ParamBuilder.gateCheck() <= 0 ? "\u06e2\u06e3\u06e7" : null;
   }

   public static String encodedKeyB() {
      return RequestStrings.guard() > 0 ? "\u06e5\u06e4" : null;
   }

   public static String encodedKeyC() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "\u06e6\u06e4\u06df" : null;
   }

   public static String songListByTagTag() {
      return ParamBuilder.gateCheck() < 0 ? " m:getSongListByTagUrl" : null;
   }

   public static String hostB64Text() {
      return ParamBuilder.gateCheck() < 0 ? "host + b64Params: " : null;
   }

   public static String hotTagSongListTag() {
      return RequestStrings.guard() > 0 ? " getHotTagSongList Url:" : null;
   }

   public static JSONObject reportJson() {
      // TextUtil and AppConfigUtil results are passed through unchanged. Only the strict verify
      // test decides whether the JSON object is built at all, so a failing gate skips the call
      // entirely.
      return VerifyConstants.getVerifyFlag() < 0 ? AppConfigUtil.buildReportJson() : null;
   }

   public static String corpParam() {
      return getBaseFlag() < 0 ? "&corp=kuwo" : null;
   }

   public static String billbroadUrlPrefix() {
      return ParamBuilder.gateCheck() <= 0 ? "getBillbroadListUrl:" : null;
   }

   public static String reqEncParam() {
      return ParamBuilder.gateCheck() <= 0 ? "&req_enc=utf8&res_enc=utf8" : null;
   }

   public static String skinListPrefix() {
      return getBaseFlag() < 0 ? "getSkinListUrlForLite:" : null;
   }

   public static String wapiParamText() {
      return RequestStrings.guard() >= 0 ? "http -> createWAPIParam data:" : null;
   }

   public static String videoCategoryExceptionText() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getVideoCategoryDetailUrl exception " : null;
   }

   public static String carModelKey() {
      return getBaseFlag() < 0 ? "carModel" : null;
   }

   public static String favoriteUrlPrefix() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "m:getFavoriteUrl url:" : null;
   }

   public static String q36Param() {
      return VerifyConstants.getVerifyFlag() < 0 ? "&q36=" : null;
   }

   public static String osVersionParam() {
      return ParamBuilder.gateCheck() < 0 ? "&osVersion=" : null;
   }

   public static String apiv6Param() {
      return RequestStrings.guard() >= 0 ? "&apiv=6" : null;
   }

   public static String transformTextWith(Object text, boolean option) {
      // The call into TextUtil.transformText happens only for a negative sOffset, and the boolean
      // option is forwarded unchanged.
      return getBaseFlag() < 0 ? TextUtil.transformText((String)text, option) : null;
   }

   public static boolean requestFocusOf(Object view) {
      // false is returned both when the gate fails and when the view declines focus. Callers
      // cannot distinguish the two, and no focus request is made on the failing branch.
      return getBaseFlag() < 0 ? ((View)view).requestFocus() : false;
   }

   public static String hotTaglistKey() {
      return ParamBuilder.gateCheck() < 0 ? "hot_taglist" : null;
   }

   public static String hotKey() {
      return VerifyConstants.getVerifyFlag() < 0 ? "hot" : null;
   }

   public static String queryStringOf(Object text, int start, int end) {
      return ParamBuilder.gateCheck() < 0 ? TextUtil.subText((String)text, start, end) : null;
   }

   public static String fidKey() {
      return getBaseFlag() < 0 ? "fid" : null;
   }

   public static String downloadKey() {
      return RequestStrings.guard() >= 0 ? "download" : null;
   }

   public static String link7VipPrefix() {
      return RequestStrings.guard() > 0 ? "getLink7VipUrl:" : null;
   }

   public static String channelParam() {
      return RequestStrings.guard() >= 0 ? "channel=" : null;
   }

   public static String defaultText() {
      return VerifyConstants.getVerifyFlag() <= 0 ? TextUtil.defaultText() : null;
   }

   public static String srcKey() {
      return ParamBuilder.gateCheck() < 0 ? "src" : null;
   }

   public static String urlManagerUtilsKey() {
      return RequestStrings.guard() >= 0 ? "UrlManagerUtils" : null;
   }

   public static String signParam() {
      return getBaseFlag() <= 0 ? "&sign=" : null;
   }

   public static String encodedKeyD() {
      return getBaseFlag() <= 0 ? "\u06e3\u06e2\u06df" : null;
   }

   public static String subscribeArtistPrefix() {
      return RequestStrings.guard() >= 0 ? "getSubscribeArtistUrl:" : null;
   }

   public static String mobileParam() {
      return RequestStrings.guard() > 0 ? "mobile=" : null;
   }

   public static String playProcessTempUidText() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "playProcess -> play -> getSongUrl use temp uid tempPlayType:" : null;
   }

   public static String youngModePrefix() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getYoungModeClassiyUrl:" : null;
   }

   public static String batchDeletePrefix() {
      return ParamBuilder.gateCheck() < 0 ? "getBatchDeleteSongListUrlForSimple:" : null;
   }

   public static String filenameParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&filename=" : null;
   }

   public static String hasadParam() {
      return VerifyConstants.getVerifyFlag() < 0 ? "&hasad=1" : null;
   }

   public static String exceptionMessage(Object exception) {
      // Accepts only Exception, not any Throwable, and uses the strict verify test. A flag of 0
      // returns null here, while throwableMessage still reads the message.
      return VerifyConstants.getVerifyFlag() < 0 ? ((Exception)exception).getMessage() : null;
   }

   public static String playlistKey() {
      return RequestStrings.guard() > 0 ? "playlist" : null;
   }

   public static String tempPlayUidTypeKey() {
      return RequestStrings.guard() >= 0 ? "temp_play_uid_type" : null;
   }

   public static Iterator iteratorOf(Object set) {
      // A null Set, such as a failed entrySetOf result, throws NullPointerException here once
      // guard is positive. With a guard of 0 or below, null is returned before the cast.
      return RequestStrings.guard() > 0 ? ((Set)set).iterator() : null;
   }

   public static void notifyAdapter(Object adapter) {
      // Strict "< 0" test, unlike addDecoration and addScrollListener, which use "<= 0". A verify
      // flag of exactly 0 registers decorations and listeners but skips this refresh.
      if (VerifyConstants.getVerifyFlag() < 0) {
         ((RecyclerView.Adapter)adapter).notifyDataSetChanged();
      }

   }

   public static String vinylAlbumByStyle() {
      return ParamBuilder.gateCheck() < 0 ? "getVinylAlbumByStyle = " : null;
   }

   public static String vipSongListPrefix() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getVipSongListUrl:" : null;
   }

   public static String dailyDiscoveryPrefix() {
      return ParamBuilder.gateCheck() <= 0 ? "getDailyDiscoveryMusicUrl:" : null;
   }

   public static String formatParam() {
      return RequestStrings.guard() >= 0 ? "&format=" : null;
   }

   public static String mvKey() {
      return ParamBuilder.gateCheck() < 0 ? "mv" : null;
   }

   public static String fmByCategoryTag() {
      return ParamBuilder.gateCheck() < 0 ? " m:getFmByCategoryUrl" : null;
   }

   public static String vinylAlbumDetailTag() {
      return VerifyConstants.getVerifyFlag() <= 0 ? " m:getVinylAlbumDetail" : null;
   }

   public static String jsonPutErrorText() {
      return RequestStrings.guard() > 0 ? "jsonObject put user error:" : null;
   }

   public static String accttypeParam() {
      return ParamBuilder.gateCheck() < 0 ? "&accttype=1" : null;
   }

   public static String modeKey() {
      return VerifyConstants.getVerifyFlag() < 0 ? "mode" : null;
   }

   public static String currentPageParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "currentPage=1" : null;
   }

   public static String moreArtistPostTag() {
      return VerifyConstants.getVerifyFlag() < 0 ? " m:getMoreArtistPostData" : null;
   }

   public static String pageSizeParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&pageSize=" : null;
   }

   public static String searchArtistTag() {
      return VerifyConstants.getVerifyFlag() <= 0 ? " m:getSearchArtistByKeyUrl" : null;
   }

   public static String videoRateInfoPrefix() {
      return getBaseFlag() <= 0 ? "getVideoRateInfoUrl:" : null;
   }

   public static String idKey() {
      return ParamBuilder.gateCheck() < 0 ? "id" : null;
   }

   public static String vinylCollectParam() {
      return ParamBuilder.gateCheck() <= 0 ? "vinylalbumcollect" : null;
   }

   public static String appIdKey() {
      return getBaseFlag() <= 0 ? "appId" : null;
   }

   public static String ttimeKey() {
      return VerifyConstants.getVerifyFlag() < 0 ? "ttime" : null;
   }

   public static String longToString(long value) {
      // Uses String.valueOf, so every long converts, including negative values such as -5, which
      // gives "-5". Only the gate produces null.
      return getBaseFlag() < 0 ? String.valueOf(value) : null;
   }

   public static int hashOf(Object value) {
      // Has no flag check, unlike the accessors. A null argument throws NullPointerException, and
      // the value comes from the argument's own hashCode.
      return value.hashCode();
   }

   public static String q36Key() {
      return getBaseFlag() <= 0 ? "q36" : null;
   }

   public static String appKeyKey() {
      return RequestStrings.guard() >= 0 ? "appKey" : null;
   }

   public static String packageNameKey() {
      return getBaseFlag() < 0 ? "packageName" : null;
   }

   public static String vinylCollectListTag() {
      return RequestStrings.guard() > 0 ? " m:getVinylCollectListURL" : null;
   }

   public static String mvIdKey() {
      return RequestStrings.guard() > 0 ? "mvId" : null;
   }

   public static String devidParam() {
      return getBaseFlag() < 0 ? "&devid=" : null;
   }

   public static String moreArtistInfoPrefix() {
      return getBaseFlag() < 0 ? "getMoreArtistInfoUrlForSimple:" : null;
   }

   public static String searchAlbumPrefix() {
      return ParamBuilder.gateCheck() <= 0 ? "getSearchAlbumByKeyUrl:" : null;
   }

   public static String unameParam() {
      return RequestStrings.guard() >= 0 ? "&uname=" : null;
   }

   public static String urlencodeParam() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "&urlencode=0" : null;
   }

   public static int lengthOf(Object text) {
      // Returns 0 both for an empty string and for a negative guard, so a 0 result does not prove
      // the text is empty.
      return RequestStrings.guard() >= 0 ? ((String)text).length() : 0;
   }

   public static String manufacturerValue() {
      // Reads the android.os.Build field only when gateCheck is 0 or negative; otherwise null is
      // returned.
      return ParamBuilder.gateCheck() <= 0 ? Build.MANUFACTURER : null;
   }

   public static String encodedKeyE() {
      return VerifyConstants.getVerifyFlag() < 0 ? "\u06e3\u06e2\u06e5" : null;
   }

   public static String songListByTagPrefix() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getSongListByTagUrl:" : null;
   }

   public static String artistParam() {
      return RequestStrings.guard() >= 0 ? "&artist=" : null;
   }

   public static String macParam() {
      return getBaseFlag() < 0 ? "&mac=" : null;
   }

   public static String classifyArtistPrefix() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "getClassifyArtistListUrl:" : null;
   }

   public static String albumIdKey() {
      return getBaseFlag() < 0 ? "albumId" : null;
   }

   public static String logFileUrlParam() {
      return RequestStrings.guard() > 0 ? "&logFileUrl=" : null;
   }

   public static String authTokenValue() {
      return VerifyConstants.getVerifyFlag() < 0 ? TextUtil.buildAuthToken() : null;
   }

   public static boolean isAfter(Object date, Object other) {
      // Date.after is strict, so equal dates give false. A false result therefore means the gate
      // failed, the dates are equal, or the first date is earlier.
      return VerifyConstants.getVerifyFlag() < 0 ? ((Date)date).after((Date)other) : false;
   }

   public static String orderKey() {
      return RequestStrings.guard() > 0 ? "order" : null;
   }

   public static Context contextOf(Object fragment) {
      // Fragment.getContext returns null while the fragment is not attached. A null result can
      // come from either that state or the getBaseFlag test.
      return getBaseFlag() <= 0 ? ((Fragment)fragment).getContext() : null;
   }

   public static String playKey() {
      return ParamBuilder.gateCheck() < 0 ? "play" : null;
   }

   /**
    * "&appId=" matches appIdKey's casing and the same getBaseFlag "<= 0" test. It differs from
    * appidParam's lower-case key.
    */
   public static String appIdParam() {
      return getBaseFlag() <= 0 ? "&appId=" : null;
   }

   public static String loginVuidParam() {
      return RequestStrings.guard() > 0 ? "&loginVuid=" : null;
   }

   public static String vinylTypeTag() {
      return ParamBuilder.gateCheck() < 0 ? " m:getVinylTypeUrl" : null;
   }

   public static String searchTipsTag() {
      return RequestStrings.guard() >= 0 ? " m:getSearchTipsUrl" : null;
   }

   public static String composeText(Object text, int start, int end) {
      return VerifyConstants.getVerifyFlag() < 0 ? TextUtil.subText((String)text, start, end) : null;
   }

   public static String settingConfLitePrefix() {
      return VerifyConstants.getVerifyFlag() < 0 ? "getSettingConfUrlForLite:" : null;
   }

   public static String similarSongTag() {
      return getBaseFlag() <= 0 ? " m:getSimilarSongUrl" : null;
   }

   public static String wapiCommonJsonText() {
      return VerifyConstants.getVerifyFlag() <= 0 ? "http -> getWapiCommonJson-CommonParamProcessor-params:" : null;
   }

   public static String tempPlayUidKey() {
      return getBaseFlag() < 0 ? "temp_play_uid" : null;
   }

   public static String fetchFmTag() {
      return VerifyConstants.getVerifyFlag() <= 0 ? " m:getFetchFmByLocationUrl" : null;
   }

   public static String newKey() {
      // Needs a strictly positive guard. A guard of 0 returns null here while the "> =" keys such
      // as downloadKey and fromParam still return text.
      return RequestStrings.guard() > 0 ? "new" : null;
   }
}
