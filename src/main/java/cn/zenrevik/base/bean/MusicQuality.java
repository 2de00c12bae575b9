package cn.zenrevik.base.bean;

/**
 * The sound qualities a song can be played or downloaded in. The order is significant: callers
 * store and compare ordinals, and a higher ordinal up to HIRES means a better quality.
 */
public enum MusicQuality {
    AUTO("自动"),
    FLUENT("流畅"),
    HIGHQUALITY("高品"),
    PERFECT("超品"),
    LOSSLESS("无损"),
    HIRES("Hi-Res"),
    SURROUND_51("5.1音质"),
    DB("杜比全景声"),
    ZPGA501("至臻全景声"),
    ZPLY("至臻母带");

    private final String displayName;

    MusicQuality(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The name the user sees, for example "无损".
     */
    public String getDisplayName() {
        return displayName;
    }
}
