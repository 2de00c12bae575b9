package cn.zenrevik.mod.lyric;

/**
 * Constants of the lyric and cover picture loader.
 */
public final class LyricsDefine {

    private LyricsDefine() {
    }

    /**
     * Where a lyric or picture download is: NONE before any, BEGIN while loading, then SUCCESS or
     * FAILED.
     */
    public enum DownloadStatus {
        NONE,
        BEGIN,
        SUCCESS,
        FAILED
    }
}
