package contract;

import java.util.List;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import result.AlbumPayResult;
import collect.CollectStatus;

/**
 * The album page as its presenter sees it: the presenter hands it the album, its artists, its pay
 * state and the user's collect state as they load.
 */
public interface ReportListener {
    void onLoadStart();

    /**
     * The songs loaded; total is how many the album has.
     */
    void onArtistInfoLoaded(int total);

    void onLoadFailed(int total);

    void onLoadError(int pageNum, String message);

    void onAlbumInfoLoaded(AlbumInfo albumInfo);

    void onAlbumNameLoaded(AlbumInfo albumInfo);

    void onLoadAlbumArtistsSuccess(String artistsName);

    void onPayInfoLoaded(AlbumPayResult payState, List<AlbumInfo> popularAlbumInfos);

    void onPayInfoFailed(int code);

    /**
     * Whether the user has collected the album.
     */
    void onLoadSuccess(CollectStatus status);

    void collectSuccess(boolean success);

    void unCollectSuccess(boolean success);
}
