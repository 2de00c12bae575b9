package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * What the playing service reports to the control above it (the FM control sets itself as the
 * delegate of the service proxy). Status is the FM player's state; ErrorCode is the reason a play
 * failed, for music and FM alike.
 */
public interface PlayDelegate {

    /**
     * The states of the player, in this order (callers compare ordinals with PlayProxy.Status).
     */
    enum Status {
        INIT,
        BUFFERING,
        PLAYING,
        PAUSE,
        STOP
    }

    /**
     * Why a play failed. A failure reported as a number maps back with fromCode.
     */
    enum ErrorCode {
        SUCCESS,
        UNKNOWN,
        NO_SPACE,
        DOWNWHENPLAY,
        DECODE_FAILE,
        FILENOTEXIST,
        IO_ERROR,
        NETWORK_ERROR_ANTISTEALING,
        LIMIT_SPACE_DOWNERR,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_OOT_START,
        NO_SDCARD,
        NO_HTTP_URL,
        OTHERDOWNERR,
        NO_DECODER,
        CHARGE_TIMEOUT,
        NO_NETWORK,
        NO_POINT,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        ONLYWIFI,
        NEED_SING_SONG,
        NEED_ALBUM,
        VINYL_NEED_LOGIN,
        NEED_LOGIN,
        NEED_VIP,
        NEED_SUPER_VIP,
        NEED_TS_VIP,
        NOCOPYRIGHT,
        INTERCEPT_BY_USER,
        USER_NOT_LOGIN;

        /**
         * The number reported for this error, which fromCode maps back.
         */
        public int getCode() {
            return ordinal();
        }

        /**
         * UNKNOWN for a number no error has.
         */
        public static ErrorCode fromCode(int code) {
            ErrorCode[] values = values();
            return code >= 0 && code < values.length ? values[code] : UNKNOWN;
        }
    }

    void onPlayStarted(boolean hasNext);

    void onBufferingStart();

    void onPlayResumed();

    void onBufferingEnd();

    void onPlayPaused();

    void onVolumeChanged(int volume, int maxVolume);

    void onVolumeSet(int volume);

    void onSeekSuccess(long position);

    void onUrlResolved(String url);

    void onPlayReady();

    void onPlayStopped();

    void onPlayFinished(boolean resetStatus, String time);

    void onPrepared();

    void AntiStealing_InvalidSid(int res, int sid);

    void onPlayFailed(int code, ErrorExtraInfo info);

    void onProgress(int status, int progress, int bufferProgress);

    void onWaveData(double[] spectrum, double[] wave);
}
