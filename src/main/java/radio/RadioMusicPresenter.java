package radio;

import java.util.List;

import cn.zenrevik.base.bean.quku.RadioInfo;
import mvp.BasePresenter;
import request.DataRequests;

/**
 * Loads the radio stations for the radio list page, a page of 30 at a time.
 */
public class RadioMusicPresenter extends BasePresenter<RadioMusicView> {
    private static final int PAGE_SIZE = 30;

    /**
     * Loads page page (counted from 0). An answer without stations is reported as error 3.
     */
    public void requestRadioList(int page) {
        showLoading();
        addRequest(DataRequests.fetchRadios(page, PAGE_SIZE, result -> {
            RadioMusicView view = getView();
            if (view == null) {
                return;
            }
            if (!result.isSuccess()) {
                showError(result.getCode());
                return;
            }
            List<RadioInfo> radios = result.getData();
            if (radios == null || radios.isEmpty()) {
                showError(3);
                return;
            }
            view.hideLoadingView();
            view.onSuccess(radios);
        }));
    }
}
