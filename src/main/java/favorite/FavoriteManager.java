/*
 * Looks up a song id in the favourites list kept by the player's list manager, scanning it afresh
 * on each call rather than caching it.
 */
package favorite;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import player.PlayerManager;

/**
 * Answers whether a song is among the user's favourites (the list "我喜欢听").
 */
public final class FavoriteManager {
    private static final FavoriteManager INSTANCE = new FavoriteManager();
    private static final String FAVORITE_LIST = "我喜欢听";

    private FavoriteManager() {
    }

    public static FavoriteManager getInstance() {
        return INSTANCE;
    }

    public boolean isFavorite(long rid) {
        MusicList list = PlayerManager.getListManager().getList(FAVORITE_LIST);
        // A missing list or a list without songs counts as not favourite; null entries are
        // skipped, and the first entry whose rid matches returns true.
        if (list == null || list.getMusics() == null) {
            return false;
        }
        for (Music music : list.getMusics()) {
            if (music != null && music.rid == rid) {
                return true;
            }
        }
        return false;
    }
}
