package event;

/**
 * The event types that observers attach to on the EventBus.
 */
public enum EventType {
    APP,
    BIND,
    CLOSE,
    CONFIG,
    DOWNLOAD,
    DOWNLOAD_RESULT,
    FAVORITE,
    FM_PLAYER,
    FM_PLAY_CONTROL,
    GUEST_LOGIN,
    HOST_CHANGED,
    KARAOKE,
    LIMIT_FREE,
    LIST,
    LIST_ITEM,
    MUSIC_LIST,
    MUSIC_LIST_CHANGED,
    NETWORK_CHANGED,
    PAY,
    PLAYBACK,
    PLAYER,
    PLAY_CONTROL,
    PLAY_STATE,
    USER_INFO,
    VIP,
    VIP_LOGIN,
    WELCOME_CLOSE
}
