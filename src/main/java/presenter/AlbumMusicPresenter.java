/*
 * Presenter between the album page (a ReportListener) and the server requests of DataRequests and
 * LibraryRequests. attachView sets the view and detachView clears it. Each callback checks the
 * view when its result arrives, so results that come back after a detach are dropped rather than
 * delivered.
 */
package presenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.ApiUrls;
import collect.CollectStatus;
import contract.ReportListener;
import request.DataRequests;
import result.AlbumPayResult;

/**
 * Loads what the digital album page shows (the album, its artists, its pay info, the user's
 * collect status) and collects or gives up the album.
 */
public class AlbumMusicPresenter {
    /**
     * Null while detached. Callbacks read it when their result arrives, not when the request was
     * sent.
     */
    private ReportListener view;

    public void attachView(ReportListener view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void loadAlbumInfo(final AlbumInfo album) {
        // A null album or an id of 0 or less sends nothing, not even onLoadStart.
        if (album == null || album.getId() <= 0) {
            return;
        }
        if (view != null) {
            view.onLoadStart();
        }
        DataRequests.fetchAlbumInfo(album.getId(), result -> {
            if (view == null) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                view.onAlbumInfoLoaded(result.getData());
            } else {
                // The server's result code goes through LibraryRequests.toFailure before the view
                // sees it.
                view.onLoadFailed(LibraryRequests.toFailure(result.getCode()));
            }
        });
    }

    /**
     * The names of the album's artists, joined, and how many there are.
     */
    public void loadAlbumArtists(AlbumInfo album) {
        if (album == null || album.getId() <= 0) {
            return;
        }
        DataRequests.fetchAlbumArtists(album.getId(), result -> {
            if (view == null) {
                return;
            }
            if (!result.isSuccess() || result.getData() == null) {
                // The artist failure is reported with 0 and the converted failure as text.
                view.onLoadError(0, String.valueOf(LibraryRequests.toFailure(result.getCode())));
                return;
            }
            List<String> names = new ArrayList<>();
            for (ArtistInfo artist : result.getData()) {
                names.add(artist.getName());
            }
            // The count is reported even when it is 0. The joined names follow only if there are
            // any: artists A and B give onArtistInfoLoaded(2), then "A、B".
            view.onArtistInfoLoaded(names.size());
            if (!names.isEmpty()) {
                view.onLoadAlbumArtistsSuccess(String.join("、", names));
            }
        });
    }

    /**
     * How the album is sold, with the popular albums the pay page offers.
     */
    public void loadPayInfo(long albumId) {
        // Appends "/album/payinfo" to the pay host and adds the album id as a query parameter, so
        // albumId 42 gives ".../album/payinfo?albumId=42".
        String url = Uri.parse(ApiUrls.getMusicPayHost().append("/album/payinfo").toString()).buildUpon()
                .appendQueryParameter("albumId", String.valueOf(albumId)).build().toString();
        LibraryRequests.get(url, new LibraryRequests.Callback() {
            @Override
            public void onResult(JSONObject json) {
                List<AlbumInfo> popular = new ArrayList<>();
                JSONArray albums = json.optJSONArray("popular");
                // A missing "popular" array yields an empty list, and entries that are not objects
                // are skipped.
                for (int i = 0; albums != null && i < albums.length(); i++) {
                    JSONObject album = albums.optJSONObject(i);
                    if (album != null) {
                        popular.add(AlbumInfo.fromJson(album));
                    }
                }
                // The reply is parsed even after a detach; only its delivery to the view is
                // skipped.
                if (view != null) {
                    view.onPayInfoLoaded(AlbumPayResult.fromJson(json), popular);
                }
            }

            @Override
            public void onFailed(int code) {
                if (view != null) {
                    view.onPayInfoFailed(code);
                }
            }
        });
    }

    public void queryCollectStatus(AlbumInfo album) {
        if (album == null) {
            return;
        }
        // Unlike the loads, this does not check the id, only that the album is not null.
        LibraryRequests.queryCollect("album", album.getId(), status -> {
            if (view != null) {
                view.onLoadSuccess(status);
            }
        });
    }

    /**
     * type 1 collects the album, 2 gives it up.
     */
    public void changeCollectStatus(AlbumInfo album, final int type) {
        if (album == null) {
            return;
        }
        LibraryRequests.changeCollect("album", album.getId(), type, success -> {
            if (view == null) {
                return;
            }
            // Any type other than 1 is reported as giving the album up.
            if (type == 1) {
                view.collectSuccess(success);
            } else {
                view.unCollectSuccess(success);
            }
        });
    }
}
