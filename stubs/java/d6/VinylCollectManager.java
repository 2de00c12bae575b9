// Stands in for the vinyl album collection of the account server: the signed-in user's collected
// albums are kept in memory for the run.
package d6;

import java.util.HashSet;
import java.util.Set;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import user.UserManager;

/**
 * Collects and uncollects vinyl albums for the signed-in user.
 */
public final class VinylCollectManager {
    private static final VinylCollectManager INSTANCE = new VinylCollectManager();

    private final Set<String> collected = new HashSet<>();

    private VinylCollectManager() {
    }

    public static VinylCollectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Collects the album, or uncollects it when collected, and tells the callback: 1 when nobody
     * is signed in, 3 collected, 4 uncollected.
     */
    public void toggle(VinylAlbumInfo info, VinylCollectCallback callback) {
        if (!UserManager.isLogin()) {
            callback.onResult(1);
            return;
        }
        String key = info.getUid() + ":" + info.getAlbumId();
        if (collected.remove(key)) {
            callback.onResult(4);
        } else {
            collected.add(key);
            callback.onResult(3);
        }
    }
}
