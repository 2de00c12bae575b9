package contract;

import cn.zenrevik.base.bean.quku.SongListInfo;
import collect.CollectStatus;

/**
 * The song list detail page as SongListDetailPresenter reports to it.
 */
public interface SongListDetailView {
    /**
     * The collect status; null when it could not be had.
     */
    void onCollectStatus(CollectStatus status);

    void onCollectResult(boolean success);

    void onUncollectResult(boolean success);

    void onSongListInfo(SongListInfo songListInfo);

    void onLoadComplete();

    /**
     * Loading failed with a code (2 no network, 3 failed).
     */
    void onLoadFailed(int code);
}
