/*
 * Receives the guide bar list from the request started in BusinessUtil.showGuideBar. It forwards
 * the list to pickUserGuideBarData with a GuideBarPickCallback built from this object, whose
 * fields that callback reads when the pick arrives. A null result or null data only logs and
 * leaves the view as it was. An empty list hides the view.
 */
package app.playback;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.zenrevik.statistics.SourceType;

import java.util.List;

import callback.DataCallback;
import logging.Logger;
import result.DataResult;
import model.GuideBarData;

/**
 * 请求引导条回调
 */
class GuideDataCallback implements DataCallback<List<GuideBarData>> {
    /**
     * Copied from the showGuideBar arguments and read directly by GuideBarPickCallback, which is
     * why these fields are package-visible and final.
     */
    final View view;
    final Fragment fragment;
    final boolean isDeepMode;
    final int showPosition;
    final SourceType sourceType;

    @Override
    public void onResult(DataResult<List<GuideBarData>> dataResult) {
        Logger.info("BusinessUtil", "获取数据信息");

        if (dataResult == null) {
            Logger.error("BusinessUtil", "DataResult 是 null");
            return;
        }

        List<GuideBarData> extra = dataResult.getData();
        // Null data is treated as a failed request: code, message and extra are logged and
        // visibility is left unchanged. An empty list, handled below, hides the bar instead.
        if (extra == null) {
            Logger.error("BusinessUtil", "没有获取到运营bar数据信息 \r\n --> code: " + dataResult.getCode() + ", message: " + dataResult.getMessage() + ", extra: " + dataResult.getExtra());
            return;
        }

        if (extra == null || extra.isEmpty()) {
            Logger.error("BusinessUtil", "没有配置信息, extra: " + dataResult.getExtra());
            view.setVisibility(View.GONE);
            return;
        }

        // Passing this lets the pick callback reach the view, fragment and position long after
        // this method has returned.
        BusinessUtil.pickUserGuideBarData(extra, new GuideBarPickCallback(this, dataResult));
    }

    GuideDataCallback(View guideBarView, Fragment fragment, boolean isDeepMode, int showPosition, SourceType sourceType) {
        this.view = guideBarView;
        this.fragment = fragment;
        this.isDeepMode = isDeepMode;
        this.showPosition = showPosition;
        this.sourceType = sourceType;
    }
}
