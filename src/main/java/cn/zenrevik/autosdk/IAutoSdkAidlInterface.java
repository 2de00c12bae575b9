/*
 * Defines the remote control interface and its hand-written Binder plumbing, with the server side
 * in Stub and the client side in Proxy. A client gets an implementation through Stub.asInterface.
 * In another process, each Proxy call writes the interface token and its arguments, sends them
 * under a TRANSACTION_ code, and reads an exception header followed by the result. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the matching method, and writes
 * the header and result back. Parcelable values and lists use ParcelHelper's layout on the Stub
 * side and Proxy's readers on the client side, so the two sides must change together.
 */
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

import java.util.ArrayList;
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

    /**
     * The map travels through Parcel.writeMap and readHashMap, so its keys and values must be
     * types that Parcel can write.
     */
    Map execute(Map desc) throws RemoteException;

    boolean continuePlay(String appSecret) throws RemoteException;

    int getCurrentPos() throws RemoteException;

    /**
     * Both strings travel in this order, appSecret first and then keys, on both the Proxy and the
     * Stub side.
     */
    boolean playByKey(String appSecret, String keys) throws RemoteException;

    void reportEvent(String category) throws RemoteException;

    int isSdkEnabled() throws RemoteException;

    void seekTo(int position) throws RemoteException;


    /**
     * Writes the reply layout that Proxy.read and Proxy.readList expect.
     */
    class ParcelHelper {
        private static <T extends Parcelable> void writeParcelable(Parcel out, T t, int flags) {
            if (t != null) {
                // A leading 1 marks a present object and a leading 0 marks null; Proxy.read checks
                // this flag before calling the creator.
                out.writeInt(1);
                t.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }

        private static <T extends Parcelable> void writeList(Parcel out, List<T> t, int flags) {
            if (t == null) {
                // A length of -1 stands for a null list, so it is kept apart from an empty list,
                // which is written as 0.
                out.writeInt(-1);
            } else {
                int lens = t.size();
                out.writeInt(lens);
                for (int i = 0; i < lens; i++) {
                    // Each element carries its own presence flag, so null entries survive the trip
                    // and come back as null.
                    writeParcelable(out, t.get(i), flags);
                }
            }
        }
    }

    abstract class Stub extends Binder implements IAutoSdkAidlInterface {
        /**
         * Proxy writes this exact string as the interface token, and enforceInterface rejects any
         * transaction whose token differs.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.autosdk.IAutoSdkAidlInterface";
        /**
         * The 27 codes are the distinct values 1 to 27, and both Proxy and onTransact use them.
         * All of them fall in the FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION range, so every
         * method call gets its token checked.
         */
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
            // Attaching this object under DESCRIPTOR lets queryLocalInterface return it directly
            // to callers in the same process.
            this.attachInterface(Stub.this, DESCRIPTOR);
        }

        public static IAutoSdkAidlInterface asInterface(IBinder obj) {
            // A null binder gives null. A binder from this process gives back the Stub itself, so
            // its calls skip parceling. Any other binder is wrapped in a Proxy.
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
            // On the server side the Stub is its own binder, while Proxy.asBinder returns the
            // remote binder.
            return this;
        }

        // The client side: each call writes its arguments for the Stub's onTransact and reads its reply.
        private static class Proxy implements IAutoSdkAidlInterface {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            private static Parcel args(String... strings) {
                // The token comes first and the strings follow in argument order, which is the
                // order the matching onTransact case reads them back.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                for (String string : strings) {
                    data.writeString(string);
                }
                return data;
            }

            /**
             * Sends data to the service and returns its reply past the exception header; a dead
             * service throws as a RuntimeException, since these methods declare no RemoteException.
             */
            private Parcel call(int code, Parcel data) {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make this a two-way call, so transact returns only after the reply
                    // is filled.
                    remote.transact(code, data, reply, 0);
                    // This throws any exception the server wrote with its header; otherwise it
                    // moves past the header to the result.
                    reply.readException();
                    return reply;
                } catch (RemoteException e) {
                    // The reply is recycled only on failure. On success the caller owns it and
                    // must recycle it, as every helper below does.
                    reply.recycle();
                    throw e.rethrowAsRuntimeException();
                } finally {
                    // The data parcel is always recycled here, so callers must not reuse it after
                    // call returns.
                    data.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                int value = reply.readInt();
                reply.recycle();
                return value;
            }

            private static <T> T read(Parcel reply, Parcelable.Creator<T> creator) {
                // A zero flag, written by ParcelHelper for a null result, gives null without
                // calling the creator.
                T value = reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
                reply.recycle();
                return value;
            }

            private static <T> List<T> readList(Parcel reply, Parcelable.Creator<T> creator) {
                int size = reply.readInt();
                // A negative size gives null, and the loop then runs zero times, so the null list
                // is never touched. For example, size 2 with flags 1 and 0 gives a list holding
                // one object followed by null.
                List<T> list = size < 0 ? null : new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    list.add(reply.readInt() != 0 ? creator.createFromParcel(reply) : null);
                }
                reply.recycle();
                return list;
            }


            @Override
            public void reportLog(String logType) {
                // Calls with no result still wait for the exception header, then discard the
                // reply.
                call(TRANSACTION_reportLog, args(logType)).recycle();
            }

            @Override
            public boolean resumePlay(String appSecret) {
                // The server writes booleans as 1 or 0, so any nonzero value reads as true.
                return readInt(call(TRANSACTION_resumePlay, args(appSecret))) != 0;
            }

            @Override
            public int toggleCollect() {
                return readInt(call(TRANSACTION_toggleCollect, args()));
            }

            @Override
            public Music getCurrentMusic() {
                return read(call(TRANSACTION_getCurrentMusic, args()), Music.CREATOR);
            }

            @Override
            public boolean playFromExternal(String appSecret) {
                return readInt(call(TRANSACTION_playFromExternal, args(appSecret))) != 0;
            }

            @Override
            public void playMusicById(String musicId) {
                call(TRANSACTION_playMusicById, args(musicId)).recycle();
            }

            @Override
            public int getCarPlayState() {
                return readInt(call(TRANSACTION_getCarPlayState, args()));
            }

            @Override
            public int getPlayState() {
                return readInt(call(TRANSACTION_getPlayState, args()));
            }

            @Override
            public List<Music> getPlayList() {
                return readList(call(TRANSACTION_getPlayList, args()), Music.CREATOR);
            }

            @Override
            public int getCurrentPageId() {
                return readInt(call(TRANSACTION_getCurrentPageId, args()));
            }

            @Override
            public int getPlayMode() {
                return readInt(call(TRANSACTION_getPlayMode, args()));
            }

            @Override
            public String getFavoriteList() {
                Parcel reply = call(TRANSACTION_getFavoriteList, args());
                // The server writes this string directly, with no presence flag in front of it.
                String list = reply.readString();
                reply.recycle();
                return list;
            }

            @Override
            public int getPlayIndex() {
                return readInt(call(TRANSACTION_getPlayIndex, args()));
            }

            @Override
            public boolean isLoggedIn() {
                return readInt(call(TRANSACTION_isLoggedIn, args())) != 0;
            }

            @Override
            public void logout2() {
                call(TRANSACTION_logout2, args()).recycle();
            }

            @Override
            public boolean playNext(String appSecret) {
                return readInt(call(TRANSACTION_playNext, args(appSecret))) != 0;
            }

            @Override
            public List<VipUserInfo> getVipUsers() {
                return readList(call(TRANSACTION_getVipUsers, args()), VipUserInfo.CREATOR);
            }

            @Override
            public UserInfo getUserInfo() {
                return read(call(TRANSACTION_getUserInfo, args()), UserInfo.CREATOR);
            }

            @Override
            public void pause() {
                call(TRANSACTION_pause, args()).recycle();
            }

            @Override
            public void refreshUser() {
                call(TRANSACTION_refreshUser, args()).recycle();
            }

            @Override
            public Map execute(Map desc) {
                Parcel data = args();
                // The map is written after the token, which is where onTransact reads it.
                data.writeMap(desc);
                Parcel reply = call(TRANSACTION_execute, data);
                // Values in the map are rebuilt with the class loader of the Proxy class.
                Map result = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public boolean continuePlay(String appSecret) {
                return readInt(call(TRANSACTION_continuePlay, args(appSecret))) != 0;
            }

            @Override
            public int getCurrentPos() {
                return readInt(call(TRANSACTION_getCurrentPos, args()));
            }

            @Override
            public boolean playByKey(String appSecret, String keys) {
                return readInt(call(TRANSACTION_playByKey, args(appSecret, keys))) != 0;
            }

            @Override
            public void reportEvent(String category) {
                call(TRANSACTION_reportEvent, args(category)).recycle();
            }

            @Override
            public int isSdkEnabled() {
                return readInt(call(TRANSACTION_isSdkEnabled, args()));
            }

            @Override
            public void seekTo(int position) {
                Parcel data = args();
                // The position goes in as an int right after the token, with no string arguments
                // before it.
                data.writeInt(position);
                call(TRANSACTION_seekTo, data).recycle();
            }

        }

        /**
         * AutoSdkAidlImpl overrides onTransact and maps the code before calling this method, so
         * the switch sees the mapped code.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // A wrong interface token makes enforceInterface throw SecurityException before
                // any method runs.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // INTERFACE_TRANSACTION lies outside the call range, so the descriptor is sent
                // back without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getPlayState:
                    int _result = this.getPlayState();
                    // Every case writes the no-exception header before its result, because
                    // Proxy.call reads that header first.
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
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a
                    // return value.
                    ParcelHelper.writeParcelable(reply, __result2, 1);
                    return true;
                case TRANSACTION_getPlayList:
                    List<Music> ___result = this.getPlayList();
                    reply.writeNoException();
                    // A null list goes out as length -1, which Proxy.readList turns back into
                    // null.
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
                    // The boolean is sent as 1 or 0, matching Proxy's nonzero test.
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
                    // The arguments are read in the order Proxy.args wrote them: appSecret first,
                    // then keys.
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
                    // The int is read straight after the token, matching Proxy.seekTo.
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
                    // The incoming map is rebuilt with the Stub class's loader, and the result is
                    // sent back with writeMap for Proxy to read with readHashMap.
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
            // Codes that no case handles go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
