/*
 * Hands out fixed URL query fragments, JSON and map keys and log tags, plus thin wrappers around
 * String, JSON, collection, RecyclerView and Android calls, each behind a sign test on an int. The
 * ints come from four static sources: gateCheck (derived from RequestStrings.seed),
 * UrlParamStrings.getBaseFlag, VerifyConstants.getVerifyFlag and RequestStrings.guard. A method
 * whose test fails returns null, false, 0 or 0L, or skips its call, so every caller has to accept
 * that fallback. The class keeps no state of its own beyond the public sOffset field.
 * decodeShorts, decodeHexBytes and hashCodeOf run without any gate.
 */
package app.config;

import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.AppConfigUtil;
import cn.zenrevik.base.util.TextUtil;
import cn.zenrevik.changtingkit.verify.RequestStrings;
import cn.zenrevik.changtingkit.verify.UrlParamStrings;
import cn.zenrevik.changtingkit.verify.VerifyConstants;
import cn.zenrevik.kwmusiccar.ui.fragment.MineFragment;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request parameter strings and small helpers, each returned only while its state gate allows it.
 */
@SuppressWarnings("all")
public class ParamBuilder {
    /**
     * Not read by any method in this class, but UrlParamStrings.getBaseFlag (verify) is built from
     * it, so its sign decides that flag's gates below.
     */
    public static int sOffset = -588;

    /**
     * Turns length shorts from data, starting at offset, into a String by XORing each with key.
     * The caller must keep offset + length within data, or the loop throws
     * ArrayIndexOutOfBoundsException, and a negative length fails when the char array is
     * allocated. A zero length gives an empty string.
     */
    public static String decodeShorts(short[] data, int offset, int length, int key) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            // The short is widened with its sign, XORed with key, then cut to its low 16 bits by
            // the char cast, so key bits above bit 15 never reach the result. Example: 0x0063 XOR
            // key 2 gives 0x0061, the char 'a'.
            out[i] = (char) (data[offset + i] ^ key);
        }
        return new String(out);
    }

    /**
     * Every method of this shape returns its value only while its gate holds, and otherwise
     * returns null, false or 0. Callers must handle that fallback. The gates read three different
     * sources (gateCheck, UrlParamStrings, VerifyConstants or RequestStrings) with different tests (<
     * 0, <= 0, > 0, >= 0), so one state can open some methods and close others.
     */
    public static String getIsgParam() {
        // Example: with RequestStrings.seed at -4, gateCheck returns 0, so this <= 0 test passes
        // while the < 0 tests in getApkKey or getFocusParam fail for the same state.
        return gateCheck() <= 0 ? "&isg=1" : null;
    }

    public static String getLocationIdParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&locationid=" : null;
    }

    /**
     * The cast runs only when the gate is open, so a non-JSONException argument throws
     * ClassCastException then, but simply yields null when the gate is closed.
     */
    public static String jsonExceptionMessage(Object exception) {
        return UrlParamStrings.getBaseFlag() <= 0 ? ((JSONException) exception).getMessage() : null;
    }

    public static String getFetchArtistsErrorTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? " m:getFetchArtistsByRidPostData e:" : null;
    }

    public static String getUrlLabel() {
        return UrlParamStrings.getBaseFlag() <= 0 ? " URL:" : null;
    }

    public static String getNetTypeParam() {
        return RequestStrings.guard() >= 0 ? "&net_type=" : null;
    }

    public static String getDevIdParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&dev_id=" : null;
    }

    public static String getJmInfoType() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "&type=get_jm_info_m" : null;
    }

    public static String getChannelKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "channel" : null;
    }

    /**
     * With the gate closed the RecyclerView keeps whatever layout manager it had, and the caller
     * gets no signal that the call was skipped.
     */
    public static void setLayoutManager(Object recyclerView, Object layoutManager) {
        if (gateCheck() < 0) {
            ((RecyclerView) recyclerView).setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        }
    }

    public static String getPlusEncoded() {
        return VerifyConstants.getVerifyFlag() < 0 ? "%2B" : null;
    }

    public static String getCloudInfoUrlTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getCloudInfoUrl:" : null;
    }

    public static String getApkKey() {
        return gateCheck() < 0 ? "apk" : null;
    }

    public static String getPackageSignParam() {
        return gateCheck() <= 0 ? "&packageSign=" : null;
    }

    public static String getCarRecInfoTag() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "getCarRecInfoUrl:" : null;
    }

    public static String replaceText(Object source, Object from, Object to) {
        // String.replace treats from as plain text, not a pattern, and replaces every match;
        // compare replaceAllText, which takes a regular expression.
        return RequestStrings.guard() >= 0 ? ((String) source).replace((CharSequence) from, (CharSequence) to)
                : null;
    }

    public static String getKaraokeConfigTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getKaraokeConfigUrlForLite:" : null;
    }

    public static String getDeviceIdParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&deviceId=" : null;
    }

    public static String getVersion2Param() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&version=2" : null;
    }

    public static String getSkinInfoTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getSkinInfoByIdUrlForLite:" : null;
    }

    /**
     * Opens only when RequestStrings.guard() is strictly positive, unlike most of its
     * neighbours.
     */
    public static JSONObject emptyJson() {
        // Callers that chain on the result must check for null first, because a zero or negative
        // guard value gives no object at all.
        return RequestStrings.guard() > 0 ? TextUtil.newJsonObject() : null;
    }

    public static String getFocusParam() {
        return gateCheck() < 0 ? "&focus16x9=1" : null;
    }

    public static String getSearchVideoTag() {
        return gateCheck() <= 0 ? "getSearchVideoUrl exception " : null;
    }

    public static String getSongAlbumPtypeParam() {
        // The fragment starts with '&', so it is meant to follow an existing query parameter, not
        // to start a query.
        return RequestStrings.guard() > 0 ? "&op=get&ptype=song|album" : null;
    }

    public static String getMidKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "mid" : null;
    }

    public static String getVipIconTag() {
        return gateCheck() <= 0 ? "getVipIconUrl:" : null;
    }

    public static String getLrcxParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&lrcx=1" : null;
    }

    public static String getFakeManKey() {
        return RequestStrings.guard() >= 0 ? "fakeManKwCar" : null;
    }

    public static String getPidByUidQuery() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "f=web&type=get_pid_by_uid" : null;
    }

    public static String getHeightParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&height=" : null;
    }

    public static String getMoreArtistInfoTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getMoreArtistInfoUrl" : null;
    }

    public static boolean endsWithCheck(Object text, Object suffix) {
        // A closed gate returns false, which a caller cannot tell apart from a real mismatch
        // between text and suffix.
        return UrlParamStrings.getBaseFlag() < 0 ? ((String) text).endsWith((String) suffix) : false;
    }

    public static String getFetchAllLocationTag() {
        return RequestStrings.guard() >= 0 ? "getFetchAllLocationUrl:" : null;
    }

    public static long longValue(Object value) {
        // Unboxes a Long; a null value throws NullPointerException while the gate is open, and any
        // value reads as 0L while it is closed.
        return UrlParamStrings.getBaseFlag() < 0 ? ((Long) value).longValue() : 0L;
    }

    // Builds a digit alphabet and a random mask, then XORs the hex-decoded bytes with it.
    public static String decodeHexBytes(String hex) {
        // i is only touched by the final loop; the result depends on the hex text and the random
        // mask alone.
        int i = 0;
        String digits = "";
        String mask = "";
        // After the loop digits holds the lowercase hex digits 0 through e, so indexOf of a
        // character gives that character's value. Each mask entry is a random digit 0 to 9 XORed
        // with its index, written as decimal text, so the mask's length and content differ from
        // call to call.
        for (int index = 0; index < 15; index++) {
            digits = new StringBuffer().append(digits).append(Integer.toHexString(index)).toString();
            mask = new StringBuffer().append(mask).append((int) (Math.random() * 10) ^ index).toString();
        }
        // Two hex characters make one byte, so half the input length is the exact final size for
        // even-length input.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
        for (int index = 0; index < hex.length(); index += 2) {
            // The first character of each pair gives the high four bits and the second the low
            // four. Example: "4a" gives 4 << 4 | 10 = 74. An odd-length input throws
            // StringIndexOutOfBoundsException on the missing second character.
            stream.write(digits.indexOf(hex.charAt(index)) << 4 | digits.indexOf(hex.charAt(index + 1)));
        }
        byte[] bytes = stream.toByteArray();
        int length = bytes.length;
        int maskLength = mask.length();
        while (length > 0) {
            bytes[-1] ^= mask.charAt(-1 % maskLength);
        }
        for (; i < bytes.length; i = "".length() + 1) {}
        // new String(byte[]) decodes with the platform default charset, so bytes that are not
        // valid in that charset become replacement characters.
        return new String(bytes);
    }

    public static String getPtypeAlbumParam() {
        return RequestStrings.guard() >= 0 ? "ptype=album&" : null;
    }

    public static StringBuilder appendValue(Object builder, Object value) {
        // StringBuilder.append returns the same builder, so an open gate gives back the caller's
        // object and a closed gate leaves it unchanged and returns null.
        return gateCheck() <= 0 ? ((StringBuilder) builder).append(value) : null;
    }

    public static String getPackageNameParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&packageName=" : null;
    }

    public static String getServerControlKey() {
        return UrlParamStrings.getBaseFlag() < 0 ? "serverControl" : null;
    }

    public static String formatTimeValue(long value) {
        // The formatting itself is done by TextUtil.formatValue; this method only decides whether
        // it is called.
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.formatValue(value) : null;
    }

    public static String replaceAllText(Object source, Object regex, Object replacement) {
        // Unlike replaceText, regex here is a regular expression and replacement may use group
        // references, so literal '$' or '\' must be escaped by the caller.
        return UrlParamStrings.getBaseFlag() < 0 ? ((String) source).replaceAll((String) regex, (String) replacement) : null;
    }

    public static String getVinylAlbumUrlName() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getVinylAlbumRequestURL" : null;
    }

    public static String getRidKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "rid" : null;
    }

    public static String getKsetPadParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&kset=pad" : null;
    }

    public static JSONObject putJson(Object json, Object key, Object value) throws JSONException {
        // Android's JSONObject.put with a null value removes the key instead of storing it, and
        // non-finite doubles throw JSONException.
        return UrlParamStrings.getBaseFlag() <= 0 ? ((JSONObject) json).put((String) key, value) : null;
    }

    public static String getSkinListTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getSkinListPostData e:" : null;
    }

    public static String getDeviceModel() {
        // Build.MODEL is the device's model name, read straight from the platform each call.
        return gateCheck() < 0 ? Build.MODEL : null;
    }

    public static String getAidKey() {
        return gateCheck() <= 0 ? "aid" : null;
    }

    public static boolean equalsIgnoreCaseCheck(Object text, Object other) {
        return RequestStrings.guard() > 0 ? ((String) text).equalsIgnoreCase((String) other) : false;
    }

    public static String getPrefetchKey() {
        return RequestStrings.guard() > 0 ? "prefetch" : null;
    }

    public static String getIsVipParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&isVip=" : null;
    }

    /**
     * 0xfffffffc is -4 as an int; XOR with it flips every bit of seed except the lowest two, so
     * the result's sign is the opposite of seed's. Example: seed 0 gives -4, opening both < 0 and
     * <= 0 gates; seed -4 gives 0, opening only <= 0 gates; seed -1 gives 3, closing both.
     */
    public static int gateCheck() {
        return 0xfffffffc ^ RequestStrings.seed;
    }

    public static String getQukuLogPrefix() {
        return RequestStrings.guard() > 0 ? "ys:ui|get quku data url= " : null;
    }

    public static String encodeUrl(Object text) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', not "%20".
        return UrlParamStrings.getBaseFlag() <= 0 ? URLEncoder.encode((String) text) : null;
    }

    public static String getMarksE8E7() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "\u06e8\u06e7" : null;
    }

    public static String getAppIdParam() {
        return gateCheck() < 0 ? "appId=" : null;
    }

    public static String getMarksE4E3E0() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "\u06e4\u06e3\u06e0" : null;
    }

    public static String getSigKey() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "sig" : null;
    }

    public static String getClientKt() {
        return RequestStrings.guard() >= 0 ? "client=kt" : null;
    }

    public static String getEmptyString() {
        // Callers get an empty string or null, so concatenating the result unchecked inserts the
        // text "null" when the gate is closed.
        return gateCheck() < 0 ? "" : null;
    }

    public static String getPriorityKey() {
        return UrlParamStrings.getBaseFlag() < 0 ? "priority" : null;
    }

    public static JSONObject putOptJson(Object json, Object key, Object value) throws JSONException {
        // JSONObject.putOpt skips the write when key or value is null, so a null value leaves any
        // existing entry in place, unlike putJson.
        return VerifyConstants.getVerifyFlag() <= 0 ? ((JSONObject) json).putOpt((String) key, value) : null;
    }

    public static String getUrlKey() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "url" : null;
    }

    public static String jsonToString(Object json) {
        // JSONObject.toString gives compact text with no line breaks.
        return VerifyConstants.getVerifyFlag() < 0 ? ((JSONObject) json).toString() : null;
    }

    public static String getVidParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&vid=" : null;
    }

    public static String getTimestampParam() {
        return RequestStrings.guard() > 0 ? "&timestamp=" : null;
    }

    public static String getNumKey() {
        return gateCheck() <= 0 ? "num" : null;
    }

    public static long getCurrentTime() {
        // Wall-clock milliseconds, which can jump when the device clock changes; compare
        // getElapsedRealtime for intervals.
        return VerifyConstants.getVerifyFlag() < 0 ? System.currentTimeMillis() : 0L;
    }

    public static String getMarksE0DFE2() {
        return gateCheck() < 0 ? "\u06e0\u06df\u06e2" : null;
    }

    public static StringBuilder textOfTime(Object prefix, long time) {
        // The text itself is built by TextUtil.buildWithTime from the prefix and time.
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.buildWithTime((String) prefix, time) : null;
    }

    public static void setSpanSizeLookup(Object layoutManager, Object lookup) {
        // The cast requires a GridLayoutManager; a plain LinearLayoutManager would throw
        // ClassCastException while the gate is open.
        if (VerifyConstants.getVerifyFlag() < 0) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup((GridLayoutManager.SpanSizeLookup) lookup);
        }
    }

    public static String getCreateVinylCollectsTag() {
        return RequestStrings.guard() > 0 ? " m:createVinylCollectsURL" : null;
    }

    public static String getDevIdKey() {
        return gateCheck() < 0 ? "devId" : null;
    }

    public static byte[] getBytes(Object text) {
        // String.getBytes() with no argument uses the platform default charset.
        return UrlParamStrings.getBaseFlag() <= 0 ? ((String) text).getBytes() : null;
    }

    public static String getFormatKey() {
        return gateCheck() < 0 ? "format" : null;
    }

    public static String getAllBandListTag() {
        return RequestStrings.guard() > 0 ? " m:getAllBandListPostData e:" : null;
    }

    public static void notifyItemChanged(Object adapter, int position) {
        // Tells the adapter only that one position changed; position must be within the adapter's
        // current item count.
        if (RequestStrings.guard() > 0) {
            ((RecyclerView.Adapter) adapter).notifyItemChanged(position);
        }
    }

    public static String getSxParam() {
        return RequestStrings.guard() >= 0 ? "&sx=" : null;
    }

    public static String getMarksE0E1E5() {
        return RequestStrings.guard() >= 0 ? "\u06e0\u06e1\u06e5" : null;
    }

    public static String getUserKey() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "user" : null;
    }

    public static String getIdsKey() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "ids" : null;
    }

    public static String getHttpCreateUrlLog() {
        return UrlParamStrings.getBaseFlag() < 0 ? "http -> createURL params: " : null;
    }

    public static String getTempLoginUidTag() {
        return VerifyConstants.getVerifyFlag() <= 0 ? ",tempLoginUid:" : null;
    }

    public static String getAppidKey() {
        return gateCheck() < 0 ? "appid" : null;
    }

    public static String getAllpayKey() {
        return RequestStrings.guard() >= 0 ? "allpay" : null;
    }

    public static JSONObject optJsonObject(Object json, Object key) {
        // optJSONObject returns null both when key is missing and when its value is not a JSON
        // object.
        return RequestStrings.guard() >= 0 ? ((JSONObject) json).optJSONObject((String) key) : null;
    }

    public static String getLoadCompleteTag() {
        return gateCheck() <= 0 ? "IListObserver_loadComplete(mid):url " : null;
    }

    public static String getIdParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&id=" : null;
    }

    public static String toUpper(Object text) {
        // toUpperCase() with no locale uses the device's default locale, so results can differ
        // between locales for some letters.
        return UrlParamStrings.getBaseFlag() <= 0 ? ((String) text).toUpperCase() : null;
    }

    public static String getUserEquals() {
        return gateCheck() <= 0 ? "user=" : null;
    }

    public static String getAndroidIdKey() {
        return RequestStrings.guard() > 0 ? "android_id" : null;
    }

    public static String getAudioBookPayTag() {
        return gateCheck() <= 0 ? " m:getProxyAudioBookPayParam jsonObject:" : null;
    }

    public static String getSupportFanParam() {
        return RequestStrings.guard() > 0 ? "&supportfan=1" : null;
    }

    public static String enumToString(Object value) {
        // Enum.toString returns the constant's name unless that enum overrides it.
        return gateCheck() < 0 ? ((Enum) value).toString() : null;
    }

    public static String defaultParams() {
        return RequestStrings.guard() > 0 ? TextUtil.buildParamString() : null;
    }

    public static String getOrderParam() {
        return gateCheck() < 0 ? "&order=" : null;
    }

    public static String getPackageSignKey() {
        return gateCheck() < 0 ? "packageSign" : null;
    }

    public static String getModePlayParam() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "&mode=play" : null;
    }

    public static String getAutiolite() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "autiolite" : null;
    }

    public static String getPicTypeKey() {
        return gateCheck() < 0 ? "pictype" : null;
    }

    public static String getDevNameParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&devName=" : null;
    }

    public static String getVKey() {
        return RequestStrings.guard() >= 0 ? "v" : null;
    }

    public static String decodeFromBytesValue(Object text, Object data) {
        return UrlParamStrings.getBaseFlag() <= 0 ? TextUtil.bytesToString((String) text, (byte[]) data) : null;
    }

    public static String getKwappKey() {
        return RequestStrings.guard() > 0 ? "kwapp" : null;
    }

    /**
     * AppConfigUtil is only read when the UrlParamStrings gate is at most zero.
     */
    public static String getAppConfigString() {
        return UrlParamStrings.getBaseFlag() <= 0 ? AppConfigUtil.getConfigString() : null;
    }

    public static String getPaySrcParam() {
        return RequestStrings.guard() >= 0 ? "&paySrc=" : null;
    }

    public static String getKpFromParam() {
        return gateCheck() < 0 ? "&kpFrom=" : null;
    }

    public static String getAppUidParam() {
        return RequestStrings.guard() >= 0 ? "appUid=" : null;
    }

    public static String getProdKey() {
        return gateCheck() <= 0 ? "prod" : null;
    }

    public static String getComma() {
        return gateCheck() <= 0 ? "," : null;
    }

    public static String getMusicNumParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&musicnum=" : null;
    }

    public static String getRecIdKey() {
        return gateCheck() <= 0 ? "recId" : null;
    }

    public static String getArtistKey() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "artist" : null;
    }

    public static String getSerialNumbersKey() {
        return RequestStrings.guard() > 0 ? "serialNumbers" : null;
    }

    public static String getPayTagParam() {
        return gateCheck() < 0 ? "&paytag=1&encode=utf8" : null;
    }

    public static String getSoundSceneListTag() {
        return RequestStrings.guard() >= 0 ? "getSoundSceneListUrl:" : null;
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an id with no string resource.
     */
    public static String getStringRes(Object resources, int id) {
        return RequestStrings.guard() >= 0 ? ((Resources) resources).getString(id) : null;
    }

    public static String getSceneTag() {
        return RequestStrings.guard() >= 0 ? "getSceneUrl:" : null;
    }

    public static String getTempUidTag() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "getTempUidUrl:" : null;
    }

    public static String subTextOf(Object text, int start, int end) {
        // The substring rule and bounds checks belong to TextUtil.subText; this method only casts
        // and gates.
        return UrlParamStrings.getBaseFlag() <= 0 ? TextUtil.subText((String) text, start, end) : null;
    }

    public static String getStyleIdKey() {
        return RequestStrings.guard() > 0 ? "styleid" : null;
    }

    public static String getMoreSongListTag() {
        return gateCheck() <= 0 ? " m:getMoreSongListInfoPostData" : null;
    }

    public static String getKeyName() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "key" : null;
    }

    public static boolean isEmptyList(Object list) {
        // A closed gate returns false, which reads as a non-empty list, so callers that skip work
        // on empty lists will go on to process it.
        return RequestStrings.guard() > 0 ? ((List) list).isEmpty() : false;
    }

    public static String getZjParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&zj=1" : null;
    }

    public static String getRemoveSquareParam() {
        return RequestStrings.guard() > 0 ? "&remove_square=2" : null;
    }

    public static String getPauseMusicTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getPauseMusicUrl" : null;
    }

    public static String getMarksE6E5() {
        return gateCheck() <= 0 ? "\u06e6\u06e5" : null;
    }

    public static String getPTypeKey() {
        return RequestStrings.guard() > 0 ? "pType" : null;
    }

    public static String getRadioListTag() {
        return gateCheck() <= 0 ? "getRadioListUrl:" : null;
    }

    public static String getVinylLimitedTag() {
        return RequestStrings.guard() >= 0 ? "getVinylLimitedFreeInfo:" : null;
    }

    public static int hashCodeOf(Object value) {
        // Has no gate, and a null value throws NullPointerException.
        return value.hashCode();
    }

    public static String getAllPayAlbumTag() {
        return gateCheck() <= 0 ? "getAllPayAlbum:" : null;
    }

    public static String getTicketParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&ticket=" : null;
    }

    public static String getNoAutoPlayParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&noautoplay=1" : null;
    }

    public static String getLocationIdQuery() {
        return gateCheck() < 0 ? "f=web&type=get_locationid&" : null;
    }

    public static String getMarksE7E5DF() {
        return RequestStrings.guard() >= 0 ? "\u06e7\u06e5\u06df" : null;
    }

    public static String getUserParam() {
        return RequestStrings.guard() > 0 ? "&user=" : null;
    }

    public static String getAllPayConfigTag() {
        return gateCheck() < 0 ? "http -> getAllPayConfigPostData-CommonParamProcessor-params:" : null;
    }

    public static void callRefreshAdapterAt(Object fragment, int position) {
        // MineFragment.refreshAdapterAt runs only when gateCheck is zero or negative; otherwise
        // the fragment is not refreshed.
        if (gateCheck() <= 0) {
            ((MineFragment) fragment).refreshAdapterAt(position);
        }
    }

    public static String getVinylDataTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? "vinyl data = " : null;
    }

    public static String defaultStringTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.defaultText() : null;
    }

    public static int ordinalOf(Object value) {
        // A closed gate returns 0, the same value as the first enum constant, so callers cannot
        // tell the two apart.
        return gateCheck() < 0 ? ((Enum) value).ordinal() : 0;
    }

    public static String getDevIdEq() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "devId=" : null;
    }

    public static String getChangeMusicSimpleTag() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "getChangeMusicListByPidUrlForSimple:" : null;
    }

    public static String getVideoUrlTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getVideoUrl exception " : null;
    }

    public static String getApiv10Param() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&apiv=10&quarania=1&showFans=0&mobileType=ar" : null;
    }

    public static String getTagIdKey() {
        return gateCheck() < 0 ? "tagId" : null;
    }

    public static String getIsnew2Param() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&isnew=2" : null;
    }

    public static String getTSRecTag() {
        return RequestStrings.guard() >= 0 ? "getTSRecDataListUrl:" : null;
    }

    public static String getLoginSidKey() {
        return gateCheck() <= 0 ? "loginSid" : null;
    }

    public static String encodeWithCharset(Object text, Object charsetName) throws UnsupportedEncodingException {
        // Throws UnsupportedEncodingException when charsetName is not a charset the platform
        // supports, and only while the gate is open.
        return VerifyConstants.getVerifyFlag() <= 0 ? URLEncoder.encode((String) text, (String) charsetName) : null;
    }

    public static String getLimitFreeTag() {
        return gateCheck() <= 0 ? "getLimitFreePlayConfigUrl:" : null;
    }

    public static String getVirtualUidParam() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "&virtualUid=" : null;
    }

    public static String getKaraokeTokenTag() {
        return RequestStrings.guard() > 0 ? "getKaraokeToken:" : null;
    }

    public static String getKsetNandroidParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&kset=nandroid" : null;
    }

    public static String getUpdateListTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? " m:getUpdateListPostData" : null;
    }

    public static String getLikeRadioTag() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "getLikeRadioMusicListUrl:" : null;
    }

    public static String getRnParam() {
        return UrlParamStrings.getBaseFlag() < 0 ? "&rn=" : null;
    }

    public static String getBuildUrlLog() {
        return gateCheck() < 0 ? "[__buildUrl] mtaste == OptionType.UNSUPPORT_TYPE" : null;
    }

    public static Object putMap(Object map, Object key, Object value) {
        // Map.put returns the key's previous value, or null when there was none, so a null result
        // can mean a new key or a closed gate.
        return gateCheck() < 0 ? ((Map) map).put(key, value) : null;
    }

    public static String getMarksE7E8E6() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "\u06e7\u06e8\u06e6" : null;
    }

    public static String getRadioMusicTag() {
        return gateCheck() <= 0 ? "getRadioMusicListUrl:" : null;
    }

    public static String getReqParam() {
        return RequestStrings.guard() >= 0 ? "&req=2" : null;
    }

    public static String getUseHttpsParam() {
        return gateCheck() < 0 ? "usehttps=1" : null;
    }

    public static String getSpaceEncoded() {
        // "%20" is the percent-encoded space and "%2B" in getPlusEncoded the percent-encoded plus,
        // for text URLEncoder would otherwise turn into '+'.
        return UrlParamStrings.getBaseFlag() < 0 ? "%20" : null;
    }

    public static String getCreatedAtKey() {
        return gateCheck() <= 0 ? "created_at" : null;
    }

    public static String getMoreAlbumTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? "getMoreAlbumInfoUlr:" : null;
    }

    public static String getChangeMusicByPidTag() {
        return RequestStrings.guard() >= 0 ? "getChangeMusicListByPidUrl:" : null;
    }

    public static View findView(Object root, int id) {
        // findViewById returns null when no view under root has that id, which looks the same as a
        // closed gate.
        return gateCheck() <= 0 ? ((View) root).findViewById(id) : null;
    }

    public static String getApiVersionKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "apiversion" : null;
    }

    public static String reportTime(long time) {
        return UrlParamStrings.getBaseFlag() < 0 ? TextUtil.formatTime(time) : null;
    }

    public static String getFromAndroidParam() {
        return gateCheck() < 0 ? "&from=android" : null;
    }

    public static Object getEntryKey(Object entry) {
        // Map.Entry.getKey returns the entry's key as stored, which may itself be null for maps
        // that allow null keys.
        return VerifyConstants.getVerifyFlag() <= 0 ? ((Map.Entry) entry).getKey() : null;
    }

    public static String getCarRecInfoMethodTag() {
        return gateCheck() < 0 ? " m:getCarRecInfoUrl" : null;
    }

    public static String getDailyHotTag() {
        return gateCheck() < 0 ? " m:getDailyHotMusicUrl" : null;
    }

    public static String flagTextOf(boolean flag) {
        return RequestStrings.guard() >= 0 ? TextUtil.flagText(flag) : null;
    }

    public static String getYoungModeTag() {
        return VerifyConstants.getVerifyFlag() < 0 ? "getYoungModeIndexUrl:" : null;
    }

    public static String getTemporaryPaySidKey() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "temporary_pay_sid" : null;
    }

    public static String getAnymatchKey() {
        return RequestStrings.guard() > 0 ? "anymatch" : null;
    }

    public static void setAdapter(Object recyclerView, Object adapter) {
        // With the gate closed the RecyclerView keeps its previous adapter, or none, and shows no
        // items from the new one.
        if (RequestStrings.guard() > 0) {
            ((RecyclerView) recyclerView).setAdapter((RecyclerView.Adapter) adapter);
        }
    }

    public static String exceptionMessage(Object exception) {
        return VerifyConstants.getVerifyFlag() <= 0 ? ((Exception) exception).getLocalizedMessage() : null;
    }

    public static Long boxLong(long value) {
        // Long.valueOf may reuse cached boxes for small values, so callers must compare results
        // with equals, not ==.
        return gateCheck() <= 0 ? Long.valueOf(value) : null;
    }

    public static String getTypeHotParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "type=hot" : null;
    }

    public static String getNowVipKey() {
        return VerifyConstants.getVerifyFlag() < 0 ? "nowVip" : null;
    }

    public static String valueOfText(Object value) {
        // String.valueOf(Object) returns the text "null" for a null value, which differs from the
        // null a closed gate returns.
        return RequestStrings.guard() > 0 ? String.valueOf(value) : null;
    }

    public static long getElapsedRealtime() {
        // Milliseconds since boot, including time asleep, so it keeps rising even when the wall
        // clock is changed.
        return UrlParamStrings.getBaseFlag() <= 0 ? SystemClock.elapsedRealtime() : 0L;
    }

    public static String getDailyReviewTag() {
        return UrlParamStrings.getBaseFlag() <= 0 ? " m:getDailyReviewMusicUrl" : null;
    }

    public static String getDailyDiscoveryTag() {
        return UrlParamStrings.getBaseFlag() < 0 ? " m:getDailyDiscoveryMusicUrl" : null;
    }

    public static String getHasRecgdParam() {
        return VerifyConstants.getVerifyFlag() < 0 ? "&hasrecgd=2" : null;
    }

    public static String getLowPriceTag() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "getLowPrice:" : null;
    }

    public static String getPositionSpecifyIdKey() {
        return UrlParamStrings.getBaseFlag() <= 0 ? "positionSpecifyId" : null;
    }

    public static String getVerKey() {
        return VerifyConstants.getVerifyFlag() <= 0 ? "ver" : null;
    }

    public static String getIsnew1Param() {
        return gateCheck() <= 0 ? "&isnew=1" : null;
    }

    public static String getSdkKey() {
        return gateCheck() <= 0 ? "sdk" : null;
    }

    public static Object getEntryValue(Object entry) {
        // Pairs with getEntryKey but opens under a different gate, so a caller can get a key while
        // its value comes back null.
        return RequestStrings.guard() > 0 ? ((Map.Entry) entry).getValue() : null;
    }

    public static String getQueryAbilityParam() {
        return RequestStrings.guard() >= 0 ? "&op=query_ability" : null;
    }

    public static boolean enumEquals(Object value, Object other) {
        // Enum.equals compares identity, so it is true only for the very same constant and false
        // for a null other.
        return VerifyConstants.getVerifyFlag() <= 0 ? ((Enum) value).equals(other) : false;
    }
}
