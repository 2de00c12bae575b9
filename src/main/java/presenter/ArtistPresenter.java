/*
 * Presenter between the artist page (a ParamCallback) and the server requests. It follows the
 * album presenter's pattern, but there is no detachView, so the view stays until attachView
 * replaces it.
 */
package presenter;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import contract.ParamCallback;
import request.DataRequests;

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
        // An id of 0 or less sends nothing, not even onLoading.
        if (id <= 0) {
            return;
        }
        if (view != null) {
            view.onLoading();
        }
        DataRequests.fetchArtistInfo(id, result -> {
            if (view == null) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                // On success the page gets the artist first, then onStateChanged(0).
                view.onArtistInfoLoaded(result.getData());
                view.onStateChanged(0);
            } else {
                view.onError(LibraryRequests.toFailure(result.getCode()));
            }
        });
    }

    public void requestCollectStatus(ArtistInfo artist) {
        if (artist == null) {
            return;
        }
        // Only a null artist is ignored; its id is not checked here.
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
            // Any cmd other than 1 is reported as giving the artist up.
            if (cmd == 1) {
                view.onFavoriteResult(success);
            } else {
                view.onUnfavoriteResult(success);
            }
        });
    }
}
