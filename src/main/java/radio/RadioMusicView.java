package radio;

import java.util.List;

import cn.zenrevik.base.bean.quku.RadioInfo;

/**
 * The radio list page as RadioMusicPresenter sees it.
 */
public interface RadioMusicView {
    void hideLoadingView();

    void onSuccess(List<RadioInfo> dataList);
}
