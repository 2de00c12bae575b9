package contract;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import collect.CollectStatus;

/**
 * The artist page as ArtistPresenter reports to it.
 */
public interface ParamCallback {
    /**
     * The collect status; null when it could not be had.
     */
    void onCollectStatus(CollectStatus status);

    void onFavoriteResult(boolean success);

    void onUnfavoriteResult(boolean success);

    void onLoading();

    void onArtistInfoLoaded(ArtistInfo artistInfo);

    void onStateChanged(int state);

    /**
     * A request failed with a code (2 no network, 3 failed).
     */
    void onError(int code);
}
