package presenter;

import org.json.JSONObject;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import contract.ParamCallback;

/**
 * Loads the artist of the artist page and the user's collect status, and collects or gives up the
 * artist.
 */
public class ArtistPresenter {
    private ParamCallback view;

    public void attachView(ParamCallback view) {
        this.view = view;
    }

    public void requestArtistInfo(long id) {
        if (id <= 0) {
            return;
        }
        if (view != null) {
            view.onLoading();
        }
        LibraryRequests.get(LibraryRequests.baseDataUrl("artist_info", "id", String.valueOf(id)),
                new LibraryRequests.Callback() {
                    @Override
                    public void onResult(JSONObject json) {
                        if (view != null) {
                            view.onArtistInfoLoaded(ArtistInfo.fromJson(json));
                            view.onStateChanged(0);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (view != null) {
                            view.onError(code);
                        }
                    }
                });
    }

    public void requestCollectStatus(ArtistInfo artist) {
        if (artist == null) {
            return;
        }
        LibraryRequests.queryCollect("artist", artist.getId(), status -> {
            if (view != null) {
                view.onCollectStatus(status);
            }
        });
    }

    /**
     * cmd 1 collects the artist, 2 gives it up.
     */
    public void changeCollect(ArtistInfo artist, final int cmd) {
        if (artist == null) {
            return;
        }
        LibraryRequests.changeCollect("artist", artist.getId(), cmd, success -> {
            if (view == null) {
                return;
            }
            if (cmd == 1) {
                view.onFavoriteResult(success);
            } else {
                view.onUnfavoriteResult(success);
            }
        });
    }
}
