package cn.zenrevik.changtingkit.service;

/**
 * What the audiobook player reports. ErrorCode is why a chapter failed to play.
 */
public interface PlayDelegate {

    enum ErrorCode {
        UNKNOWN,
        USER_NOT_LOGIN,
        NO_SPACE,
        DECODE_FAILE,
        FILENOTEXIST,
        IO_ERROR,
        NETWORK_ERROR_ANTISTEALING,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_OOT_START,
        NO_SDCARD,
        OTHERDOWNERR,
        NO_DECODER,
        NO_NETWORK,
        ONLYWIFI,
        DOWNWHENPLAY,
        NO_HTTP_URL,
        NOCOPYRIGHT,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED
    }
}
