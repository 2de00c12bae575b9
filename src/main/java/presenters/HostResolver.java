package presenters;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import mvp.BasePresenter;
import request.DataRequests;
import views.BillboardDetailView;

/**
 * The presenter of the ranking list detail page: loads the ranking list's own info (name and
 * picture) for its header.
 */
public class HostResolver extends BasePresenter<BillboardDetailView> {

    public void loadBillboardInfo(BillboardInfo billboard) {
        if (billboard == null || billboard.getId() <= 0) {
            return;
        }
        if (getView() != null) {
            getView().onLoading();
        }
        addRequest(DataRequests.fetchBillboardInfo(billboard.getId(), result -> {
            BillboardDetailView view = getView();
            if (view == null) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                view.onBillboardInfoLoaded(result.getData());
            } else {
                view.onLoadFailed(toErrorState(result.isSuccess() ? 3 : result.getCode()));
            }
        }));
    }
}
