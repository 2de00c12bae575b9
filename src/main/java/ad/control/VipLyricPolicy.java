/*
 * A lyric request that excludes everything the base request excludes, and also any non-null music
 * whose source type is 2.
 */
package ad.control;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.lyric.LyricRequest;

public final class VipLyricPolicy extends LyricRequest {
    public VipLyricPolicy(Music music) {
        super(music);
    }

    @Override
    protected boolean isExcluded(Music music) {
        boolean bool = super.isExcluded(music);

        boolean isAd = music != null && music.getSourceType() == 2;

        if (bool || isAd)
            return true;
        else
            return false;
    }
}
