/*
 * Serves the calls that reach the AIDL stub by reading or driving the app's playback, user,
 * subscription and UI singletons, so each method answers from state held elsewhere rather than
 * from fields of its own. The calls that take an appSecret first pass it to KwApp.hasRightKey and
 * return false, doing nothing else, when it is rejected. Status calls report their outcome as int
 * codes, and two switches on the play content type choose between the subscription store and a
 * named music list. onTransact translates each incoming transaction code through
 * TransactionCodeMapper before the Stub's switch picks a method.
 */
package cn.zenrevik.autosdk;

import logging.KeyValueStore;
import logging.Logger;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.playback.MusicUtils;
import app.playback.PlayController;
import playback.SdkConfig;
import app.playback.ToastUtil;
import app.playcontrol.MusicPlayControl;
import app.playcontrol.PlayerState2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccar.ui.fragment.AlbumMusicFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.LocalHomeFragment;
import cn.zenrevik.kwmusiccar.ui.nowplaying.NowPlayingFragment;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import player.PlayerManager;

import navigation.ActivityLauncher;

import command.CommandExecutor;
import command.ExecuteResult;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.LogReporter;
import sdk.TransactionCodeMapper;

import user.UserManager;

import subscribe.SubscribeApi;
import subscribe.SubscribeManager;

public class AutoSdkAidlImpl extends IAutoSdkAidlInterface.Stub {

    @Override
    public Map execute(Map params) throws RemoteException {
        Logger.debug("AutoSdkAidlImpl", "execute params : " + params);
        // The whole map goes to CommandExecutor, and ExecuteResult.toMap turns the result back
        // into a Map because the Stub sends the reply with Parcel.writeMap.
        ExecuteResult result = CommandExecutor.execute(params);
        Logger.debug("AutoSdkAidlImpl", "execute result : " + result);
        return ExecuteResult.toMap(result);
    }

    @Override
    public boolean resumePlay(String appSecret) throws RemoteException {
         // When the key is rejected, nothing is played and the caller only gets false.
         if (KwApp.hasRightKey(appSecret)) {
              PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.AUTO_SDK_AIDL);
              return true;
         }
        return false;
    }

    @Override
    public String getFavoriteList() throws RemoteException {
        PlayerState playerState=PlayerStateManager.getInstance().getPlayerState();
        // With no player state the reply is an empty string, not null, so the Stub still writes a
        // readable string.
        if (playerState==null){
            return "";
        }
        // Content type 4 lists subscribed books and type 1 lists a music list. Any other type, or
        // a missing list, falls through to the empty string at the end.
        switch (playerState.getPlayContentType()){
            case 4:
                List<BookBean> subscribeList = SubscribeManager.getInstance().getSubscribeList();
                if (subscribeList != null) {
                    JSONArray ja = new JSONArray();
                    JSONObject jo = null;

                    for (int i = 0; i < subscribeList.size(); i++) {
                        jo = new JSONObject();
                        try {
                            jo.put("name", subscribeList.get(i).mName);
                            // The artist is the first artist's name, or an empty string when the
                            // book's artist list is null or empty.
                            jo.put("artist", subscribeList.get(i).artistBeans == null || subscribeList.get(i).artistBeans.isEmpty() ? "" : subscribeList.get(i).artistBeans.get(0).name);
                            // The album repeats the book name and filePath is empty, so book
                            // entries carry the same five keys as music entries.
                            jo.put("album", subscribeList.get(i).mName);
                            jo.put("rid", subscribeList.get(i).mBookId);
                            jo.put("filePath", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ja.put(jo);
                    }
                    // For example, two subscribed books give a two-element JSON array string, one
                    // object per book in list order.
                    return ja.toString();
                }
                break;
            case 1:

                // This looks up the list by its fixed name, and a null result means no such list
                // exists.
                MusicList musicList = PlayerManager.getListManager().getList("我喜欢听");
                if (musicList != null) {
                    JSONArray ja = new JSONArray();
                    JSONObject jo = null;

                    for (int i = 0; i < musicList.size(); i++) {
                        jo = new JSONObject();
                        try {
                            jo.put("name", musicList.getMusic(i).name);
                            jo.put("artist", musicList.getMusic(i).artist);
                            jo.put("album", musicList.getMusic(i).album);
                            jo.put("rid", musicList.getMusic(i).rid);
                            jo.put("filePath", musicList.getMusic(i).filePath);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ja.put(jo);
                    }
                    return ja.toString();
                }
                break;
        }
        return "";

    }

    @Override
    public boolean playFromExternal(String appSecret) throws RemoteException {
        if (KwApp.hasRightKey(appSecret)) {
            // Unlike resumePlay, this wakes KwCarPlay before continuing playback; continuePlay
            // does the same two steps.
            KwCarPlay.wakeUp();
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.AUTO_SDK_AIDL);
            return true;
        }
        return false;

    }

    @Override
    public boolean continuePlay(String appSecret) throws RemoteException {
        if (KwApp.hasRightKey(appSecret)) {
            KwCarPlay.wakeUp();
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.AUTO_SDK_AIDL);
            return true;
        }
        return false;
    }

    @Override
    public boolean playByKey(String appSecret, String keys) throws RemoteException {
        if (KwApp.hasRightKey(appSecret)) {
            // The boolean from the state manager is passed back as is once the key is accepted.
            return PlayerStateManager.getInstance().playByKey(keys);
        }
        return false;
    }

    @Override
    public int getCurrentPageId() throws RemoteException {
        Fragment fragment = ActivityLauncher.getTopFragment();
        // This also catches a null top fragment, because instanceof is false for null.
        if (!(fragment instanceof BaseKuwoFragment)) {
            return -1;
        }
        BaseKuwoFragment baseKuwoFragment = ((BaseKuwoFragment) fragment);
        if (baseKuwoFragment instanceof AlbumMusicFragment || baseKuwoFragment instanceof LocalHomeFragment) {
            return 601;
        }
        if (baseKuwoFragment instanceof MainFragment) {
            // Tabs 0 to 4 map to 1001 plus the tab index; for example, tab 2 gives 1003. Any other
            // tab value falls through to the log entry and -1.
            int i = ((MainFragment) baseKuwoFragment).getCurrentTab();
            if (i == 2) {
                return 1003;
            } else if (i == 4) {
                return 1005;
            } else if (i == 0) {
                return 1001;
            } else if (i == 1) {
                return 1002;
            } else if (i == 3) {
                return 1004;
            }

        } else if (baseKuwoFragment instanceof NowPlayingFragment) {
            return 1008;
        }
        //-1为其他页面类型
        KeyValueStore.put("sdk", "当前页面未知:" + baseKuwoFragment.getClass().getSimpleName(), 0);
        return -1;
    }

    @Override
    public int toggleCollect() throws RemoteException {
        PlayerState playerState=PlayerStateManager.getInstance().getPlayerState();
        // Codes: -1 means there is no player state, -100 means not logged in, -101 means no
        // current music, and 0 is the default.
        if (playerState==null){
            return -1;
        }
        if (!UserManager.isLogin()) {
            MainActivity mainActivity = MainActivity.getActiveInstance();
            // The login dialog is shown only when a MainActivity is active, but -100 is returned
            // either way.
            if (mainActivity != null) {
                DialogHelper.showLoginDialog(mainActivity);
            }
            return -100;
        }
        switch (playerState.getPlayContentType()){
            case 4:
                BookBean bookBean = PlayerState2.getInstance().getCurrentBook();
                if (null != bookBean) {
                    // The subscription toggle finishes in a callback and its result is shown only
                    // as a toast, so this branch returns 0 before the outcome is known.
                    SubscribeManager.getInstance().toggleSubscribe(bookBean, new SubscribeApi.SubscribeCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                ToastUtil.postToast("收藏成功");
                            } else {
                                ToastUtil.postToast("取消收藏成功");
                            }

                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.postToast("操作失败");
                        }
                    });
                }
                break;
            case 1:
                Music music = PlayerManager.getMusicControl().getCurrentMusic();
                if (music != null) {
                    boolean isFavorite = MusicUtils.isFavorite(music);
                    // Only a song that is not yet a favorite is passed on, and the result of
                    // toggleFavoriteIfAllowed is returned. A song already marked as a favorite
                    // falls through to 0 unchanged.
                    if (!isFavorite) {
                        return MusicUtils.toggleFavoriteIfAllowed(music, 1);
                    }
                } else {
                    return -101;
                }
                break;
        }
        return 0;
    }

    @Override
    public boolean playNext(String appSecret) throws RemoteException {
        if (KwApp.hasRightKey(appSecret)) {
            KwCarPlay.wakeUp();
            // Playback moves to the next item with the EXTERNALOPERATIONS source code and false as
            // the second argument.
            PlayController.getInstance().playNext(PlayFrom.EXTERNALOPERATIONS.getCode(), false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only the mapped code reaches the Stub's switch, so its TRANSACTION_ constants are
        // compared with the mapper's output, not with the raw code.
        int newCode = TransactionCodeMapper.getInstance().map(code);
        Logger.debug("AutoSdkAidlImpl", "onTransact code: " + code + " newCode: " + newCode);
        return super.onTransact(newCode, data, reply, flags);
    }

    @Override
    public void seekTo(int position) throws RemoteException {
        MusicPlayControl controller = PlayerManager.getMusicControl();
        // A seek is silently dropped when there is no music controller.
        if (controller != null) {
            controller.seek(position);
        }
    }

    @Override
    public int getPlayMode() throws RemoteException {
        return PlayerManager.getMusicControl().getPlayMode();
    }

    @Override
    public void pause() throws RemoteException {
        PlayController.getInstance().pauseFromUser();
    }

    @Override
    public int getCarPlayState() throws RemoteException {
        return KwCarPlay.getState();
    }

    @Override
    public void playMusicById(String musicId) throws RemoteException {
        PlayController.getInstance().playMusicById(musicId);
    }

    @Override
    public List<Music> getPlayList() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusicList();
    }

    @Override
    public void logout2() throws RemoteException {
        UserManager.logout("AutoSdkAidlImpl-logout()");
    }

    @Override
    public boolean isLoggedIn() throws RemoteException {
        return UserManager.isLogin();
    }

    @Override
    public int getPlayIndex() throws RemoteException {
        return PlayerStateManager.getInstance().getCurrentPlayIndex();
    }

    @Override
    public List<VipUserInfo> getVipUsers() throws RemoteException {
        return UserManager.getVipUsers();
    }

    @Override
    public void refreshUser() throws RemoteException {
        UserManager.refreshUserInfo();
    }

    @Override
    public int getCurrentPos() throws RemoteException {
        // The value comes from the state manager's play count, not from a playback position.
        return PlayerStateManager.getInstance().getCurrentPlayCount();
    }

    @Override
    public void reportEvent(String category) throws RemoteException {
    }

    @Override
    public void reportLog(String logType) throws RemoteException {
        LogReporter.getInstance().report(logType);
    }

    @Override
    public UserInfo getUserInfo() throws RemoteException {
        return UserManager.getUserInfo();
    }

    @Override
    public int isSdkEnabled() throws RemoteException {
        // The boolean setting is sent as 1 or 0, because the interface declares this method to
        // return an int.
        return SdkConfig.getInstance().isEnabled()  ? 1 : 0;
    }

    @Override
    public Music getCurrentMusic() throws RemoteException {
        return PlayerStateManager.getInstance().getNowPlayingMusic();
    }

    @Override
    public int getPlayState() throws RemoteException {
        return PlayerStateManager.getInstance().getPlayStatusCode();
    }
}
