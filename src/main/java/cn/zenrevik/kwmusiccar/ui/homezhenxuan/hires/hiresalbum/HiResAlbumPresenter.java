/*
 * Fetches data for the hi-res page and reports back through HiResAlbumView. loadZone fetches every
 * zone and delivers the one whose id matches. loadSongs and loadAlbumSongs fetch a song list's or
 * an album's songs, tag them with the source path, and pass them on with the module id. Each
 * request is registered through addRequest, and every callback returns early when no view is
 * attached. Failures and empty results become showErrorToast codes, with 3 used for empty data.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresalbum;

import cn.zenrevik.base.bean.HiResZone;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

import mvp.BasePresenter;

import app.playback.MusicUtils;

import callback.DataCallback;
import request.DataRequests;

import result.DataResult;

import app.task.Cancelable;

class HiResAlbumPresenter extends BasePresenter<HiResAlbumView> {




    /**
     * A null or empty result is reported as code 3 directly; any other failure code goes through
     * toErrorState.
     */
    private void onSongsResult(SourceType sourceType, long id, DataResult<KwList<Music>> result) {
        if (getView() == null) {
            return;
        }

        if (result.isSuccess()) {
            KwList<Music> songs = result.getData();
            if (songs == null || songs.size() == 0) {
                getView().showErrorToast(3);
                return;
            }
            MusicUtils.setListSourcePath(songs.getList(), sourceType, true);
            getView().onSongsLoaded(songs.getList(), id);

        } else {
            getView().showErrorToast(toErrorState(result.getCode()));
        }
    }

    private void onZoneResult(String id, DataResult<List<HiResZone>> result) {
        if (getView() == null) return;
        // A result code of 0 means success; a zone list with no entries is reported as empty data.
        if (result.getCode() == 0) {
            List<HiResZone> zones = result.getData();
            if (zones.size() == 0) {
                getView().showErrorToast(toErrorState(3));
                return;
            }
            for (HiResZone e : zones) {
                // Zone ids are compared with equals and the first match wins; when no zone
                // matches, the result is reported as empty.
                if (e.getId().equals(id)) {
                    getView().onZoneLoaded(e);
                    return;
                }
            }

            getView().showErrorToast(toErrorState(3));
        } else {
            getView().showErrorToast(toErrorState(result.getCode()));
        }
    }

    public void loadSongs(long id, int offset, SourceType sourceType) {
        // Requests 30 songs starting at offset, with the Filter fetch type.
        addRequest(DataRequests.fetchSongListMusic(id, offset, 30, FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
            @Override
            public void onResult(DataResult<KwList<Music>> result) {
                if (getView() == null) {
                    return;
                }

                if (result.isSuccess()) {
                    KwList<Music> songs = result.getData();
                    if (songs == null || songs.size() == 0) {
                        getView().showErrorToast(3);
                        return;
                    }
                    MusicUtils.setListSourcePath(songs.getList(), sourceType, true);
                    getView().onSongsLoaded(songs.getList(), id);

                } else {
                    getView().showErrorToast(toErrorState(result.getCode()));
                }
            }
        }));

    }

    public void loadAlbumSongs(long id, int offset, SourceType sourceType) {

        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(String.valueOf(id));
        // The album request needs only the id, so a bare AlbumInfo is enough; it answers the
        // album's songs, so offset is not sent.
        addRequest(DataRequests.fetchAlbumMusic(albumInfo, (result) -> {onSongsResult(sourceType, id, result);}));

    }

    public void loadZone(String zoneId) {
        if (getView() == null) {
            return;
        }
        // The loading state is shown before the request is issued, so it covers the whole fetch.
        showLoading();
        Cancelable request = DataRequests.fetchHiResZones((result) -> {onZoneResult(zoneId, result);});
        addRequest(request);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
