/*
 * Feeds the home recommend screen with several kinds of data. It loads the recommended song lists
 * through the view model and the songs of a chosen billboard or song list. It also fetches
 * focus-picture and popup ads and starts playback of the daily recommendation. Requests are
 * asynchronous, and the callbacks that reach the view fetch it again and skip the call when it is
 * null. requestState records how the last recommend request ended, so reloadData retries only
 * after a connection failure. registerListener and unregisterListener must be paired, because a
 * RECOMMEND_SWITCH event reloads the data.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.content.Context;

import advert.AdInfo;

import adutil.AdUtils;

import cache.ConfigCache;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.mvp.presenter.RequestState;
import cn.zenrevik.open.base.FetchSongLitMusicType;
import cn.zenrevik.statistics.SourceType;

import common.Empty;

import config.ConfigItem;

import java.util.List;

import quarania.QuaraNiaInfo;
import quarania.QuaraNiaManager;
import quarania.ResultCallback;

import event.WebEventType;

import logging.Logger;

import event.EventBus;

import mvp.BasePresenter;

import observer.BoolListener;

import player.PlayerManager;

import app.playback.MusicUtils;
import app.playback.PlayController;
import app.playback.ToastUtil;

import callback.DataCallback;
import request.DataRequests;

import result.DataResult;

import service.HomeDataService;

import tracking.AdTracker;

class HomeRecommendPresenter extends BasePresenter<HomeRecommendView> {
    private final HomeRecommendViewModel viewModel = new HomeRecommendViewModel();
    /**
     * Moves from NONE to LOADING in requestData, then to SUCCESS or to the state mapped from the
     * error code in onRecommendFetched.
     */
    private RequestState requestState = RequestState.NONE;

    private void onSongListLoaded(KwList<SongListInfo> songListKwList) {
        // Only a total of 0 together with a null or empty list counts as empty and shows error 3;
        // a total of 0 that still has items shows them.
        if (songListKwList.getTotal() == 0 && (songListKwList.getList() == null || songListKwList.getList().size() == 0)) {
            showError(3);
            return;
        }
        final HomeRecommendView homeRecommendView = getView();
        if (homeRecommendView != null) {
            homeRecommendView.showSongLists(songListKwList);
        }
    }

    private void onMusicLoaded(KwList<Music> dataList, BaseQukuItem item, SourceType sourceType) {
        // A total of 0 ends silently here with no error, unlike the song-list case; the list
        // itself is not inspected.
        if (dataList.getTotal() == 0) {
            return;
        }
        final HomeRecommendView homeRecommendView = getView();
        if (homeRecommendView != null) {
            if (sourceType != null) {
                // Each song gets a source path from sourceType before the view sees it; with no
                // sourceType the songs pass through unchanged.
                MusicUtils.setListSourcePath(dataList.getList(), sourceType, true);
            }
            homeRecommendView.showMusicList(dataList.getList(), item);
        }
    }

    /*播放推荐*/
    private void playRecommend() {
        // The recommendation resumes only when the manager holds one and the current play list is
        // that list. In that case playback is paused instead when isRadioPlaying is true. Every
        // other case fetches and plays a fresh daily list.
        QuaraNiaManager quaraNiaManager = PlayerManager.getQuaraNiaManager();
        if (quaraNiaManager.hasRecommendList()) {
            //之前播放过每日推荐或者猜你喜欢，继续播放列表
            if (quaraNiaManager.isRecommendList(PlayerManager.getMusicControl().getMusicList())) {
                if (isRadioPlaying()) {
                    // 正在播放电台时暂停播放
                    PlayController.getInstance().pauseFromUser();
                } else {
                    PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.HOME_RECOMMEND_PRESENTER);
                }
            } else {
                fetchRecommendMusic();
            }
        } else {
            fetchRecommendMusic();
        }
    }

    /**
     * 焦点图广告
     */
    private void onFocusPicAdFetched(AdType type, DataResult<List<AdInfo>> result) {
        if (result.isSuccess()) {
            List<AdInfo> adInfoList = result.getData();
            // A null list counts as size 0 and is treated like an empty one.
            final int adInfoListSize = adInfoList == null ? 0 : adInfoList.size();

            Logger.info("HomeRecommendPresenter", " fetchFocusPicAdInfo success adInfoList: " + type + ", size:" + adInfoListSize);

            if (adInfoListSize > 0) {
                // Only the first ad's view point is reported as shown, even when several ads are
                // passed to the view.
                String viewPoint = AdUtils.getViewPoint(adInfoList.get(0), 0);
                AdTracker.reportShow(viewPoint, "");
                final HomeRecommendView homeRecommendView = getView();
                if (homeRecommendView != null) {
                    homeRecommendView.showFocusPicAd(adInfoList, type);
                }
            } else {
                Logger.info("HomeRecommendPresenter", " fetchFocusPicAdInfo failed adInfoList is null, " + type);
                final HomeRecommendView homeRecommendView = getView();
                if (homeRecommendView != null) {
                    homeRecommendView.onAdFailed(type);
                }
            }
        } else {
            Logger.error("HomeRecommendPresenter", " fetchFocusPicAdInfo failed " + type + ", error:" + result.getMessage());
            final HomeRecommendView homeRecommendView = getView();
            if (homeRecommendView != null) {
                homeRecommendView.onAdFailed(type);
            }
        }
    }

    /**
     * 推荐
     */
    private Empty onRecommendFetched(DataResult<KwList<SongListInfo>> result) {
        // A null result, null data and an unsuccessful result all count as failure, and a null
        // result uses code 1000. For example, an unsuccessful result with code 2 sets requestState
        // from code 2 and shows error 2.
        if (result == null || result.getData() == null || !result.isSuccess()) {
            int errorType = result == null ? 1000 : result.getCode();
            requestState = RequestState.Companion.fromCode(errorType);
            super.showError(errorType);
        } else {
            requestState = RequestState.SUCCESS;
            onSongListLoaded(result.getData());
        }
        // The callback expects an Empty result, and null is returned on both paths.
        return null;
    }

    /**
     * 首页弹窗广告
     */
    private void onPopupAdFetched(DataResult<AdInfo> result) {
        if (result.isSuccess()) {
            Logger.info("HomeRecommendPresenter", " fetchPopupAdInfo success");
            final HomeRecommendView homeRecommendView = getView();
            if (homeRecommendView != null) {
                homeRecommendView.showPopupAd(result.getData());
            }
        } else {
            // A failed popup fetch is only logged; the view is not told.
            Logger.info("HomeRecommendPresenter", " fetchPopupAdInfo failed error:" + result.getMessage());
        }
    }

    private void onRecommendSwitchChanged(boolean show) {
        Logger.verbose("HomeRecommendPresenter", "recommendSwitchObserver open : " + show);
        // The switch value is ignored; any change reloads the data with the cache allowed.
        loadData(true);
    }

    private void requestData(boolean shouldUseCache) {
        super.showLoading();
        // LOADING is set before the fetch, so reloadData cannot start a second request while this
        // one is pending.
        requestState = RequestState.LOADING;
        viewModel.fetchRecommend(shouldUseCache, this::onRecommendFetched);
    }

    public boolean isRadioPlaying() {
        PlayerState state = PlayerStateManager.getInstance().getPlayerState();
        // True only while music (content type 1) is PLAYING; a null state gives false.
        boolean isFm = state != null && 1 == state.getPlayContentType();
        if (isFm) {
            return state.getStatus() == PlayerState.Status.PLAYING;
        }
        return false;
    }

    public void loadData(boolean shouldUseCache) {
        requestData(shouldUseCache);
        // Config items load alongside the recommend request. ConfigCache.items is replaced only by
        // a successful, non-empty result; otherwise the previous items stay.
        HomeDataService.fetchConfigItems(new DataCallback<List<ConfigItem>>() {
            @Override
            public void onResult(DataResult<List<ConfigItem>> result) {
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().size() > 0) {
                    ConfigCache.items = result.getData();
                }
            }
        });
    }

    public void loadItemMusic(BaseQukuItem item, int pagecount, SourceType sourceType) {
        // Only billboards and song lists are fetched, both with the arguments 0 and 100; any other
        // item type gets no request and no callback.
        if (item instanceof BillboardInfo) {
            DataRequests.fetchBillboardMusic((BillboardInfo) item, 0, 100, new DataCallback<KwList<Music>>() {
                @Override
                public void onResult(DataResult<KwList<Music>> result) {
                    if (result.isSuccess()) {
                        onMusicLoaded(result.getData(), item, sourceType);
                    } else {
                        // A failed song fetch shows the response code as the error, while a
                        // successful one goes through onMusicLoaded.
                        HomeRecommendPresenter.super.showError(result.getCode());
                    }
                }
            });
        } else if (item instanceof SongListInfo) {
            DataRequests.fetchSongListMusic(item.getId(), 0, 100,
                    FetchSongLitMusicType.Filter, new DataCallback<KwList<Music>>() {
                        @Override
                        public void onResult(DataResult<KwList<Music>> result) {
                            if (result.isSuccess()) {
                                onMusicLoaded(result.getData(), item, sourceType);
                            } else {
                                HomeRecommendPresenter.super.showError(result.getCode());
                            }
                        }
                    });
        }
    }

    public void playRecommendFromContext(Context context) {
        // A null context shows a failure toast, and nothing is played.
        if (context == null) {
            ToastUtil.postToast("每日推荐获取失败");
            return;
        }
        playRecommend();
    }

    public void reloadData() {
        // Retries only while a view is attached and the last recommend request ended in
        // CONNECT_FAILED, and then bypasses the cache.
        if (getView() == null) {
            return;
        }
        if (requestState == RequestState.CONNECT_FAILED) {
            Logger.debug("HomeRecommendPresenter", "reloadData");
            requestData(false);
        }
    }

    /**
     * 获取今日歌单
     */
    private void fetchRecommendMusic() {
        // The fetched daily list starts playing from its first song, index 0; an error only posts
        // a toast.
        PlayerManager.getQuaraNiaManager().fetchType0List(new ResultCallback() {
            @Override
            public void onError(int errorCode) {
                ToastUtil.postToast("获取每日推荐失败");
            }

            @Override
            public void onSuccess(QuaraNiaInfo quaraNiaInfo, List<Music> playList) {
                PlayerManager.getQuaraNiaManager().playQuaraNia(quaraNiaInfo, playList, 0);
            }
        });
    }

    /**
     * One stored method reference is used for both attach and detach, so detach removes the same
     * listener instance that was attached.
     */
    private final BoolListener recommendSwitchListener = this::onRecommendSwitchChanged;

    public void registerListener() {
        EventBus.getInstance().attach(WebEventType.RECOMMEND_SWITCH, recommendSwitchListener);
    }

    public void unregisterListener() {
        EventBus.getInstance().detach(WebEventType.RECOMMEND_SWITCH, recommendSwitchListener);
    }

    /**
     * 拉取焦点图广告
     */
    public void fetchFocusPicAd(AdType type) {
        // The ad type is captured and passed on so the view can tell which slot the result or
        // failure belongs to.
        HomeDataService.fetchFocusPicAd(type.getCode(), (DataResult<List<AdInfo>> result) -> {
            onFocusPicAdFetched(type, result);
        });
    }

    /**
     * 拉取首页弹窗广告
     */
    public void fetchPopupAd(AdType type) {
        HomeDataService.fetchPopupAd(type.getCode(), (DataResult<AdInfo> result) -> {
            onPopupAdFetched(result);
        });
    }
}
