/*
 * A no-op ICloudMgr reached through one shared instance: its status is always idle, and refresh
 * and release do nothing.
 */
package app.netapi;

import cn.zenrevik.mod.list.ICloudMgr;

/**
 * {@link ICloudMgr} 的空实现，状态始终为 {@link CloudStatus#CLOUD_IDLE}。
 */
public final class IdleCloudMgr implements ICloudMgr {
    /** 单例实例。 */
    public static final IdleCloudMgr INSTANCE = new IdleCloudMgr();

    /**
     * Private, so INSTANCE is the only object.
     */
    private IdleCloudMgr() {
    }

    @Override
    public CloudStatus getCloudStatus() {
        return CloudStatus.CLOUD_IDLE;
    }

    @Override
    public void refresh() {
        // 空操作
    }

    @Override
    public void release() {
        // 空操作
    }
}
