package views;

import java.util.List;

import advert.AdInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import mvpview.MvpView;

/**
 * The ranking list page as BillboardPresenter reports to it.
 */
public interface BillboardListView extends MvpView {
    void onLoading();

    /**
     * Loading failed: 3 empty, 2 no network, anything else an error.
     */
    void onLoadFailed(int state);

    void onSuccess(List<BillboardInfoV2> data);

    void onAdsLoaded(List<AdInfo> ads);

    void onAdsFailed();
}
