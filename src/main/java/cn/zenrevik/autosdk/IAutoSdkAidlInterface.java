package cn.zenrevik.autosdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;
import java.util.Map;

public interface IAutoSdkAidlInterface extends IInterface {
    void reportLog(String logType) throws RemoteException;

    boolean resumePlay(String appSecret) throws RemoteException;

    int toggleCollect() throws RemoteException;

    Music getCurrentMusic() throws RemoteException;

    boolean playFromExternal(java.lang.String appSecret) throws RemoteException;

    void playMusicById(String musicId) throws RemoteException;

    int getCarPlayState() throws RemoteException;

    int getPlayState() throws RemoteException;

    List<Music> getPlayList() throws RemoteException;

    int getCurrentPageId() throws RemoteException;

    int getPlayMode() throws RemoteException;

    String getFavoriteList() throws RemoteException;

    int getPlayIndex() throws RemoteException;

    boolean isLoggedIn() throws RemoteException;

    void logout2() throws RemoteException;

    boolean playNext(java.lang.String appSecret) throws RemoteException;

    List<VipUserInfo> getVipUsers() throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    void pause() throws RemoteException;

    void refreshUser() throws RemoteException;

    Map execute(Map desc) throws RemoteException;

    boolean continuePlay(String appSecret) throws RemoteException;

    int getCurrentPos() throws RemoteException;

    boolean playByKey(String appSecret, String keys) throws RemoteException;

    void reportEvent(String category) throws RemoteException;

    int isSdkEnabled() throws RemoteException;

    void seekTo(int position) throws RemoteException;


    class ParcelHelper {
        private static <T extends Parcelable> void writeParcelable(Parcel out, T t, int flags) {
            if (t != null) {
                out.writeInt(1);
                t.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }

        private static <T extends Parcelable> void writeList(Parcel out, List<T> t, int flags) {
            if (t == null) {
                out.writeInt(-1);
            } else {
                int lens = t.size();
                out.writeInt(lens);
                for (int i = 0; i < lens; i++) {
                    writeParcelable(out, t.get(i), flags);
                }
            }
        }
    }

    abstract class Stub extends Binder implements IAutoSdkAidlInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";
        static final int TRANSACTION_playByKey = 11;
        static final int TRANSACTION_pause = 26;
        static final int TRANSACTION_getCurrentMusic = 3;
        static final int TRANSACTION_toggleCollect = 18;
        static final int TRANSACTION_continuePlay = 7;
        static final int TRANSACTION_refreshUser = 15;
        static final int TRANSACTION_getCurrentPageId = 21;
        static final int TRANSACTION_reportEvent = 13;
        static final int TRANSACTION_seekTo = 14;
        static final int TRANSACTION_isLoggedIn = 17;
        static final int TRANSACTION_playFromExternal = 9;
        static final int TRANSACTION_getPlayMode = 12;
        static final int TRANSACTION_isSdkEnabled = 24;
        static final int TRANSACTION_playNext = 10;
        static final int TRANSACTION_getPlayState = 1;
        static final int TRANSACTION_getFavoriteList = 16;
        static final int TRANSACTION_getPlayList = 4;
        static final int TRANSACTION_logout2 = 23;
        static final int TRANSACTION_getUserInfo = 19;
        static final int TRANSACTION_playMusicById = 25;
        static final int TRANSACTION_getCurrentPos = 5;
        static final int TRANSACTION_getPlayIndex = 6;
        static final int TRANSACTION_getCarPlayState = 2;
        static final int TRANSACTION_getVipUsers = 27;
        static final int TRANSACTION_execute = 20;
        static final int TRANSACTION_resumePlay = 8;
        static final int TRANSACTION_reportLog = 22;




        public Stub() {
            this.attachInterface(Stub.this, DESCRIPTOR);
        }

        public static IAutoSdkAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAutoSdkAidlInterface) {
                return ((IAutoSdkAidlInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Client-side calls are not implemented; only asBinder() is supported.
        private static class Proxy implements IAutoSdkAidlInterface {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportLog(String logType) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean resumePlay(String appSecret) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int toggleCollect() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Music getCurrentMusic() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean playFromExternal(String appSecret) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void playMusicById(String musicId) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getCarPlayState() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getPlayState() {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<Music> getPlayList() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getCurrentPageId() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getPlayMode() {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getFavoriteList() {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getPlayIndex() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isLoggedIn() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void logout2() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean playNext(String appSecret) {
                throw new UnsupportedOperationException();
            }

            @Override
            public List<VipUserInfo> getVipUsers() {
                throw new UnsupportedOperationException();
            }

            @Override
            public UserInfo getUserInfo() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void pause() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void refreshUser() {
                throw new UnsupportedOperationException();
            }

            @Override
            public Map execute(Map desc) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean continuePlay(String appSecret) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int getCurrentPos() {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean playByKey(String appSecret, String keys) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void reportEvent(String category) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int isSdkEnabled() {
                throw new UnsupportedOperationException();
            }

            @Override
            public void seekTo(int position) {
                throw new UnsupportedOperationException();
            }

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getPlayState:
                    int _result = this.getPlayState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_getCarPlayState:
                    int __result = this.getCarPlayState();
                    reply.writeNoException();
                    reply.writeInt(__result);
                    return true;
                case TRANSACTION_getCurrentMusic:
                    Music __result2 = this.getCurrentMusic();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, __result2, 1);
                    return true;
                case TRANSACTION_getPlayList:
                    List<Music> ___result = this.getPlayList();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, ___result, 1);
                    return true;
                case TRANSACTION_getCurrentPos:
                    int ____result = this.getCurrentPos();
                    reply.writeNoException();
                    reply.writeInt(____result);
                    return true;
                case TRANSACTION_getPlayIndex:
                    int _____result = this.getPlayIndex();
                    reply.writeNoException();
                    reply.writeInt(_____result);
                    return true;
                case TRANSACTION_continuePlay: {
                    String params = data.readString();
                    boolean cs = this.continuePlay(params);
                    reply.writeNoException();
                    reply.writeInt(cs ? 1 : 0);
                    return true;
                }
                case TRANSACTION_resumePlay: {
                    String params = data.readString();
                    boolean rp = this.resumePlay(params);
                    reply.writeNoException();
                    reply.writeInt(rp ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playFromExternal: {

                    String params = data.readString();

                    boolean rp = this.playFromExternal(params);
                    reply.writeNoException();
                    reply.writeInt(rp ? 1 : 0);
                    return true;
                }
                case TRANSACTION_playNext: {

                    String params = data.readString();

                    boolean rp = this.playNext(params);
                    reply.writeNoException();
                    reply.writeInt(rp ? 1 : 0);
                    return true;
                }
                case TRANSACTION_reportLog: {

                    String sd = data.readString();

                    reportLog(sd);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playByKey: {
                    String params = data.readString();
                    String keys = data.readString();

                    boolean pb = this.playByKey(params, keys);
                    reply.writeNoException();
                    reply.writeInt(pb ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayMode:
                    int _rp = this.getPlayMode();
                    reply.writeNoException();
                    reply.writeInt(_rp);
                    return true;
                case TRANSACTION_reportEvent:
                    String sdkCategory = data.readString();
                    reportEvent(sdkCategory);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_seekTo:
                    int position = data.readInt();
                    this.seekTo(position);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_refreshUser:
                    refreshUser();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFavoriteList: {
                    String favoriteList = getFavoriteList();
                    reply.writeNoException();
                    reply.writeString(favoriteList);
                    return true;
                }
                case TRANSACTION_isLoggedIn: {
                    boolean isLoggedIn = isLoggedIn();
                    reply.writeNoException();
                    reply.writeInt(isLoggedIn ? 1 : 0);
                    return true;
                }

                case TRANSACTION_toggleCollect: {
                    int favorite = toggleCollect();
                    reply.writeNoException();
                    reply.writeInt(favorite);
                    return true;
                }
                case TRANSACTION_getUserInfo:
                    UserInfo userInfo = getUserInfo();
                    reply.writeNoException();
                    ParcelHelper.writeParcelable(reply, userInfo, 1);
                    return true;
                case TRANSACTION_execute: {
                    Map result = execute(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_getCurrentPageId:
                    int currentPageId = getCurrentPageId();
                    reply.writeNoException();
                    reply.writeInt(currentPageId);
                    return true;
                case TRANSACTION_logout2:
                    logout2();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isSdkEnabled:
                    int isEnabled = isSdkEnabled();
                    reply.writeNoException();
                    reply.writeInt(isEnabled);
                    return true;
                case TRANSACTION_playMusicById:
                    String musicId = data.readString();
                    playMusicById(musicId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_pause:
                    pause();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getVipUsers:
                    List<VipUserInfo> list = getVipUsers();
                    reply.writeNoException();
                    ParcelHelper.writeList(reply, list, 1);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
