/*
 * Callbacks that HomeRecommendPresenter invokes to push song lists, songs and ad results into the
 * home recommend screen. The presenter checks for a null view before each call, and a popup ad
 * failure never reaches this interface.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import advert.AdInfo;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.commercialization.AdType;

import mvpview.MvpView;

import java.util.List;

interface HomeRecommendView extends MvpView {

    /*显示歌单*/
    void showSongLists(KwList<SongListInfo> dataList);

    /**
     * 显示首页弹窗
     */
    void showPopupAd(AdInfo adInfo);

    /**
     * 显示焦点图广告
     */
    void showFocusPicAd(List<AdInfo> adInfoList, AdType type);

    /**
     * 拉取广告失败
     */
    void onAdFailed(AdType type);

    /**
     * 显示单个榜单或者歌单对应的歌曲信息
     */
    void showMusicList(List<Music> dataList, BaseQukuItem item);
}
