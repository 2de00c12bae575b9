package cn.zenrevik.base.util;

import logging.Logger;

/**
 * Whether the play notices of trial music are on: the play controller turns them on while trial
 * music plays and off for anything else.
 */
public final class PlayNotifyHelper {
    private static final PlayNotifyHelper INSTANCE = new PlayNotifyHelper();

    private boolean enabled;

    private PlayNotifyHelper() {
    }

    public static PlayNotifyHelper getInstance() {
        return INSTANCE;
    }

    public void enable() {
        enabled = true;
        Logger.debug("PlayNotifyHelper", "enable");
    }

    public void disable() {
        enabled = false;
        Logger.debug("PlayNotifyHelper", "disable");
    }
}
