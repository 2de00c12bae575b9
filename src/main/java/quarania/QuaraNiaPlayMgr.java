/*
 * Fetches daily song lists of types 0, 1 and 2 through TaskRunner, turns each reply into a
 * QuaraNiaInfo for the caller's ResultCallback, and plays a chosen list through PlayController.
 * Playing stores a "quarania_<type>_<sig>" tag under key_pre_play_list_from, stores the info as
 * JSON, and keeps the info in currentInfo. init reads that JSON back while the tag is still set,
 * and the membership checks compare song rids against currentInfo. Changes reach the one
 * ChangeListener through the EventBus.
 */
package quarania;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.AdControl;

import app.playback.PlayController;

import logging.Logger;

import player.PlayerManager;

import app.playback.ToastUtil;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;

import result.DataResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PreferenceUtils;

import errors.ErrorUtils;

import request.TaskRunner;

public class QuaraNiaPlayMgr implements QuaraNiaManager {

    /**
     * Info of the list last played or restored from preferences. It is null before that, and again
     * after a refetch of the same type returns a different signature.
     */
    @Nullable
    private QuaraNiaInfo currentInfo;
    /**
     * Set only by a successful type 0 fetch, and kept in memory only.
     */
    @Nullable
    private QuaraNiaInfo discoverInfo;
    /**
     * Single listener: a new call replaces it, and it is read when the posted EventBus task runs.
     */
    private ChangeListener changeListener;

    /**
     * Stores an empty string, which loadLocalCache treats as no cache; failures are only logged.
     */
    private void resetQuaraNiaCache() {
        try {
            PreferenceUtils.putString("appconfig", "kay_day_recommend_music_info", "", true);
        } catch (Exception e) {
            Logger.error("QuaraNiaPlayMgr", "resetQuaraNiaLocalCache-exception:" + e.getMessage());
        }
    }

    /**
     * The tag becomes "quarania_<type>_<sig>", for example "quarania_0_2147483649". Its prefix is
     * what isQuaraNiaPlaying checks.
     */
    private void applyQuaraNiaInfo(@NonNull QuaraNiaInfo info) {
        QuaraNiaInfo old = currentInfo;
        // The tag is rewritten on every play, even when the same list is played again.
        savePlayListFrom("quarania_" + info.getType() + "_" + info.getSig());
        // Written under this object's lock, so the check-then-set in loadLocalCache cannot
        // interleave with it.
        synchronized (this) {
            currentInfo = info;
        }
        // The JSON is saved only when there was no previous info or its signature differs;
        // replaying sig 2147483649 twice saves once.
        if (old == null || old.getSig() != info.getSig()) {
            saveQuaraNiaInfoLocal(info);
        }
        notifyListener();
    }

    /**
     * Code 0 with songs builds the info and passes it to onSuccess. Code 0 with no songs reports
     * error 3, and any other code reports ErrorUtils.mapErrorCode of that code.
     */
    private void handleQuaraNiaResult(ResultCallback callback, DataResult<KwList<Music>> dt, int type) {
        if (dt.getCode() == 0) {
            KwList<Music> musics = dt.getData();
            if (musics == null || musics.size() == 0) {
                callback.onError(3);
                Logger.error("QuaraNiaPlayMgr", NumberUtils.format(" fetchDailyDiscoverList error:%s message:%s", new Object[] { Integer.valueOf(dt.getCode()), dt.getMessage() }));
                return;
            }
            List<Music> dailRecMusicList = musics.getList();
            QuaraNiaInfo dailRecInfo = new QuaraNiaInfo(dailRecMusicList, type);
            // A fresh list of the same type as the one being played, but with a different
            // signature, drops the played info, the tag and the cached JSON. After that,
            // isQuaraNia and hasRecommendList stop matching the old list. For example, playing
            // type 1 sig 5 and then fetching type 1 sig 7 clears it, while a type 2 fetch does
            // not.
            if (isQuaraNiaPlaying() && currentInfo != null && currentInfo.getType() == type && currentInfo.getSig() != dailRecInfo.getSig()) {
                currentInfo = null;
                clearPlayListFrom();
                resetQuaraNiaCache();
            }
            if (type == 0) {
                // Only type 0 results are kept for getDiscoverInfo.
                discoverInfo = dailRecInfo;
            }
            callback.onSuccess(dailRecInfo, dailRecMusicList);
        } else {
            callback.onError(ErrorUtils.mapErrorCode(dt.getCode()));
            Logger.error("QuaraNiaPlayMgr", NumberUtils.format(" fetchDailyDiscoverList dataResult:%s error:%s message:%s", new Object[] { dt, Integer.valueOf(dt.getCode()), dt.getMessage() }));
        }
    }

    /**
     * Returns early unless the tag still marks a daily list and cached JSON exists. Parsing then
     * runs on a KwThreadPool thread, so currentInfo is filled after init returns.
     */
    private void loadLocalCache() {
        if (!isQuaraNiaPlaying())
            return;
        final String content = PreferenceUtils.getString("appconfig", "kay_day_recommend_music_info", "");
        if (TextUtils.isEmpty(content))
            return;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Missing fields take org.json's defaults: 0 for numbers and an empty string
                    // for text.
                    int type = jsonObject.optInt("type");
                    long sig = jsonObject.optLong("sig");
                    String placeHolderName = jsonObject.optString("placeHolderName");
                    String placeHolderPic = jsonObject.optString("placeHolderPic");
                    JSONArray ids = jsonObject.optJSONArray("rids");
                    // A cached entry without rids is ignored; saveQuaraNiaInfoLocal leaves the key
                    // out when rids is empty.
                    if (ids != null && ids.length() > 0) {
                        List<Long> rids = new ArrayList<>();
                        for (int i = 0; i < ids.length(); i++)
                            rids.add(Long.valueOf(ids.optLong(i)));
                        // Fills currentInfo only when it is empty, so a list played while this
                        // thread ran is not replaced by the older cache.
                        synchronized (QuaraNiaPlayMgr.this) {
                            if (currentInfo == null)
                                currentInfo = new QuaraNiaInfo(rids, type, sig, placeHolderName, placeHolderPic);
                        }
                        // Notifies whenever rids were read, even if currentInfo was already set.
                        QuaraNiaPlayMgr.this.notifyListener();
                    }
                } catch (JSONException e) {
                    Logger.error("QuaraNiaPlayMgr", "parseDailRecInfo-JSONException:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Decides from the stored tag, not from the player. For example, "quarania_2_17" gives true
     * and an empty tag gives false. Any tag gives false while AdControl.INSTANCE.isActive() is
     * true.
     */
    @Override
    public boolean isQuaraNiaPlaying() {
        if (AdControl.INSTANCE.isActive())
            return false;
        String from = PreferenceUtils.getString("appconfig", "key_pre_play_list_from", "");
        if (TextUtils.isEmpty(from))
            return false;
        return from.startsWith("quarania_");
    }

    /**
     * Returns true only if the song has a non-zero rid, the player's list is a non-empty temporary
     * list, the tag marks a daily list, and the given info has rids. It then searches those rids
     * one by one.
     */
    public boolean isMusicFromQuaraNia(@Nullable QuaraNiaInfo dailRecMusicsInfo, Music music) {
        if (music == null)
            return false;
        long rid = music.rid;
        if (rid == 0L)
            return false;
        MusicList list = PlayerManager.getMusicControl().getMusicList();
        if (list == null || list.isEmpty() || list.getType() != ListType.LIST_TEMPORARY)
            return false;
        if (!isQuaraNiaPlaying())
            return false;
        if (dailRecMusicsInfo == null) {
            Logger.error("QuaraNiaPlayMgr", "dailRecMusicsInfo is null");
            return false;
        }
        List<Long> quaraNiaRids = dailRecMusicsInfo.getRids();
        if (quaraNiaRids == null || quaraNiaRids.isEmpty()) {
            Logger.warn("QuaraNiaPlayMgr", "isMusicFromQuaraNia-quaraNiaMusicsInfo rids is null or empty");
            return false;
        }
        for (Long r : quaraNiaRids) {
            if (rid == r.longValue())
                return true;
        }
        return false;
    }

    @Override
    public void playQuaraNia(@NonNull QuaraNiaInfo info, List<Music> list, int pos) {
        // A null or empty list shows a toast and plays nothing, and the info is not recorded.
        if (list == null || list.isEmpty()) {
            ToastUtil.postToast("获取数据失败");
            Logger.error("QuaraNiaPlayMgr", "playQuaraNia-data empty");
            return;
        }
        // An out-of-range position starts from the first song; for example, pos 5 with three songs
        // plays index 0.
        if (pos < 0 || pos >= list.size()) {
            Logger.error("QuaraNiaPlayMgr", "playQuaraNia-pos invalid, pos:" + pos + ", size:" + list.size());
            pos = 0;
        }
        PlayController.getInstance().replaceAndPlayAll(list, pos);
        // The info and tag are recorded after the playlist has been replaced and started.
        applyQuaraNiaInfo(info);
    }

    /**
     * Runs the listener inside an EventBus task and checks for null when the task runs, not when
     * it is posted.
     */
    private void notifyListener() {
        EventBus.getInstance().post(new EventBus.Task() {
            @Override
            public void call() {
                if (changeListener != null)
                    changeListener.onChanged();
            }
        });
    }

    private void clearPlayListFrom() {
        PreferenceUtils.putString("appconfig", "key_pre_play_list_from", "", true);
    }

    private void savePlayListFrom(String from) {
        PreferenceUtils.putString("appconfig", "key_pre_play_list_from", from, true);
    }

    /**
     * Writes the keys that loadLocalCache reads, on a KwThreadPool thread. With no rids, the rids
     * key is left out, and loadLocalCache later skips such an entry.
     */
    private void saveQuaraNiaInfoLocal(@NonNull QuaraNiaInfo info) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", info.getType());
                    jsonObject.put("sig", info.getSig());
                    jsonObject.put("placeHolderName", info.getPlaceHolderName());
                    jsonObject.put("placeHolderPic", info.getPlaceHolderPic());
                    List<Long> rids = info.getRids();
                    if (rids != null && rids.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (Long r : rids)
                            array.put(r);
                        jsonObject.put("rids", array);
                    }
                    PreferenceUtils.putString("appconfig", "kay_day_recommend_music_info", jsonObject.toString(), true);
                } catch (Exception e) {
                    Logger.error("QuaraNiaPlayMgr", "saveQuaraNiaInfo2Local-exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * These three wrappers differ only in the type number they pass to handleQuaraNiaResult.
     */
    private void onType0Result(ResultCallback callback, DataResult dataResult) {
        handleQuaraNiaResult(callback, dataResult, 0);
    }

    private void onType1Result(ResultCallback callback, DataResult dataResult) {
        handleQuaraNiaResult(callback, dataResult, 1);
    }

    private void onType2Result(ResultCallback callback, DataResult dataResult) {
        handleQuaraNiaResult(callback, dataResult, 2);
    }

    @Override
    @Nullable
    public QuaraNiaInfo getDiscoverInfo() {
        return discoverInfo;
    }

    @Override
    public void init() {
        // Only restores the cached info; no list is fetched here.
        loadLocalCache();
    }

    @Override
    public boolean isQuaraNia(Music music) {
        // Checks against the played list's info, not discoverInfo.
        return isMusicFromQuaraNia(currentInfo, music);
    }

    /**
     * Whether a daily list was played before and is still known (its tag and info are kept).
     */
    @Override
    public boolean hasRecommendList() {
        return isQuaraNiaPlaying() && currentInfo != null;
    }

    /**
     * Whether the list is the daily list that was played: the temporary list holding its songs.
     */
    @Override
    public boolean isRecommendList(MusicList list) {
        if (list == null || list.isEmpty() || list.getType() != ListType.LIST_TEMPORARY || !hasRecommendList()) {
            return false;
        }
        // Only the first song is checked against the played info's rids.
        return isMusicFromQuaraNia(currentInfo, list.getMusic(0));
    }

    @Override
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void fetchType1List(ResultCallback callback) {
        // Each fetch hands its reply to the wrapper for its own type, which builds the info with
        // that type.
        TaskRunner.fetchType1List(0, dataResult -> onType1Result(callback, dataResult));
    }

    @Override
    public void release() {}

    @Override
    public void fetchType2List(ResultCallback callback) {
        TaskRunner.fetchType2List(0, dataResult -> onType2Result(callback, dataResult));
    }

    @Override
    public void fetchType0List(ResultCallback callback) {
        TaskRunner.fetchType0List(0, dataResult -> onType0Result(callback, dataResult));
    }
}
