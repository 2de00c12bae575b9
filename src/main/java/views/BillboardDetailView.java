package views;

import cn.zenrevik.base.bean.quku.BillboardInfo;

/**
 * The ranking list detail page as its presenter reports to it.
 */
public interface BillboardDetailView {
    void onLoading();

    /**
     * Loading failed with a code (2 no network, 3 failed).
     */
    void onLoadFailed(int state);

    void onBillboardInfoLoaded(BillboardInfo info);
}
