/*
 * Singleton that loads pay switches and trial settings from the server, and keeps counters in the
 * "AD_CACHE" preferences that decide when the super VIP page shows. requestPaySwitchInfo starts
 * two requests. The switch result is parsed into flags and cached; the trial result is kept as
 * tryInfo and tryChildInfo, which the numeric getters parse. onTryEnd and onVipDialogShown advance
 * the counters that isShowVipDialog reads. showHiresDialog offers switching the current list to
 * HIRES, at most once a day per user.
 */
package app.playback;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateUtils;

import logging.Logger;
import player.PlayerManager;
import event.WebEventType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.unkeep.vip.charge.ChargeHelper;
import event.EventBus;
import l3.PaySwitchEvent;
import result.DataResult;
import r.SwitchInfo;
import paybar.PayBarInfo;
import r.TryChildInfo;
import r.TryInfo;
import user.UserManager;
import prefs.PreferenceUtils;
import callback.DataCallback;
import w8.PaySwitchApi;
import e3.PaySwitchCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PaySwitchManager {
    private static String TAG = "PaySwitchUtil";
    /**
     * Created when the class loads; every caller shares it through getInstance.
     */
    private static PaySwitchManager instance = new PaySwitchManager();
    private boolean supportDigestAlbum;
    private boolean isSupportSVip = false;
    /**
     * -1 never asked, 0 in flight, 1 loaded, 2 failed. Only -1 and 2 let requestPaySwitchInfo send
     * again.
     */
    private int requestState = -1;
    private TryInfo tryInfo = null;
    private TryChildInfo tryChildInfo = null;
    private boolean digestSwitch = false;
    /**
     * PayBarInfo entries, kept unique by key by addSwitchInfo.
     */
    private List<PayBarInfo> switchInfoList = new ArrayList<>();

    /**
     * requestState follows only the switch request; the trial request's outcome sets tryInfo and
     * tryChildInfo alone.
     */
    public void requestPaySwitchInfo() {
        if (this.requestState == -1 || this.requestState == 2) {
            Logger.info(TAG, "init requestState" + this.requestState);
            // Set to 0 before sending, so calls made while the requests are in flight do nothing.
            this.requestState = 0;
            PaySwitchApi.requestSwitchInfo(new DataCallback<SwitchInfo>() {
                @Override
                public void onResult(DataResult<SwitchInfo> result) {
                    if (result.isSuccess()) {
                        PaySwitchManager.this.requestState = 1;
                        SwitchInfo pay_switch_info = result.getData();
                        PaySwitchManager.this.parseSwitchInfo(pay_switch_info);
                        return;
                    }
                    PaySwitchManager.this.requestState = 2;
                    Logger.info(PaySwitchManager.TAG, "result:" + result.getCode() + " message:" + result.getMessage());
                }
            });
            PaySwitchApi.requestTryInfo(new DataCallback<TryInfo>() {
                @Override
                public void onResult(DataResult<TryInfo> result) {
                    if (result.isSuccess() && result.getData() != null) {
                        PaySwitchManager.this.tryInfo = result.getData();
                        // Parsed from the new tryInfo only to appear in the log line below.
                        int tryEndPauseTime = PaySwitchManager.this.getTryEndPauseTime();
                        // Only the first child info is kept and its id saved through ChargeHelper;
                        // an empty or null child list clears tryChildInfo.
                        if (result.getData().getChildInfos() != null && result.getData().getChildInfos().size() > 0) {
                            PaySwitchManager.this.tryChildInfo = (TryChildInfo) result.getData().getChildInfos().get(0);
                            ChargeHelper.saveTrialChildId(PaySwitchManager.this.tryChildInfo.getId());
                        } else {
                            Logger.error(PaySwitchManager.TAG, "音质试听 paySwitchTryChildInfo null");
                            PaySwitchManager.this.tryChildInfo = null;
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("音质试听 paySwitchTryChildInfo :");
                        sb.append(PaySwitchManager.this.tryChildInfo);
                        sb.append(" ,tryEndPauseTime:");
                        sb.append(tryEndPauseTime);
                        Logger.error(PaySwitchManager.TAG, sb.toString());
                        return;
                    }
                    Logger.error(PaySwitchManager.TAG, "音质试听 paySwitchTryInfo null");
                    // A failed or empty result clears tryInfo, so every trial getter falls back to
                    // 0.
                    PaySwitchManager.this.tryInfo = null;
                }
            });
        }
    }

    // Super VIP page is shown within the total show limit and on every N-th audition play
    public boolean isShowVipDialog() {
        Music music = PlayerManager.getMusicControl().getCurrentMusic();
        int showSuperSumCount = getShowSumCount();
        int showSuperFrequency = getShowFrequency();
        int showSuperCount = PreferenceUtils.getInt("AD_CACHE", "super_vip_show_count", 0);
        // The show count restarts every day (as onVipDialogShown counts it): one of an earlier day
        // does not hold the page back today.
        long showSuperTime = PreferenceUtils.getLong("AD_CACHE", "super_vip_show_time", 0L);
        if (showSuperTime > 0 && !DateUtils.isToday(showSuperTime)) {
            showSuperCount = 0;
        }
        int playAuditionCount = PreferenceUtils.getInt("AD_CACHE", "play_audition_count", 0);
        Logger.debug(TAG, NumberUtils.format(" isShowVipDialog showSuperSumCount:%s showSuperFrequency:%s showSuperCount:%s playAuditionCount:%s", Integer.valueOf(showSuperSumCount), Integer.valueOf(showSuperFrequency), Integer.valueOf(showSuperCount), Integer.valueOf(playAuditionCount)));
        // A 0 sum count or frequency removes that gate. Example: frequency 3 with audition count 4
        // gives (4-1)%3 = 0, so the page may show; count 5 gives 1 and it does not. A sum count of
        // 2 with 2 shows today also blocks. VIP users, an audition limit <= 0, no current track,
        // non try-listen tracks and authorized tracks never see it.
        return (UserManager.isVip() || getAuditionCountLimit() <= 0 || (showSuperSumCount != 0 && showSuperCount >= showSuperSumCount) || (showSuperFrequency != 0 && (playAuditionCount - 1) % showSuperFrequency != 0) || music == null || !music.isTryListen() || music.isAuthorized()) ? false : true;
    }

    /**
     * Returns the digest album switch. After a failed load it starts a new request but returns the
     * current value at once, since the result arrives later.
     */
    public boolean isVipEnabled() {
        if (this.requestState == 2) {
            requestPaySwitchInfo();
        }
        return this.supportDigestAlbum;
    }

    public boolean isSupportSVip() {
        if (this.requestState == 2) {
            requestPaySwitchInfo();
        }
        return this.isSupportSVip;
    }

    /**
     * Adds one to "play_audition_count", restarting from 0 once the stored value passes 1000.
     * Example: 1000 becomes 1001, and 1001 becomes 1.
     */
    public void onTryEnd() {
        int count = PreferenceUtils.getInt("AD_CACHE", "play_audition_count", 0);
        if (count > 1000) {
            count = 0;
        }
        PreferenceUtils.putInt("AD_CACHE", "play_audition_count", count + 1, false);
    }

    /**
     * Example: a count of 3 stored yesterday is written back as 1 with the current time; one
     * stored today just goes up by one.
     */
    public void onVipDialogShown() {
        int count = PreferenceUtils.getInt("AD_CACHE", "super_vip_show_count", 0);
        long time = PreferenceUtils.getLong("AD_CACHE", "super_vip_show_time", 0L);
        // The show count restarts every day
        if (time > 0 && !DateUtils.isToday(time)) {
            count = 0;
        }
        PreferenceUtils.putInt("AD_CACHE", "super_vip_show_count", count + 1, false);
        PreferenceUtils.putLong("AD_CACHE", "super_vip_show_time", System.currentTimeMillis(), false);
    }

    /**
     * Success sets requestState to 1, which blocks later requests, so the success notice below is
     * posted at most once per load.
     */
    private void parseSwitchInfo(SwitchInfo switchInfo) {
        if (switchInfo != null) {
            this.isSupportSVip = switchInfo.getSvipSwitch() == 1;
            this.supportDigestAlbum = switchInfo.getDigestAlbumSwitch() == 1;
            Logger.info(TAG, "支持超会 parseSwitchInfo isSupportSVip :" + this.isSupportSVip + " value:" + switchInfo.getSvipSwitch() + " :" + this.isSupportSVip + ",isSupportPayContentDigestAlbumSwitch:" + this.supportDigestAlbum + " value:" + switchInfo.getDigestAlbumSwitch());
            // Announces that the switches loaded, through the event bus under PAY_SWITCH_SUCCESS.
            EventBus.getInstance().post(WebEventType.PAY_SWITCH_SUCCESS, new EventBus.TypedEventCallback<PaySwitchEvent>() {
                @Override
                public void call() {
                    Logger.info(PaySwitchManager.TAG, "send IPaySwitchInfoOb_Success");
                    ob.onPaySwitchSuccess();
                }
            });
            // Read by isPayEnabled. The whole SwitchInfo is then saved to PaySwitchCache.
            this.digestSwitch = switchInfo.getDigestSwitch() == 1;
            PaySwitchCache.getInstance().save(switchInfo);
        }
    }

    public void addSwitchInfo(PayBarInfo info) {
        // Null entries and keys already present are ignored, so the first entry for a key stays.
        if (info != null && getSwitchInfoByKey(info.getKey()) == null) {
            this.switchInfoList.add(info);
        }
    }

    /**
     * Linear scan that returns the first entry whose key equals key; a null or empty key always
     * gives null.
     */
    public PayBarInfo getSwitchInfoByKey(String key) {
        for (int i = 0; i < this.switchInfoList.size(); i++) {
            PayBarInfo item = this.switchInfoList.get(i);
            if (item != null && !TextUtils.isEmpty(key) && key.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }

    public static PaySwitchManager getInstance() {
        return instance;
    }

    public TryChildInfo getTryChildInfo() {
        return this.tryChildInfo;
    }

    public TryInfo getTryInfo() {
        return this.tryInfo;
    }

    /**
     * 0 without try info or for a value that is not an integer; isShowVipDialog then skips its
     * frequency gate.
     */
    public int getShowFrequency() {
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                return Integer.parseInt(tryInfo.getShowFrequency());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 0 without try info or for a value that is not an integer; isShowVipDialog then applies no
     * total show limit.
     */
    public int getShowSumCount() {
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                return Integer.parseInt(tryInfo.getShowSumCount());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 0 without try info or for a value that is not an integer; isShowVipDialog shows no page when
     * this is 0 or less.
     */
    public int getAuditionCountLimit() {
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                return Integer.parseInt(tryInfo.getAuditionCount());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * 0 without try info or for a value that is not an integer, and the parse error is printed.
     */
    public int getTryEndPauseTime() {
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                return Integer.parseInt(tryInfo.getTryEndPauseTime());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * How long, in seconds, the super VIP page stays up after a trial; 0 without try info or for a
     * value that is not a number.
     */
    public int getSuperTime() {
        TryInfo tryInfo = getTryInfo();
        if (tryInfo != null) {
            try {
                return Integer.parseInt(tryInfo.getSuperTime());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public boolean isPayEnabled() {
        return this.digestSwitch;
    }

    public void showHiresDialog(String title, String message) {
        // Does nothing when HIRES is already the current quality, or when no list or an empty list
        // is loaded.
        if (PlayerManager.getQualityManager().getCurrentQuality() == MusicQuality.HIRES.ordinal()) {
            return;
        }
        final MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (list == null || list.getMusics().size() == 0) {
            return;
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        String saveData = PreferenceUtils.getString("appconfig", "key_is_show_hires", "");
        String uids = PreferenceUtils.getString("appconfig", "key_is_show_hires_uid", "");
        String uid = "" + UserManager.getUserInfo().getUid();
        Logger.info(TAG, "showHiresDialog data:" + date + "  saveData:" + saveData + "  --uid" + uid + "  saveUid:" + uids);
        // Shown at most once a day per user
        if (date.equals(saveData)) {
            // Example: saved date is today and uids is "12,34". Uid 34 returns without a dialog,
            // while uid 56 stores "12,34,56" and shows it. On a new day the date is replaced and
            // the uid list restarts with just this uid. The record is written before the dialog,
            // so a dismissed dialog still counts.
            if (!TextUtils.isEmpty(uids)) {
                if (Arrays.asList(uids.split(",")).contains(uid)) {
                    return;
                }
                uid = uids + "," + uid;
            }
            PreferenceUtils.putString("appconfig", "key_is_show_hires_uid", uid, false);
        } else {
            PreferenceUtils.putString("appconfig", "key_is_show_hires", date, false);
            PreferenceUtils.putString("appconfig", "key_is_show_hires_uid", uid, false);
        }
        // Shown on the currently active MainActivity.
        DialogHelper.showSimpleWhiteDialog(MainActivity.getActiveInstance(), title, message, "好的", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE, the cancel button; the dialog is
                    // dismissed again and nothing else happens.
                    case -2:
                        dialog.dismiss();
                        return;
                    case -1:
                        // Sets HIRES first, then replays the list captured when this method ran,
                        // starting at the current position index, so the replay uses the new
                        // quality.
                        PlayController.getInstance().setQuality(MusicQuality.HIRES.ordinal());
                        int index = PlayerManager.getMusicControl().getCurrentPosIndex();
                        PlayController.getInstance().replaceAndPlayAll(list.getMusics(), index);
                        return;
                    default:
                        return;
                }
            }
        });
    }
}
