package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * Who asked to restart the current song at a position.
 */
public enum RestPlaySrc {
    USER
}
