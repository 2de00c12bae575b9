package cn.zenrevik.mod.download;

/**
 * The download side of the player: why a download task failed.
 */
public interface DownloadDelegate {

    enum ErrorCode {
        /**
         * The download folder has reached the size the user allowed it.
         */
        LIMIT_SPACE
    }
}
