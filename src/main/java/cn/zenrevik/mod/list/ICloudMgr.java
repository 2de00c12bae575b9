package cn.zenrevik.mod.list;

/**
 * The user's cloud list of songs and its state.
 */
public interface ICloudMgr {
    enum CloudStatus {
        CLOUD_IDLE,
        CLOUD_SYNCING
    }

    CloudStatus getCloudStatus();

    void refresh();

    void release();
}
