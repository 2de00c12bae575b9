package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import java.util.ArrayList;
import java.util.List;

import advert.AdInfo;
import app.playback.MusicUtils;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import mvp.BasePresenter;
import request.DataRequests;
import service.HomeDataService;

/**
 * Loads the VIP song lists page by page, with the banner ads for the first page, and fetches the
 * songs of a list to play. The first page is kept and given again until clearCache; the page
 * always gets its own copy, since it may change the list it gets.
 */
class SongListPresenter extends BasePresenter<SongListView> {
    private static final int PLAY_COUNT = 30;

    private KwList<VipSongListInfo> firstPage;

    void clearCache() {
        firstPage = null;
    }

    /**
     * Loads page page (counted from 0). An answer without song lists is reported as error 3.
     */
    void loadSongs(int page, int pageSize) {
        SongListView view = getView();
        if (view == null) {
            return;
        }
        if (page == 0 && firstPage != null) {
            view.onSongListLoaded(copyOf(firstPage));
            return;
        }
        showLoading();
        if (page == 0) {
            HomeDataService.fetchFocusPicAd(AdType.VIP_BANNER.getCode(), result -> {
                List<AdInfo> ads = result.getData();
                if (getView() != null && result.isSuccess() && ads != null && !ads.isEmpty()) {
                    getView().onAdsLoaded(ads);
                }
            });
        }
        addRequest(DataRequests.fetchVipSongLists(page, pageSize, result -> {
            SongListView current = getView();
            if (current == null) {
                return;
            }
            if (!result.isSuccess()) {
                showError(result.getCode());
                return;
            }
            KwList<VipSongListInfo> data = result.getData();
            if (data == null || data.getList() == null || data.getList().isEmpty()) {
                showError(3);
                return;
            }
            if (page == 0) {
                firstPage = copyOf(data);
            }
            current.onSongListLoaded(data);
        }));
    }

    private static KwList<VipSongListInfo> copyOf(KwList<VipSongListInfo> data) {
        return new KwList<>(new ArrayList<>(data.getList()), data.getTotal());
    }

    /**
     * Fetches the first songs of item from offset on for playing; they carry sourcePath as the
     * place they were played from.
     */
    void playSong(VipSongListInfo item, int offset, String sourcePath) {
        addRequest(DataRequests.fetchSongListMusic(item.getId(), offset, PLAY_COUNT,
                FetchSongLitMusicType.Filter, result -> {
                    SongListView view = getView();
                    if (view == null) {
                        return;
                    }
                    KwList<Music> musics = result.getData();
                    if (!result.isSuccess()) {
                        view.onMusicListFailed(toErrorState(result.getCode()));
                    } else if (musics == null || musics.getList() == null || musics.getList().isEmpty()) {
                        view.onMusicListFailed(3);
                    } else {
                        MusicUtils.setListPath(musics.getList(), sourcePath, true);
                        view.onMusicListLoaded(musics, item);
                    }
                }));
    }
}
