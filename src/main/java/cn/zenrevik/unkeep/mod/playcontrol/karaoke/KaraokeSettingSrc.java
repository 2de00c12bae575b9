package cn.zenrevik.unkeep.mod.playcontrol.karaoke;

/**
 * Who or what changed a karaoke setting: the user, the car SDK, the player finding the
 * accompaniment or vocal track missing, or the player restoring one.
 */
public enum KaraokeSettingSrc {
    USER,
    AUTOSDK,
    ACC_NOW_SUPPORT,
    VOCAL_NOT_SUPPORT,
    RESTORE_ACC,
    RESTORE_VOCAL
}
