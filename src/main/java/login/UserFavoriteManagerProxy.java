package login;

import cn.zenrevik.open.FavoriteType;

import contentapi.ContentAPIFactory;

import logging.Logger;

import requests.Callbacks;
import requests.Request;

import usermgr.IUserFavoriteMgr;

public class UserFavoriteManagerProxy  implements IUserFavoriteMgr {
	private IUserFavoriteMgr favoriteImpl = new UserFavoriteManagerImpl();

    public UserFavoriteManagerProxy() {
        // favoriteImpl starts as the built-in implementation, so a call before the factory reports
        // a content type has one; it is replaced on each report.
        ContentAPIFactory.addListener(dcontentType -> resolveContentImpl(dcontentType));
    }

    private void resolveContentImpl(int dcontentType) {
        IUserFavoriteMgr api = ContentAPIFactory.getApi(dcontentType, IUserFavoriteMgr.class);
		// Falls back to the built-in HTTP implementation when the factory has none for this type.
		if (api == null) {
			favoriteImpl = new UserFavoriteManagerImpl();
		} else {
			favoriteImpl = api;
		}
		Logger.debug("UserFavoriteMgrImp","ContentTypeMgr -> UserFavoriteMgrImp-contentAPI:"+favoriteImpl);
	}

	@Override
	public Request<Callbacks.ItemCallback> fetchUserFavorite(FavoriteType type, int page, int size, Callbacks.ItemCallback listener) {
		// Delegates to whichever implementation was chosen last.
		return favoriteImpl.fetchUserFavorite(type, page, size, listener);
	}

}
