// Stand-in for the cache of songs played online ("边听边存"): songs played online are not kept on this device, so nothing is cached.
package player;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.unkeep.base.bean.PlayCacheType;

/**
 * The songs cached while they played online, by cache type. Songs played online are not kept,
 * so there are none.
 */
public final class PlayCacheManager {
    private static final PlayCacheManager INSTANCE = new PlayCacheManager();

    private PlayCacheManager() {
    }

    public static PlayCacheManager getInstance() {
        return INSTANCE;
    }

    public List<Music> getMusicList(PlayCacheType type) {
        return new ArrayList<>();
    }
}
