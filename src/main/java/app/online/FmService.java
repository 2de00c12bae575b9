/*
 * Declares asynchronous FM radio operations. Every request method hands its result to an
 * FmCallback typed to that result and returns a Cancelable that the caller can use to abort the
 * request. setHandler takes an Android Handler separately from any request.
 */
package app.online;

import android.os.Handler;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.Location;

import java.util.List;

import app.fm.FmCategory;
import app.request.FmCallback;
import app.task.Cancelable;

public interface FmService {

    void setHandler(Handler handler);
    Cancelable checkFavorite(final String rid, final FmCallback<Boolean> callback);
    Cancelable getLocations(final FmCallback<List<Location>> callback);
    Cancelable getFmContents(long fmId, final FmCallback<List<FMContent>> callback);
    /**
     * Subscribe, unsubscribe and getFmInfo identify the station by a String id, while
     * getFmContents and getFmContentsById take a long id.
     */
    Cancelable subscribe(final String fmId, final FmCallback<Boolean> callback);
    Cancelable unsubscribe(final String fmId, final FmCallback<Boolean> callback);
    Cancelable getFmInfo(final String fmId, final FmCallback<cn.zenrevik.base.bean.fm.a_2> callback);
    /**
     * Pages contents by page number and page size rather than by station id.
     */
    Cancelable getFmContentsPage(int page, int pageSize, FmCallback<List<FMContent>> callback);
    Cancelable getFmContentsById(long fmId, FmCallback<List<FMContent>> callback);
    Cancelable getFmCategories(final FmCallback<List<FmCategory>> callback);
}
