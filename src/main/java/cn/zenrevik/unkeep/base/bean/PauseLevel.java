package cn.zenrevik.unkeep.base.bean;

/**
 * Who paused the music: the user, or something else such as a loss of audio focus.
 */
public enum PauseLevel {
    PAUSE_USER,
    PAUSE_OTHER
}
