/*
 * Sends each request through DataRequests or LibraryRequests and hands the answer to the view set
 * by attachView. Every callback checks that view first, so answers that arrive before attachView
 * are dropped. Song list failures become LibraryRequests' codes through toFailure, while collect
 * answers arrive as a status (null when unknown) or a success flag.
 */
package presenter;

import cn.zenrevik.base.bean.quku.SongListInfo;
import contract.SongListDetailView;
import request.DataRequests;

/**
 * Loads the song list of the song list detail page and the user's collect status, and collects
 * or gives up the list.
 */
public class SongListDetailPresenter {
    private SongListDetailView view;

    public void attachView(SongListDetailView view) {
        this.view = view;
    }

    public void loadSongListInfo(SongListInfo songList) {
        // Missing lists and ids of zero or below are ignored without telling the view.
        if (songList == null || songList.getId() <= 0) {
            return;
        }
        DataRequests.fetchSongListInfo(songList.getId(), result -> {
            if (view == null) {
                return;
            }
            // onLoadComplete follows the info only on success; success without data counts as a
            // failure.
            if (result.isSuccess() && result.getData() != null) {
                view.onSongListInfo(result.getData());
                view.onLoadComplete();
            } else {
                view.onLoadFailed(LibraryRequests.toFailure(result.getCode()));
            }
        });
    }

    public void queryCollectStatus(SongListInfo songList) {
        if (songList == null) {
            return;
        }
        LibraryRequests.queryCollect("songlist", songList.getId(), status -> {
            if (view != null) {
                view.onCollectStatus(status);
            }
        });
    }

    /**
     * op 1 collects the list, 2 gives it up.
     */
    public void changeCollect(SongListInfo songList, final int op) {
        if (songList == null) {
            return;
        }
        LibraryRequests.changeCollect("songlist", songList.getId(), op, success -> {
            if (view == null) {
                return;
            }
            // Any op other than 1 is reported as an uncollect result.
            if (op == 1) {
                view.onCollectResult(success);
            } else {
                view.onUncollectResult(success);
            }
        });
    }
}
