package presenters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;
import mvp.BasePresenter;
import presenter.LibraryRequests;
import views.BillboardListView;

/**
 * Loads the ranking lists, in their groups, for the ranking list page.
 */
public class BillboardPresenter extends BasePresenter<BillboardListView> {

    public void requestBillboards() {
        if (getView() != null) {
            getView().onLoading();
        }
        LibraryRequests.get(LibraryRequests.baseDataUrl("billboards"), new LibraryRequests.Callback() {
            @Override
            public void onResult(JSONObject json) {
                List<BillboardInfoV2> groups = new ArrayList<>();
                JSONArray array = json.optJSONArray("groups");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject group = array.optJSONObject(i);
                    JSONArray items = group == null ? null : group.optJSONArray("items");
                    List<BaseQukuItemList> billboards = new ArrayList<>();
                    for (int j = 0; items != null && j < items.length(); j++) {
                        billboards.add(parseBillboard(items.optJSONObject(j)));
                    }
                    groups.add(new BillboardInfoV2(billboards));
                }
                if (getView() == null) {
                    return;
                }
                if (groups.isEmpty()) {
                    getView().onLoadFailed(2);
                } else {
                    getView().onSuccess(groups);
                }
            }

            @Override
            public void onFailed(int code) {
                if (getView() != null) {
                    getView().onLoadFailed(code == LibraryRequests.ERROR_NO_NETWORK ? 3 : 4);
                }
            }
        });
    }

    /**
     * The ads of the page; the ad service is not part of this build, so there are none.
     */
    public void requestAds() {
        if (getView() != null) {
            getView().onAdsFailed();
        }
    }

    static BillboardInfo parseBillboard(JSONObject json) {
        BillboardInfo info = new BillboardInfo();
        if (json != null) {
            info.setId(json.optString("id"));
            info.setName(json.optString("name"));
            info.setImageUrl(json.optString("img"));
        }
        return info;
    }
}
