package presenters;

import org.json.JSONObject;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import presenter.LibraryRequests;
import views.BillboardDetailView;

/**
 * The presenter of the ranking list detail page: loads the ranking list's own info (name and
 * picture) for its header.
 */
public class HostResolver {
    private BillboardDetailView view;

    public void attachView(BillboardDetailView view) {
        this.view = view;
    }

    public void loadBillboardInfo(BillboardInfo billboard) {
        if (billboard == null || billboard.getId() <= 0) {
            return;
        }
        if (view != null) {
            view.onLoading();
        }
        LibraryRequests.get(LibraryRequests.baseDataUrl("billboard_info", "id", String.valueOf(billboard.getId())),
                new LibraryRequests.Callback() {
                    @Override
                    public void onResult(JSONObject json) {
                        if (view != null) {
                            view.onBillboardInfoLoaded(BillboardPresenter.parseBillboard(json));
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (view != null) {
                            view.onLoadFailed(code);
                        }
                    }
                });
    }
}
