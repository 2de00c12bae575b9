package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist;

import java.util.List;

import advert.AdInfo;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipSongListInfo;
import mvp.BasePresenter;

/**
 * The VIP song list page as SongListPresenter sees it. Error types: 3 no data, 2 no network,
 * anything else a server error.
 */
interface SongListView extends BasePresenter.LoadStateView {
    /**
     * One page of song lists arrived.
     */
    void onSongListLoaded(KwList<VipSongListInfo> data);

    /**
     * The ads of the banner row arrived.
     */
    void onAdsLoaded(List<AdInfo> adList);

    /**
     * The songs of a song list to play arrived.
     */
    void onMusicListLoaded(KwList<Music> kwList, VipSongListInfo item);

    /**
     * The songs of a song list to play could not be had.
     */
    void onMusicListFailed(int errorType);
}
