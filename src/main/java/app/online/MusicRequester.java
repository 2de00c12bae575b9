/*
 * Declares online music lookups: quku item lists, search, categories, songs by id and playlist
 * songs. Each returns a Request handle and reports through a callback; reportPlay alone takes no
 * callback and returns nothing.
 */
package app.online;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;

import java.util.List;

import requests.Callbacks;
import app.request.MusicListCallback;
import requests.Request;
import app.request.SongsCallback;

public interface MusicRequester {

    Request requestQukuItems(final BaseQukuItemList item, final int vipGuild
            , final int passCount, final Callbacks.ItemCallback callback);

    Request searchMusic(final String key, final Callbacks.SearchCallback callback);

    Request requestCategory(final int cate, final int result, final Callbacks.ItemCallback callback);

    /**
     * Ids go in as a List of Long, and the songs come back through a SongsCallback.
     */
    Request requestSongsByIds(final List<Long> ids, final SongsCallback callback);

    void reportPlay(String songs, String past, String all);

    Request requestPlaylistSongs(final int pid, final int result, final List<Music> songList
            , final boolean ret, final MusicListCallback callback);
}
