package cn.zenrevik.kwmusiccar.ui.homerecommend;

import java.util.function.Function;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import common.Empty;
import request.DataRequests;
import result.DataResult;

/**
 * Holds the home page's recommended song lists: the last successful answer is kept and given
 * again when the caller allows the cache.
 */
class HomeRecommendViewModel {
    private DataResult<KwList<SongListInfo>> cached;

    void fetchRecommend(boolean shouldUseCache, Function<DataResult<KwList<SongListInfo>>, Empty> callback) {
        if (shouldUseCache && cached != null) {
            callback.apply(cached);
            return;
        }
        DataRequests.fetchRecommendSongLists(result -> {
            if (result != null && result.isSuccess()) {
                cached = result;
            }
            callback.apply(result);
        });
    }
}
