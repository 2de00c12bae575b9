package views;

import cn.zenrevik.base.bean.quku.BillboardInfo;

/**
 * The ranking list detail page as its presenter reports to it.
 */
public interface BillboardDetailView {
    void onLoading();

    /**
     * Loading failed: 3 no data, 2 no network, anything else a server error.
     */
    void onLoadFailed(int state);

    void onBillboardInfoLoaded(BillboardInfo info);
}
