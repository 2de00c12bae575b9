package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * Who changed a karaoke setting.
 */
public enum KaraokeSettingSrc {
    USER
}
