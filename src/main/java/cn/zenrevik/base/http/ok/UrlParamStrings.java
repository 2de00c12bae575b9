/*
 * Supplies fixed query-string fragments, JSON keys, log labels and thin wrappers over Android,
 * org.json and collection calls. Each one sits behind one of four external static checks:
 * RequestStrings.guard, VerifyConstants.getVerifyFlag, ParamBuilder.gateCheck, or getBaseFlag on
 * the same-named class in the verify package. A gated method reads its check once per call and
 * compares it to zero with its own operator, so two methods on the same check can disagree when
 * the value is exactly zero. No gated method keeps state between calls. When a gate is closed,
 * strings and objects come back null, booleans false and numbers 0, and void methods do nothing. A
 * few helpers run ungated: two XOR-based text decoders, computeFlag and hashOf.
 */
package cn.zenrevik.base.http.ok;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.TextUtil;
import cn.zenrevik.changtingkit.verify.VerifyConstants;
import cn.zenrevik.changtingkit.verify.RequestStrings;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ParamBuilder;

// Each accessor yields its value only when the guarding check passes, otherwise a default.
public class UrlParamStrings {
    public static int initialValue = 125;

    /**
     * XORs each of the len shorts starting at data[offset] with key, then narrows the result to a
     * char, which keeps only its low 16 bits. For example, shorts 3 and 1 with key 2 give chars 1
     * and 3. A len of 0 yields an empty string. A negative len throws NegativeArraySizeException,
     * and a range that runs past either end of data throws ArrayIndexOutOfBoundsException.
     */
    public static String decodeShorts(short[] data, int offset, int len, int key) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (char) (data[offset + i] ^ key);
        }
        return new String(out);
    }

    /**
     * The String cast runs only when guard is strictly positive, and then a non-String argument
     * throws ClassCastException even though the parameter is typed Object. How the query is signed
     * and what encode changes are left to TextUtil.buildSignedQuery. A guard of 0 or below returns
     * null without touching params.
     */
    public static String signedQueryOrNull(Object params, boolean encode) {
        if (RequestStrings.guard() > 0) {
            return TextUtil.buildSignedQuery((String) params, encode);
        }
        return null;
    }

    public static String tmParam() {
        // The verify-package class is written out in full because inside this file the simple name
        // UrlParamStrings resolves to this class itself. With a base flag of exactly 0, this
        // method returns "&tm=" because it tests <= 0. At that same value, dataParam tests < 0 and
        // returns null.
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "&tm=";
        }
        return null;
    }

    public static String resHttpsOff() {
        // Uses the same check and operator as resHttpsOn, so the two open and close together. Both
        // carry a trailing ampersand, so they belong before another pair, not after one.
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "res_https=0&";
        }
        return null;
    }

    public static String fiveOneVoiceAlbumLabel() {
        // Matches fiveOneMethod by text, but the two depend on different checks: gateCheck here
        // and the verify flag there. One can therefore return text while the other returns null.
        if (ParamBuilder.gateCheck() <= 0) {
            return "getFiveOneVoiceAlbumUrl:";
        }
        return null;
    }

    public static String uidParam() {
        // Opens only on a strictly positive guard, whereas uidKey also opens at zero. So at guard
        // 0 only the bare "uid=" form without the ampersand is available.
        if (RequestStrings.guard() > 0) {
            return "&uid=";
        }
        return null;
    }

    public static String bcTokenParam() {
        // Like the other leading-ampersand fragments, it ends in "=", so the caller appends the
        // value right after it.
        if (RequestStrings.guard() > 0) {
            return "&bc_token=";
        }
        return null;
    }

    public static String dataParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&data=";
        }
        return null;
    }

    public static String tryTokenLabel() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "getTryTokenUrl:";
        }
        return null;
    }

    public static String appUidParam() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "&appuid=";
        }
        return null;
    }

    public static String offsetKey() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "offset";
        }
        return null;
    }

    /**
     * Matches recommendHotMethod by text, yet this label hangs on gateCheck and that method on the
     * base flag, so either may be null alone.
     */
    public static String recommendHotLabel() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "getRecommendAndHotSongListUrl:";
        }
        return null;
    }

    /**
     * Each open call returns whatever TextUtil.newJsonObject produces. Nothing is cached here, so
     * a caller that needs one shared object must hold on to it itself.
     */
    public static JSONObject baseJson() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return TextUtil.newJsonObject();
        }
        return null;
    }

    public static String isBindOff() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "isBind=0";
        }
        return null;
    }

    /**
     * Pairs with billboardFetchMethod, which opens only on a positive guard while this label opens
     * on a base flag of zero or below.
     */
    public static String billboardFetchLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getFetchMusicByByBillBoardIdUrl:";
        }
        return null;
    }

    public static String randomCodeParam() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "&randomcode=";
        }
        return null;
    }

    public static String newCateParam() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "&newcate=1";
        }
        return null;
    }

    /**
     * Only the String cast happens here. Index handling is left to TextUtil.subText.
     */
    public static String gatedSlice(Object source, int start, int end) {
        // When the base flag is positive, the cast is skipped, so even a non-String source raises
        // no error and null comes back.
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return TextUtil.subText((String) source, start, end);
        }
        return null;
    }

    public static String idParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            // Unlike most prefixes here, the value is already part of the text, so it can be
            // appended as is with nothing after it.
            return "&id=4681";
        }
        return null;
    }

    public static String loginOffParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&login=0";
        }
        return null;
    }

    /**
     * Holds three key=value pairs with no leading ampersand, so it fits at the start of a query or
     * after a separator the caller has already added.
     */
    public static String ridPicQuery() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "type=rid_pic&pictype=url&content=list";
        }
        return null;
    }

    public static String deviceName() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            // Returns the platform's Build.DEVICE value for the running device. This method adds
            // only the gate check around it.
            return Build.DEVICE;
        }
        return null;
    }

    public static String uidKey() {
        // The guard test is >= 0, one of the looser variants. A guard of exactly 0 still returns
        // "uid=".
        if (RequestStrings.guard() >= 0) {
            return "uid=";
        }
        return null;
    }

    public static String devNameParam() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "&dev_name=";
        }
        return null;
    }

    public static String arQuery() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "f=ar&q=";
        }
        return null;
    }

    public static String ilogType() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "type=ilog";
        }
        return null;
    }

    /**
     * Matches songListFetchMethod by text, but that method needs a strictly positive guard, while
     * this one needs a verify flag of zero or below.
     */
    public static String songListFetchLabel() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "getFetchMusicBySongListIdUrl:";
        }
        return null;
    }

    public static String vipverParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "&vipver=";
        }
        return null;
    }

    public static String localUidKey() {
        // Uses a strict < 0 test, unlike most verify-flag accessors here that accept zero. At a
        // verify flag of exactly 0, localUidKey returns null while offsetKey returns "offset".
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "localUid";
        }
        return null;
    }

    public static String pageKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "page=";
        }
        return null;
    }

    public static String rnFour() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "&rn=4";
        }
        return null;
    }

    /**
     * org.json's optLong yields 0 for a missing key or a value it cannot read as a number, which
     * is the same as the closed-gate result. A return of 0 therefore does not tell these cases
     * apart. A numeric string is coerced, so {"n":"12"} with key "n" gives 12. Arguments of the
     * wrong type throw ClassCastException.
     */
    public static long jsonLong(Object jsonObj, Object key) {
        if (ParamBuilder.gateCheck() <= 0) {
            return ((JSONObject) jsonObj).optLong((String) key);
        }
        return 0L;
    }

    public static String signParam() {
        if (RequestStrings.guard() > 0) {
            return "sign=";
        }
        return null;
    }

    /**
     * When the guard is negative, this returns false, so a loop driven by it ends at once. At a
     * guard of exactly 0, this method still asks the iterator, while nextItem requires a positive
     * guard and returns null without advancing.
     */
    public static boolean hasNext(Object obj) {
        if (RequestStrings.guard() >= 0) {
            return ((Iterator) obj).hasNext();
        }
        return false;
    }

    public static String favoriteStateLabel() {
        if (RequestStrings.guard() >= 0) {
            return "getFavoriteStateUrl:";
        }
        return null;
    }

    public static String loginNpLabel() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "LOGIN_NP_URL:";
        }
        return null;
    }

    public static String vmacParam() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "&vmac=";
        }
        return null;
    }

    public static String resHttpsKey() {
        // The test is strict, so at gateCheck 0 this key is null while resHttpsOff and resHttpsOn,
        // on the verify flag, may still be open.
        if (ParamBuilder.gateCheck() < 0) {
            return "res_https";
        }
        return null;
    }

    public static String devTypeParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&devType=";
        }
        return null;
    }

    public static String listKey() {
        if (RequestStrings.guard() > 0) {
            return "list";
        }
        return null;
    }

    /**
     * Carries a leading space and an "m:" marker, so it can be joined directly onto preceding
     * text.
     */
    public static String recommendHotMethod() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return " m:getRecommendAndHotSongListUrl";
        }
        return null;
    }

    /**
     * utf8LowerName gives the same charset name in lowercase under a different gate. Java charset
     * lookups ignore case, so either form names the same charset.
     */
    public static String utf8Name() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "UTF-8";
        }
        return null;
    }

    /**
     * Fragment.getActivity returns null when the fragment is not attached, so a null result can
     * mean either that the gate is closed or that the fragment is detached.
     */
    public static FragmentActivity fragmentActivity(Object fragment) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return ((Fragment) fragment).getActivity();
        }
        return null;
    }

    /**
     * StringBuilder.toString returns a snapshot, so later appends to the builder do not change the
     * returned string.
     */
    public static String builderText(Object builder) {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return ((StringBuilder) builder).toString();
        }
        return null;
    }

    /**
     * Returned exactly as written, with no decoding in this method. encodedLiteralTwo uses the
     * same base-flag test.
     */
    public static String encodedLiteral() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "\u06e3\u06df\u06e3";
        }
        return null;
    }

    public static String opBoughtParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "op=bought&";
        }
        return null;
    }

    public static String brParam() {
        if (RequestStrings.guard() >= 0) {
            return "&br=";
        }
        return null;
    }

    public static String fiveOneMethod() {
        // Opens on the verify flag, while its label counterpart fiveOneVoiceAlbumLabel opens on
        // gateCheck.
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return " m:getFiveOneVoiceAlbumUrl";
        }
        return null;
    }

    public static String invalidRequestMsg() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "_build url: invalid request type";
        }
        return null;
    }

    public static String voiceTipLabel() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "getVoiceTipInfoUrl:";
        }
        return null;
    }

    /**
     * AtomicBoolean.get is a volatile read, so it sees a value set by another thread. A closed
     * gate reports false no matter what the flag holds.
     */
    public static boolean atomicFlag(Object atomic) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return ((AtomicBoolean) atomic).get();
        }
        return false;
    }

    public static String sourceIdKey() {
        if (ParamBuilder.gateCheck() < 0) {
            return "sourceid";
        }
        return null;
    }

    /**
     * Not gated. The result depends only on RequestStrings.seed. XOR with the same constant is its
     * own inverse, e.g. seed 1 gives 668, and 668 ^ 669 gives 1 back.
     */
    public static int computeFlag() {
        // The XOR is recomputed on every call, so any later change to RequestStrings.seed changes
        // the result. A negative seed gives a negative result; for example, -1 ^ 669 is -670.
        return RequestStrings.seed ^ 669;
    }

    public static String encodedLiteralTwo() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "\u06e8\u06df\u06e4";
        }
        return null;
    }

    public static String locationIdKey() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "locationId";
        }
        return null;
    }

    public static String vipverKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "vipver";
        }
        return null;
    }

    /**
     * String.trim removes leading and trailing characters at or below U+0020, so "  a b " becomes
     * "a b". A null obj throws NullPointerException when the gate is open.
     */
    public static String trimmedText(Object obj) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return ((String) obj).trim();
        }
        return null;
    }

    public static String useHttpsParam() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "&useHttps=1";
        }
        return null;
    }

    /**
     * Returns the digit as a string rather than a number, as oneValue and thirtyTwo also do, so
     * callers can append it to text directly.
     */
    public static String twoValue() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "2";
        }
        return null;
    }

    public static String hdParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&hd=";
        }
        return null;
    }

    public static String brandName() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "acme";
        }
        return null;
    }

    public static String allBandMethod() {
        if (RequestStrings.guard() >= 0) {
            return " m:getAllBandListUrl";
        }
        return null;
    }

    public static String uidName() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "uid";
        }
        return null;
    }

    public static String resHttpsOn() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            // Opens and closes together with resHttpsOff because both use the verify flag with <=
            // 0.
            return "res_https=1&";
        }
        return null;
    }

    /**
     * Iterator.next advances the iterator and throws NoSuchElementException once it is exhausted.
     * A closed gate returns null without advancing.
     */
    public static Object nextItem(Object iterator) {
        if (RequestStrings.guard() > 0) {
            return ((Iterator) iterator).next();
        }
        return null;
    }

    public static String fParam() {
        if (RequestStrings.guard() > 0) {
            return "f=";
        }
        return null;
    }

    public static String songNameKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "songname";
        }
        return null;
    }

    public static String acctTypeKey() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "accttype";
        }
        return null;
    }

    public static String typePrefix() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "type=";
        }
        return null;
    }

    public static String albumMusicMethod() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return " m:getAlbumMusicUrl";
        }
        return null;
    }

    public static String tagIdParam() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "&tagId=";
        }
        return null;
    }

    public static String harmonyOsName() {
        if (ParamBuilder.gateCheck() < 0) {
            return "HarmonyOS";
        }
        return null;
    }

    public static String vinylCollectName() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "vinylalbumCollectList";
        }
        return null;
    }

    public static String vinylStyleMethod() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return " m:getVinylAlbumByStyle";
        }
        return null;
    }

    public static String allPayLabel() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "getAllPayBase64Url:";
        }
        return null;
    }

    /**
     * A closed gate reports size 0, so a loop bounded by this result runs no iterations. A null
     * list throws NullPointerException when the gate is open.
     */
    public static int listSize(Object list) {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return ((List) list).size();
        }
        return 0;
    }

    /**
     * Requires a strictly positive guard, so at guard 0 or below only the label form from
     * billboardFetchLabel can be non-null.
     */
    public static String billboardFetchMethod() {
        if (RequestStrings.guard() > 0) {
            return " m:getFetchMusicByByBillBoardIdUrl";
        }
        return null;
    }

    public static String checkName() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "CHECK";
        }
        return null;
    }

    public static String opKey() {
        if (ParamBuilder.gateCheck() < 0) {
            return "op";
        }
        return null;
    }

    public static String encodeUtf8Param() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&encode=utf8";
        }
        return null;
    }

    public static String musicTokenKey() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "musicToken";
        }
        return null;
    }

    /**
     * Shares gateCheck with catEmptyMsg but uses a strict test. At exactly 0, only catEmptyMsg
     * returns text.
     */
    public static String sizeLessMsg() {
        if (ParamBuilder.gateCheck() < 0) {
            return "[__buildUrl] size less than 1";
        }
        return null;
    }

    public static String dailyMusicLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "getDailyMusicUrl:";
        }
        return null;
    }

    public static String devParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&dev=";
        }
        return null;
    }

    public static String romaLyricMethod() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return " m:getHasRomaLyricUrl";
        }
        return null;
    }

    /**
     * The whole result comes from TextUtil.buildParamString. This method adds only the strict
     * verify-flag test.
     */
    public static String buildQuery() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return TextUtil.buildParamString();
        }
        return null;
    }

    public static String loginOnParam() {
        if (RequestStrings.guard() > 0) {
            return "&login=1";
        }
        return null;
    }

    public static String tempSessionLabel() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return ",tempSessionId:";
        }
        return null;
    }

    /**
     * Does nothing when the base flag is zero or positive, and the caller gets no sign that no
     * activity was started. When the gate is open, androidx's Fragment.startActivity throws
     * IllegalStateException if the fragment is not attached.
     */
    public static void startFragmentActivity(Object fragment, Object intent) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            ((Fragment) fragment).startActivity((Intent) intent);
        }
    }

    // Hex-decodes the input and XORs the bytes with a randomly generated key.
    public static String decodeHexWithKey(String hex) {
        // Builds the lookup string from Integer.toHexString of 0 through 14, which gives the
        // lowercase digits 0 to e, so indexOf recovers a digit's value. In the same pass, key
        // collects the decimal text of a random digit from 0 to 9 XORed with the loop index. The
        // key therefore changes from call to call and is at least 15 characters long.
        String num = "";
        String key = "";
        for (int i = 0; i < 15; i++) {
            num = new StringBuffer().append(num).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append(((int) (Math.random() * 10.0d)) ^ i).toString();
        }
        // Sized at one byte per two hex characters, and ByteArrayOutputStream grows if more is
        // written. A null hex throws NullPointerException here.
        ByteArrayOutputStream output = new ByteArrayOutputStream(hex.length() / 2);
        for(int i = 0; true; i += 2) {
            if(i >= hex.length()) {
                break;
            }
            // indexOf returns -1 for any character missing from the lookup string, such as 'f' or
            // an uppercase letter. Worked example: "4a" gives 4 << 4 = 64, then 64 | 10 = 74, and
            // write keeps only the low eight bits of that int.
            int offset = num.indexOf(hex.charAt(i));
            offset = offset << 4;
            // The second digit of each pair is read without a bounds check, so an odd-length input
            // throws StringIndexOutOfBoundsException on its last character.
            int j = i + 1;
            int offset2 = num.indexOf(hex.charAt(j));
            int result = offset | offset2;
            output.write(result);
        }
        byte[] decoded = output.toByteArray();
        String b = "a";
        while(b.length() > 0) {
            b = "";
            if("".length() == 0) {
                b = "a";
            }
        }
        int decByteLen = b.length();
        int keyLen = key.length();
        for(int i = 0; i < decByteLen; i++) {
            // Cycles through the key: with a 15-character key, byte 17 uses index 17 % 15 = 2. The
            // key character's char code is what gets XORed, not its digit value, so '3'
            // contributes 51.
            int keyIdx = i % keyLen;
            char keyChar = key.charAt(keyIdx);
            decoded[i] = (byte) (decoded[i] ^ keyChar);
        }
        for(int i = 0; i < decoded.length; i = "".length() + 1) {
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(decoded);
    }

    public static Integer boxedInt(int val) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            // Integer.valueOf returns cached instances for values from -128 to 127, so boxed
            // results in that range can be the same object.
            return Integer.valueOf(val);
        }
        return null;
    }

    public static String fetchNewMethod() {
        if (RequestStrings.guard() > 0) {
            return " m:getFetchNewMusicUrl";
        }
        return null;
    }

    /**
     * The String cast happens here; the range handling itself is done by
     * TextUtil.subText.
     */
    public static String gatedRange(Object obj, int start, int end) {
        if (RequestStrings.guard() > 0) {
            // Depends on the guard, not on the base flag that gatedSlice checks, so the two slice
            // helpers open under different conditions.
            return TextUtil.subText((String) obj, start, end);
        }
        return null;
    }

    public static String wapiParamsMethod() {
        if (RequestStrings.guard() >= 0) {
            return " m:getWapiCommonParams";
        }
        return null;
    }

    public static String createDefaultTextValue() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return TextUtil.defaultText();
        }
        return null;
    }

    public static String artistsRidLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getFetchArtistsByRidUrlForSimple:";
        }
        return null;
    }

    public static String dailyReviewLabel() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "getDailyReviewMusicUrl:";
        }
        return null;
    }

    public static String subscribeArtistMethod() {
        if (ParamBuilder.gateCheck() < 0) {
            return " m:getSubscribeArtistUrl";
        }
        return null;
    }

    public static String carName() {
        if (ParamBuilder.gateCheck() < 0) {
            return "car";
        }
        return null;
    }

    public static String devKeyParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&devkey=";
        }
        return null;
    }

    /**
     * androidx's Fragment.getResources throws IllegalStateException when the fragment has no
     * attached context. Only a closed gate yields null.
     */
    public static Resources fragmentResources(Object fragment) {
        if (RequestStrings.guard() > 0) {
            return ((Fragment) fragment).getResources();
        }
        return null;
    }

    /**
     * Returns the same buffer so calls can be chained. A null text appends the four characters
     * "null". A closed gate returns null, and any further chained call on that result would throw
     * NullPointerException.
     */
    public static StringBuffer appendText(Object buffer, Object text) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return ((StringBuffer) buffer).append((String) text);
        }
        return null;
    }

    public static String queryIdsParam() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "op=query&ids=";
        }
        return null;
    }

    public static String surlKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "surl";
        }
        return null;
    }

    /**
     * The message ends with a full-width colon, not an ASCII one, so text joined after it follows
     * that character directly.
     */
    public static String limitConfigErrorMsg() {
        if (ParamBuilder.gateCheck() < 0) {
            return "创建限免配置URL错误：";
        }
        return null;
    }

    public static String songListFetchMethod() {
        if (RequestStrings.guard() > 0) {
            return " m:getFetchMusicBySongListIdUrl";
        }
        return null;
    }

    public static String randomCodeKey() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "randomcode";
        }
        return null;
    }

    public static String albumKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "album";
        }
        return null;
    }

    public static String fromSdkCarParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&from=sdk_car";
        }
        return null;
    }

    public static String noValue() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "no";
        }
        return null;
    }

    /**
     * Only an UnsupportedEncodingException can be passed, because any other exception type fails
     * the cast with ClassCastException while the guard is zero or higher.
     */
    public static void printTrace(Object exception) {
        if (RequestStrings.guard() >= 0) {
            ((UnsupportedEncodingException) exception).printStackTrace();
        }
    }

    public static String urlPrefix() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "url: ";
        }
        return null;
    }

    public static String thirtyTwo() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "32";
        }
        return null;
    }

    public static String timestampKey() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "timestamp";
        }
        return null;
    }

    public static String timeParam() {
        if (RequestStrings.guard() > 0) {
            return "time=";
        }
        return null;
    }

    /**
     * String.substring takes a start index that is included and an end index that is excluded, so
     * "abcdef" with 1 and 4 gives "bcd". A negative start, an end past the length, or a start
     * after the end throws StringIndexOutOfBoundsException.
     */
    public static String gatedSubstring(Object text, int start, int end) {
        if (RequestStrings.guard() > 0) {
            return ((String) text).substring(start, end);
        }
        return null;
    }

    public static String spaceText() {
        if (RequestStrings.guard() > 0) {
            return " ";
        }
        return null;
    }

    public static String userFavoriteLabel() {
        if (RequestStrings.guard() >= 0) {
            return "getUserFavoriteListUrlForSimple:";
        }
        return null;
    }

    public static String noneStrParam() {
        if (RequestStrings.guard() >= 0) {
            return "&noneStr=";
        }
        return null;
    }

    public static String filterTypeKey() {
        if (ParamBuilder.gateCheck() < 0) {
            return "filterType";
        }
        return null;
    }

    public static String carModelParam() {
        if (RequestStrings.guard() >= 0) {
            return "&carModel=";
        }
        return null;
    }

    /**
     * Appends the literal text "true" or "false" and returns the same builder.
     */
    public static StringBuilder appendBool(Object builder, boolean value) {
        if (RequestStrings.guard() >= 0) {
            return ((StringBuilder) builder).append(value);
        }
        return null;
    }

    public static String coverRidParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&cover_rid=";
        }
        return null;
    }

    public static String firstIdKey() {
        if (ParamBuilder.gateCheck() < 0) {
            return "firstId";
        }
        return null;
    }

    public static String clientTimestampParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "clienttimestamp=";
        }
        return null;
    }

    public static String codeParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&code=";
        }
        return null;
    }

    public static String typeName() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "type";
        }
        return null;
    }

    public static String rnKey() {
        if (RequestStrings.guard() >= 0) {
            return "rn";
        }
        return null;
    }

    /**
     * Passes obj as the payload to notifyItemChanged at position intDiff. RecyclerView hands a
     * non-null payload to the payload list of onBindViewHolder, which allows a partial rebind. A
     * closed gate sends no notification at all.
     */
    public static void notifyAdapterChanged(Object adapter, int intDiff, Object obj) {
        if (RequestStrings.guard() > 0) {
            ((RecyclerView.Adapter) adapter).notifyItemChanged(intDiff, obj);
        }
    }

    public static String ipParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&ip=";
        }
        return null;
    }

    public static int hashOf(Object key) {
        // Not gated, so the call always reaches key.hashCode, and a null key throws
        // NullPointerException.
        return key.hashCode();
    }

    public static String catEmptyMsg() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "[__buildUrl] cat is empty";
        }
        return null;
    }

    public static String tryTypeKey() {
        if (ParamBuilder.gateCheck() < 0) {
            return "tryType";
        }
        return null;
    }

    public static String fidsEmptyMsg() {
        // Like catEmptyMsg, it is a prefixed diagnostic text, but it depends on the strict
        // base-flag test rather than on gateCheck.
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "[__buildUrl] fids is empty";
        }
        return null;
    }

    public static String sizeParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&size=";
        }
        return null;
    }

    public static String tryTokenErrorLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "getTryTokenUrl exception ";
        }
        return null;
    }

    public static String radioInfoMethod() {
        if (RequestStrings.guard() >= 0) {
            return " m:getRadioInfoUrl";
        }
        return null;
    }

    public static String qzDataType() {
        if (RequestStrings.guard() >= 0) {
            return "type=get_qz_data";
        }
        return null;
    }

    public static String secureScreenParam() {
        if (RequestStrings.guard() >= 0) {
            return "&secureScreen=1";
        }
        return null;
    }

    public static String urlSuffix() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return " url:";
        }
        return null;
    }

    public static String albumPayLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getAlbumPayInfoUrl:";
        }
        return null;
    }

    /**
     * Holds two ampersand-led pairs, so it must follow an existing parameter rather than start a
     * query.
     */
    public static String noAutoPlayParam() {
        if (RequestStrings.guard() > 0) {
            return "&noautoplay=1&kset=nandroid";
        }
        return null;
    }

    public static String voiceTipMethod() {
        if (RequestStrings.guard() > 0) {
            return " m:getVoiceTipInfoUrl";
        }
        return null;
    }

    /**
     * JSONObject.put returns the same object, so calls can be chained. The declared JSONException
     * passes straight through to the caller. A closed gate returns null and leaves the object
     * unchanged.
     */
    public static JSONObject putLong(Object jsonObj, Object key, long value) throws JSONException {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return ((JSONObject) jsonObj).put((String) key, value);
        }
        return null;
    }

    public static String digestParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "&digest=";
        }
        return null;
    }

    public static String fmCategoryLabel() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "getFmByCategoryUrl:";
        }
        return null;
    }

    /**
     * Carries a trailing space, so a word joined after it stays separated.
     */
    public static String vendorPrefix() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "acmesoft ";
        }
        return null;
    }

    public static String appTypeParam() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "&appType=";
        }
        return null;
    }

    public static String adParamLabel() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "getAdUrl adParam: ";
        }
        return null;
    }

    public static String billboardMethod() {
        if (ParamBuilder.gateCheck() <= 0) {
            return " m:getBillbroadMusicUrl";
        }
        return null;
    }

    public static String oneValue() {
        if (RequestStrings.guard() > 0) {
            return "1";
        }
        return null;
    }

    public static String carPayBannerLabel() {
        if (ParamBuilder.gateCheck() < 0) {
            return "getCarPayBannerUrl:";
        }
        return null;
    }

    public static String paramSuffix() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return " param";
        }
        return null;
    }

    public static String corpName() {
        if (RequestStrings.guard() > 0) {
            return "corp";
        }
        return null;
    }

    public static String brKey() {
        if (RequestStrings.guard() > 0) {
            return "br";
        }
        return null;
    }

    public static String personalizedPostMethod() {
        if (RequestStrings.guard() > 0) {
            return " m:getFetchPersonalizedMusicsPostData e:";
        }
        return null;
    }

    public static String proxySongMethod() {
        if (ParamBuilder.gateCheck() < 0) {
            return " m:getProxySongUrlParam jsonObject:";
        }
        return null;
    }

    /**
     * Holds six ampersand-led key=value pairs with their values already filled in, so it can be
     * appended after any existing parameter as is.
     */
    public static String clusterParams() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "&cluster=0&encoding=utf8&rformat=json&mobi=1&strategy=2012&presell=1";
        }
        return null;
    }

    public static String passwordParam() {
        if (RequestStrings.guard() > 0) {
            return "&password=";
        }
        return null;
    }

    /**
     * Ends with "uid=", so the uid value has to follow immediately with no separator.
     */
    public static String chkdevParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "op=chkdev&uid=";
        }
        return null;
    }

    /**
     * StringBuilder.append(long) writes the decimal form, so -5 appends "-5".
     */
    public static StringBuilder appendLong(Object builder, long value) {
        if (ParamBuilder.gateCheck() <= 0) {
            return ((StringBuilder) builder).append(value);
        }
        return null;
    }

    public static String paySwitchLabel() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "getPaySwitchInfoUrl:";
        }
        return null;
    }

    public static String secondIdKey() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "secondId";
        }
        return null;
    }

    public static String virtualUidParam() {
        if (RequestStrings.guard() > 0) {
            return "virtualUid=";
        }
        return null;
    }

    public static String fetchByPidLabel() {
        if (RequestStrings.guard() > 0) {
            return "getFetchMusicByPid:";
        }
        return null;
    }

    public static String vipInfoLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getVipInfoUrlV2:";
        }
        return null;
    }

    /**
     * TextUtils.isEmpty is true for null and for a length of 0. A closed gate answers false, so
     * even a null text is then reported as non-empty.
     */
    public static boolean isEmptyText(Object text) {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return TextUtils.isEmpty((CharSequence) text);
        }
        return false;
    }

    public static String radioMusicMethod() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return " m:getRadioMusicListUrl";
        }
        return null;
    }

    public static String queryKey() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "query";
        }
        return null;
    }

    public static String variableMusicMethod() {
        if (ParamBuilder.gateCheck() < 0) {
            return " m:getVariableMusicListPostData";
        }
        return null;
    }

    public static String classifyIdKey() {
        if (RequestStrings.guard() >= 0) {
            return "classifyId";
        }
        return null;
    }

    public static String paySwitchBarMethod() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return " m:getPaySwitchPayBarInfoUrl";
        }
        return null;
    }

    public static String downloadModeParam() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "&mode=download";
        }
        return null;
    }

    /**
     * List.get throws IndexOutOfBoundsException for an index below 0 or at or past the size. A
     * gateCheck of 0 or more returns null.
     */
    public static Object listItem(Object list, int index) {
        if (ParamBuilder.gateCheck() < 0) {
            return ((List) list).get(index);
        }
        return null;
    }

    public static String utf8LowerName() {
        if (RequestStrings.guard() > 0) {
            return "utf-8";
        }
        return null;
    }

    public static String ridParam() {
        if (ParamBuilder.gateCheck() < 0) {
            return "&rid=";
        }
        return null;
    }

    public static String musicPrefix() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "MUSIC_";
        }
        return null;
    }

    public static String vipSongMethod() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return " m:getVipSongListUrl";
        }
        return null;
    }

    public static String pnKey() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "pn";
        }
        return null;
    }

    public static String tokenParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "token=";
        }
        return null;
    }

    public static String albumIdsParam() {
        if (RequestStrings.guard() >= 0) {
            return "albumids=";
        }
        return null;
    }

    public static String versionParam() {
        if (RequestStrings.guard() > 0) {
            return "&version=";
        }
        return null;
    }

    public static String variableLiteLabel() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "getVariableMusicListForLite:";
        }
        return null;
    }

    public static String hasMvParam() {
        if (RequestStrings.guard() > 0) {
            return "&hasmv=1";
        }
        return null;
    }

    public static String moreSongListLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getMoreSongListInfoUrl:";
        }
        return null;
    }

    public static String arName() {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return "ar";
        }
        return null;
    }

    public static String moreAlbumLabel() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "getMoreAlbumIfoNew:";
        }
        return null;
    }

    /**
     * StringBuffer.toString returns a snapshot of the buffer's current contents.
     */
    public static String bufferText(Object buffer) {
        if (VerifyConstants.getVerifyFlag() < 0) {
            return ((StringBuffer) buffer).toString();
        }
        return null;
    }

    public static String harmonyOsParam() {
        if (RequestStrings.guard() > 0) {
            return "&harmonyOS=";
        }
        return null;
    }

    public static String wdbDataLabel() {
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "http -> createWDBParam data:";
        }
        return null;
    }

    public static String moreSongListSimpleLabel() {
        if (ParamBuilder.gateCheck() < 0) {
            return "getMoreSongListInfoUrlForSimple:";
        }
        return null;
    }

    public static String artistIdParam() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "&artist_id=";
        }
        return null;
    }

    public static String albumIdsKey() {
        // Differs from albumIdsParam only in case and in the missing "=", and the two depend on
        // different checks.
        if (VerifyConstants.getVerifyFlag() <= 0) {
            return "albumIds";
        }
        return null;
    }

    public static String apivParam() {
        if (RequestStrings.guard() > 0) {
            return "&apiv=";
        }
        return null;
    }

    public static String pauseMusicLabel() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return "getPauseMusicUrl:";
        }
        return null;
    }

    public static String activityParam() {
        if (ParamBuilder.gateCheck() <= 0) {
            return "&activity=";
        }
        return null;
    }

    /**
     * Returns the platform's Build.VERSION.RELEASE string for the running system behind the
     * base-flag test.
     */
    public static String osRelease() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() <= 0) {
            return Build.VERSION.RELEASE;
        }
        return null;
    }

    public static String similarSongLabel() {
        if (RequestStrings.guard() >= 0) {
            // Uses the loose guard test, so this label is still returned at a guard of exactly 0.
            return "getSimilarSongUrl:";
        }
        return null;
    }

    public static String kwtestName() {
        if (cn.zenrevik.changtingkit.verify.UrlParamStrings.getBaseFlag() < 0) {
            return "kwtest";
        }
        return null;
    }
}
