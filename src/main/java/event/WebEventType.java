package event;

/**
 * The event types of the app's pages and settings on the EventBus.
 */
public enum WebEventType {
    ALBUM_COLLECT,
    COLLECT,
    COLLECT_STATE,
    DEEP_MODE,
    FM_PROGRAM,
    FREE_MODE_LOGIN,
    HOLIDAY_SKIN,
    KARAOKE_CONFIG,
    LIST_REFRESH,
    LYRIC,
    OBSERVER_PLAY_MODE,
    PAY_PLAY,
    PAY_STATE,
    PAY_SWITCH_SUCCESS,
    PLAY_INDEX,
    RECOMMEND_SWITCH,
    REFRESH,
    SCAN_RESULT,
    SKIN,
    SOUND_EFFECT,
    THEME
}
