package presenters;

import java.util.List;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import mvp.BasePresenter;
import request.DataRequests;
import views.BillboardListView;

/**
 * Loads the ranking lists, in their groups, for the ranking list page. An answer without ranking
 * lists is reported as error 3.
 */
public class BillboardPresenter extends BasePresenter<BillboardListView> {

    public void requestBillboards() {
        showLoading();
        addRequest(DataRequests.fetchBillboards(result -> {
            BillboardListView view = getView();
            if (view == null) {
                return;
            }
            if (!result.isSuccess()) {
                showError(result.getCode());
                return;
            }
            List<BillboardInfoV2> groups = result.getData();
            if (groups == null || groups.isEmpty()) {
                showError(3);
            } else {
                view.onSuccess(groups);
            }
        }));
    }

    /**
     * The ads of the page; the ad service is not part of this build, so there are none.
     */
    public void requestAds() {
        if (getView() != null) {
            getView().onAdsFailed();
        }
    }
}
