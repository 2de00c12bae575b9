// Stands in for the cloud list sync of the account server: there is no account server here, so
// the lists on the device are the only copy and a sync has nothing to exchange.
package cb;

import logging.Logger;

/**
 * Syncs the user's lists with the account server.
 */
public final class CloudSyncManager {
    private static final CloudSyncManager INSTANCE = new CloudSyncManager();

    private CloudSyncManager() {
    }

    public static CloudSyncManager getInstance() {
        return INSTANCE;
    }

    public void syncAll() {
        Logger.info("CloudSyncManager", "syncAll: no account server, nothing to sync");
    }
}
