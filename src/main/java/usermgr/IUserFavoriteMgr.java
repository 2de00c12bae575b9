package usermgr;

import cn.zenrevik.open.FavoriteType;
import requests.Callbacks;
import requests.Request;

/**
 * Fetches what the signed-in user collected, a page at a time.
 */
public interface IUserFavoriteMgr {
    /**
     * page is zero-based; the callback receives a FavoriteData.
     */
    Request<Callbacks.ItemCallback> fetchUserFavorite(FavoriteType type, int page, int count,
            Callbacks.ItemCallback callback);
}
